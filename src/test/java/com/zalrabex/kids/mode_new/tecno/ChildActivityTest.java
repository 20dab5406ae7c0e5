/*
 * Exercises ChildActivity, the cover flow of categories a main-screen tile opens: open clicks the
 * tile, builds the started screen and waits for its progress bar to be GONE. The tests check cover
 * images from drawables or downloads, which screen, category and FILED value each tile's top cover
 * gives at a set age, icons kept under iconDir, and the reload button after a failed or empty
 * answer. The class also holds helpers the other test classes use: open, swipe, category, iconDir
 * and serve. serve replaces the running content server with one serving a given catalog over the
 * project's media, so it must run before the screen's request.
 */
package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dolphinwang.imagecoverflow.CoverFlowView;
import com.sun.net.httpserver.HttpServer;
import com.zalrabex.kids.mode_new.tecno.base.MyBaseActivity;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.vo.Cate;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChildActivityTest extends AppTestBase {

	@Test
	public void playTileShowsDrawableCoversAndTopCoverOpensItsApps() throws Exception {
		birth(4);
		ChildActivity child = open(start(), R.id.iv_play);
		Resources res = child.getResources();
		assertEquals(3, MyBaseActivity.CataList.size());
		for (Cate c : MyBaseActivity.CataList) {
			// child_language.png names a drawable (240x60); the served icon of that name is 48x48
			String name = c.getCateImage().replaceAll(".*/|\\..*", "");
			assertTrue(c.getCateBitmap().sameAs(BitmapFactory.decodeResource(res, res.getIdentifier(name, "drawable", child.getPackageName()))));
		}
		// Since every cover came from a drawable, no icon file was written.
		assertEquals(0, iconDir().list().length);
		tap(child.findViewById(R.id.child_coverflow));
		next(child, CategoryActivity.class);
		// category is a private static field, read by reflection; at age 4 the play tile's top
		// cover gives 55 and FILED 1001.
		assertEquals("55", category());
		assertEquals("1001", AppManagerUtil.FILED);
	}

	@Test
	public void eachTileOpensItsSectionForTheTopCover() throws Exception {
		birth(10);
		MyMainActivity main = start();
		int[] tiles = { R.id.iv_see, R.id.iv_say, R.id.iv_listen };
		Class<?>[] screens = { CartoonActivity.class, PaintingActivity.class, SongActivity.class };
		String[] ids = { "211", "111", "311" }, fileds = { "2003", "3002", "4004" };
		for (int i = 0; i < tiles.length; i++) {
			ChildActivity child = open(main, tiles[i]);
			// At age 10 each section lists two covers.
			assertEquals(2, MyBaseActivity.CataList.size());
			tap(child.findViewById(R.id.child_coverflow));
			Intent intent = shadowOf(child).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(ids[i], category());
			assertEquals(fileds[i], AppManagerUtil.FILED);
		}
	}

	@Test
	public void downloadedCoversAreKeptAndReadFromThereNextTime() throws Exception {
		birth(10);
		MyMainActivity main = start();
		open(main, R.id.iv_see);
		File[] kept = { new File(iconDir(), "http+++127.0.0.1+8765+media+icons+cover_cartoons_211.png"),
				new File(iconDir(), "http+++127.0.0.1+8765+media+icons+cover_cartoons_212.png") };
		// Length above zero, not mere existence, so a file created but still empty does not end
		// the wait.
		waitFor(() -> kept[0].length() > 0 && kept[1].length() > 0);
		offline();
		// With the server stopped, the covers come from the kept files; the 48 px width shows they
		// are the served icons.
		open(main, R.id.iv_see);
		for (Cate c : MyBaseActivity.CataList) {
			assertEquals(48, c.getCateBitmap().getWidth());
		}
	}

	@Test
	public void serverDownShowsReloadWhichAsksAgain() throws Exception {
		birth(10);
		MyMainActivity main = start();
		// The server stops after the main screen has started but before the tile, so only the
		// category request fails.
		offline();
		main.findViewById(R.id.iv_listen).performClick();
		ChildActivity child = next(main, ChildActivity.class);
		View reload = child.findViewById(R.id.child_reloadButton), text = child.findViewById(R.id.tv_refreshnetwork);
		View bar = child.findViewById(R.id.child_progressBar);
		waitFor(() -> reload.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, text.getVisibility());
		assertEquals(View.GONE, bar.getVisibility());
		assertNull(((CoverFlowView<?>) child.findViewById(R.id.child_coverflow)).getAdapter());
		startServer();
		reload.performClick();
		// These are read before the looper runs, so the click itself must hide the reload views
		// and show the bar.
		assertEquals(View.INVISIBLE, reload.getVisibility());
		assertEquals(View.INVISIBLE, text.getVisibility());
		assertEquals(View.VISIBLE, bar.getVisibility());
		waitFor(() -> bar.getVisibility() == View.GONE);
		assertEquals(2, ((CoverFlowView<?>) child.findViewById(R.id.child_coverflow)).getAdapter().getCount());
	}

	@Test
	public void flagZeroAnswerOrAnErrorPageShowsReload() throws Exception {
		// A catalog with no categories gives an answer with no covers, which must lead to the
		// toast and the reload button.
		serve("{\"categories\":[]}");
		MyMainActivity main = start();
		main.findViewById(R.id.iv_say).performClick();
		ChildActivity child = next(main, ChildActivity.class);
		String msg = child.getString(R.string.loading_page_result);
		waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((CoverFlowView<?>) child.findViewById(R.id.child_coverflow)).getAdapter());
		View reload = child.findViewById(R.id.child_reloadButton), bar = child.findViewById(R.id.child_progressBar);
		assertEquals(View.VISIBLE, reload.getVisibility());
		assertEquals(View.GONE, bar.getVisibility());
		// The error page answers 200 with HTML, so a successful status alone must still end in the
		// reload state.
		HttpServer page = errorPage();
		try {
			reload.performClick();
			waitFor(() -> reload.getVisibility() == View.VISIBLE);
			assertEquals(View.VISIBLE, child.findViewById(R.id.tv_refreshnetwork).getVisibility());
			assertEquals(View.GONE, bar.getVisibility());
		} finally {
			page.stop(0);
		}
	}

	/** Taps the tile and waits until the covers are shown. */
	static ChildActivity open(MyMainActivity main, int tile) throws Exception {
		main.findViewById(tile).performClick();
		ChildActivity child = next(main, ChildActivity.class);
		View bar = child.findViewById(R.id.child_progressBar);
		waitFor(() -> bar.getVisibility() == View.GONE);
		return child;
	}

	/** A swipe by dx pixels (0: a tap) at the view's centre. */
	static void swipe(View v, float dx) {
		long t = SystemClock.uptimeMillis();
		// Both events share one timestamp and differ only in x, so dx = 0 gives a tap and a
		// negative dx a swipe to the left.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + dx, y, 0));
	}

	static String category() throws Exception {
		Field f = MyBaseActivity.class.getDeclaredField("category");
		f.setAccessible(true);
		return (String) f.get(null);
	}

	static File iconDir() {
		return new File(Environment.getExternalStorageDirectory(), "zalrabex/icon");
	}

	/** Serves this catalog (with the project's media) instead of the project's. */
	static void serve(String catalog) throws Exception {
		File dir = Files.createTempDirectory("catalog").toFile(), json = new File(dir, "catalog.json"), media = new File(dir, "media");
		Files.write(json.toPath(), catalog.getBytes("UTF-8"));
		// The media folder is a symbolic link to the project's media, so media URLs still resolve
		// without copying files.
		Files.createSymbolicLink(media.toPath(), new File(System.getProperty("content.dir", "stubs/content"), "media").getAbsoluteFile().toPath());
		// Files marked with deleteOnExit are removed in reverse order, so the link and the JSON go
		// before their folder.
		dir.deleteOnExit();
		json.deleteOnExit();
		media.deleteOnExit();
		// The running server, if any, is stopped first so the new one can bind the same port, and
		// server points to it so its reports are the ones read.
		stopServer();
		server = ContentServer.start(PORT, dir);
	}
}
