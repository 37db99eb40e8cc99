/*
 * A working replacement for appcompat-v7's ActionBarActivity, written for this project because no
 * registry reachable here serves the original: a platform Activity whose action bar comes from the theme.
 */
package android.support.v7.app;

import android.app.Activity;

public class ActionBarActivity extends Activity {

	/** The window's action bar. */
	public ActionBar getSupportActionBar() {
		return new ActionBar(getActionBar());
	}
}
