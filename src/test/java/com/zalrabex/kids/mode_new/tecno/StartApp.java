/*
 * Calls start() and idle() from the base class, then prints the visible view tree of the main
 * window and, if one is showing, of the latest dialog. Only views with an app resource id or text
 * are printed, indented two spaces per level.
 */
package com.zalrabex.kids.mode_new.tecno;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: the content server stand-in, then the app as Android starts it
 * (BaseApplication, then MyMainActivity), printing what the main screen shows.
 */
public class StartApp extends AppTestBase {

	@Test
	public void showMainScreen() {
		MyMainActivity main = start();
		idle();
		System.out.println("== main screen");
		print(main.getWindow().getDecorView(), "");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "");
		}
	}

	private static void print(View v, String indent) {
		// A hidden or gone view ends the walk there, so none of its children print even if they
		// are visible themselves.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only ids with top byte 0x7f, the app package's range, are looked up by name; NO_ID (-1),
		// framework and generated ids print without one.
		String id = v.getId() > 0 && (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : "";
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + v.getClass().getSimpleName() + " " + id + text);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
			}
		}
	}
}
