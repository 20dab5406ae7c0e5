/*
 * Builds a controller view tree in code instead of from XML. A full-size RelativeLayout gets a
 * loading view, an error view and a bottom control bar. The bar holds a play button on the left, a
 * fullscreen button on the right and, between them, a region with the seek bar and two time
 * labels. Fixed hex ids let the RelativeLayout rules refer to sibling views.
 */
package com.youku.player.base;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class PlayerControllorBuilder {
	/**
	 * Children are added in this order, and RelativeLayout draws them in add order, so the bottom
	 * bar draws over the error view and the error view over the loading view.
	 */
	public RelativeLayout getView(Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		
		View loadingView = getLoadingView(context);
		layout.addView(loadingView);
		View errorView = getErrorView(context);
		layout.addView(errorView);
		View controllView = getBottomView(context);
		layout.addView(controllView);
		
		return layout;
	}

	private View getBottomView(Context context) {
		RelativeLayout layout = new RelativeLayout(context);
		// A clickable view consumes the touches it receives, so taps on the bar do not pass
		// through to views beneath it.
		layout.setClickable(true);
		layout.setId(0x6F08000B);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The bar is pinned to the bottom of the parent and spans its full width.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layout.setLayoutParams(layoutParams);
		
		View control_btn = new ImageView(context);
		control_btn.setId(0x6F08000C);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		control_btn.setLayoutParams(layoutParams2);
		layout.addView(control_btn);
		
		View full_screen_btn = new ImageView(context);
		full_screen_btn.setId(0x6F08000D);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		full_screen_btn.setLayoutParams(layoutParams3);
		layout.addView(full_screen_btn);
		
		RelativeLayout seekbar_layout = new RelativeLayout(context);
		seekbar_layout.setId(0x6F08000E);
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// These rules name the ids given to the two buttons above; if those ids change, the region
		// no longer sits between the buttons.
		layoutParams4.addRule(RelativeLayout.LEFT_OF, 0x6F08000D);
		layoutParams4.addRule(RelativeLayout.RIGHT_OF, 0x6F08000C);
		seekbar_layout.setLayoutParams(layoutParams4);
		layout.addView(seekbar_layout);
		
		// zero-height center line the time labels are placed below
		View timeLineLayout = new View(context);
		timeLineLayout.setId(0x6F08000F);
		RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,0);
		layoutParams5.addRule(RelativeLayout.CENTER_IN_PARENT);
		timeLineLayout.setLayoutParams(layoutParams5);
		seekbar_layout.addView(timeLineLayout);
		
		TextView left = new TextView(context);
		left.setId(0x6F080010);
		left.setText("00:00");
		left.setTextColor(Color.parseColor("#FFFFFF"));
		RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		layoutParams6.addRule(RelativeLayout.CENTER_VERTICAL);
		// BELOW the zero-height center line puts each label's top at the region's vertical middle,
		// under the centered seek bar.
		layoutParams6.addRule(RelativeLayout.BELOW,0x6F08000F);
		left.setLayoutParams(layoutParams6);
		seekbar_layout.addView(left);
		
		
		TextView right = new TextView(context);
		right.setId(0x6F080011);
		right.setText("00:00");
		// The right label gets a different color from the left one.
		right.setTextColor(Color.parseColor("#FFA8A8A8"));
		RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams7.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams7.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams7.addRule(RelativeLayout.BELOW,0x6F08000F);
		right.setLayoutParams(layoutParams7);
		seekbar_layout.addView(right);
		
		// Added last, so it draws over the time labels. It is centered and spans the width between
		// the buttons.
		View seekbar = new SeekBar(context);
		seekbar.setId(0x6F080012);
		RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		layoutParams8.addRule(RelativeLayout.CENTER_IN_PARENT);
		seekbar.setLayoutParams(layoutParams8);
		seekbar_layout.addView(seekbar);
		return layout;
	}

	/**
	 * 设置异常视图
	 */
	private View getErrorView(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setId(0x6F08000A);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		// Starts GONE, so it takes no space until a caller makes it visible.
		layout.setVisibility(View.GONE);
		TextView error = new TextView(context);
		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		error.setLayoutParams(layoutParams1);
		error.setText("播放器出现错误");
		error.setGravity(Gravity.CENTER);
		// An opaque black background covers whatever lies beneath the error message.
		error.setBackgroundColor(Color.parseColor("#FF000000"));
		error.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		layout.addView(error);
		return layout;
	}

	/**
	 * No visibility is set, so the centered spinner shows as soon as the tree is attached.
	 */
	private View getLoadingView(Context context) {
		LinearLayout  layout = new LinearLayout(context);
		layout.setId(0x6F080009);
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);
		layout.setGravity(Gravity.CENTER);
		ProgressBar progressBar = new ProgressBar(context);
		
		LayoutParams layoutParams1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		progressBar.setLayoutParams(layoutParams1);
		layout.addView(progressBar);
		return layout;
	}
}
