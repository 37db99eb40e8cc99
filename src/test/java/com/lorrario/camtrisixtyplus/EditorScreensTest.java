/*
 * Robolectric tests that open CameraActivity through EditorTest.editor, click one of its buttons
 * and then build the activity it started from the captured Intent. fromEditor stores the editor
 * and its photo path in fields, so it must run before the tests compare anything against them.
 * Each screen is driven by clicks or its seek bar. backToEditor then checks that the screen
 * finished and started CameraActivity, and returns the path the screen handed back.
 */
package com.lorrario.camtrisixtyplus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.lang.reflect.Field;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4, 6 and 7: the crop, adjust and effects screens the editor opens, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class EditorScreensTest {

	/**
	 * The "photo_path" the editor was opened with, set by fromEditor; the tests expect it in the
	 * outgoing "str_path" and, after Back, in the returned path.
	 */
	private String photo;
	private CameraActivity editor;

	/** Opens the editor on EditorTest's quarters photo, clicks button: the Intent it started. */
	private Intent fromEditor(int button) throws Exception {
		// A null sticker opens the editor on a freshly written 40x40 quarters photo with nothing
		// placed on it.
		editor = EditorTest.editor(null);
		photo = editor.getIntent().getStringExtra("photo_path");
		editor.findViewById(button).performClick();
		// Pops the Intent the click started; it is null if the click started nothing.
		return shadowOf(editor).getNextStartedActivity();
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// setup runs the create, start and resume steps; idling the main looper then runs work the
		// activity posted, so the assertions see its finished state.
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(getMainLooper()).idle();
		return a;
	}

	/** Asserts that a finished and started the editor: its photo_path. */
	private static String backToEditor(Activity a) {
		// Pops the screen's latest started Intent, so each call consumes one start.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(CameraActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(a.isFinishing());
		return i.getStringExtra("photo_path");
	}

	@Test
	public void cropWritesTheCropAndReopensTheEditor() throws Exception {
		// The crop button hands the photo over as "str_path" and finishes the editor rather than
		// leaving it underneath.
		Intent i = fromEditor(R.id.btn_resize_5);
		assertTrue(editor.isFinishing());
		assertEquals(photo, i.getStringExtra("str_path"));
		CropActivity crop = open(CropActivity.class, i);
		// Done is pressed without touching the crop frame; the expected result is a 32 by 32 file
		// with red near (2,2) and white near (29,29), so both opposite quarters of the 40x40 photo
		// are still present.
		crop.findViewById(R.id.ic_done).performClick();
		File cropped = new File(backToEditor(crop));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "no_crop"), cropped.getParentFile());
		Bitmap b = BitmapFactory.decodeFile(cropped.getPath());
		assertEquals(32, b.getWidth());
		assertEquals(32, b.getHeight());
		assertTrue(EditorTest.near(EditorTest.TL, b.getPixel(2, 2)) && EditorTest.near(EditorTest.BR, b.getPixel(29, 29)));

		// A second crop screen from the same Intent: Back must return the original path, not a
		// cropped copy.
		crop = open(CropActivity.class, i);
		crop.findViewById(R.id.tv_back).performClick();
		assertEquals(photo, backToEditor(crop));
	}

	/** The adjust screen's filter's value, read from its private field. */
	private static float value(Activity a, String field) throws Exception {
		// getDeclaredField looks only at the filter's own class, so each name in fields must be
		// declared there and not inherited.
		GPUImageFilter f = ((GPUImageView) a.findViewById(R.id.iv_adjust_image)).getFilter();
		Field v = f.getClass().getDeclaredField(field);
		v.setAccessible(true);
		return v.getFloat(f);
	}

	/** Each type's bar moves its filter from neutral by range at either end; reopening keeps it. */
	@Test
	public void adjustMovesEachFilterAndKeepsItsValue() throws Exception {
		// Must run before any adjust screen opens, or the GPUImageView there does not start.
		Photos.reportGlEs2();
		int[] buttons = { R.id.btn_brightness_1, R.id.btn_brightness_2, R.id.btn_brightness_3,
				R.id.btn_brightness_4, R.id.btn_brightness_5 };
		String[] types = { "brightness", "contrast", "saturation", "temperature", "sharpen" };
		String[] fields = { "mBrightness", "mContrast", "mSaturation", "mTemperature", "mSharpness" };
		// Progress 80 and 20 are expected to give neutral plus and minus 0.6 times range; e.g.
		// temperature is 5000 + 0.6 * 3000 = 6800 at 80 and 3200 at 20, and sharpen is 2.4 and
		// -2.4.
		float[] neutral = { 0, 1, 1, 5000, 0 }, range = { 1, 1, 1, 3000, 4 };
		for (int k = 0; k < 5; k++) {
			Intent i = fromEditor(buttons[k]);
			assertTrue(editor.isFinishing());
			assertEquals(photo, i.getStringExtra("str_path"));
			assertEquals(types[k], i.getStringExtra("str_type"));
			AdjustImageActivity adjust = open(AdjustImageActivity.class, i);
			SeekBar bar = (SeekBar) adjust.findViewById(R.id.sb_adjust_image);
			bar.setProgress(80);
			assertEquals(neutral[k] + .6f * range[k], value(adjust, fields[k]), 1e-3);
			bar.setProgress(20);
			assertEquals(neutral[k] - .6f * range[k], value(adjust, fields[k]), 1e-3);
			// Reopened with the same Intent and no bar change, the screen must come up on the last
			// value set (progress 20's), so that value outlives the activity.
			adjust = open(AdjustImageActivity.class, i);
			assertEquals(neutral[k] - .6f * range[k], value(adjust, fields[k]), 1e-3);
			adjust.findViewById(R.id.tv_back).performClick();
			assertEquals(photo, backToEditor(adjust));
		}
	}

	@Test
	public void effectsOriginalThenDoneHandsThePhotoBack() throws Exception {
		Intent i = fromEditor(R.id.btn_effects);
		assertEquals(photo, i.getStringExtra("str_path"));
		BackGroundEffectsActivity fx = open(BackGroundEffectsActivity.class, i);
		// sameAs compares size, config and every pixel, so the screen must show the photo's decode
		// unchanged.
		Bitmap shown = ((BitmapDrawable) ((ImageView) fx.findViewById(R.id.iv_bg_effects)).getDrawable()).getBitmap();
		assertTrue(shown.sameAs(BitmapFactory.decodeFile(photo)));
		// The list's first child is the row holding the effect entries, 17 in all; entry 0 is the
		// one this test expects to leave the picture as it was.
		ViewGroup row = (ViewGroup) ((ViewGroup) fx.findViewById(R.id.hlvSimpleList)).getChildAt(0);
		assertEquals(17, row.getChildCount());
		row.getChildAt(0).performClick();
		fx.findViewById(R.id.ic_done).performClick();
		// The file handed back to the editor must decode to exactly the bitmap shown on opening.
		assertTrue(BitmapFactory.decodeFile(backToEditor(fx)).sameAs(shown));
	}
}
