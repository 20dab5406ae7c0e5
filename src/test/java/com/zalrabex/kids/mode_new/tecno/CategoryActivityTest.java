/*
 * Exercises the learning-apps category screen, opened from the top cover of ChildActivity with
 * apps and read through grid, which waits for an adapter and then runs the main looper for 300 ms
 * so rows are laid out. The tests check the title and icons, the info dialog, parallel downloads
 * and installs, the new-app badge across visits, use-time statistics reports and the saved JSON
 * answer. installer peeks at the next started activity and counts only an ACTION_VIEW intent;
 * tests that go on take that intent off the queue themselves. Catalog changes are made on a parsed
 * catalog.json and handed to ChildActivityTest.serve, and one test swaps download URLs for a
 * second local server that stalls halfway.
 */
package com.zalrabex.kids.mode_new.tecno;

import static com.zalrabex.kids.mode_new.tecno.ChildActivityTest.category;
import static com.zalrabex.kids.mode_new.tecno.ChildActivityTest.open;
import static com.zalrabex.kids.mode_new.tecno.ChildActivityTest.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import com.zalrabex.kids.mode_new.tecno.util.Api;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.FileUtils;
import com.zalrabex.kids.mode_new.tecno.util.PfUtil;
import com.zalrabex.kids.mode_new.tecno.util.TimeUtil;
import com.zalrabex.kids.mode_new.tecno.vo.Data;
import com.zalrabex.kids.mode_new.tecno.widget.RoundProgressBar;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Semaphore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class CategoryActivityTest extends AppTestBase {
	/**
	 * Built from the same property and default as the base class uses for its server, so catalog
	 * reads the file the server serves unless a test calls serve.
	 */
	static final File CONTENT = new File(System.getProperty("content.dir", "stubs/content"));

	@Test
	public void playCoverShowsAppsAndInstallsTheOneDownloaded() throws Exception {
		birth(4);
		ChildActivity child = open(start(), R.id.iv_play);
		CategoryActivity cat = apps(child).get();
		// At age 4 the top cover's title background must match the child_language drawable pixel
		// for pixel.
		assertTrue(bitmap(cat.findViewById(R.id.show_title).getBackground()).sameAs(BitmapFactory.decodeResource(cat.getResources(), R.drawable.child_language)));
		GridView grid = grid(cat);
		String[] names = { "Letter Train", "Word Garden" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(grid.getChildAt(i), R.id.iv_textview));
			ImageView icon = grid.getChildAt(i).findViewById(R.id.iv_appicon);
			// layout always returns true, so inside the condition it just advances the looper 300
			// ms per pass; the 32 px width makes the wait end only once the loaded icon is set,
			// not just any drawable.
			waitFor(() -> layout() && icon.getDrawable() != null && bitmap(icon.getDrawable()).getWidth() == 32);
			assertEquals(names[i], ((Data) grid.getItemAtPosition(i)).getAppName());
		}
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		// The row tap opens the info dialog with the app's title, description and two gallery
		// images.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Letter Train", text(dialog.getWindow().getDecorView(), R.id.dialog_info_title));
		assertEquals("Letter Train for curious kids. Free to play.", text(dialog.getWindow().getDecorView(), R.id.dialog_info_desc));
		ViewGroup gallery = dialog.findViewById(R.id.dialog_info_gallery);
		assertEquals(2, gallery.getChildCount());
		waitFor(() -> ((ImageView) gallery.getChildAt(0)).getDrawable() != null && ((ImageView) gallery.getChildAt(1)).getDrawable() != null);
		dialog.findViewById(R.id.dialog_info_sure).performClick();
		assertEquals("Downloading: Letter Train", ShadowToast.getTextOfLatestToast());
		// a second download while the first runs: each installs its own file
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The second tap's button is read from the dialog shown for the first app, so the same
		// Dialog object is expected to come back with the second app's data.
		dialog.findViewById(R.id.dialog_info_sure).performClick();
		Set<Uri> installed = new HashSet<Uri>();
		// Each pass takes off one installer intent if it is next; a set ignores order and repeats,
		// so the wait ends only at two different files.
		waitFor(() -> {
			if (installer() != null) {
				installed.add(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
			}
			return installed.size() == 2;
		});
		File apk = new File(AppManagerUtil.savePath, "com.kidsapps.language.train.apk");
		assertTrue(apk.isFile());
		// Each install points at a file URI under savePath named after the package plus .apk.
		assertEquals(Set.of(Uri.fromFile(apk), Uri.fromFile(new File(AppManagerUtil.savePath, "com.kidsapps.language.garden.apk"))), installed);
	}

	@Test
	public void titleFollowsAgeAndCategory() throws Exception {
		birth(10);
		ChildActivity child = open(start(), R.id.iv_play);
		// A swipe of -100 px moves the cover flow off the first cover before apps taps the top
		// one; at age 10 that gives category 44.
		ChildActivityTest.swipe(child.findViewById(R.id.child_coverflow), -100);
		CategoryActivity cat = apps(child).get();
		assertEquals("44", category());
		assertTrue(bitmap(cat.findViewById(R.id.show_title).getBackground()).sameAs(BitmapFactory.decodeResource(cat.getResources(), R.drawable.category_qipai)));
	}

	@Test
	public void appNotSeenBeforeShowsNewBadgeOnALaterVisitUntilTapped() throws Exception {
		ChildActivity child = firstVisitWithOneApp();
		GridView grid = grid(apps(child).get());
		// Row 0 was listed on the first visit, so it has no badge; row 1 is new on this visit and
		// has one.
		assertEquals(View.GONE, badge(grid, 0));
		assertEquals(View.VISIBLE, badge(grid, 1));
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The looper runs so the grid rebuilds the tapped row before its badge is read.
		layout();
		assertEquals(View.GONE, badge(grid, 1));
		// A freshly built screen also hides the badge, so the tap's seen state is kept beyond this
		// screen.
		assertEquals(View.GONE, badge(grid(apps(child).get()), 1));
	}

	@Test
	public void anotherCategoryOpenedMeanwhileLeavesTheNewBadges() throws Exception {
		ChildActivity child = firstVisitWithOneApp();
		GridView grid = grid(apps(child).get());
		ChildActivityTest.swipe(child.findViewById(R.id.child_coverflow), -100);
		grid(apps(child).get());
		assertEquals("56", category());
		// Row 1 is built anew with a null convertView from the first screen's adapter, so the
		// badge shown is the adapter's current answer and not a row left from before.
		assertEquals(View.VISIBLE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_isnew).getVisibility());
	}

	/** A first visit to category 55 while it lists one app, no badge on it; then the server lists both. */
	private ChildActivity firstVisitWithOneApp() throws Exception {
		birth(4);
		JsonObject catalog = catalog();
		// Removing index 1 leaves category 55 with only its first app for the first visit.
		items(catalog, "55").remove(1);
		serve(catalog.toString());
		ChildActivity child = open(start(), R.id.iv_play);
		GridView grid = grid(apps(child).get());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals(View.GONE, badge(grid, 0));
		// The restart serves the project's full catalog, and later swaps the HTTP client so the
		// first visit's kept answer is not reused.
		stopServer();
		startServer();
		later();
		return child;
	}

	@Test
	public void backDuringDownloadWarnsThenLetsItRunOrStopsIt() throws Exception {
		// gate lets each stalled handler send its second half, one permit per request; done counts
		// handlers that have finished.
		Semaphore gate = new Semaphore(0), done = new Semaphore(0);
		HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Each exchange gets its own daemon thread, so two handlers can wait on the gate at once
		// and neither keeps the JVM running.
		slow.setExecutor(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			t.start();
		});
		// each apk: the first half at once, the rest when the gate opens
		slow.createContext("/", ex -> {
			// The request path, such as /com.kidsapps.language.train.apk, is appended to
			// media/apps to find the file in the content directory.
			byte[] apk = Files.readAllBytes(new File(CONTENT, "media/apps" + ex.getRequestURI().getPath()).toPath());
			ex.sendResponseHeaders(200, apk.length);
			OutputStream out = ex.getResponseBody();
			out.write(apk, 0, apk.length / 2);
			out.flush();
			// The handler blocks here after the first half until the test releases a permit.
			gate.acquireUninterruptibly();
			try {
				out.write(apk, apk.length / 2, apk.length - apk.length / 2);
				out.close();
			} catch (IOException e) {
				// the app has stopped reading
			}
			done.release();
		});
		slow.start();
		try {
			birth(4);
			JsonObject catalog = catalog();
			for (JsonElement e : items(catalog, "55")) {
				JsonObject item = e.getAsJsonObject();
				// The port is the one the system chose when the server was bound with 0.
				item.addProperty("downUrl", "http://127.0.0.1:" + slow.getAddress().getPort() + "/" + item.get("packageName").getAsString() + ".apk");
			}
			serve(catalog.toString());
			ChildActivity child = open(start(), R.id.iv_play);
			CategoryActivity cat = downloadThenBack(child, 0);
			// The negative button closes the screen while the download keeps going: once the gate
			// opens the installer still starts.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			idle();
			assertTrue(cat.isFinishing());
			gate.release();
			waitFor(() -> installer() != null);
			shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

			cat = downloadThenBack(child, 1);
			// The positive button also closes the screen, but this time the download must stop: no
			// installer and no file once both handlers are done.
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertTrue(cat.isFinishing());
			gate.release();
			// Both handlers must finish first; the 300 ms sleep leaves background work time to
			// react to the stream's end before the looper runs and the checks start.
			done.acquire(2);
			Thread.sleep(300);
			idle();
			assertNull(installer());
			assertFalse(new File(AppManagerUtil.savePath, "com.kidsapps.language.garden.apk").exists());
		} finally {
			// A delay of 0 stops the server at once, without waiting for open exchanges.
			slow.stop(0);
		}
	}

	@Test
	public void installedAppIsLaunchedAndItsUseTimeReportedOnReturn() throws Exception {
		String pkg = "com.kidsapps.language.train";
		// The package is installed before the screen opens, so row 0 shows the installed state
		// with its download button hidden.
		install(pkg);
		birth(4);
		ChildActivity child = open(start(), R.id.iv_play);
		ActivityController<CategoryActivity> c = apps(child);
		GridView grid = grid(c.get());
		assertEquals(View.INVISIBLE, grid.getChildAt(0).findViewById(R.id.iv_download).getVisibility());
		// back after 5 s: nothing (else the report after 10 s would not be the package's first)
		launch(c, grid, 5);
		// a fresh screen, which launched nothing, times and reports nothing for the name kept
		apps(child);
		// The original screen resumes 10 s after its pause, giving the first report; the pattern
		// 1[01] allows for the second turning over between back and the app's own time read.
		back(c, 10);
		waitFor(() -> server.reports().size() == 1);
		launch(c, grid, 7);
		waitFor(() -> server.reports().size() == 2);
		String token = (String) PfUtil.get(Api.SAVE_UUID, "tokenId", "");
		String base = "/api/statistics?appId=5501&tokenId=" + token + "&runTime=";
		// The first report has isStart=1 and runTime 10 or 11; the second, from the 7 s launch,
		// has isStart=0 and runTime 7 or 8.
		assertTrue(server.reports().get(0).matches(base.replace("?", "\\?") + "1[01]&isStart=1&isNew=0&categoryId=1&.*"));
		assertTrue(server.reports().get(1).matches(base.replace("?", "\\?") + "[78]&isStart=0&isNew=0&categoryId=1&.*"));
		// the installed app's row, reused for the app not installed, shows its button and cover again
		View row = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_download).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_cover).getVisibility());
	}

	@Test
	public void savedAnswerFillsTheGridWithTheServerStopped() throws Exception {
		birth(4);
		ChildActivity child = open(start(), R.id.iv_play);
		grid(apps(child).get());
		File saved = new File(FileUtils.getJsonCacheFilePath("1055", 4));
		// The saved answer sits under a folder per age group and is named from the id passed, here
		// 1055.
		assertTrue(saved.getPath().endsWith("zalrabex/json/six/1055_json_cache.json"));
		assertTrue(saved.isFile());
		offline();
		// With the server stopped, the saved file alone fills the grid with both apps.
		assertEquals(2, grid(apps(child).get()).getAdapter().getCount());
		assertTrue(saved.delete());
		// With no file and no server, the screen shows the loading_page_result toast, sets no
		// adapter and hides the progress bar.
		CategoryActivity cat = apps(child).get();
		String msg = cat.getString(R.string.loading_page_result);
		waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((GridView) cat.findViewById(R.id.show_girdview)).getAdapter());
		assertEquals(View.GONE, cat.findViewById(R.id.category_progressBar).getVisibility());
		// an answer with no apps (flag 0) stops the progress bar as well
		JsonObject catalog = catalog();
		// Removing index 1 before index 0 empties the list without shifting the second removal.
		items(catalog, "55").remove(1);
		items(catalog, "55").remove(0);
		serve(catalog.toString());
		View bar = apps(child).get().findViewById(R.id.category_progressBar);
		waitFor(() -> bar.getVisibility() == View.GONE);
	}

	/** Installs the app at i and waits for its first progress, then presses back. */
	private CategoryActivity downloadThenBack(ChildActivity child, int i) throws Exception {
		CategoryActivity cat = apps(child).get();
		GridView grid = grid(cat);
		grid.performItemClick(grid.getChildAt(i), i, i);
		TextView sure = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_info_sure);
		sure.performClick();
		// For i = 0 the fragment reads appId=5501, for i = 1 appId=5502, along with the token kept
		// in preferences.
		String report = "appId=550" + (i + 1) + "&tokenId=" + PfUtil.get(Api.SAVE_UUID, "tokenId", "") + "&runTime=0&isStart=0&isNew=1&";
		waitFor(() -> server.reports().stream().anyMatch(r -> r.contains(report)));
		// The slow server stops after half of each apk, so the dialog's button text settles at the
		// download_current format filled with "50 %".
		String half = String.format(cat.getString(R.string.download_current), "50 %");
		waitFor(() -> half.contentEquals(sure.getText()));
		layout();
		// The row's cover bar must show the same 50 once the grid has been laid out again.
		assertEquals(50, ((RoundProgressBar) grid.getChildAt(i).findViewById(R.id.iv_cover)).getProgress());
		cat.findViewById(R.id.show_back).performClick();
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cat.getString(R.string.paint_warndowning), shadowOf(warning).getMessage());
		return cat;
	}

	/** Taps the app at 0, which starts the installed game, and comes back after the given seconds. */
	private static void launch(ActivityController<CategoryActivity> c, GridView grid, long seconds) throws Exception {
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals("com.kidsapps.language.train.Main", shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		back(c, seconds);
	}

	private static void back(ActivityController<CategoryActivity> c, long seconds) throws Exception {
		c.pause();
		// The private oldSecondTime is set between pause and resume to now minus seconds, so
		// resume sees that much time gone by without any sleep.
		Field f = CategoryActivity.class.getDeclaredField("oldSecondTime");
		f.setAccessible(true);
		f.set(c.get(), TimeUtil.getCurrentTimeSecond() - seconds);
		c.resume();
	}

	/** Taps the top cover and builds the learning apps screen it starts. */
	static ActivityController<CategoryActivity> apps(ChildActivity child) {
		tap(child.findViewById(R.id.child_coverflow));
		// The screen is built from the intent the tap started, taken off the child screen's queue.
		return Robolectric.buildActivity(CategoryActivity.class, shadowOf(child).getNextStartedActivity()).setup();
	}

	static GridView grid(CategoryActivity cat) throws Exception {
		GridView grid = cat.findViewById(R.id.show_girdview);
		waitFor(() -> grid.getAdapter() != null);
		layout();
		return grid;
	}

	static boolean layout() {
		// The looper clock moves 300 ms, which runs messages posted with delays up to then; the
		// true result lets it sit inside waitFor conditions.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		return true;
	}

	static int badge(GridView grid, int i) {
		return grid.getChildAt(i).findViewById(R.id.iv_isnew).getVisibility();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static Bitmap bitmap(Drawable d) {
		return ((BitmapDrawable) d).getBitmap();
	}

	/** The system installer started last, if it was the last activity started. */
	/** The package is installed, with a launcher activity, whose component this gives. */
	static ComponentName install(String pkg) {
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		pm.installPackage(info);
		ComponentName game = new ComponentName(pkg, pkg + ".Main");
		// The activity gets a MAIN and LAUNCHER filter, so a query for the package's launcher
		// activity resolves to game.
		pm.addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(game, launcher);
		return game;
	}

	static Intent installer() {
		// Peeking leaves the intent queued; anything other than ACTION_VIEW, or an empty queue,
		// gives null.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		return i != null && Intent.ACTION_VIEW.equals(i.getAction()) ? i : null;
	}

	static JsonObject catalog() throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(CONTENT, "catalog.json").toPath()), "UTF-8")).getAsJsonObject();
	}

	static JsonArray items(JsonObject catalog, String id) {
		for (JsonElement c : catalog.getAsJsonArray("categories")) {
			if (c.getAsJsonObject().get("id").getAsString().equals(id)) {
				return c.getAsJsonObject().getAsJsonArray("items");
			}
		}
		// Null when no category has the id; every caller here passes an id that is present and
		// uses the result directly.
		return null;
	}
}
