package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dolphinwang.imagecoverflow.CoverFlowView;
import com.lidroid.xutils.HttpUtils;
import com.squareup.picasso.Picasso;
import com.sun.net.httpserver.HttpServer;
import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.db.SQLiteUtils;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;
import com.zalrabex.kids.mode_new.tecno.util.HttpHelperUtils;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPath;

/** Starts the content server stand-in once, mounts the storage and drives the main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	static final int PORT = 8765;
	static ContentServer server;

	@Before
	public void setUpHost() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Singletons keep the previous test's Application; the app's start would create them anew.
		setStatic(AppManagerUtil.class, "appManagerUtil", null);
		setStatic(SQLiteUtils.class, "instance", null);
		setStatic(SQLiteUtils.class, "sqlite", null);
		setStatic(BaseApplication.class, "pckMan", null);
		setStatic(Picasso.class, "singleton", null);
		// A fresh server and HTTP client, whatever the test before left.
		offline();
		startServer();
	}

	static void startServer() throws Exception {
		if (server == null) {
			server = ContentServer.start(PORT, new File(System.getProperty("content.dir", "stubs/content")));
		}
	}

	static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** The shared client's 10 s answer memory has expired, as it has on a later visit. */
	static void later() throws Exception {
		setStatic(HttpHelperUtils.class, "httpUtils", new HttpUtils(10000));
	}

	static void offline() throws Exception {
		stopServer();
		later();
	}

	/** In the server's place, a web server that answers every request with an error page. */
	static HttpServer errorPage() throws Exception {
		offline();
		HttpServer page = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		page.createContext("/", ex -> {
			byte[] html = "<html><body>Service unavailable</body></html>".getBytes("UTF-8");
			ex.sendResponseHeaders(200, html.length);
			ex.getResponseBody().write(html);
			ex.close();
		});
		page.start();
		return page;
	}

	static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the condition holds, for work done on background threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Age in years, through the birth year the birthday dialog stores. */
	static void birth(int age) {
		String year = "" + (Calendar.getInstance().get(Calendar.YEAR) - age);
		RuntimeEnvironment.getApplication().getSharedPreferences("birth", 0).edit().putString("year", year).commit();
	}

	static MyMainActivity start() {
		return Robolectric.buildActivity(MyMainActivity.class).setup().get();
	}

	/** From the app's start, for a child of this age: the tile, then a tap on the top cover. */
	static <T extends Activity> T openSection(int tile, int age, Class<T> type) throws InterruptedException {
		birth(age);
		MyMainActivity main = start();
		main.findViewById(tile).performClick();
		ChildActivity child = next(main, ChildActivity.class);
		CoverFlowView<?> covers = child.findViewById(R.id.child_coverflow);
		waitFor(() -> covers.getAdapter() != null && covers.getAdapter().getCount() > 0);
		tap(covers);
		return next(child, type);
	}

	/** Draws the view as its parent would and gives what it drew. */
	static ShadowCanvas draw(View v) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		return shadowOf(canvas);
	}

	/** The cover's shade is translucent black, and its fourth point stands on the left side at y. */
	static void assertShadeEdge(View cover, float y) {
		ShadowCanvas drawn = draw(cover);
		assertEquals(0x7F000000, drawn.getDrawnPathPaint(0).getColor());
		ShadowPath.Point edge = shadowOf(drawn.getDrawnPath(0)).getPoints().get(3);
		assertEquals(0, edge.getX(), 0);
		assertEquals(y, edge.getY(), 2);
	}

	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void tap(View v) {
		tap(v, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** The activity that from started last, created and resumed as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
