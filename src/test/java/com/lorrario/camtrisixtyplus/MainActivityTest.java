/*
 * Robolectric tests of MainActivity opened with the launch Intent the package manager resolves for
 * the app. One test checks the two start buttons and draws the window into a PNG at the
 * "screenshot" system property's path or a default. The other tests follow a click through the
 * Intent it started: the photo picker's result leads to the editor with a copy of the picked
 * photo, and the collage button opens FrameActivity.
 */
package com.lorrario.camtrisixtyplus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start: MainActivity as the launcher opens it. Run alone with -Dscreenshot=FILE, it writes a
 * PNG of what the screen shows (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity launch() {
		// Resolving the launch Intent by package name makes the test depend on the app's manifest
		// declaring a launcher entry.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.lorrario.camtrisixtyplus");
		return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
	}

	@Test
	public void launcherShowsEditPhotoAndCollage() throws Exception {
		MainActivity main = launch();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_edit_photo).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_collage).getVisibility());

		View screen = main.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(shot));
		// With no -Dscreenshot given, the PNG goes to target/main-screen.png.
		File png = new File(System.getProperty("screenshot", "target/main-screen.png"));
		FileOutputStream out = new FileOutputStream(png);
		shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(png.length() > 0);
	}

	@Test
	public void pickedPhotoOpensTheEditorWithACopy() throws Exception {
		MainActivity main = launch();
		main.findViewById(R.id.btn_edit_photo).performClick();
		ShadowActivity shadow = shadowOf(main);
		// The picker goes out through startActivityForResult as a GET_CONTENT request for any
		// image type.
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// Also pops the plain started-activity queue, so the null check after the cancel sees only
		// what the result caused.
		shadow.getNextStartedActivity();

		// A cancelled pick must start nothing.
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());

		// A 40 by 30 photo whose red is low and blue high; the editor's copy must keep that size
		// and colour at its centre (20,15).
		File picked = Photos.jpeg("DCIM", "picked.jpg", 40, 30, 0xff2050c0);
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

		Intent editor = shadow.getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), editor.getComponent().getClassName());
		String path = editor.getStringExtra("photo_path");
		// The editor gets a copy under no_crop, not the picked file's own path.
		assertTrue(path.contains("/no_crop/"));
		Bitmap copy = BitmapFactory.decodeFile(path);
		assertEquals(40, copy.getWidth());
		assertEquals(30, copy.getHeight());
		int pixel = copy.getPixel(20, 15);
		assertTrue(Color.blue(pixel) > 170 && Color.red(pixel) < 60);
	}

	@Test
	public void collageOpensTheTemplates() {
		MainActivity main = launch();
		main.findViewById(R.id.btn_collage).performClick();
		assertEquals(FrameActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
