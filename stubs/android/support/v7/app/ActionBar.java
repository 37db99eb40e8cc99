/*
 * A working replacement for appcompat-v7's ActionBar, written for this project because no registry
 * reachable here serves the original: it hands each call on to the platform's action bar.
 */
package android.support.v7.app;

import android.view.View;

public class ActionBar {

	private final android.app.ActionBar bar;

	ActionBar(android.app.ActionBar bar) {
		this.bar = bar;
	}

	public void setDisplayShowHomeEnabled(boolean show) {
		bar.setDisplayShowHomeEnabled(show);
	}

	public void setDisplayShowTitleEnabled(boolean show) {
		bar.setDisplayShowTitleEnabled(show);
	}

	/** Puts the view in the bar, inside the window, where Activity.findViewById finds it. */
	public void setCustomView(View view) {
		bar.setCustomView(view);
	}

	public void setDisplayShowCustomEnabled(boolean show) {
		bar.setDisplayShowCustomEnabled(show);
	}
}
