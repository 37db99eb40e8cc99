package com.lorrario.camtrisixtyplus;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The canvas of the editor and the collage: a stack of bitmaps drawn in order, the first one
 * being the photo. One finger drags the topmost item under it, two fingers pinch-zoom it.
 */
public class MultiTouchView extends View {

	/** One bitmap on the canvas and the matrix placing it. */
	private static class Item {
		Bitmap bitmap;
		float w, h;
		/**
		 * fit: scaled to fit the view each time it is placed. placed: set once the item got a
		 * matrix from a non-zero view size.
		 */
		boolean fit, placed;
		Matrix matrix = new Matrix();

		Item(Bitmap bitmap, boolean fit) {
			set(bitmap);
			this.fit = fit;
		}

		void set(Bitmap b) {
			w = b.getWidth();
			h = b.getHeight();
			bitmap = b;
		}
	}

	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private ArrayList<Item> items = new ArrayList<Item>();
	private Item target;
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF(), mid = new PointF();
	private float oldDist;
	private int mode = NONE;

	public MultiTouchView(Context context) {
		super(context);
	}

	public MultiTouchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Puts a bitmap on the canvas. Type 0 sets the photo (the first item), fitted inside the view
	 * and centred; type 2 replaces the photo's bitmap, keeping its centre and scale; type 3 adds an
	 * item on top, centred at its own size.
	 */
	public void setPinchWidget(Bitmap bitmap, int type) {
		// An empty view makes a new item whatever the type, and only type 3 items are left
		// unfitted. Type 3 goes last in the list, so it draws on top and is hit first.
		if (type == 3 || items.isEmpty()) {
			Item item = new Item(bitmap, type != 3);
			items.add(type == 3 ? items.size() : 0, item);
			place(item);
		} else if (type == 0) {
			Item item = items.get(0);
			item.set(bitmap);
			item.fit = true;
			place(item);
		} else {
			Item item = items.get(0);
			float w = item.w, h = item.h;
			item.set(bitmap);
			// Shifts by half the size change in bitmap space, so the centre stays put under the
			// old scale. For example, a 100x80 bitmap replaced by 60x40 is pre-translated by (20,
			// 20).
			item.matrix.preTranslate((w - item.w) / 2, (h - item.h) / 2);
		}
		invalidate();
	}

	/** Fits or centres the item once the view has a size; the photo is fitted anew at each size. */
	private void place(Item item) {
		// Before layout the size is 0, so placing waits for onSizeChanged.
		if (getWidth() == 0 || getHeight() == 0)
			return;
		// Example: in a 400x300 view, a 200x100 bitmap gets scale min(2, 3) = 2, is drawn 400x200
		// and is moved down by 50.
		float scale = item.fit ? Math.min(getWidth() / item.w, getHeight() / item.h) : 1f;
		item.matrix.setScale(scale, scale);
		item.matrix.postTranslate((getWidth() - item.w * scale) / 2, (getHeight() - item.h * scale) / 2);
		item.placed = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Fitted items are refitted on every size change, which drops any drag or zoom done on
		// them.
		for (Item item : items)
			if (!item.placed || item.fit)
				place(item);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Item item : items)
			canvas.drawBitmap(item.bitmap, item.matrix, null);
	}

	/** The topmost item whose bitmap lies under the point, or null. */
	private Item itemAt(float x, float y) {
		Matrix inverse = new Matrix();
		float[] p = new float[2];
		// Walks from the last drawn item down, so the one on top wins.
		for (int i = items.size() - 1; i >= 0; i--) {
			Item item = items.get(i);
			p[0] = x;
			p[1] = y;
			// Maps the touch back into bitmap pixels, so the bounds test holds under any scale or
			// offset.
			item.matrix.invert(inverse);
			inverse.mapPoints(p);
			if (p[0] >= 0 && p[1] >= 0 && p[0] < item.w && p[1] < item.h)
				return item;
		}
		return null;
	}

	/**
	 * The same drag and zoom rule as the collage's cells. A touch that starts on no item is not
	 * taken, so it reaches the views below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The mask strips the pointer index, so a second finger matches POINTER_DOWN whatever its
		// index.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			target = itemAt(event.getX(), event.getY());
			// Declining the DOWN means the rest of this gesture never comes here.
			if (target == null)
				return false;
			savedMatrix.set(target.matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers 10 px apart or less keep the one-finger drag and never start a zoom. This
			// also keeps oldDist from being tiny.
			if (oldDist > 10f) {
				savedMatrix.set(target.matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Every move starts again from the matrix saved at the gesture start, so offsets
				// do not pile up.
				target.matrix.set(savedMatrix);
				target.matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					target.matrix.set(savedMatrix);
					// Example: fingers 100 px apart spreading to 200 px give scale 2 about their
					// midpoint.
					float scale = newDist / oldDist;
					target.matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the gesture. The remaining finger only moves the item again
			// after a new DOWN.
			mode = NONE;
			break;
		}
		invalidate();
		return true;
	}

	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
