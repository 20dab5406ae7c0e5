// Stand-in for the cover flow library's adapter: supplies the number of covers and each cover's bitmap.
package com.dolphinwang.imagecoverflow;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public abstract class CoverFlowAdapter {
	final List<CoverFlowView<?>> views = new ArrayList<>();

	public abstract int getCount();

	/** The cover at this position; null is not drawn. */
	public abstract Bitmap getImage(int position);

	/** Redraws the views this adapter is set on. */
	public void notifyDataSetChanged() {
		for (CoverFlowView<?> view : views) {
			view.dataChanged();
		}
	}
}
