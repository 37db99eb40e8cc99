/*
 * A plain stand-in for the StartApp ad SDK's StartAppAd, written for this project because no
 * registry reachable here serves the original: it shows no ad and does nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onBackPressed() {
	}
}
