/*
 * Robolectric tests on AppTestBase for the alarm broadcast, the time table in SQLiteUtils,
 * JsonUtil and DeleteFileUtil on empty or missing input, and the four ResolveJsonProtocol parsers.
 * Each test works through the app's own singletons and files; idle runs pending main-thread work
 * so the receiver's effects can be checked.
 */
package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.reflect.TypeToken;
import com.zalrabex.kids.mode_new.tecno.db.SQLite;
import com.zalrabex.kids.mode_new.tecno.db.SQLiteUtils;
import com.zalrabex.kids.mode_new.tecno.modules.AlarmReceiver;
import com.zalrabex.kids.mode_new.tecno.util.Constants;
import com.zalrabex.kids.mode_new.tecno.util.DeleteFileUtil;
import com.zalrabex.kids.mode_new.tecno.util.JsonUtil;
import com.zalrabex.kids.mode_new.tecno.util.ResolveJsonProtocol;
import com.zalrabex.kids.mode_new.tecno.vo.Age;
import com.zalrabex.kids.mode_new.tecno.vo.Data;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class AlarmStoreAndParsingTest extends AppTestBase {

	@Test
	public void alarmBroadcastShowsItsToastAndOpensTheMainScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// Sending to the receiver's class directly needs no intent action.
		app.sendBroadcast(new Intent(app, AlarmReceiver.class));
		idle();
		assertEquals("时间到了~~~~", ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MyMainActivity.class.getName(), started.getComponent().getClassName());
		// Starting an activity from outside an activity requires FLAG_ACTIVITY_NEW_TASK.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void timeStoreInsertsAndUpdatesValues() throws Exception {
		SQLiteUtils.getInstance().insertTime(new Age("08:30"));
		// The update looks up the row by id 08:30 and stores key 09:15.
		SQLiteUtils.getInstance().updateTime(new Age("08:30", "09:15"));
		List<String> keys = new ArrayList<String>();
		// A fresh helper reads the table directly, so the check does not go through SQLiteUtils.
		Cursor cursor = new SQLite(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.query(Constants.TIME, new String[] { Constants.KEY }, null, null, null, null, null);
		while (cursor.moveToNext()) {
			keys.add(cursor.getString(0));
		}
		cursor.close();
		// Exactly one row is left, so the update replaced the value rather than adding one.
		assertEquals(List.of("09:15"), keys);
		// the given query asks for a column "name" that the table lacks; the database is closed all the same
		try {
			SQLiteUtils.getInstance().queryTime("09:15");
		} catch (RuntimeException e) {
		}
		// The private database field is read by reflection to check that queryTime closed it even
		// after failing.
		Field f = SQLiteUtils.class.getDeclaredField("database");
		f.setAccessible(true);
		assertFalse(((SQLiteDatabase) f.get(SQLiteUtils.getInstance())).isOpen());
	}

	@Test
	public void listAndDeleteHelpersTakeEmptyOrMissingInput() throws Exception {
		// An empty data array and a missing data key both give an empty list, not null.
		assertEquals(0, JsonUtil.toList("{\"flag\":1,\"data\":[]}", new TypeToken<List<Data>>() {
		}.getType()).size());
		assertEquals(0, JsonUtil.toList("{\"flag\":1}", new TypeToken<List<Data>>() {
		}.getType()).size());
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "songs");
		// On a missing folder deleteAllFiles answers false and deleteFiles null.
		assertFalse(DeleteFileUtil.deleteAllFiles(dir.getPath()));
		assertNull(DeleteFileUtil.deleteFiles(dir.getPath(), ".mp3"));
		assertTrue(new File(dir, "full").mkdirs());
		assertTrue(new File(dir, "full/b.mp3").createNewFile() && new File(dir, "a.mp3").createNewFile());
		// a folder that is not empty stays, so not all is deleted
		assertFalse(DeleteFileUtil.deleteAllFiles(dir.getPath()));
		// The loose a.mp3 is gone and only the folder full remains.
		assertEquals(List.of("full"), Arrays.asList(dir.list()));
	}

	@Test
	public void everyParserAnswersNullOnBadJsonOrEmptyData() {
		// Bad cases in turn: text that is not JSON, no flag, an empty data array, a number where
		// an item is expected, and data as an object instead of an array.
		String[] bad = { "not json", "{\"data\":[{\"appId\":\"1\"}]}", "{\"flag\":1,\"data\":[]}", "{\"flag\":1,\"data\":[1]}",
				"{\"flag\":1,\"data\":{\"appId\":\"1\"}}" };
		for (String json : bad) {
			assertNull(json, ResolveJsonProtocol.getInfosForJson(json));
			assertNull(json, ResolveJsonProtocol.getInfosForJson2(json));
			assertNull(json, ResolveJsonProtocol.getInfosForJson3(json));
			assertNull(json, ResolveJsonProtocol.getInfosForJson4(json));
		}
		String good = "{\"flag\":1,\"data\":[{\"appId\":\"1\",\"appName\":\"a\"},{\"appId\":\"2\",\"appName\":\"b\"}]}";
		assertEquals(2, ResolveJsonProtocol.getInfosForJson(good).size());
		assertEquals(2, ResolveJsonProtocol.getInfosForJson2(good).size());
		assertEquals(2, ResolveJsonProtocol.getInfosForJson3(good).size());
		// getInfosForJson4 keeps the order of the JSON array.
		assertEquals("b", ResolveJsonProtocol.getInfosForJson4(good).get(1).getAppName());
	}
}
