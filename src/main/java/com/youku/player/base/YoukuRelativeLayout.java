/*
 * A RelativeLayout whose seven overridden child-removal methods all throw IllegalAccessError, so
 * code that calls them fails instead of detaching children. The constructors only pass their
 * arguments to the superclass.
 */
package com.youku.player.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class YoukuRelativeLayout extends RelativeLayout {

	public YoukuRelativeLayout(Context context) {
		super(context);
	}

	public YoukuRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YoukuRelativeLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * IllegalAccessError is an Error, not an Exception, so a catch of Exception around these calls
	 * will not catch it.
	 */
	@Override
	public void removeView(View view) {
		throw new IllegalAccessError("this function has been deleted");
	}

	@Override
	public void removeViewInLayout(View view) {
		throw new IllegalAccessError("this function has been deleted");
	}

	@Override
	public void removeViewAt(int index) {
		throw new IllegalAccessError("this function has been deleted");
	}

	@Override
	public void removeViews(int start, int count) {
		throw new IllegalAccessError("this function has been deleted");
	}

	@Override
	public void removeAllViewsInLayout() {
		throw new IllegalAccessError("this function has been deleted");
	}

	@Override
	public void removeAllViews() {
		throw new IllegalAccessError("this function has been deleted");
	}

	@Override
	public void removeViewsInLayout(int start, int count) {
		throw new IllegalAccessError("this function has been deleted");
	}
}
