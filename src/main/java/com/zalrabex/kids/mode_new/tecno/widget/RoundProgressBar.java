/*
 * Draws a clock-wipe progress overlay. onDraw maps progress/max to an angle and then to a distance
 * round the square's border, starting at top centre and going clockwise. It then shades the
 * unswept polygon and the corners outside a rounded rectangle. It also centres a bitmap on the
 * view when progress is 0 or has reached 100 percent; the download and install strings loaded in
 * the constructor are used only to pick that case. setProgress stores a clamped value and
 * schedules a redraw.
 */
package com.zalrabex.kids.mode_new.tecno.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zalrabex.kids.mode_new.tecno.R;

/**
 * 自定义的进度条，高度按控件宽度计算，控件的宽和高应该没区别
 * 
 */
@SuppressLint("DrawAllocation")
public class RoundProgressBar extends View {

	/**
	 * 底纹色
	 */
	private int roundColor = 0x7F000000;
	/**
	 * 字体大小
	 */
	private float textSize = 10.0f;

	/**
	 * 进度的最大值
	 */
	private int max = 100;

	/**
	 * 当前进度
	 */
	private int progress;
	private Paint paint = new Paint();
	private String downloading;
	private String installing;

	public RoundProgressBar(Context context) {

		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		downloading  = context.getString(R.string.download);
		installing  = context.getString(R.string.install);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is measured from the width spec as well.
		super.onMeasure(widthMeasureSpec, widthMeasureSpec);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int mW = this.getWidth();
		int mWH = mW >> 1;
		int m2WH = mW << 1;

		paint.setStrokeWidth(m2WH);
		paint.setColor(roundColor); // 底纹色
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		if (progress >= max) {
			progress = max;
		}
		// With width 100 and progress 25 of 100, md is 90 and mi is 100, so the sweep point lands
		// on the right edge at (100, 50).
		int md = max == 0 ? 0 : progress * 360 / max;
		int mi = (m2WH + m2WH) * md / 360;

		Path path = new Path();
		path.reset();

		// Each branch picks the side of the border that holds the sweep point. Vertices run from
		// top centre to the centre, then to the sweep point, then clockwise through the remaining
		// corners back to the start.
		if (md >= 0 && md < 45) {

			path.moveTo(0, 0); // 第1个点
			path.lineTo(mWH, 0); // 第2个点
			path.lineTo(mWH, mWH);// 第3个点
			path.lineTo(mWH + mi, 0);// 第4个点
			path.lineTo(mW, 0);// 第5个点
			path.lineTo(mW, mW);
			path.lineTo(0, mW);

		} else if (45 <= md && md < 135) {

			path.moveTo(0, 0); // 第1个点
			path.lineTo(mWH, 0); // 第2个点
			path.lineTo(mWH, mWH);// 第3个点
			path.lineTo(mW, mi - mWH);// 第4个点
			path.lineTo(mW, mW);
			path.lineTo(0, mW);

		} else if (135 <= md && md < 225) {

			path.moveTo(0, 0); // 第1个点
			path.lineTo(mWH, 0); // 第2个点
			path.lineTo(mWH, mWH);// 第3个点
			path.lineTo(mWH + m2WH - mi, mW);
			path.lineTo(0, mW);

		} else if (225 <= md && md < 315) {
			path.moveTo(0, 0); // 第1个点
			path.lineTo(mWH, 0); // 第2个点
			path.lineTo(mWH, mWH);// 第3个点
			path.lineTo(0, mW - (mi - m2WH - mWH));
		} else if (315 <= md && md < 360) {
			path.moveTo(mWH, 0); // 第2个点
			path.lineTo(mWH, mWH);// 第3个点
			path.lineTo(mi - m2WH - m2WH + mWH, 0);
		}
		// Inverse even-odd shades the areas covered by both the polygon and the rounded rectangle,
		// or by neither, so only the unswept wedge and the outer corners darken. At md 360 no
		// branch ran, and only the corners are shaded.
		path.setFillType(Path.FillType.INVERSE_EVEN_ODD);

		RectF re = new RectF(0, 0, getWidth(), getHeight());
		path.addRoundRect(re, 25, 25, Path.Direction.CW);
		canvas.drawPath(path, paint);
		// If max is 0 the division gives NaN, which casts to 0.
		int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
		String text = "";
		// Compares progress with the literal 100, not with max, to pick the installing case.
		switch (progress) {
		case 0:
			text = downloading;
			break;
		case 100:
			text = installing;
			break;
		default:
			text = percent + "%";
			break;
		}
		Bitmap bm = BitmapFactory.decodeResource(getResources(),R.drawable.background_lucency);
		Bitmap bmnullbg =BitmapFactory.decodeResource(getResources(), R.drawable.background_lucency);
		// At progress 0 the bitmap is drawn centred at half the width on both axes. For
		// installing, or for a full percentage, the second decoded bitmap is drawn instead.
		if(text.equals(downloading)){
			canvas.drawBitmap(bm, mW / 2 - bm.getWidth() / 2, mW / 2 - bm.getHeight() / 2, paint);
		}else if(text.equals(installing) || percent==100){
			canvas.drawBitmap(bmnullbg, mW / 2 - bm.getWidth() / 2, mW / 2 - bm.getHeight() / 2, paint);
		}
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
