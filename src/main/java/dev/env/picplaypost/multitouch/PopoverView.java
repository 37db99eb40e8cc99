package dev.env.picplaypost.multitouch;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A panel holding an inflated layout, shown over a view group next to a rect. It fills the group,
 * and a tap outside the panel dismisses it. The arrow and frame art is a plain grey background.
 */
public class PopoverView extends FrameLayout {

	/** Hears the popover's showing and dismissal. */
	public interface PopoverViewDelegate {
		void popoverViewWillShow(PopoverView view);

		void popoverViewDidShow(PopoverView view);

		void popoverViewWillDismiss(PopoverView view);

		void popoverViewDidDismiss(PopoverView view);
	}

	private FrameLayout panel;
	private Point contentSize;
	private PopoverViewDelegate delegate;

	/** Inflates the layout into the panel at once, so findViewById finds its views. */
	public PopoverView(Context context, int layoutId) {
		super(context);
		panel = new FrameLayout(context);
		// Alpha 0xee leaves the dark grey slightly see-through.
		panel.setBackgroundColor(0xee333333);
		// Attaching at once puts the inflated views in the panel before the popover is shown.
		LayoutInflater.from(context).inflate(layoutId, panel, true);
		addView(panel);
	}

	/** The panel's width (x) and height (y) in pixels. */
	public void setContentSizeForViewInPopover(Point size) {
		contentSize = size;
	}

	public void setDelegate(PopoverViewDelegate delegate) {
		this.delegate = delegate;
	}

	/** The view's rect in screen coordinates. */
	public static Rect getFrameForView(View v) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		return new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
	}

	/**
	 * Shows the panel over group, below the rect (screen coordinates) if there is room, else above
	 * it, centred on it across. The arrow directions and the animation flag are not used.
	 */
	public void showPopoverFromRectInViewGroup(ViewGroup group, Rect rect, int arrowDirections, boolean animated) {
		if (delegate != null)
			delegate.popoverViewWillShow(this);
		int[] loc = new int[2];
		group.getLocationOnScreen(loc);
		Rect r = new Rect(rect);
		// Margins are relative to the group, so the rect moves from screen into group coordinates.
		r.offset(-loc[0], -loc[1]);
		// setContentSizeForViewInPopover must be called before showing.
		int w = contentSize.x, h = contentSize.y;
		LayoutParams lp = new LayoutParams(w, h);
		// Centred on the rect and clamped into the group. Example: group 400 wide, panel 200, rect
		// centre 350 gives 250, which is clamped to 200.
		lp.leftMargin = Math.max(0, Math.min(r.centerX() - w / 2, group.getWidth() - w));
		// Below the rect if it fits, else ending at the rect's top, and never above 0. Example:
		// group 800 high, panel 300, rect 600..650: 950 > 800, so the top is 300.
		lp.topMargin = Math.max(0, r.bottom + h <= group.getHeight() ? r.bottom : Math.min(r.top, group.getHeight()) - h);
		panel.setLayoutParams(lp);
		// The popover fills the group, so taps outside the panel still reach it.
		group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		if (delegate != null)
			delegate.popoverViewDidShow(this);
	}

	/** Removes the popover if it is shown. The animation flag is not used. */
	public void dissmissPopover(boolean animated) {
		// Dismissing a popover that is not shown does nothing and calls no delegate.
		if (getParent() == null)
			return;
		if (delegate != null)
			delegate.popoverViewWillDismiss(this);
		((ViewGroup) getParent()).removeView(this);
		if (delegate != null)
			delegate.popoverViewDidDismiss(this);
	}

	/** Takes every touch that reaches it; a touch outside the panel dismisses the popover. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The panel is this view's child, so its hit rect uses the same coordinates as the event.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			Rect hit = new Rect();
			panel.getHitRect(hit);
			if (!hit.contains((int) event.getX(), (int) event.getY()))
				dissmissPopover(true);
		}
		// Returning true keeps every touch from the views below, including touches inside the
		// panel that its children leave.
		return true;
	}
}
