/*
 * Exercises the cartoon section screen under Robolectric, reaching it from the app's start through
 * the base class's openSection and the local content server on the shared port. Each test opens
 * the screen with openCartoons, which waits for the grid rows and the cartoon_View image, then
 * taps rows with tapItem and checks the downloads, started intents, WebView loads or dialogs that
 * follow. A download counts as finished only when the saved file exists and the server holds a new
 * statistics report, so download records the report count before its tap. Some tests first edit a
 * parsed copy of the catalog with CategoryActivityTest helpers and hand it to
 * ChildActivityTest.serve, which restarts the server with it.
 */
package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dolphinwang.imagecoverflow.CoverFlowView;
import com.google.gson.JsonObject;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.FileUtils;
import com.zalrabex.kids.mode_new.tecno.vo.Data;
import com.zalrabex.kids.mode_new.tecno.widget.CartoonPorgress;
import com.zalrabex.kids.mode_new.tecno.widget.MySpanner;
import com.zalrabex.kids.mode_new.tecno.widget.YKPlayerActivity;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CartoonActivityTest extends AppTestBase {

	/** From the start: the "see" tile, then a tap on the top cover (category 211 at age 11). */
	static CartoonActivity openCartoons() throws Exception {
		CartoonActivity cartoon = openSection(R.id.iv_see, 11, CartoonActivity.class);
		GridView grid = cartoon.findViewById(R.id.cartoon_gridview);
		// Both conditions are polled on each pass of waitFor, which idles the main looper between
		// checks, because either one may be met before the other.
		waitFor(() -> grid.getChildCount() > 0 && ((ImageView) cartoon.findViewById(R.id.cartoon_View)).getDrawable() != null);
		return cartoon;
	}

	static void tapItem(CartoonActivity c, int i) {
		GridView grid = c.findViewById(R.id.cartoon_gridview);
		// The row view is passed as well as i, used for both position and id, so i must be below
		// the grid's child count.
		grid.performItemClick(grid.getChildAt(i), i, i);
	}

	/** Taps the sourceId "1" cartoon and waits until its download has finished. */
	static File download(CartoonActivity c) throws Exception {
		// The count is taken before the tap so that the wait below ends only on a report sent
		// after this tap, not on one left by an earlier download.
		int reports = server.reports().size();
		tapItem(c, 0);
		// getSavePath is joined to the name with no separator, so it has to end with one; the name
		// is the item's packageName, as the first test checks.
		File f = new File(AppManagerUtil.getSavePath() + "cartoon_21101.mp4");
		waitFor(() -> f.exists() && server.reports().size() > reports);
		// One more idle runs main-looper work posted when the download ended, so callers can
		// assert on the toast and the row right away.
		idle();
		return f;
	}

	@Test
	public void cartoonDownloadsAndThenOpensInTheVideoPlayer() throws Exception {
		CartoonActivity c = openCartoons();
		GridView grid = c.findViewById(R.id.cartoon_gridview);
		assertEquals(5, grid.getChildCount());
		assertEquals("cartoon_21101.mp4", ((Data) grid.getItemAtPosition(0)).getPackageName());
		assertEquals("Space Heroes cartoons for old kids", ((TextView) c.findViewById(R.id.cartoon_textView)).getText().toString());
		// a progress report, as the download sends it, is drawn on the cartoon's cover
		Data progress = new Data();
		// Only packageName and downSize are set; sendReceiver passes the object on, and the row
		// whose packageName matches draws downSize as its progress.
		progress.setPackageName("cartoon_21101.mp4");
		progress.downSize = 75;
		AppManagerUtil.getInstance().sendReceiver(progress);
		idle();
		CartoonPorgress cover = grid.getChildAt(0).findViewById(R.id.cartoon_item_lock);
		assertEquals(75, cover.getProgress());
		assertEquals(View.VISIBLE, cover.getVisibility());
		// the edge at 75 % stands halfway up the left side of the 3/5 band
		assertShadeEdge(cover, cover.getWidth() * 0.3f);
		// Drawing with a zero maximum only has to finish without an exception; nothing about its
		// output is asserted.
		cover.setMax(0);
		draw(cover);
		File f = download(c);
		assertEquals(c.getString(R.string.paint_downing) + "Space Heroes Episode 1", ShadowToast.getTextOfLatestToast());
		String report = server.reports().get(server.reports().size() - 1);
		// Each .* between the fixed fields lets other parameters, such as the token, take any
		// value while appId, runTime and isNew are pinned.
		assertTrue(report, report.matches("/api/statistics\\?appId=21101&.*&runTime=0&.*&isNew=1&.*"));
		// The saved file must hold all 320 bytes, so a partial write fails here.
		assertEquals(320, f.length());
		assertEquals(View.INVISIBLE, ((View) grid.getChildAt(0).findViewById(R.id.cartoon_item_lock)).getVisibility());
		// With the file in place, a second tap on the same row starts AnimationActivity instead of
		// another download, and next asserts that class.
		tapItem(c, 0);
		next(c, AnimationActivity.class);
	}

	@Test
	public void backDuringADownloadWarnsAndOtherwiseCloses() throws Exception {
		CartoonActivity c = openCartoons();
		tapItem(c, 0);
		// The tap above has just started a download, so this back press finds it still running.
		c.findViewById(R.id.cartoon_back).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(warning.isShowing());
		assertEquals(c.getString(R.string.paint_warndowning), shadowOf(warning).getMessage().toString());
		assertFalse(c.isFinishing());
		// Dismissing the warning leaves the download going, which is why the file still appears
		// and a later back press, with nothing running, finishes the screen.
		warning.dismiss();
		waitFor(() -> new File(AppManagerUtil.getSavePath() + "cartoon_21101.mp4").exists());
		idle();
		c.findViewById(R.id.cartoon_back).performClick();
		assertTrue(c.isFinishing());
	}

	@Test
	public void vidsOpenTheYoukuPlayerAndUrlsTheWebView() throws Exception {
		CartoonActivity c = openCartoons();
		tapItem(c, 1);
		Intent i = shadowOf(c).getNextStartedActivity();
		// Row 1 starts YKPlayerActivity directly, with the vid and platform carried as extras.
		assertEquals(YKPlayerActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("XNDAxMTExMjIy", i.getStringExtra("vid"));
		assertEquals("youku", i.getStringExtra("platform"));
		// an empty vid takes the one selected in the spinner
		((MySpanner) c.findViewById(R.id.sp_vid_youku)).setSelection(2);
		// Row 2's vid is empty, so the vid sent comes from spinner position 2.
		tapItem(c, 2);
		assertEquals("XNTU1NTU1NTU1NQ", shadowOf(c).getNextStartedActivity().getStringExtra("vid"));
		// sourceId 3: the url answers iQiyi JSON whose videoUrl the WebView loads
		WebView web = c.findViewById(R.id.id_webView);
		tapItem(c, 3);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://127.0.0.1:8765/media/web/cartoon_21104.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
		// This URL is checked with no wait, so this row has to reach the WebView during the tap
		// itself.
		tapItem(c, 4);
		assertEquals("http://127.0.0.1:8765/media/web/cartoon_21105.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aPlayAnswerWithoutItsDataPlaysNothing() throws Exception {
		JsonObject catalog = CategoryActivityTest.catalog();
		// Item 2 of category 211 is turned into a sourceId 3 entry whose url is a play answer
		// lacking its data.
		JsonObject item = CategoryActivityTest.items(catalog, "211").get(2).getAsJsonObject();
		item.addProperty("sourceId", "3");
		item.addProperty("downUrl", "/api/play?id=21103");
		ChildActivityTest.serve(catalog.toString());
		CartoonActivity c = openCartoons();
		WebView web = c.findViewById(R.id.id_webView);
		tapItem(c, 2);
		// The cache file shows the answer has arrived and been kept, yet the WebView must still
		// have loaded nothing.
		waitFor(() -> new File(FileUtils.getJsonCacheFilePath("1", 1)).exists());
		assertNull(shadowOf(web).getLastLoadedUrl());
		tapItem(c, 3);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		tapItem(c, 4);
		// the answer kept for 10 s comes at once, and does not play the episode before
		tapItem(c, 2);
		idle();
		// The last URL stays row 4's, so the kept answer for row 2 loaded nothing.
		assertEquals("http://127.0.0.1:8765/media/web/cartoon_21105.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void aDownloadedCartoonPackageOpensOnTheNextTap() throws Exception {
		String pkg = "com.kidsapps.language.train";
		JsonObject catalog = CategoryActivityTest.catalog();
		JsonObject item = CategoryActivityTest.items(catalog, "211").get(0).getAsJsonObject();
		// Row 0 now points at an apk with a real package name, so its tap downloads and hands the
		// file to the system installer.
		item.addProperty("downUrl", "/media/apps/" + pkg + ".apk");
		item.addProperty("packageName", pkg);
		ChildActivityTest.serve(catalog.toString());
		CartoonActivity c = openCartoons();
		tapItem(c, 0);
		waitFor(() -> CategoryActivityTest.installer() != null);
		// installer only peeks, so the installer intent is taken off the queue here; otherwise the
		// later assertion would read it instead of the launch.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// the system installer has installed the package
		ComponentName game = CategoryActivityTest.install(pkg);
		tapItem(c, 0);
		// Once the package is installed, the same row launches its launcher component rather than
		// downloading again.
		assertEquals(game, shadowOf(c).getNextStartedActivity().getComponent());
	}

	@Test
	public void withNoAnswerTheProgressStopsAndAClosedScreenHearsNoDownloads() throws Exception {
		birth(11);
		ChildActivity child = ChildActivityTest.open(start(), R.id.iv_see);
		// The receiver count is taken before the cartoon screen exists, so any receiver it
		// registers and keeps would change the final count.
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		// The covers have already loaded, so only the cartoon screen's own request meets a stopped
		// server.
		offline();
		tap(child.findViewById(R.id.child_coverflow));
		ActivityController<CartoonActivity> c = Robolectric.buildActivity(CartoonActivity.class, shadowOf(child).getNextStartedActivity()).setup();
		View bar = c.get().findViewById(R.id.cartoon_progressBar);
		waitFor(() -> bar.getVisibility() == View.GONE);
		c.get().findViewById(R.id.cartoon_back).performClick();
		// The full pause, stop and destroy runs the screen's teardown before the receivers are
		// counted again.
		c.pause().stop().destroy();
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}
}
