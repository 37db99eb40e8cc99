package dev.env.picplaypost.multitouch;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A helper, despite its name: tells whether the device has a connected network, and shows an
 * alert saying it has none.
 */
public class ConnectiveCheckingActivity {

	private Context context;

	public ConnectiveCheckingActivity(Context context) {
		this.context = context;
	}

	/** Whether the device has a connected network. */
	@SuppressWarnings("deprecation")
	public boolean getConnection() {
		// Needs a context that can reach the connectivity service. NetworkInfo is deprecated,
		// hence the suppression.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// There is no active network when this is null, and that counts as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows an alert saying there is no network connection. */
	public void showalert() {
		// OK only closes the dialog; nothing runs after it.
		new AlertDialog.Builder(context).setTitle("No Internet Connection")
				.setMessage("Connect to a network and try again.")
				.setPositiveButton("OK", null).show();
	}
}
