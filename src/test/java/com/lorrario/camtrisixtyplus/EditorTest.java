/*
 * Robolectric tests of CameraActivity opened on a 40x40 JPEG of four coloured quarters. quarters
 * writes the photo, and editor resets the static state the editor reads (ShareActivity.save, the
 * sticker and title bitmaps) before opening it. The helpers draw the static canvas view
 * CameraActivity.mtv into a bitmap and map positions from -1 to 1 across the fitted photo onto its
 * pixels. near absorbs JPEG loss. Several tests set CameraActivity's private static fields by
 * reflection before clicking, so each click starts from a known value.
 */
package com.lorrario.camtrisixtyplus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNativeBitmapFactory;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs 2, 3, 5, 8 and 12: the editor (CameraActivity) on a photo of four coloured quarters: its
 * canvas, the Edit tab, rounded corners, backgrounds, leaving; a sticker dragged on the canvas; the
 * sampled decode.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

	/**
	 * Every channel of these four colours is 0 or 255 and each alpha is 255, so any two differ by
	 * 255 somewhere and near's margin of 40 never confuses them.
	 */
	static final int TL = Color.RED, TR = Color.GREEN, BL = Color.BLUE, BR = Color.WHITE;

	/** A w by h JPEG whose quarters are TL, TR, BL and BR. */
	static File quarters(String name, int w, int h) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		// mkdirs lets the write succeed when DCIM does not yet exist in the test's storage.
		dir.mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Rows above h / 2 are the top half and columns below w / 2 the left half; for 40 pixels
		// that is 0 to 19.
		for (int x = 0; x < w; x++)
			for (int y = 0; y < h; y++)
				b.setPixel(x, y, y < h / 2 ? (x < w / 2 ? TL : TR) : (x < w / 2 ? BL : BR));
		File file = new File(dir, name);
		FileOutputStream out = new FileOutputStream(file);
		b.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/** Whether two colours (alpha included) are alike, allowing for JPEG's losses. */
	static boolean near(int expected, int actual) {
		// s takes 0, 8, 16 and 24, comparing blue, green, red and then alpha bytes; e.g.
		// 0xFFFF0000 against 0xFFE81010 differs by 23 in red and 16 in green and blue, so it
		// counts as near.
		for (int s = 0; s < 32; s += 8)
			if (Math.abs((expected >>> s & 0xff) - (actual >>> s & 0xff)) > 40)
				return false;
		return true;
	}

	/** Opens the editor as the launcher does: "photo_path" of a 40x40 quarters photo. */
	static CameraActivity editor(Bitmap sticker) throws Exception {
		// Static values otherwise carry from one test to the next: save false makes leaving ask
		// first, and the sticker and title are set to the caller's sticker and to none.
		ShareActivity.save = false;
		StickersActivity.sticker_image = sticker;
		TextEffectsActivity.title_image = null;
		// Every call rewrites the same q.jpg.
		Intent i = new Intent().putExtra("photo_path", quarters("q.jpg", 40, 40).getPath());
		CameraActivity a = Robolectric.buildActivity(CameraActivity.class, i).setup().get();
		shadowOf(getMainLooper()).idle();
		return a;
	}

	/** What the canvas draws. */
	private static Bitmap canvas() {
		// Draws the canvas in software at its laid-out size; a view not yet laid out gives zero
		// sizes here.
		View v = CameraActivity.mtv;
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	/** The canvas's pixel at (fx, fy) of the fitted square photo, -1..1 across it, 0 the centre. */
	private static int at(float fx, float fy) {
		Bitmap b = canvas();
		// half is half the shorter side, so the photo is taken as a centred square filling that
		// side; for a 480 by 800 view, half is 240 and at(-.5, -.5) reads pixel (120, 280).
		float half = Math.min(b.getWidth(), b.getHeight()) / 2f;
		return b.getPixel((int) (b.getWidth() / 2f + fx * half), (int) (b.getHeight() / 2f + fy * half));
	}

	/** Asserts the quarters the canvas shows, top-left, top-right, bottom-left, bottom-right. */
	private static void shows(int tl, int tr, int bl, int br) {
		int[] want = { tl, tr, bl, br };
		// i % 2 - .5 and i / 2 - .5 give (-.5,-.5), (.5,-.5), (-.5,.5) and (.5,.5): the centre of
		// each quarter in the order TL, TR, BL, BR.
		for (int i = 0; i < 4; i++)
			assertTrue("quarter " + i, near(want[i], at(i % 2 - .5f, i / 2 - .5f)));
	}

	/** The canvas's scale now by its animation (a view's software draw here does not apply it). */
	private static float scale() {
		// Needs an animation set on mtv; mapRadius(1) of its matrix at the current animation time
		// is the scale factor, e.g. 1.2 once enlarged.
		Animation an = CameraActivity.mtv.getAnimation();
		Transformation t = new Transformation();
		an.getTransformation(AnimationUtils.currentAnimationTimeMillis(), t);
		return t.getMatrix().mapRadius(1);
	}

	/** Presses the latest dialog's Ok. */
	private static void ok() {
		// Idling afterwards runs whatever the Ok handler posted before the test checks its
		// effects.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	private static void click(CameraActivity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Whether the button shows the drawable res. */
	private static boolean showing(CameraActivity a, int id, int res) {
		// Each getDrawable call returns a new Drawable, so the check compares ConstantState, which
		// drawables loaded from the same resource share.
		return ((ImageButton) a.findViewById(id)).getDrawable().getConstantState()
				== a.getDrawable(res).getConstantState();
	}

	/** CameraActivity's private static field. */
	private static Field f(String name) throws Exception {
		// Callers pass null as the receiver, so only static fields work with this helper.
		Field f = CameraActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static int shown(CameraActivity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	@Test
	public void photoShowsFittedOnTheCanvas() throws Exception {
		editor(null);
		shows(TL, TR, BL, BR);
		// A point just below the square's bottom edge must be transparent: the photo is fitted and
		// drawn nowhere else.
		assertEquals(0, Color.alpha(at(0, 1.05f)));
	}

	/** BitmapFactory on a device whose memory a very large photo's decode runs out of. */
	@Implements(value = BitmapFactory.class, callNativeMethodsByDefault = true, isInAndroidSdk = false)
	public static class ShadowTooLargePhoto extends ShadowNativeBitmapFactory {
		/**
		 * Every decodeFile call fails as if memory ran out; other BitmapFactory methods still run
		 * natively.
		 */
		@Implementation
		protected static Bitmap decodeFile(String pathName) {
			throw new OutOfMemoryError();
		}
	}

	@Test
	@Config(shadows = ShadowTooLargePhoto.class)
	public void tooLargePhotoOpensTheEditorAndSaysSo() throws Exception {
		editor(null);
		// The editor must still open and warn with this toast instead of failing.
		assertTrue(ShadowToast.showedToast("Image is too large, Please select another Image"));
	}

	@Test
	public void editTabGrowsRotatesAndFlips() throws Exception {
		CameraActivity a = editor(null);
		// The resize state flips from "0" to "1" only once the looper has run for a second after
		// the click, and the canvas is then scaled by 1.2; a second click returns both to "0" and
		// 1.
		f("strResize").set(null, "0");
		click(a, R.id.btn_resize_1);
		assertEquals("0", f("strResize").get(null));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1", f("strResize").get(null));
		assertEquals(1.2f, scale(), 1e-4);
		click(a, R.id.btn_resize_1);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0", f("strResize").get(null));
		assertEquals(1f, scale(), 1e-4);

		// With rotate90 at 90, each click is expected to turn the picture a quarter clockwise: the
		// top-left corner shows BL after one click, and after two the order is BR, BL, TR, TL.
		f("rotate90").set(null, 90);
		click(a, R.id.btn_resize_2);
		shows(BL, TL, BR, TR);
		click(a, R.id.btn_resize_2);
		shows(BR, BL, TR, TL);
		// Starting from the half-turn, two clicks of this button with vFlip at 1 are expected to
		// bring the quarters back to their first order.
		f("vFlip").set(null, 1);
		click(a, R.id.btn_resize_3);
		shows(BL, BR, TL, TR);
		click(a, R.id.btn_resize_3);
		shows(TL, TR, BL, BR);
		f("hFlip").set(null, 1);
		// With hFlip at 1, one click swaps left and right: TR, TL, BR, BL.
		click(a, R.id.btn_resize_4);
		shows(TR, TL, BR, BL);
		// The Adjust tab shows its own buttons, hides the Edit buttons and swaps both tabs'
		// drawables; the Edit tab reverses all of it.
		click(a, R.id.btn_brightness);
		assertEquals(View.VISIBLE, shown(a, R.id.ll_row1));
		assertEquals(View.GONE, shown(a, R.id.btn_resize_1));
		assertEquals(View.VISIBLE, shown(a, R.id.btn_brightness_5));
		assertTrue(showing(a, R.id.btn_brightness, R.drawable.tab_adjust_selected));
		click(a, R.id.btn_resize);
		assertEquals(View.VISIBLE, shown(a, R.id.btn_resize_1));
		assertEquals(View.GONE, shown(a, R.id.btn_brightness_5));
		assertTrue(showing(a, R.id.btn_resize, R.drawable.tab_edit_selected));
		assertTrue(showing(a, R.id.btn_brightness, R.drawable.tab_adjust_normal));
	}

	@Test
	public void roundedCornersOnBackgroundThenCanvas() throws Exception {
		CameraActivity a = editor(null);
		// The corner popover is expected to be attached to the editor's rootView.
		click(a, R.id.btn_resize_6);
		assertSame(CameraActivity.rootView, a.popoverView.getParent());
		((SeekBar) a.popoverView.findViewById(R.id.seek)).setProgress(10);
		assertEquals(View.GONE, CameraActivity.mtv.getVisibility());
		ImageView bg = (ImageView) a.findViewById(R.id.iv_bg_img);
		assertEquals(View.VISIBLE, bg.getVisibility());
		Bitmap round = ((BitmapDrawable) bg.getDrawable()).getBitmap();
		assertEquals(0, Color.alpha(round.getPixel(0, 39)));
		assertTrue(near(TL, round.getPixel(10, 10)) && near(BR, round.getPixel(30, 30)));

		// Before the second bar moves, a point near the canvas's top-left corner is still red;
		// afterwards it is transparent and the quarter centres are unchanged.
		assertTrue(near(TL, at(-.98f, -.98f)));
		((SeekBar) a.popoverView.findViewById(R.id.seek1)).setProgress(10);
		assertEquals(0, Color.alpha(at(-.98f, -.98f)));
		shows(TL, TR, BL, BR);
	}

	@Test
	public void backgroundPatternsAndColour() throws Exception {
		CameraActivity a = editor(null);
		// Eleven pattern thumbnails; the third opens a second row of eleven, and that row's first
		// entry sets a repeating tile equal to the dot_black resource.
		click(a, R.id.btn_backgroud_effects);
		assertEquals(View.VISIBLE, shown(a, R.id.ll_bg_row2));
		ViewGroup thumbs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hlvSimpleListBGThumb)).getChildAt(0);
		assertEquals(11, thumbs.getChildCount());
		thumbs.getChildAt(2).performClick();
		assertEquals(View.VISIBLE, shown(a, R.id.ll_bg_row1));
		assertEquals(View.GONE, shown(a, R.id.ll_bg_row2));
		ViewGroup dots = (ViewGroup) ((ViewGroup) a.findViewById(R.id.hlvSimpleListBGImage)).getChildAt(0);
		assertEquals(11, dots.getChildCount());
		dots.getChildAt(0).performClick();
		ImageView bg = (ImageView) a.findViewById(R.id.iv_bg_img);
		BitmapDrawable tile = (BitmapDrawable) bg.getBackground();
		assertEquals(Shader.TileMode.REPEAT, tile.getTileModeX());
		assertEquals(Shader.TileMode.REPEAT, tile.getTileModeY());
		assertTrue(tile.getBitmap().sameAs(BitmapFactory.decodeResource(a.getResources(), R.drawable.dot_black)));

		click(a, R.id.btn_color_picker);
		// Ok without picking a colour is expected to set a plain black background.
		ok();
		assertEquals(Color.BLACK, ((ColorDrawable) bg.getBackground()).getColor());
		click(a, R.id.btn_bg_back);
		assertEquals(View.VISIBLE, shown(a, R.id.ll_bg_row2));
		assertEquals(View.GONE, shown(a, R.id.ll_bg_row1));
	}

	@Test
	public void leavingAsksUnlessSaved() throws Exception {
		CameraActivity a = editor(null);
		// With save already true, Back goes straight to MainActivity with no dialog and clears
		// save.
		ShareActivity.save = true;
		click(a, R.id.tv_back);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing() && !ShareActivity.save);

		// A fresh editor has save false again, so Back only asks; MainActivity starts after Ok.
		a = editor(null);
		click(a, R.id.tv_back);
		assertNull(shadowOf(a).getNextStartedActivity());
		ok();
		assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}

	@Test
	public void dragMovesTheStickerAlone() throws Exception {
		// A 40x40 magenta sticker; the editor takes it from StickersActivity.sticker_image and
		// leaves that null, and the sticker first covers the canvas centre.
		Bitmap sticker = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		sticker.eraseColor(Color.MAGENTA);
		editor(sticker);
		assertNull(StickersActivity.sticker_image);
		View v = CameraActivity.mtv;
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		assertEquals(Color.MAGENTA, at(0, 0));
		// Down at the centre, a move 80 pixels right, then up; afterwards the sticker covers
		// at(.5, 0) while the photo's corner and quarters have not moved.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_MOVE, x + 80, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, x + 80, y, 0));
		assertEquals(Color.MAGENTA, at(.5f, 0));
		assertTrue(near(TL, at(-.98f, -.98f)));
		shows(TL, TR, BL, BR);
	}

	/** The height pass samples a tall photo; the width pass then overrides it for a wide one. */
	@Test
	public void sampledDecodeTakesHeightThenWidth() throws Exception {
		// A 100 by 400 photo asked for at 100 by 100 comes back 25 by 100, a factor of 4 = 400 /
		// 100; a 400 by 300 one comes back 100 by 75, a factor of 4 matching its width 400 / 100.
		Bitmap tall = CameraActivity.decodeSampledBitmapFromFile(quarters("t.jpg", 100, 400).getPath(), 100, 100);
		assertEquals(25, tall.getWidth());
		assertEquals(100, tall.getHeight());
		Bitmap wide = CameraActivity.decodeSampledBitmapFromFile(quarters("w.jpg", 400, 300).getPath(), 100, 100);
		assertEquals(100, wide.getWidth());
		assertEquals(75, wide.getHeight());
	}
}
