/*
 * A plain stand-in for the StartApp ad SDK's StartAppSDK, written for this project because no
 * registry reachable here serves the original: it does nothing.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

	public static void init(Context context, String appId, boolean returnAds) {
	}
}
