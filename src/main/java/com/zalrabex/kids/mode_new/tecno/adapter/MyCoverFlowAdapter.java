package com.zalrabex.kids.mode_new.tecno.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dolphinwang.imagecoverflow.CoverFlowAdapter;
import com.zalrabex.kids.mode_new.tecno.R;
import com.zalrabex.kids.mode_new.tecno.vo.Cate;

import java.util.ArrayList;
import java.util.List;

/**
 * One cover per category: its bitmap, or the question1 picture while it has none.
 */
public class MyCoverFlowAdapter extends CoverFlowAdapter {
	private Context context;
	private List<Cate> cates = new ArrayList<Cate>();
	private Bitmap defaultCover;

	public MyCoverFlowAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Takes a copy of the list, so later changes to the caller's list show only after the next
	 * call.
	 */
	public void changeCover(List<Cate> list) {
		cates = new ArrayList<Cate>(list);
	}

	@Override
	public int getCount() {
		return cates.size();
	}

	@Override
	public Bitmap getImage(int position) {
		Bitmap bitmap = cates.get(position).getCateBitmap();
		if (bitmap != null) {
			return bitmap;
		}
		if (defaultCover == null) {
			defaultCover = BitmapFactory.decodeResource(context.getResources(), R.drawable.question1);
		}
		return defaultCover;
	}
}
