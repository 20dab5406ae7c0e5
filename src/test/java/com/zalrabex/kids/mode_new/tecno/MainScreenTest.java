/*
 * Robolectric tests of the main screen: the analytics packet sent at start, the birthday dialog
 * and the date it stores, the age derived from the stored birth year, the about screen and the
 * language lookup. Tests set up state through the "birth" preferences and the saved SETTING values
 * before building MyMainActivity. They read back what the app produced through Robolectric shadows
 * for logs, dialogs and started activities. confirm() acts on whichever dialog was shown last, so
 * it must follow the setup that opened the dialog.
 */
package com.zalrabex.kids.mode_new.tecno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalrabex.kids.mode_new.tecno.base.BaseApplication;
import com.zalrabex.kids.mode_new.tecno.base.MyBaseActivity;
import com.zalrabex.kids.mode_new.tecno.util.ActivityCollector;
import com.zalrabex.kids.mode_new.tecno.util.Constants;
import com.zalrabex.kids.mode_new.tecno.util.PfUtil;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

public class MainScreenTest extends AppTestBase {

	/**
	 * Looks up the "birth" preferences file, where the birthday dialog keeps its date; reads after
	 * a commit see the new values.
	 */
	private SharedPreferences birth() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("birth", Context.MODE_PRIVATE);
	}

	/**
	 * Takes a month from 1 to 12 and subtracts one, because DatePicker months start at 0, so month
	 * 3 becomes picker month 2. Then it presses confirm on the latest dialog.
	 */
	private static Dialog confirm(int year, int month, int day) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((DatePicker) dialog.findViewById(R.id.date_dialog_picker)).updateDate(year, month - 1, day);
		dialog.findViewById(R.id.date_dialog_confirm).performClick();
		return dialog;
	}

	@Test
	public void startHandsOneAnalyticsPacketAndSurvivesPauseAndResume() {
		ShadowSystemProperties.override("gsm.version.baseband", "BB-7");
		ActivityController<MyMainActivity> controller = Robolectric.buildActivity(MyMainActivity.class).setup();
		// A packet is any Analytics log line that starts with "post data". Exactly one must follow
		// setup, and its JSON must carry the overridden baseband value.
		List<String> packets = ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg).filter(m -> m.startsWith("post data")).toList();
		assertEquals(1, packets.size());
		assertTrue(packets.get(0).contains("\"baseband\":\"BB-7\""));
		// After a pause and resume, the iv_see view must still be shown and the activity must
		// still be listed in ActivityCollector.
		controller.pause().resume();
		assertTrue(controller.get().findViewById(R.id.iv_see).isShown());
		assertTrue(ActivityCollector.activities.contains(controller.get()));
	}

	@Test
	public void firstRunAsksForTheBirthdayAndStoresAPastDate() {
		Robolectric.buildActivity(MyMainActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.main_birthtitle),
				((TextView) dialog.findViewById(R.id.date_dialog_title)).getText().toString());
		DatePicker picker = (DatePicker) dialog.findViewById(R.id.date_dialog_picker);
		// With no stored birthday, the picker starts at year 2015, month index 0 and day 1.
		assertEquals("2015-0-1", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());

		assertFalse(confirm(2021, 3, 5).isShowing());
		// The stored string keeps the one-based month passed to confirm, and the year is also
		// stored on its own as a string.
		assertEquals("2021-3-5", birth().getString("birthStr", null));
		assertEquals("2021", birth().getString("year", null));

		// A second run opens no dialog; the day button reopens it with the stored date.
		MyMainActivity again = Robolectric.buildActivity(MyMainActivity.class).setup().get();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		again.findViewById(R.id.mian_day).performClick();
		picker = (DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_dialog_picker);
		// The reopened picker shows month index 2 for the stored month 3, so the stored date is
		// converted back to a zero-based month.
		assertEquals("2021-2-5", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
	}

	@Test
	public void aDateAfterTodayIsNotStored() {
		Robolectric.buildActivity(MyMainActivity.class).setup();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Tomorrow is passed with a one-based month; a date after today must leave both keys
		// unset.
		confirm(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH) + 1, tomorrow.get(Calendar.DAY_OF_MONTH));
		assertNull(birth().getString("birthStr", null));
		assertNull(birth().getString("year", null));
	}

	@Test
	public void dayTimeTurnsTheStoredYearIntoAnAgeFromOneToTwelve() {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Each pair holds a stored birth year and the expected DayTime(), which is the current
		// year minus the birth year held within 1 to 12. A birth year this year or later gives 1,
		// five years back gives 5, and twenty years back is capped at 12.
		int[][] cases = { { year, 1 }, { year + 3, 1 }, { year - 5, 5 }, { year - 12, 12 }, { year - 20, 12 } };
		for (int[] c : cases) {
			birth().edit().putString("year", "" + c[0]).commit();
			Robolectric.buildActivity(MyMainActivity.class).setup();
			assertEquals("born " + c[0], c[1], MyBaseActivity.DayTime());
		}
	}

	@Test
	public void aboutShowsTheVersionNameAndBackClosesIt() throws Exception {
		MyMainActivity main = Robolectric.buildActivity(MyMainActivity.class).setup().get();
		main.findViewById(R.id.main_about).performClick();
		// The about button must start AboutActivity, whose version text is "V" followed by the
		// package's versionName.
		AboutActivity about = next(main, AboutActivity.class);
		String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
		assertEquals("V" + versionName, ((TextView) about.findViewById(R.id.version)).getText().toString());
		about.findViewById(R.id.cartoon_back).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void languageTypeReadsTheSavedSettingBeforeTheSystemOne() {
		Locale system = Locale.getDefault();
		try {
			// With no saved language, the default locale decides, and Locale.CHINA gives
			// LANGUAGE_ZH.
			Locale.setDefault(Locale.CHINA);
			assertEquals(Constants.LANGUAGE_ZH, BaseApplication.getLanguageType());
			// A saved value takes precedence over the locale. In these pairs "fr" gets the same
			// type as "en", and a hyphenated value such as "es-en" or "zh-es" gets the type of the
			// code after the hyphen.
			String[][] saved = { { "en", "2" }, { "es", "5" }, { "zh_CN", "1" }, { "ar", "6" }, { "ru", "7" }, { "fr", "2" },
					{ "es-en", "2" }, { "zh-es", "5" } };
			for (String[] s : saved) {
				PfUtil.put(Constants.SETTING, Constants.LANGUAGE, s[0]);
				assertEquals(s[0], Integer.parseInt(s[1]), BaseApplication.getLanguageType());
			}
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assertion fails.
			Locale.setDefault(system);
		}
	}
}
