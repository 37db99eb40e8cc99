package com.lorrario.camtrisixtyplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.RuntimeEnvironment;

/** Test data: photos written to the device's storage, and a device that reports OpenGL ES 2. */
final class Photos {

	/**
	 * Static helpers only.
	 */
	private Photos() {
	}

	/** Writes a one-colour JPEG of w by h under external storage's dir and returns it. */
	static File jpeg(String dir, String name, int w, int h, int color) throws IOException {
		// Created if missing; an existing file of that name is overwritten.
		File folder = new File(Environment.getExternalStorageDirectory(), dir);
		folder.mkdirs();
		File file = new File(folder, name);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		// Lossy even at quality 100, so callers compare colours with a tolerance.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/** GPUImage refuses to start unless the device reports OpenGL ES 2. */
	static void reportGlEs2() {
		ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		ConfigurationInfo info = new ConfigurationInfo();
		// The major version is in the upper 16 bits, so 0x20000 is 2.0.
		info.reqGlEsVersion = 0x20000;
		shadowOf(am).setDeviceConfigurationInfo(info);
	}
}
