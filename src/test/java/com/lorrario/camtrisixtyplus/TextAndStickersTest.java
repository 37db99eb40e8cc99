/*
 * Robolectric tests that open the editor on a generated blue JPEG and go from it to the title and
 * sticker screens. They check that each screen's result, handed back through the static fields
 * TextEffectsActivity.title_image and StickersActivity.sticker_image, is drawn on the editor's
 * canvas once the editor resumes. fromEditor must run first in each test: it clears those shared
 * statics, builds the editor and returns the Intent that the test then uses to build the next
 * screen. canvasAfterResume then renders CameraActivity.mtv, after which the static is expected to
 * be null again.
 */
package com.lorrario.camtrisixtyplus;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 and 10: a title or a sticker made on its screen lands on the editor's canvas. */
@RunWith(RobolectricTestRunner.class)
public class TextAndStickersTest {

	private ActivityController<CameraActivity> editor;

	/** Opens the editor on a blue photo, clicks its button and returns the Intent it started. */
	private Intent fromEditor(int button) throws Exception {
		// Both statics outlive a test, so an image left over from an earlier test would otherwise
		// be drawn on this editor's canvas.
		TextEffectsActivity.title_image = null;
		StickersActivity.sticker_image = null;
		String path = Photos.jpeg("DCIM", "p.jpg", 40, 30, Color.BLUE).getPath();
		editor = Robolectric.buildActivity(CameraActivity.class,
				new Intent().putExtra("photo_path", path)).setup();
		// Runs the work posted during setup so the editor has loaded the photo before the button
		// is clicked.
		shadowOf(getMainLooper()).idle();
		editor.get().findViewById(button).performClick();
		// Robolectric only records the Intent and does not start the screen, so each test builds
		// that screen itself from this Intent.
		return shadowOf(editor.get()).getNextStartedActivity();
	}

	/** Resumes the editor and draws its canvas. */
	private Bitmap canvasAfterResume() {
		// Pausing and then resuming fires the editor's onResume, which the tests expect to take
		// the waiting static image and clear it.
		editor.pause().resume();
		View mtv = CameraActivity.mtv;
		Bitmap b = Bitmap.createBitmap(mtv.getWidth(), mtv.getHeight(), Bitmap.Config.ARGB_8888);
		mtv.draw(new Canvas(b));
		return b;
	}

	/** Opens a colour picker by its button, moves its bars (alpha, red, green, blue) and presses Ok. */
	private void pick(TextEffectsActivity text, int button, int color) {
		text.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ArrayList<View> bars = new ArrayList<View>();
		collect(dialog.getWindow().getDecorView(), bars);
		// Each bar gets one byte of color: the shift is 24, 16, 8, 0 for alpha, red, green, blue.
		// Color.RED (0xFFFF0000) gives 255, 255, 0, 0. This needs the dialog's first four
		// SeekBars, in layout order, to be alpha, red, green and blue.
		for (int i = 0; i < 4; i++)
			((SeekBar) bars.get(i)).setProgress(color >>> (24 - 8 * i) & 0xff);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	/**
	 * Walks the view tree depth first and keeps SeekBars in the order they appear, including
	 * hidden ones.
	 */
	private static void collect(View v, ArrayList<View> bars) {
		if (v instanceof SeekBar)
			bars.add(v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), bars);
	}

	@Test
	public void typedStyledTitleLandsOnTheCanvas() throws Exception {
		Intent intent = fromEditor(R.id.btn_text);
		assertTrue(intent.getStringExtra("str_path").endsWith("p.jpg"));
		TextEffectsActivity text = Robolectric.buildActivity(TextEffectsActivity.class, intent).setup().get();
		EditText edt = text.findViewById(R.id.edt_text);
		edt.setText("WW");
		text.findViewById(R.id.btn_font).performClick();
		assertEquals(View.VISIBLE, text.findViewById(R.id.ll_grid).getVisibility());
		GridView grid = text.findViewById(R.id.gv_text);
		assertEquals(19, grid.getAdapter().getCount());
		Object font = edt.getTypeface();
		// Picks font 14 of the 19; the test only checks that the typeface object changes.
		grid.performItemClick(null, 14, 14);
		assertNotSame(font, edt.getTypeface());
		pick(text, R.id.btn_text_color, Color.RED);
		pick(text, R.id.btn_text_bg_color, Color.GREEN);
		assertEquals(Color.RED, edt.getCurrentTextColor());
		text.findViewById(R.id.btn_text_save).performClick();
		assertTrue(text.isFinishing());

		Bitmap title = TextEffectsActivity.title_image;
		int w = title.getWidth(), h = title.getHeight();
		Bitmap canvas = canvasAfterResume();
		assertNull(TextEffectsActivity.title_image);
		// The title is expected centred. For example, a canvas 100 wide and a title 40 wide give x
		// = 30. The pixel just inside its corner must be the green background, and more than 50
		// pixels must be the red text.
		int x = (canvas.getWidth() - w) / 2, y = (canvas.getHeight() - h) / 2, red = 0;
		assertEquals(Color.GREEN, canvas.getPixel(x + 1, y + 1));
		for (int i = 0; i < w; i++)
			for (int j = 0; j < h; j++)
				if (canvas.getPixel(x + i, y + j) == Color.RED)
					red++;
		assertTrue(red > 50);
	}

	@Test
	public void alignmentCyclesAndEmptyTitleOnlyToasts() throws Exception {
		TextEffectsActivity text = Robolectric.buildActivity(TextEffectsActivity.class, fromEditor(R.id.btn_text))
				.setup().get();
		EditText edt = text.findViewById(R.id.edt_text);
		int[] buttons = { R.id.btn_text_gravity_left, R.id.btn_text_gravity_center, R.id.btn_text_gravity_right };
		// Each button sets the alignment shown beside it here: left gives centre, centre gives
		// right, right gives left. Afterwards only button (i + 1) % 3 stays visible.
		int[] gravity = { Gravity.CENTER_HORIZONTAL, Gravity.RIGHT, Gravity.LEFT };
		for (int i = 0; i < 3; i++) {
			assertEquals(View.VISIBLE, text.findViewById(buttons[i]).getVisibility());
			text.findViewById(buttons[i]).performClick();
			assertEquals(gravity[i], edt.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
			for (int j = 0; j < 3; j++)
				assertEquals(j == (i + 1) % 3, text.findViewById(buttons[j]).getVisibility() == View.VISIBLE);
		}
		// An empty title only shows a toast: the screen stays open and no image is handed back.
		text.findViewById(R.id.btn_text_save).performClick();
		assertEquals("Please type new title.", ShadowToast.getTextOfLatestToast());
		assertFalse(text.isFinishing());
		assertNull(TextEffectsActivity.title_image);
	}

	@Test
	public void tappedStickerLandsOnTheCanvas() throws Exception {
		Intent intent = fromEditor(R.id.btn_stickers);
		assertEquals("add", intent.getStringExtra("picsay"));
		StickersActivity stickers = Robolectric.buildActivity(StickersActivity.class, intent).setup().get();
		GridView grid = stickers.findViewById(R.id.gridview);
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 1, 1);
		assertTrue(stickers.isFinishing());
		Bitmap sticker = StickersActivity.sticker_image;
		Bitmap canvas = canvasAfterResume();
		assertNull(StickersActivity.sticker_image);
		int cx = canvas.getWidth() / 2, cy = canvas.getHeight() / 2;
		// The sticker's centre pixel must sit at the canvas centre. A pixel one sticker width to
		// the left must differ from it, so the centre colour comes from the sticker and not from
		// the blue photo.
		assertEquals(sticker.getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2), canvas.getPixel(cx, cy));
		assertTrue(canvas.getPixel(cx, cy) != canvas.getPixel(cx - sticker.getWidth(), cy));
	}
}
