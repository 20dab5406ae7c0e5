// Stand-in for the cover flow library's view: draws the adapter's covers side by side, the top one in
// front and larger, moves between them on a horizontal swipe and reports taps on the top cover.
package com.dolphinwang.imagecoverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoverFlowView<T extends CoverFlowAdapter> extends View {

	public interface CoverFlowListener<V extends CoverFlowAdapter> {
		void imageOnTop(CoverFlowView<V> view, int position, float left, float top, float right, float bottom);

		void topImageClicked(CoverFlowView<V> view, int position);

		void invalidationCompleted();
	}

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final int touchSlop;
	private T adapter;
	private CoverFlowListener<T> listener;
	private int topPosition;
	private int adapterSerial;
	private boolean completed;
	private float downX;
	private float downY;
	private float drag;

	public CoverFlowView(Context context) {
		this(context, null);
	}

	public CoverFlowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(T adapter) {
		if (this.adapter != null && this.adapter != adapter) {
			this.adapter.views.remove(this);
		}
		this.adapter = adapter;
		if (adapter != null && !adapter.views.contains(this)) {
			adapter.views.add(this);
		}
		topPosition = 0;
		drag = 0;
		completed = false;
		final int serial = ++adapterSerial;
		invalidate();
		new Handler(Looper.getMainLooper()).post(() -> {
			if (serial == adapterSerial && this.adapter != null && this.adapter.getCount() > 0) {
				reportTop();
			}
			reportCompleted(serial);
		});
	}

	public T getAdapter() {
		return adapter;
	}

	public void setCoverFlowListener(CoverFlowListener<T> listener) {
		this.listener = listener;
	}

	void dataChanged() {
		int count = adapter == null ? 0 : adapter.getCount();
		topPosition = Math.max(0, Math.min(count - 1, topPosition));
		postInvalidate();
	}

	private void reportCompleted(int serial) {
		if (serial == adapterSerial && !completed && adapter != null) {
			completed = true;
			if (listener != null) {
				listener.invalidationCompleted();
			}
		}
	}

	private void reportTop() {
		if (listener != null) {
			RectF r = slot(0);
			listener.imageOnTop(this, topPosition, r.left, r.top, r.right, r.bottom);
		}
	}

	/** Distance in pixels between the centres of two neighbouring covers. */
	private float step() {
		return Math.max(1f, Math.min(getWidth() * 0.45f, getHeight() * 0.85f) * 0.6f);
	}

	/** The cover rectangle at the given offset from the top position (0 = the top cover, centred). */
	private RectF slot(float offset) {
		float h = getHeight() * 0.85f;
		float w = Math.min(getWidth() * 0.45f, h);
		float scale = 1f / (1f + 0.3f * Math.abs(offset));
		float cx = getWidth() / 2f + offset * w * 0.6f;
		float cy = getHeight() / 2f;
		return new RectF(cx - w * scale / 2, cy - h * scale / 2, cx + w * scale / 2, cy + h * scale / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		final float shift = drag / step();
		List<Integer> order = new ArrayList<>();
		for (int p = Math.max(0, topPosition - 4); p < Math.min(adapter.getCount(), topPosition + 5); p++) {
			order.add(p);
		}
		Collections.sort(order, (a, b) -> Float.compare(Math.abs(b - topPosition + shift), Math.abs(a - topPosition + shift)));
		for (int p : order) {
			Bitmap bitmap = adapter.getImage(p);
			if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
				continue;
			}
			RectF r = slot(p - topPosition + shift);
			float s = Math.min(r.width() / bitmap.getWidth(), r.height() / bitmap.getHeight());
			float w = bitmap.getWidth() * s / 2;
			float h = bitmap.getHeight() * s / 2;
			// Each cover is drawn as a plain bitmap, with no reflection under it, unlike the
			// library's view, which can draw one.
			canvas.drawBitmap(bitmap, null, new RectF(r.centerX() - w, r.centerY() - h, r.centerX() + w, r.centerY() + h), paint);
		}
		reportCompleted(adapterSerial);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			drag = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			drag = event.getX() - downX;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			drag = 0;
			invalidate();
			if (Math.abs(dx) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
				if (slot(0).contains(event.getX(), event.getY()) && listener != null) {
					listener.topImageClicked(this, topPosition);
				}
			} else if (Math.abs(dx) > step() / 4) {
				// The new top position is taken at once when the finger lifts. There is no
				// animated scroll or fling between covers, unlike the library's view, which
				// scrolls there.
				int steps = Math.max(1, Math.round(Math.abs(dx) / step()));
				int next = Math.max(0, Math.min(adapter.getCount() - 1, topPosition - (dx > 0 ? steps : -steps)));
				if (next != topPosition) {
					topPosition = next;
					reportTop();
				}
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			drag = 0;
			invalidate();
			return true;
		default:
			return true;
		}
	}
}
