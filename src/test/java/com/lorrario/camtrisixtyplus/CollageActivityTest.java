/*
 * Drives CollageActivity under Robolectric and checks what it draws, the intents it starts and the
 * dialogs it shows. Each test starts with open, which writes one PNG per cell to external storage,
 * fills SelectedalbumActivity.selected_image with their paths, starts the activity with the extras
 * SelectedalbumActivity sends, and idles the main looper so the cells are filled before any
 * assertion. The helpers check pixels by drawing a view into a bitmap, send touches with any
 * number of pointers, read a cell's image matrix, and find items in the HorizontalListView rows.
 * ShareActivity.save and the selected list are static, so open resets them before each activity is
 * built.
 */
package com.lorrario.camtrisixtyplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jabistudio.androidjhlabs.filter.BlurFilter;
import com.jabistudio.androidjhlabs.filter.ContrastFilter;
import com.jabistudio.androidjhlabs.filter.ExposureFilter;
import com.jabistudio.androidjhlabs.filter.FlipFilter;
import com.jabistudio.androidjhlabs.filter.GrayscaleFilter;
import com.jabistudio.androidjhlabs.filter.InvertFilter;
import com.jabistudio.androidjhlabs.filter.SharpenFilter;
import com.jabistudio.androidjhlabs.filter.UnsharpFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Collage editing (CollageActivity), opened as SelectedalbumActivity opens it: photos (60x40, a
 * white left third, the rest color(i)) in the cells, gestures, bars, backgrounds, filters, text and
 * stickers, share, Done and back.
 */
@RunWith(RobolectricTestRunner.class)
public class CollageActivityTest {

	/**
	 * Kept so a test can pause and resume the running activity, which makes it take up the text
	 * and sticker bitmaps.
	 */
	private ActivityController<CollageActivity> ctl;

	private static int color(int i) {
		// Gives each cell a different colour, for example i = 0 gives rgb(40, 200, 120) and i = 7
		// gives rgb(215, 60, 120). Red never equals green for a whole i, so no cell colour is
		// grey.
		return Color.rgb(40 + 25 * i, 200 - 20 * i, 120);
	}

	private CollageActivity open(int position, int cells) throws Exception {
		// Runs AsyncTask work at once on the calling thread, so the cells are loaded before setup
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		// Cleared so the back button asks before leaving, as doneOpensShareAndBackAsksUnlessSaved
		// expects.
		ShareActivity.save = false;
		SelectedalbumActivity.selected_image.clear();
		for (int i = 0; i < cells; i++) {
			Bitmap b = solid(60, 40, color(i));
			Canvas cv = new Canvas(b);
			// Only the left 20 of the 60 columns turn white, so pixel (5, 5) is white and (40, 20)
			// keeps color(i). The asymmetry shows whether a photo moved or was flipped.
			cv.clipRect(0, 0, 20, 40);
			cv.drawColor(Color.WHITE);
			File f = new File(Environment.getExternalStorageDirectory(), "cell" + i + ".png");
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			SelectedalbumActivity.selected_image.add(f.getPath());
		}
		// These extra keys match the ones CollageSetupTest expects SelectedalbumActivity to send.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollageActivity.class)
				.putExtra("size", cells).putExtra("framesize", cells).putExtra("framepostion", position);
		ctl = Robolectric.buildActivity(CollageActivity.class, intent).setup();
		idle();
		return ctl.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Bitmap solid(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	private static ImageView cell(CollageActivity c, int i) {
		// Cell order is img to img7. An index of 8 or more throws.
		return new ImageView[] { c.img, c.img1, c.img2, c.img3, c.img4, c.img5, c.img6, c.img7 }[i];
	}

	private static Bitmap bitmap(ImageView cell) {
		return ((BitmapDrawable) cell.getDrawable()).getBitmap();
	}

	/** The view's pixel at x, y as it draws itself. */
	private static int px(View v, int x, int y) {
		// Draws the whole view, image matrix included, so a spot the photo no longer covers reads
		// 0 (transparent).
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	/** Sends v a touch with one pointer per x, y pair. */
	private static void touch(View v, int action, float... xy) {
		// Each pointer takes two values, so an odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Goes through dispatchTouchEvent, so the view's touch listener handles the event just as
		// it would a real touch.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static float[] matrix(ImageView cell) {
		float[] m = new float[9];
		cell.getImageMatrix().getValues(m);
		return m;
	}

	/** The items of a HorizontalListView. */
	private static ViewGroup items(CollageActivity c, int id) {
		// The row LinearLayout is the HorizontalListView's only child, and it holds one view per
		// adapter item.
		return (ViewGroup) ((ViewGroup) c.findViewById(id)).getChildAt(0);
	}

	private static View effect(CollageActivity c, String title) {
		ViewGroup row = items(c, R.id.hlvSimpleList);
		// There is no bound: the loop ends on a match, or fails once getChildAt runs past the last
		// item and returns null.
		for (int i = 0;; i++)
			if (title.equals(((TextView) row.getChildAt(i).findViewById(R.id.tv_effects_title)).getText()))
				return row.getChildAt(i);
	}

	/** Sets the colour dialog's alpha, red, green and blue bars and presses OK. */
	private static void pick(AlertDialog d, int... argb) {
		// The bars are children 1 to 4 of the dialog's first custom view; child 0 is skipped.
		ViewGroup bars = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0);
		for (int i = 0; i < 4; i++)
			((SeekBar) bars.getChildAt(i + 1)).setProgress(argb[i]);
		ok(d);
	}

	private static void ok(AlertDialog d) {
		// Idles so work posted by the button's handler has run before the test goes on.
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void cellsShowThePhotosAndFollowDragAndPinch() throws Exception {
		CollageActivity c = open(0, 3);
		for (int i = 0; i < 3; i++) {
			assertEquals(Color.WHITE, px(cell(c, i), 5, 5));
			assertEquals(color(i), px(cell(c, i), 40, 20));
		}
		// A drag from (10, 10) to (30, 25) shifts the photo by (20, 15). Its white pixel (5, 5)
		// moves to (25, 20), its coloured (40, 20) moves to (60, 35), and the view's own (5, 5) is
		// left uncovered.
		touch(c.img, MotionEvent.ACTION_DOWN, 10, 10);
		touch(c.img, MotionEvent.ACTION_MOVE, 30, 25);
		touch(c.img, MotionEvent.ACTION_UP, 30, 25);
		assertEquals(0, px(c.img, 5, 5));
		assertEquals(Color.WHITE, px(c.img, 25, 20));
		assertEquals(color(0), px(c.img, 60, 35));

		// Two fingers 100 px apart spreading to 200 px: zoom 2 about their midpoint.
		touch(c.img1, MotionEvent.ACTION_DOWN, 10, 10);
		// Adding 256 (pointer index 1 shifted by 8) marks the second finger as the one going down.
		touch(c.img1, MotionEvent.ACTION_POINTER_DOWN + 256, 10, 10, 110, 10);
		touch(c.img1, MotionEvent.ACTION_MOVE, 10, 10, 210, 10);
		// The spread goes from 100 to 200 px, so the scale is 2 about the midpoint (60, 10). That
		// maps x to 2x - 60, so the translation starts at 0 and ends at -60.
		assertEquals(2f, matrix(c.img1)[Matrix.MSCALE_X], 1e-4);
		assertEquals(-60f, matrix(c.img1)[Matrix.MTRANS_X], 1e-3);
		// Fingers 10 px apart or less stay a drag of the first finger.
		touch(c.img2, MotionEvent.ACTION_DOWN, 10, 10);
		// The fingers are only 10 px apart, not more, so zoom never starts. The move shifts the
		// cell by the first finger's 20 px, and the second finger is ignored.
		touch(c.img2, MotionEvent.ACTION_POINTER_DOWN + 256, 10, 10, 20, 10);
		touch(c.img2, MotionEvent.ACTION_MOVE, 30, 10, 200, 10);
		assertEquals(1f, matrix(c.img2)[Matrix.MSCALE_X], 1e-4);
		assertEquals(20f, matrix(c.img2)[Matrix.MTRANS_X], 1e-4);
	}

	@Test
	public void eightCellTemplateHoldsAndFillsEightCells() throws Exception {
		// Template 42 holds eight cells, so every cell from img to img7 takes part.
		CollageActivity c = open(42, 8);
		c.sharp_gray.performClick();
		idle();
		for (int i = 0; i < 8; i++) {
			assertEquals(Color.WHITE, px(cell(c, i), 5, 5));
			int p = px(cell(c, i), 40, 20);
			// Grayscale leaves the white third white and turns each colour into a grey with equal
			// channels, unlike any color(i).
			assertTrue(p != color(i) && Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
		}
	}

	@Test
	public void cornerAndSpacingBarsThenATapOutsideClosesThePanel() throws Exception {
		CollageActivity c = open(0, 3);
		c.btn1.performClick();
		idle();
		((SeekBar) c.popoverView.findViewById(R.id.seek)).setProgress(4);
		((SeekBar) c.popoverView.findViewById(R.id.seek1)).setProgress(12);
		for (int i = 0; i < 3; i++) {
			Bitmap b = bitmap(cell(c, i));
			assertEquals(0, Color.alpha(b.getPixel(0, 0)));
			assertEquals(color(i), b.getPixel(40, 20));
			assertEquals(12, ((View) cell(c, i).getParent()).getPaddingTop());
		}
		// The panel lies away from (1, 1), so PopoverView treats this touch as outside it and
		// removes itself.
		touch(CollageActivity.rootView, MotionEvent.ACTION_DOWN, 1, 1);
		assertNull(c.popoverView.getParent());
		c.btn3.performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.ll_bg_row2).getVisibility());
	}

	@Test
	public void patternAndColourBackgrounds() throws Exception {
		CollageActivity c = open(0, 3);
		c.btn3.performClick();
		idle();
		// The background bar offers 11 thumbnails. The third one swaps row 2 for the pattern row
		// 1.
		assertEquals(11, items(c, R.id.hlvSimpleListBGThumb).getChildCount());
		items(c, R.id.hlvSimpleListBGThumb).getChildAt(2).performClick();
		assertEquals(View.VISIBLE, c.findViewById(R.id.ll_bg_row1).getVisibility());
		assertEquals(View.GONE, c.findViewById(R.id.ll_bg_row2).getVisibility());
		items(c, R.id.hlvSimpleListBGImage).getChildAt(1).performClick();
		// Choosing the second pattern tiles dot_blue in both directions over the collage layout.
		BitmapDrawable tile = (BitmapDrawable) c.layout.getBackground();
		assertEquals(Shader.TileMode.REPEAT, tile.getTileModeX());
		assertEquals(Shader.TileMode.REPEAT, tile.getTileModeY());
		assertTrue(tile.getBitmap().sameAs(BitmapFactory.decodeResource(c.getResources(), R.drawable.dot_blue)));

		c.findViewById(R.id.btn_bg_back).performClick();
		assertEquals(View.GONE, c.findViewById(R.id.ll_bg_row1).getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.ll_bg_row2).getVisibility());
		c.findViewById(R.id.btn_color_picker).performClick();
		// The arguments run alpha, red, green, blue. Full alpha gives a solid ColorDrawable.
		pick(ShadowAlertDialog.getLatestAlertDialog(), 255, 200, 40, 90);
		assertEquals(Color.rgb(200, 40, 90), ((ColorDrawable) c.layout.getBackground()).getColor());

		// This dialog takes the same bar layout, but its colour ends up in a GradientDrawable.
		c.btn2.performClick();
		assertTrue(c.dialog.isShowing());
		pick(c.dialog, 255, 10, 120, 250);
		GradientDrawable flat = (GradientDrawable) c.layout.getBackground();
		assertEquals(Color.rgb(10, 120, 250), flat.getColor().getDefaultColor());
	}

	/** The quick buttons and the effects row run the filter they name on every cell. */
	@Test
	public void filtersRunTheNamedFilterOnEveryCell() throws Exception {
		CollageActivity c = open(0, 3);
		c.btn7.performClick();
		assertEquals(View.VISIBLE, c.effects_layout.getVisibility());
		Object[][] cases = { { c.sharp_effect, new SharpenFilter() }, { c.sharp_contrast, new ContrastFilter() },
				{ c.btn_pixel, new ExposureFilter() }, { c.sharp_gray, new GrayscaleFilter() },
				{ c.sharp_saturation, new BlurFilter() }, { effect(c, "Invert"), new InvertFilter() },
				{ effect(c, "Flip"), new FlipFilter() }, { effect(c, "Unsharpen"), new UnsharpFilter() } };
		for (Object[] k : cases) {
			// Original is pressed first so each filter runs on the unfiltered photo rather than on
			// the previous case's result.
			effect(c, "Original").performClick();
			((View) k[0]).performClick();
			idle();
			for (int i = 0; i < 3; i++) {
				// The expected pixels come from the same decode the activity uses, then the jhlabs
				// filter is called by reflection with width 60 and height 40. One loop therefore
				// serves all eight filter classes.
				int[] src = AndroidUtils.bitmapToIntArray(CollageActivity
						.decodeSampledBitmapFromFile(SelectedalbumActivity.selected_image.get(i)));
				Object want = k[1].getClass().getMethod("filter", int[].class, int.class, int.class)
						.invoke(k[1], src, 60, 40);
				assertArrayEquals((int[]) want, AndroidUtils.bitmapToIntArray(bitmap(cell(c, i))));
			}
		}
	}

	@Test
	public void textAndStickersLandOnTheCanvas() throws Exception {
		CollageActivity c = open(0, 3);
		c.btn5.performClick();
		// btn5 only starts TextEffectsActivity, and btn6 starts StickersActivity with the name
		// extra "eyes".
		assertEquals(TextEffectsActivity.class.getName(),
				shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		c.btn6.performClick();
		Intent stickers = shadowOf(c).getNextStartedActivity();
		assertEquals(StickersActivity.class.getName(), stickers.getComponent().getClassName());
		assertEquals("eyes", stickers.getStringExtra("name"));

		// These static bitmaps stand where the text and sticker screens leave their results.
		// Resume is where CollageActivity takes them: it clears both statics and shows them on
		// multiTouchView.
		TextEffectsActivity.title_image = solid(80, 20, Color.RED);
		StickersActivity.sticker_image = solid(10, 10, Color.BLUE);
		ctl.pause().resume();
		idle();
		MultiTouchView canvas = CollageActivity.multiTouchView;
		assertEquals(View.VISIBLE, canvas.getVisibility());
		assertNull(TextEffectsActivity.title_image);
		assertNull(StickersActivity.sticker_image);
		// Both items are centred at their own size, and the sticker was added last, so it is on
		// top. The 10x10 blue covers the centre, while x + 30 lies inside the 80-wide red title (x
		// - 40 to x + 40) but outside the sticker.
		int x = canvas.getWidth() / 2, y = canvas.getHeight() / 2;
		assertEquals(Color.BLUE, px(canvas, x, y));
		assertEquals(Color.RED, px(canvas, x + 30, y));
	}

	@Test
	public void shareSavesImgPngAndOffersAChooserOrSaysThereIsNoConnection() throws Exception {
		CollageActivity c = open(0, 3);
		c.btn4.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the share dialog saves the collage as no_crop/img.png. That file's top-left
		// shows the first cell's photo, then a chooser is started around an image SEND.
		ok(ask);
		File png = new File(Environment.getExternalStorageDirectory(), "no_crop/img.png");
		Bitmap saved = BitmapFactory.decodeFile(png.getPath());
		assertEquals(Color.WHITE, saved.getPixel(5, 5));
		assertEquals(color(0), saved.getPixel(40, 20));
		Intent chooser = shadowOf(c).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(png.getPath(), new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).getPath());

		// Once there is no active network, the share button shows a different, new dialog and
		// starts no activity.
		shadowOf((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		c.btn4.performClick();
		AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(ask, none);
		assertTrue(none.isShowing());
		assertNull(shadowOf(c).getNextStartedActivity());
	}

	@Test
	public void doneOpensShareAndBackAsksUnlessSaved() throws Exception {
		CollageActivity c = open(0, 3);
		c.findViewById(R.id.ic_done).performClick();
		Intent share = shadowOf(c).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("collage", share.getStringExtra("layout"));
		// When the collage was saved, back finishes at once, clears the flag and asks nothing.
		ShareActivity.save = true;
		c.onBackPressed();
		assertTrue(c.isFinishing());
		assertFalse(ShareActivity.save);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		c = open(0, 3);
		// When it was not saved, back waits for the dialog. OK returns to MainActivity with
		// CLEAR_TOP, empties the selected list and finishes.
		c.findViewById(R.id.tv_back).performClick();
		assertFalse(c.isFinishing());
		ok(ShadowAlertDialog.getLatestAlertDialog());
		Intent home = shadowOf(c).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(SelectedalbumActivity.selected_image.isEmpty());
		assertTrue(c.isFinishing());
	}
}
