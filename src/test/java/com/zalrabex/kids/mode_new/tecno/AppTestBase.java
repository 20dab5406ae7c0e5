package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.db.SQLiteUtils;
import com.zalrabex.kids.mode_new.tecno.util.AppManagerUtil;

import contentserver.ContentServer;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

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

	/** The activity that from started last, created and resumed as Android would. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
