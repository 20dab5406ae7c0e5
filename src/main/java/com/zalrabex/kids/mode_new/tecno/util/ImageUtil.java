/*
 * Draws a copy of a bitmap clipped to a rounded rectangle: a black rounded shape is painted on a
 * transparent ARGB_8888 canvas, then the source is drawn with SRC_IN so only its pixels under that
 * shape survive.
 */
package com.zalrabex.kids.mode_new.tecno.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;

public class ImageUtil {

	/**
	 * A copy of the bitmap with corners rounded by half its shorter side, so a square icon
	 * becomes a disc.
	 */
	public static Bitmap makeRoundCorner(Bitmap bitmap, ImageView imageView) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// A 120 by 80 bitmap gets radius 40, so its short sides turn into full half circles.
		float radius = Math.min(width, height) / 2f;
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
		Rect rect = new Rect(0, 0, width, height);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
