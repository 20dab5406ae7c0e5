/*
 * A dialog whose constructor loads its layout, looks up its title, picker and two buttons, and
 * sets the picker from the given date string; the button setters attach listeners that report
 * BUTTON_NEGATIVE or BUTTON_POSITIVE and then dismiss, and getDate reads the picker back.
 */
package com.zalrabex.kids.mode_new.tecno.vo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.zalrabex.kids.mode_new.tecno.R;

/**
 * Asks for a date, given and returned as year-month-day with unpadded numbers, like "2015-1-1".
 */
public class DatePickerDialog extends Dialog {
	private TextView title;
	private DatePicker datePicker;
	private Button backButton;
	private Button confirmButton;

	public DatePickerDialog(Context context, int theme, String date) {
		super(context, theme);
		setContentView(R.layout.dialog_date_picker);
		title = (TextView) findViewById(R.id.date_dialog_title);
		datePicker = (DatePicker) findViewById(R.id.date_dialog_picker);
		backButton = (Button) findViewById(R.id.date_dialog_back);
		confirmButton = (Button) findViewById(R.id.date_dialog_confirm);
		// The string needs three dash-separated numbers; fewer parts throw
		// ArrayIndexOutOfBoundsException and non-numbers NumberFormatException.
		String[] parts = date.split("-");
		// The string's month is 1-based, the picker's 0-based.
		datePicker.updateDate(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()) - 1,
				Integer.parseInt(parts[2].trim()));
	}

	/**
	 * Writes into the layout's own title view instead of the window title.
	 */
	@Override
	public void setTitle(CharSequence text) {
		title.setText(text);
	}

	public void setBackButton(String label, DialogInterface.OnClickListener listener) {
		setButton(backButton, label, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	public void setConfirmButton(String label, DialogInterface.OnClickListener listener) {
		setButton(confirmButton, label, listener, DialogInterface.BUTTON_POSITIVE);
	}

	private void setButton(Button button, String label, final DialogInterface.OnClickListener listener, final int which) {
		button.setText(label);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(DatePickerDialog.this, which);
				}
				// Dismisses after every tap, with or without a listener.
				dismiss();
			}
		});
	}

	public String getDate() {
		// Picker month 0 becomes 1 and day 5 stays 5, with no zero padding.
		return datePicker.getYear() + "-" + (datePicker.getMonth() + 1) + "-" + datePicker.getDayOfMonth();
	}
}
