/*
 * Built from XML only, since its one constructor takes an AttributeSet; the adapter is set in that
 * constructor, so the items exist before the first layout.
 */
package com.zalrabex.kids.mode_new.tecno.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.zalrabex.kids.mode_new.tecno.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A spinner of the video ids listed in R.array.youku_vids.
 */
public class MySpanner extends Spinner {

	public MySpanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		List<VidItem> items = new ArrayList<VidItem>();
		for (String vid : context.getResources().getStringArray(R.array.youku_vids)) {
			items.add(new VidItem(vid));
		}
		ArrayAdapter<VidItem> adapter = new ArrayAdapter<VidItem>(context,
				android.R.layout.simple_spinner_item, items);
		// The open list uses the platform dropdown row, the closed spinner the plain spinner row.
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}

	public static class VidItem {
		public String vid;

		public VidItem(String vid) {
			this.vid = vid;
		}

		/**
		 * ArrayAdapter labels each row with toString, so the raw id is shown.
		 */
		@Override
		public String toString() {
			return vid;
		}
	}
}
