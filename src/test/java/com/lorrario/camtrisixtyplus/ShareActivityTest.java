/*
 * Robolectric tests of ShareActivity reached from Done in the editor and in the collage.
 * doneAndSave clicks the caller's Done, checks the Intent's "layout", opens ShareActivity with it
 * and saves, then decodes the single file found in no_crop. The first test also covers the
 * Instagram button without and with that package installed, and Done's return to MainActivity. The
 * collage test fills SelectedalbumActivity's static list, adds a title through
 * TextEffectsActivity, and checks the title's colour in the saved JPEG.
 */
package com.lorrario.camtrisixtyplus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 11: ShareActivity saves the editor's or the collage's picture, sends it to Instagram, goes home. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

	/** Clicks the caller's Done, opens ShareActivity with the Intent it started and saves. */
	private Bitmap doneAndSave(Activity caller, String layout) {
		// The save must show "Image Saved", set ShareActivity.save and leave exactly one file in
		// no_crop, so a second save in the same test would fail the count.
		caller.findViewById(R.id.ic_done).performClick();
		Intent intent = shadowOf(caller).getNextStartedActivity();
		assertEquals(layout, intent.getStringExtra("layout"));
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.btn_save).performClick();
		assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
		assertTrue(ShareActivity.save);
		File[] saved = new File(Environment.getExternalStorageDirectory(), "no_crop").listFiles();
		assertEquals(1, saved.length);
		return BitmapFactory.decodeFile(saved[0].getPath());
	}

	/**
	 * Ignores alpha and allows less than 30 per colour channel.
	 */
	private static boolean near(int expected, int pixel) {
		return Math.abs(Color.red(expected) - Color.red(pixel)) < 30
				&& Math.abs(Color.green(expected) - Color.green(pixel)) < 30
				&& Math.abs(Color.blue(expected) - Color.blue(pixel)) < 30;
	}

	@Test
	public void editorPictureIsSavedSentToInstagramAndHomeOpensTheLauncher() throws Exception {
		String path = Photos.jpeg("DCIM", "p.jpg", 40, 30, Color.BLUE).getPath();
		CameraActivity editor = Robolectric.buildActivity(CameraActivity.class,
				new Intent().putExtra("photo_path", path)).setup().get();
		shadowOf(getMainLooper()).idle();
		Bitmap jpeg = doneAndSave(editor, "single");
		// The saved width equals the editor's rootView width, so the whole root is captured, with
		// the blue photo at its centre.
		assertEquals(CameraActivity.rootView.getWidth(), jpeg.getWidth());
		assertTrue(near(Color.BLUE, jpeg.getPixel(jpeg.getWidth() / 2, jpeg.getHeight() / 2)));

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("layout", "single")).setup().get();
		// Without the package installed, the button only shows a toast; after installPackage it
		// sends an ACTION_SEND aimed at that package, whose stream is a non-empty file with a name
		// starting with a dot.
		share.findViewById(R.id.btn_instagram).performClick();
		assertEquals("Instagram not installed", ShadowToast.getTextOfLatestToast());
		PackageInfo instagram = new PackageInfo();
		instagram.packageName = "com.instagram.android";
		instagram.applicationInfo = new ApplicationInfo();
		instagram.applicationInfo.packageName = instagram.packageName;
		shadowOf(share.getPackageManager()).installPackage(instagram);
		share.findViewById(R.id.btn_instagram).performClick();
		Intent send = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.instagram.android", send.getPackage());
		File sent = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertTrue(sent.getName().startsWith(".") && sent.length() > 0);

		// Done goes home with FLAG_ACTIVITY_CLEAR_TASK set and finishes the share screen.
		share.findViewById(R.id.ic_done).performClick();
		Intent home = shadowOf(share).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		assertTrue(share.isFinishing());
	}

	/** The collage as SelectedalbumActivity's Create opens it: three photos in template 0. */
	@Test
	public void collageTitleLandsAndTheCollageIsSaved() throws Exception {
		// The static list must be cleared first, or photos from earlier tests would join the
		// collage; each file is named by its colour's int value, e.g. Color.RED gives
		// "-65536.jpg".
		SelectedalbumActivity.selected_image.clear();
		for (int c : new int[] { Color.RED, Color.GREEN, Color.YELLOW })
			SelectedalbumActivity.selected_image.add(Photos.jpeg("DCIM", c + ".jpg", 40, 30, c).getPath());
		ActivityController<CollageActivity> collage = Robolectric.buildActivity(CollageActivity.class,
				new Intent().putExtra("size", 3).putExtra("framesize", 3).putExtra("framepostion", 0)).setup();
		shadowOf(getMainLooper()).idle();
		// btn5 starts TextEffectsActivity, whose save stores the "Hi" title in the static
		// title_image.
		collage.get().findViewById(R.id.btn5).performClick();
		TextEffectsActivity text = Robolectric.buildActivity(TextEffectsActivity.class,
				shadowOf(collage.get()).getNextStartedActivity()).setup().get();
		((EditText) text.findViewById(R.id.edt_text)).setText("Hi");
		text.findViewById(R.id.btn_text_save).performClick();
		Bitmap title = TextEffectsActivity.title_image;
		// Pausing and resuming the collage is how the test gets it to pick up the stored title
		// before saving.
		collage.pause().resume();
		shadowOf(getMainLooper()).idle();

		Bitmap jpeg = doneAndSave(collage.get(), "collage");
		assertEquals(CollageActivity.rootView.getWidth(), jpeg.getWidth());
		// The title is expected to be centred: two pixels in from its top-left corner, e.g. (480 -
		// 200) / 2 + 2 = 142 for a 480 wide picture and a 200 wide title, the pixel must be near
		// 0xFF003BFF.
		int x = (jpeg.getWidth() - title.getWidth()) / 2 + 2, y = (jpeg.getHeight() - title.getHeight()) / 2 + 2;
		assertTrue(near(0xFF003BFF, jpeg.getPixel(x, y)));
	}
}
