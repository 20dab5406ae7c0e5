/*
 * Shades the part of the view that progress has not yet swept, like a clock wipe that starts at
 * top centre and moves clockwise. onDraw turns progress/max into an angle, turns the angle into a
 * distance round the border, and builds a polygon from the centre to that border point.
 * setProgress stores a clamped value and schedules a redraw, while setMax and setRoundColor only
 * show at the next draw.
 */
package com.zalrabex.kids.mode_new.tecno.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class CartoonPorgress extends View {

	/**
	 * 底纹色
	 */
	private int roundColor = 0x7F000000;
	/**
	 * 字体大小
	 */
	private float textSize = 5.0f;

	/**
	 * 进度的最大值
	 */
	private int max = 100;

	/**
	 * 当前进度
	 */
	private int progress = 0;

	private Paint paint = new Paint();

	public CartoonPorgress(Context context) {

		this(context, null);
	}

	public CartoonPorgress(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public CartoonPorgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the width spec for both dimensions, so the measured height follows the width.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int mW = this.getWidth();
		int mWH = mW >> 1;
		int m2WH = mW << 1;

		paint.setColor(roundColor); // 底纹色
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		// Clamps here because setMax does not lower a progress value that is already stored.
		if (progress >= max) {
			progress = max;
		}
		// For example, with width 100 and progress 25 of 100, md is 90 degrees and mi is 100, a
		// distance along the 400-pixel border.
		int md = max == 0 ? 0 : progress * 360 / max;
		int mi = (m2WH + m2WH) * md / 360;

		Path path = new Path();
		path.reset();

		// Each branch handles the side of the border the sweep point lies on. Heights are scaled
		// to 3/5 using integer division, so a width of 100 puts the bottom edge at y 60.
		if (md >= 0 && md < 45) {

			path.moveTo(0, 0); // 第1个点
			path.lineTo(mWH, 0); // 第2个点
			path.lineTo(mWH, mWH / 5 * 3);// 第3个点
			path.lineTo(mWH + mi, 0);// 第4个点
			path.lineTo(mW, 0);// 第5个点
			path.lineTo(mW, mW / 5 * 3);
			path.lineTo(0, mW / 5 * 3);

		} else if (45 <= md && md < 135) {

			path.moveTo(0, 0); // 第1个点
			path.lineTo(mWH, 0); // 第2个点
			path.lineTo(mWH, mWH / 5 * 3);// 第3个点
			path.lineTo(mW, (mi - mWH) / 5 * 3);// 第4个点
			path.lineTo(mW, mW / 5 * 3);
			path.lineTo(0, mW / 5 * 3);

		} else if (135 <= md && md < 225) {

			path.moveTo(0, 0); // 第1个点
			path.lineTo(mWH, 0); // 第2个点
			path.lineTo(mWH, mWH / 5 * 3);// 第3个点
			path.lineTo(mWH + m2WH - mi, mW / 5 * 3);
			path.lineTo(0, mW / 5 * 3);

		} else if (225 <= md && md < 315) {
			path.moveTo(0, 0); // 第1个点
			path.lineTo(mWH, 0); // 第2个点
			path.lineTo(mWH, mWH / 5 * 3);// 第3个点
			path.lineTo(0, mW / 5 * 3 - (mi - m2WH - mWH) / 5 * 3);
		} else if (315 <= md && md < 360) {
			path.moveTo(mWH, 0); // 第2个点
			path.lineTo(mWH, mWH / 5 * 3);// 第3个点
			path.lineTo(mi - m2WH - m2WH + mWH, 0);
		}
		// Inverse even-odd fills the areas covered by both shapes or by neither, so the unswept
		// polygon and the corners outside the rounded rectangle are shaded. When progress equals
		// max no branch runs, and only the corners are shaded.
		path.setFillType(Path.FillType.INVERSE_EVEN_ODD);

		RectF re = new RectF(0, 0, getWidth(), getHeight());
		path.addRoundRect(re, 20, 20, Path.Direction.CW);
		canvas.drawPath(path, paint);
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		if (progress > max) {
			progress = max;
		}
		if (progress <= max) {
			this.progress = progress;
			postInvalidate();
		}

	}

	public int getRoundColor() {
		return roundColor;
	}

	public void setRoundColor(int roundColor) {
		this.roundColor = roundColor;
	}

	public float getTextSize() {
		return textSize;
	}

	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}

}
