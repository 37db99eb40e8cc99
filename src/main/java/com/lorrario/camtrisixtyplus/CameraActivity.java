/*
 * Shows one photo, decoded from the "photo_path" extra, in a multi-touch canvas and offers editing
 * tools around it: rotate, flip, a grow/shrink animation, rounded corners, a background colour or
 * tiled pattern, and launchers for the crop, adjust, effects, text and sticker screens. One
 * onClick switch routes every tool button, and two nested list adapters drive the pattern picker.
 * Rotate and flip always start from the decoded original in bMap, using static counters that
 * outlive this activity instance. onResume pulls in images that the text and sticker screens leave
 * in their static fields. Most tool taps also bump an ad counter in shared preferences and show an
 * ad.
 */
package com.lorrario.camtrisixtyplus;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrario.camtrisixtyplus.view.HorizontalListView;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import dev.env.picplaypost.multitouch.PopoverView;

/**
 * Serves as the click listener for every tool button and as the popover delegate, whose callbacks
 * are all empty.
 */
public class CameraActivity extends ActionBarActivity implements View.OnClickListener, PopoverView.PopoverViewDelegate {

	/**
	 * Bottom tabs; each tab click repaints all six so exactly one shows its "selected" drawable.
	 */
	private ImageButton btn_resize, btn_brightness, btn_effects, btn_backgroud_effects,
			btn_text, btn_stickers;
	private ImageButton btn_bg_back;
	private ImageButton btn_color_picker;
	/**
	 * Sub-tools that share ll_row1: the resize group and the brightness group are swapped by
	 * visibility when their tab is chosen.
	 */
	private ImageButton btn_resize_1, btn_resize_2, btn_resize_3, btn_resize_4, btn_resize_5,
			btn_resize_6, btn_brightness_1, btn_brightness_2, btn_brightness_3, btn_brightness_4,
			btn_brightness_5;
	/**
	 * ll_row1 holds the sub-tools, ll_bg_row2 the pattern categories and ll_bg_row1 the patterns
	 * of one category; the background flow shows one of these rows at a time.
	 */
	private LinearLayout ll_row1, ll_bg_row1, ll_bg_row2;
	/**
	 * iv_bg_img sits behind the canvas and takes the chosen colour or tiled pattern; the first
	 * rounded-corner seek bar also shows its preview here while hiding the canvas.
	 */
	private ImageView iv_bg_img, ic_done;
	/**
	 * Public static, so it is reachable without an instance; each onCreate replaces it with the
	 * view from the new layout.
	 */
	public static MultiTouchView mtv;
	private HorizontalListView hlvSimpleListBGImage, hlvSimpleListBGThumb;
	DisplayMetrics dm;
	/**
	 * Both hold the most recent rounded-corner result.
	 */
	Bitmap bm, bmp;
	/**
	 * Last rotate or flip result, handed to the canvas.
	 */
	private Bitmap rotatedBitmap;
	Runnable run;
	public static FrameLayout rootView;
	/**
	 * Photo path forwarded to every editor screen as "str_path" and decoded again on each
	 * rounded-corner seek change.
	 */
	private String str_path = "";
	private int color;
	StartAppAd startAppAd;
	/**
	 * Seek bar positions, saved on change and restored each time the popover is rebuilt.
	 */
	int seek_progress, seek_progress1;
	PopoverView popoverView, popoverView1;
	/**
	 * "0" makes the next resize_1 tap grow the canvas, "1" makes it shrink; it changes only in the
	 * animation end listeners and, being static, keeps its value across instances.
	 */
	private static String strResize = "0";
	/**
	 * rotate90 grows by 90 per rotate tap and never wraps; the parity of vFlip and hFlip decides
	 * whether the next flip mirrors. All three are static, so a new editing session continues from
	 * the old values.
	 */
	private static int rotate90 = 90, vFlip = 1, hFlip = 1;
	public final static int FLIP_VERTICAL = 1;
	public final static int FLIP_HORIZONTAL = 2;
	/**
	 * Full-size decode of the photo, or null if decoding failed; rotate and flip always derive
	 * from this, never from the previous result.
	 */
	private Bitmap bMap;
	private TextView tv_back;
	public static String SharedPref_filename = "Nocrop_Sharedpref";
	protected SharedPreferences pref;
	protected SharedPreferences.Editor editor;
	/**
	 * Number of ad-showing taps, persisted under the key "adid".
	 */
	int adid;
	private Matrix matrix;
	private final int CROP_PIC = 1;
	Handler handle = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);

		// LoadPref already yields 0 for a missing key, so adid ends up equal to the stored count
		// on either branch.
		if (LoadPref("adid") == 0)
			adid = 0;
		else
			adid = LoadPref("adid");
		
		// Initialises the ad SDK with the app id from resources, shows an ad at once and then
		// loads the next one.
		startAppAd = new StartAppAd(this);
		StartAppSDK.init(this, getString(R.string.startApp_appId), true);
		 startAppAd.showAd();
		 startAppAd.loadAd();

		// The launching intent must carry extras; getExtras returns null otherwise and this line
		// throws.
		str_path = getIntent().getExtras().getString("photo_path");
		Log.i("", " str_path " + str_path);
		try {
			// decodeFile returns null instead of throwing on an unreadable file, and a photo too
			// large to decode throws an OutOfMemoryError: either way the user is told.
			bMap = BitmapFactory.decodeFile(str_path);
			if (bMap == null)
				Toast.makeText(getApplicationContext(), "Image could not be opened, Please select another Image", Toast.LENGTH_SHORT).show();
		} catch (Exception | OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(), "Image is too large, Please select another Image", Toast.LENGTH_SHORT).show();

		}
		// Screen metrics are kept for onPopover, which sizes the popover from the width.
		dm = new DisplayMetrics();
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		Log.e("bMap", bMap + "");
		matrix = new Matrix();
		// The default home button and title are hidden and replaced by a custom bar holding the
		// done and back controls.
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(false); // show or hide the default home
												// button
		ab.setDisplayShowTitleEnabled(false); // disable the default title
												// element here (for centered
		// title)

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.action_bar_done_cancel, null);
		ab.setCustomView(v);
		ab.setDisplayShowCustomEnabled(true); // enable

		ic_done = (ImageView) findViewById(R.id.ic_done);
		tv_back = (TextView) findViewById(R.id.tv_back);
		ic_done.setImageResource(R.drawable.menuitem_send);


		// Opens the share screen with "layout" set to "single"; this activity stays on the back
		// stack.
		ic_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(CameraActivity.this,
						ShareActivity.class).putExtra("layout", "single"));
			}
		});

		// Routes the back label through onBackPressed so it gets the same unsaved-changes check.
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		iv_bg_img = (ImageView) findViewById(R.id.iv_bg_img);
		mtv = (MultiTouchView) findViewById(R.id.canvas_view);
		mtv.setDrawingCacheEnabled(true);

		hlvSimpleListBGImage = (HorizontalListView) findViewById(R.id.hlvSimpleListBGImage);
		hlvSimpleListBGThumb = (HorizontalListView) findViewById(R.id.hlvSimpleListBGThumb);
		ll_row1 = (LinearLayout) findViewById(R.id.ll_row1);
		ll_bg_row1 = (LinearLayout) findViewById(R.id.ll_bg_row1);
		ll_bg_row2 = (LinearLayout) findViewById(R.id.ll_bg_row2);
		btn_resize = (ImageButton) findViewById(R.id.btn_resize);
		btn_brightness = (ImageButton) findViewById(R.id.btn_brightness);
		btn_effects = (ImageButton) findViewById(R.id.btn_effects);
		btn_backgroud_effects = (ImageButton) findViewById(R.id.btn_backgroud_effects);
		btn_text = (ImageButton) findViewById(R.id.btn_text);
		btn_stickers = (ImageButton) findViewById(R.id.btn_stickers);
		btn_resize_1 = (ImageButton) findViewById(R.id.btn_resize_1);
		btn_resize_2 = (ImageButton) findViewById(R.id.btn_resize_2);
		btn_resize_3 = (ImageButton) findViewById(R.id.btn_resize_3);
		btn_resize_4 = (ImageButton) findViewById(R.id.btn_resize_4);
		btn_resize_5 = (ImageButton) findViewById(R.id.btn_resize_5);
		btn_resize_6 = (ImageButton) findViewById(R.id.btn_resize_6);
		btn_brightness_1 = (ImageButton) findViewById(R.id.btn_brightness_1);
		btn_brightness_2 = (ImageButton) findViewById(R.id.btn_brightness_2);
		btn_brightness_3 = (ImageButton) findViewById(R.id.btn_brightness_3);
		btn_brightness_4 = (ImageButton) findViewById(R.id.btn_brightness_4);
		btn_brightness_5 = (ImageButton) findViewById(R.id.btn_brightness_5);
		btn_bg_back = (ImageButton) findViewById(R.id.btn_bg_back);
		btn_color_picker = (ImageButton) findViewById(R.id.btn_color_picker);

		// Puts the photo on the canvas in mode 0; any exception is ignored and setup continues.
		try {
			mtv.setPinchWidget(bMap, 0);

		} catch (Exception e) {

		}

		// Every button feeds the single onClick switch below.
		btn_resize.setOnClickListener(this);
		btn_brightness.setOnClickListener(this);
		btn_effects.setOnClickListener(this);
		btn_backgroud_effects.setOnClickListener(this);
		btn_text.setOnClickListener(this);
		btn_stickers.setOnClickListener(this);
		btn_resize_1.setOnClickListener(this);
		btn_resize_2.setOnClickListener(this);
		btn_resize_3.setOnClickListener(this);
		btn_resize_4.setOnClickListener(this);
		btn_resize_5.setOnClickListener(this);
		btn_resize_6.setOnClickListener(this);
		btn_brightness_1.setOnClickListener(this);
		btn_brightness_2.setOnClickListener(this);
		btn_brightness_3.setOnClickListener(this);
		btn_brightness_4.setOnClickListener(this);
		btn_brightness_5.setOnClickListener(this);
		btn_bg_back.setOnClickListener(this);
		btn_color_picker.setOnClickListener(this);

		// onPopover replaces this instance with a fresh one each time it opens.
		popoverView = new PopoverView(CameraActivity.this,
				R.layout.popover_showed_view);
		// Static frame that hosts the popover; drawing cache is enabled on it and on the canvas.
		rootView = (FrameLayout) findViewById(R.id.fl);
		rootView.setDrawingCacheEnabled(true);
		mtv.setDrawingCacheEnabled(true);
	}
	/**
	 * Called at the start of most tool taps: increments the counter and saves it, then re-creates
	 * the ad object and shows an ad on every call, exactly as onCreate does.
	 */
	public void showad() {
		adid = adid+1;
		SavePref("adid", adid);
		Log.i("", " adid click "+adid);
		int aid = adid % 2;
		Log.i("", " adid " + aid);
		
		startAppAd = new StartAppAd(this);
		StartAppSDK.init(this, getString(R.string.startApp_appId), true);
		 startAppAd.showAd();
		 startAppAd.loadAd();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Forwards the pause to the ad object's lifecycle.
		startAppAd.onPause();
	}

	/**
	 * commit writes synchronously, so the value is on disk when this returns; pref and editor are
	 * kept in fields.
	 */
	public void SavePref(String key, int value) {
		pref = getSharedPreferences(SharedPref_filename, Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putInt(key, value);
		editor.commit();

	}

	/**
	 * Returns 0 when the key has never been saved; the editor it opens is never committed.
	 */
	public int LoadPref(String key) {
		pref = getSharedPreferences(SharedPref_filename, Context.MODE_PRIVATE);
		editor = pref.edit();
		return pref.getInt(key, 0);
	}

	@Override
	public void onBackPressed() {
		// When the static save flag is true, returns straight to MainActivity with activities
		// above it cleared and resets the flag so the next session starts unsaved; otherwise the
		// confirmation dialog decides.
		if (ShareActivity.save) {
			Intent intent = new Intent(CameraActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
			// Zero resource ids suppress the transition animation.
			overridePendingTransition(0, 0);
			ShareActivity.save = false;
		} else {
			alert();

			
		}
		// Runs in both branches, including while the confirmation dialog is open.
		startAppAd.onBackPressed();
	}
	/**
	 * Two-pass decode: the first pass reads only the dimensions, the second decodes with a sample
	 * size. Example: a 4000x3000 file with a 1000x1000 request gives round(3000/1000)=3 from the
	 * height; 4000/3=1333 is still wider than 1000, so the width ratio round(4.0)=4 replaces it
	 * and the image decodes at 1000x750.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String pathName,
			int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		// RGB_565 uses two bytes per pixel instead of four and has no alpha.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		// Calculate inSampleSize
		int inSampleSize = 1;

		if (height > reqHeight) {
			inSampleSize = Math.round((float) height / (float) reqHeight);
		}

		// The width check takes its ratio from the full width alone, replacing the height-based
		// value rather than combining with it.
		int expectedWidth = width / inSampleSize;

		if (expectedWidth > reqWidth) {
			inSampleSize = Math.round((float) width / (float) reqWidth);
		}

		options.inSampleSize = inSampleSize;

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// Returns null if the file cannot be decoded.
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Confirmation for leaving unsaved: Ok clears the whole task, opens MainActivity and finishes
	 * this screen; Cancel only dismisses the dialog.
	 */
	public void alert() {

		AlertDialog.Builder dialog = new AlertDialog.Builder(CameraActivity.this);
		dialog.setTitle("Alert!");
		dialog.setMessage("You haven't saved your changes, are you sure?");
		dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(CameraActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
				overridePendingTransition(0, 0);

			}
		});

		dialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.create().show();
	}

	@Override
	public void onClick(View v) {
		Intent i_effects, i_text_effects;

		// Each case matches one button id set up in onCreate.
		switch (v.getId()) {
		// Leaves a category's pattern list and returns to the category row.
		case R.id.btn_bg_back:
			showad();
			ll_row1.setVisibility(View.GONE);
			ll_bg_row1.setVisibility(View.GONE);
			ll_bg_row2.setVisibility(View.VISIBLE);
			break;
		// Picker opens at black with an alpha slider; Ok sets iv_bg_img's background to a plain
		// colour, which replaces any tiled pattern set before.
		case R.id.btn_color_picker:
			final ColorPickerDialog colorPicker = new ColorPickerDialog(
					CameraActivity.this, Color.BLACK);

			colorPicker.setTitle("Select New Color");
			colorPicker.setAlphaSliderVisible(true);
			colorPicker.setButton(DialogInterface.BUTTON_POSITIVE, "Ok",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialg, int which) {
							color = colorPicker.getColor();
							iv_bg_img.setBackgroundColor(color);
						}
					});

			colorPicker.show();

			break;
		// Edit tab: shows the six resize tools and hides the brightness tools in the shared row.
		case R.id.btn_resize:
			showad();
			btn_resize.setImageResource(R.drawable.tab_edit_selected);
			btn_brightness.setImageResource(R.drawable.tab_adjust_normal);
			btn_effects.setImageResource(R.drawable.tab_filter_normal);
			btn_backgroud_effects.setImageResource(R.drawable.tab_bg_normal);
			btn_text.setImageResource(R.drawable.tab_text_normal);
			btn_stickers.setImageResource(R.drawable.tab_sticker_normal);
			ll_row1.setVisibility(View.VISIBLE);
			ll_bg_row1.setVisibility(View.GONE);
			ll_bg_row2.setVisibility(View.GONE);
			btn_resize_1.setVisibility(View.VISIBLE);
			btn_resize_2.setVisibility(View.VISIBLE);
			btn_resize_3.setVisibility(View.VISIBLE);
			btn_resize_4.setVisibility(View.VISIBLE);
			btn_resize_5.setVisibility(View.VISIBLE);
			btn_resize_6.setVisibility(View.VISIBLE);
			btn_brightness_1.setVisibility(View.GONE);
			btn_brightness_2.setVisibility(View.GONE);
			btn_brightness_3.setVisibility(View.GONE);
			btn_brightness_4.setVisibility(View.GONE);
			btn_brightness_5.setVisibility(View.GONE);

			break;
		// Adjust tab: the reverse of the edit tab, showing the five adjustment tools.
		case R.id.btn_brightness:
			showad();
			btn_resize.setImageResource(R.drawable.tab_edit_normal);
			btn_brightness.setImageResource(R.drawable.tab_adjust_selected);
			btn_effects.setImageResource(R.drawable.tab_filter_normal);
			btn_backgroud_effects.setImageResource(R.drawable.tab_bg_normal);
			btn_text.setImageResource(R.drawable.tab_text_normal);
			btn_stickers.setImageResource(R.drawable.tab_sticker_normal);
			ll_row1.setVisibility(View.VISIBLE);
			ll_bg_row1.setVisibility(View.GONE);
			ll_bg_row2.setVisibility(View.GONE);
			btn_resize_1.setVisibility(View.GONE);
			btn_resize_2.setVisibility(View.GONE);
			btn_resize_3.setVisibility(View.GONE);
			btn_resize_4.setVisibility(View.GONE);
			btn_resize_5.setVisibility(View.GONE);
			btn_resize_6.setVisibility(View.GONE);
			btn_brightness_1.setVisibility(View.VISIBLE);
			btn_brightness_2.setVisibility(View.VISIBLE);
			btn_brightness_3.setVisibility(View.VISIBLE);
			btn_brightness_4.setVisibility(View.VISIBLE);
			btn_brightness_5.setVisibility(View.VISIBLE);
			break;
		// Only the tab images change here; the tool rows keep their current visibility while the
		// effects screen opens.
		case R.id.btn_effects:
			showad();
			btn_resize.setImageResource(R.drawable.tab_edit_normal);
			btn_brightness.setImageResource(R.drawable.tab_adjust_normal);
			btn_effects.setImageResource(R.drawable.tab_filter_selected);
			btn_backgroud_effects.setImageResource(R.drawable.tab_bg_normal);
			btn_text.setImageResource(R.drawable.tab_text_normal);
			btn_stickers.setImageResource(R.drawable.tab_sticker_normal);
			i_effects = new Intent(CameraActivity.this,
					BackGroundEffectsActivity.class);
			i_effects.putExtra("str_path", str_path);
			startActivity(i_effects);
			break;
		// A new category adapter is built on every tap, so the list restarts from its first item.
		case R.id.btn_backgroud_effects:
			showad();
			btn_resize.setImageResource(R.drawable.tab_edit_normal);
			btn_brightness.setImageResource(R.drawable.tab_adjust_normal);
			btn_effects.setImageResource(R.drawable.tab_filter_normal);
			btn_backgroud_effects.setImageResource(R.drawable.tab_bg_selected);
			btn_text.setImageResource(R.drawable.tab_text_normal);
			btn_stickers.setImageResource(R.drawable.tab_sticker_normal);
			ll_row1.setVisibility(View.GONE);
			ll_bg_row1.setVisibility(View.GONE);
			ll_bg_row2.setVisibility(View.VISIBLE);
			hlvSimpleListBGThumb.setAdapter(new HLVThumbAdapter(this));

			break;
		// The text screen's result comes back through TextEffectsActivity.title_image, which
		// onResume collects.
		case R.id.btn_text:
			showad();
			btn_resize.setImageResource(R.drawable.tab_edit_normal);
			btn_brightness.setImageResource(R.drawable.tab_adjust_normal);
			btn_effects.setImageResource(R.drawable.tab_filter_normal);
			btn_backgroud_effects.setImageResource(R.drawable.tab_bg_normal);
			btn_text.setImageResource(R.drawable.tab_text_selected);
			btn_stickers.setImageResource(R.drawable.tab_sticker_normal);
			i_text_effects = new Intent(CameraActivity.this,
					TextEffectsActivity.class);
			i_text_effects.putExtra("str_path", str_path);
			startActivity(i_text_effects);
			break;
		// The sticker screen's result comes back through StickersActivity.sticker_image, which
		// onResume collects.
		case R.id.btn_stickers:
			showad();
			btn_resize.setImageResource(R.drawable.tab_edit_normal);
			btn_brightness.setImageResource(R.drawable.tab_adjust_normal);
			btn_effects.setImageResource(R.drawable.tab_filter_normal);
			btn_backgroud_effects.setImageResource(R.drawable.tab_bg_normal);
			btn_text.setImageResource(R.drawable.tab_text_normal);
			btn_stickers.setImageResource(R.drawable.tab_sticker_selected);
			startActivity(new Intent(this, StickersActivity.class).putExtra(
					"picsay", "add").putExtra("name", "eyes"));
			break;
		case R.id.btn_resize_1:

			showad();
			// strResize flips only when an animation ends, so a second tap during an animation
			// repeats the same direction.
			if (strResize.equals("0")) {
				setAnimationGrowShrink(mtv, "0");
			} else
				setAnimationGrowShrink(mtv, "1");

			break;
		case R.id.btn_resize_2:
			showad();
			// Does nothing when the photo failed to decode.
			if (bMap == null)
				break;
			// Rotates the original by the absolute angle in rotate90, so taps give 90, 180, 270,
			// then 360 (the original orientation), and so on. Starting from bMap also drops any
			// earlier flip.
			Matrix rotateMatrix = new Matrix();
			rotateMatrix.postRotate(rotate90);
			rotatedBitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(),
					bMap.getHeight(), rotateMatrix, true);
			// Mode 2 is used for every rotate and flip result.
			mtv.setPinchWidget(rotatedBitmap, 2);
			rotate90 = rotate90+90;
			Log.e("rotate90", rotate90 + "");

			break;
		case R.id.btn_resize_3:
			showad();
			flipVertical(FLIP_VERTICAL);
			break;
		case R.id.btn_resize_4:
			showad();
			flipHorizontal(FLIP_HORIZONTAL);
			break;

		// The crop, brightness, contrast, saturation, temperature and sharpen screens call
		// finish(), so they must restart an editor themselves. Effects, text and stickers keep this
		// activity on the stack; rounded corner is this activity's own popover.
		case R.id.btn_resize_5:
			showad();
			Intent i_crop = new Intent(this, CropActivity.class);
			i_crop.putExtra("str_path", str_path);
			startActivity(i_crop);
			finish();
			break;
		// Rounded corners are set from this activity's own popover, anchored at the tapped button.
		case R.id.btn_resize_6:
			showad();

			onPopover(v);
			break;
		// These five tools skip the ad and open the same adjust screen, differing only in
		// "str_type".
		case R.id.btn_brightness_1:

			Intent i_adjust = new Intent(this, AdjustImageActivity.class);
			i_adjust.putExtra("str_path", str_path);
			i_adjust.putExtra("str_type", "brightness");
			startActivity(i_adjust);
			finish();
			break;
		case R.id.btn_brightness_2:

			Intent i_contrast = new Intent(this, AdjustImageActivity.class);
			i_contrast.putExtra("str_path", str_path);
			i_contrast.putExtra("str_type", "contrast");
			startActivity(i_contrast);
			finish();

			break;
		case R.id.btn_brightness_3:

			Intent i_saturation = new Intent(this, AdjustImageActivity.class);
			i_saturation.putExtra("str_path", str_path);
			i_saturation.putExtra("str_type", "saturation");
			startActivity(i_saturation);
			finish();
			break;
		case R.id.btn_brightness_4:

			Intent i_temp = new Intent(this, AdjustImageActivity.class);
			i_temp.putExtra("str_path", str_path);
			i_temp.putExtra("str_type", "temperature");
			startActivity(i_temp);
			finish();
			break;
		case R.id.btn_brightness_5:

			Intent i_sharpen = new Intent(this, AdjustImageActivity.class);
			i_sharpen.putExtra("str_path", str_path);
			i_sharpen.putExtra("str_type", "sharpen");
			startActivity(i_sharpen);
			finish();
			break;
		}
	}

	/**
	 * Builds a new popover each time. Its height follows the screen width: 240 px or less gives
	 * 75, 241 to 320 gives 100, anything wider gives 200, so a 480 px screen gets 480x200. The two
	 * seek bars are restored to their last positions.
	 */
	protected void onPopover(View view) {

		popoverView = new PopoverView(CameraActivity.this,
				R.layout.popover_showed_view);

		if (dm.widthPixels > 240 && dm.widthPixels <= 320) {
			popoverView.setContentSizeForViewInPopover(new Point(dm.widthPixels,
					100));
		} else if (dm.widthPixels <= 240) {
			popoverView.setContentSizeForViewInPopover(new Point(dm.widthPixels,
					75));
		} else {
			popoverView.setContentSizeForViewInPopover(new Point(dm.widthPixels,
					200));
		}
		// This local shadows the static rootView but looks up the same frame id.
		FrameLayout rootView = (FrameLayout) findViewById(R.id.fl);
		popoverView.setDelegate(this);

		popoverView.showPopoverFromRectInViewGroup(rootView,
				PopoverView.getFrameForView(view), 15, true);

		// seek previews the result in iv_bg_img; seek1 puts it on the canvas instead.
		SeekBar seek = (SeekBar) popoverView.findViewById(R.id.seek);
		SeekBar seek1 = (SeekBar) popoverView.findViewById(R.id.seek1);
		seek.setProgress(seek_progress);
		seek1.setProgress(seek_progress1);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Every progress change decodes the full file from disk again and rounds the
				// corners at radius progress*5, so progress 10 gives a 50 px radius.
				seek_progress = progress;
				Bitmap bitmap = BitmapFactory.decodeFile(str_path);
				bm = getRoundedCornerBitmap(bitmap, progress);
				bmp = bm;
				iv_bg_img.setVisibility(View.VISIBLE);
				// The canvas is hidden and the preview takes its place.
				mtv.setVisibility(View.GONE);
				iv_bg_img.setImageBitmap(bm);

			}
		});

		seek1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Same rounding as the first bar, but the result goes onto the canvas in mode 0,
				// the mode used for the original photo.
				seek_progress1 = progress;
				Bitmap bitmap = BitmapFactory.decodeFile(str_path);
				Bitmap bm;
				bm = getRoundedCornerBitmap(bitmap, progress);
				bmp = bm;

				// bmp keeps this result as the latest rounded bitmap.
				mtv.setPinchWidget(bm, 0);
			}

		});
	}

	/**
	 * Draws an opaque rounded rectangle into a transparent ARGB copy, then draws the source with
	 * SRC_IN, which keeps source colour only where the rectangle has alpha, so the corners turn
	 * transparent and the grey fill never shows. pixels 0 gives square corners; a null bitmap
	 * throws at getWidth.
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// Radius is five times the seek progress, in bitmap pixels rather than screen pixels.
		final float roundPx = pixels * 5;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	@Override
	public void popoverViewWillShow(PopoverView view) {
	}

	@Override
	public void popoverViewDidShow(PopoverView view) {

	}

	@Override
	public void popoverViewWillDismiss(PopoverView view) {

	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {

	}

	// Custom adapter
	public class HLVThumbAdapter extends BaseAdapter {
		/**
		 * Lists the pattern categories, one preview per row; tapping one opens HLVBGAdapter for
		 * the same position.
		 */
		private Context mContext;
		private LayoutInflater inflater = null;
		/**
		 * Eleven previews; their order must match mHLVBG1 to mHLVBG11 because the tapped position
		 * becomes HLVBGAdapter's index.
		 */
		public final Integer[] mHLVThumb = { R.drawable.bg_category_preview_carton,
				R.drawable.bg_category_preview_classical,
				R.drawable.bg_category_preview_dot,
				R.drawable.bg_category_preview_fresh,
				R.drawable.bg_category_preview_navy,
				R.drawable.bg_category_preview_paint,
				R.drawable.bg_category_preview_pink,
				R.drawable.bg_category_preview_rect,
				R.drawable.bg_category_preview_rule_image,
				R.drawable.bg_category_preview_stripe,
				R.drawable.bg_category_preview_truth, };

		// Constructor
		public HLVThumbAdapter(Context c) {
			mContext = c;
			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			Log.i("length", "" + mHLVThumb.length);
			return mHLVThumb.length;
		}

		@Override
		public Object getItem(int position) {
			// The position itself serves as both the item and its id.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled row reuses the holder kept in its tag; a new row inflates the item layout.
		 * Picasso loads the drawable with the launcher icon as placeholder and error image.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.e("position", position + "");

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_hlvthumb_image, null);
				holder = new ViewHolder();

				holder.iv_effects_image = (ImageView) convertView
						.findViewById(R.id.iv_effects_image);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Picasso.with(mContext).load(mHLVThumb[position]).noFade()
					.error(R.drawable.ic_launcher)
					.placeholder(R.drawable.ic_launcher)
					.into(holder.iv_effects_image);

			// The tag is set on every bind, for new and recycled rows alike.
			convertView.setTag(holder);
			// The listener is replaced on every bind so it captures this row's current position.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ll_bg_row1.setVisibility(View.VISIBLE);
					ll_bg_row2.setVisibility(View.GONE);
					hlvSimpleListBGImage.setAdapter(new HLVBGAdapter(
							CameraActivity.this, position));

				}
			});

			return convertView;
		}

		private class ViewHolder {
			ImageView iv_effects_image;
			TextView tv_effects_title;
		}
	}

	/**
	 * Lists the patterns of one category and tiles the tapped one behind the canvas.
	 */
	public class HLVBGAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater inflater = null;
		public final Integer[] mHLVBG1 = { R.drawable.carton_1, R.drawable.carton_2,
				R.drawable.carton_3, R.drawable.carton_4, R.drawable.carton_5,
				R.drawable.carton_6, R.drawable.carton_7, R.drawable.carton_8,
				R.drawable.carton_9, R.drawable.carton_10, R.drawable.carton_11, };
		public final Integer[] mHLVBG2 = { R.drawable.classicl_1,
				R.drawable.classicl_2, R.drawable.classicl_3, R.drawable.classicl_4,
				R.drawable.classicl_5, R.drawable.classicl_6, R.drawable.classicl_7,
				R.drawable.classicl_8, R.drawable.classicl_9, R.drawable.classicl_10,
				R.drawable.classicl_11, R.drawable.classicl_12, R.drawable.classicl_13,
				R.drawable.classicl_14, R.drawable.classicl_15, R.drawable.classicl_16, };
		public final Integer[] mHLVBG3 = { R.drawable.dot_black,
				R.drawable.dot_blue, R.drawable.dot_green, R.drawable.dot_orange,
				R.drawable.dot_pink, R.drawable.dot_purple, R.drawable.dot_white_blue,
				R.drawable.dot_white_green, R.drawable.dot_white_orange,
				R.drawable.dot_white_pink, R.drawable.dot_white_purple, };
		public final Integer[] mHLVBG4 = { R.drawable.childfree_circle,
				R.drawable.childfree_clouds, R.drawable.childfree_cloudsea,
				R.drawable.childfree_dice, R.drawable.childfree_fish,
				R.drawable.childfree_flower, R.drawable.childfree_flowingclouds,
				R.drawable.childfree_heart, R.drawable.childfree_pattern,
				R.drawable.childfree_snowman, R.drawable.childfree_splash, };
		public final Integer[] mHLVBG5 = { R.drawable.navy_1, R.drawable.navy_2,
				R.drawable.navy_3, R.drawable.navy_4, R.drawable.navy_5,
				R.drawable.navy_6, R.drawable.navy_7, R.drawable.navy_8,
				R.drawable.navy_9, R.drawable.navy_10, };
		public final Integer[] mHLVBG6 = { R.drawable.paint_1, R.drawable.paint_2,
				R.drawable.paint_3, R.drawable.paint_4, R.drawable.paint_5,
				R.drawable.paint_6, R.drawable.paint_7, R.drawable.paint_8,
				R.drawable.paint_9, R.drawable.paint_10, R.drawable.paint_11,
				R.drawable.paint_12, };
		public final Integer[] mHLVBG7 = { R.drawable.pink_1, R.drawable.pink_2,
				R.drawable.pink_3, R.drawable.pink_4, R.drawable.pink_5,
				R.drawable.pink_6, R.drawable.pink_7, R.drawable.pink_8, };
		public final Integer[] mHLVBG8 = { R.drawable.rect_1, R.drawable.rect_2,
				R.drawable.rect_3, R.drawable.rect_4, R.drawable.rect_5,
				R.drawable.rect_6, R.drawable.rect_7, R.drawable.rect_8,
				R.drawable.rect_9, R.drawable.rect_10, R.drawable.rect_11, };
		public final Integer[] mHLVBG9 = { R.drawable.rule_1, R.drawable.rule_2,
				R.drawable.rule_3, R.drawable.rule_4, R.drawable.rule_5,
				R.drawable.rule_6, R.drawable.rule_7, R.drawable.rule_8,
				R.drawable.rule_9, R.drawable.rule_10, R.drawable.rule_11,
				R.drawable.rule_12, R.drawable.rule_13, R.drawable.rule_14, };
		public final Integer[] mHLVBG10 = { R.drawable.stripe_black,
				R.drawable.stripe_blue, R.drawable.stripe_blue_purple,
				R.drawable.stripe_gray, R.drawable.stripe_green,
				R.drawable.stripe_green_brown, R.drawable.stripe_green_gray,
				R.drawable.stripe_hei, R.drawable.stripe_honbghuang,
				R.drawable.stripe_orange_navy, R.drawable.stripe_orange_pink,
				R.drawable.stripe_pink_purple, R.drawable.stripe_qingse,
				R.drawable.stripe_red, R.drawable.stripe_xpic,
				R.drawable.stripe_yellow_blue, R.drawable.stripe_zjnewe, };
		public final Integer[] mHLVBG11 = { R.drawable.realobj_asphalttexture,
				R.drawable.realobj_chainmail, R.drawable.realobj_coffee,
				R.drawable.realobj_deadleaves, R.drawable.realobj_embers,
				R.drawable.realobj_fantasystock, R.drawable.realobj_groundstones,
				R.drawable.realobj_haystraw, R.drawable.realobj_paintedfence,
				R.drawable.realobj_pondwater, R.drawable.realobj_rock,
				R.drawable.realobj_seamless, R.drawable.realobj_spiralgraphic,
				R.drawable.realobj_spligity, R.drawable.realobj_stones,
				R.drawable.realobj_tiledbark, R.drawable.realobj_tiling,
				R.drawable.realobj_water, };
		/**
		 * Category from 0 to 10, choosing mHLVBG1 to mHLVBG11; any other value gives a count of 0.
		 */
		private int imgIndex;

		// Constructor
		public HLVBGAdapter(Context c, int index) {
			mContext = c;
			inflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			imgIndex = index;
		}

		@Override
		public int getCount() {
			// Example: index 2 selects mHLVBG3 and reports its 11 dot patterns.
			int length = 0;
			if (imgIndex == 0)
				length = mHLVBG1.length;

			else if (imgIndex == 1)
				length = mHLVBG2.length;

			else if (imgIndex == 2)
				length = mHLVBG3.length;

			else if (imgIndex == 3)
				length = mHLVBG4.length;

			else if (imgIndex == 4)
				length = mHLVBG5.length;

			else if (imgIndex == 5)
				length = mHLVBG6.length;

			else if (imgIndex == 6)
				length = mHLVBG7.length;

			else if (imgIndex == 7)
				length = mHLVBG8.length;

			else if (imgIndex == 8)
				length = mHLVBG9.length;

			else if (imgIndex == 9)
				length = mHLVBG10.length;

			else if (imgIndex == 10)
				length = mHLVBG11.length;

			return length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The branches are exclusive, so exactly one array is read for an index from 0 to 10.
		 */
		@SuppressWarnings("null")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.e("position", position + "");

			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_hlvthumb_image, null);
				holder = new ViewHolder();
				holder.iv_effects_image = (ImageView) convertView
						.findViewById(R.id.iv_effects_image);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (imgIndex == 0) {
				Picasso.with(mContext).load(mHLVBG1[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			}
			if (imgIndex == 1) {
				Picasso.with(mContext).load(mHLVBG2[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			}

			if (imgIndex == 2) {
				Picasso.with(mContext).load(mHLVBG3[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			}

			if (imgIndex == 3) {
				Picasso.with(mContext).load(mHLVBG4[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			}

			if (imgIndex == 4) {
				Picasso.with(mContext).load(mHLVBG5[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			}

			if (imgIndex == 5) {
				Picasso.with(mContext).load(mHLVBG6[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			}

			if (imgIndex == 6) {
				Picasso.with(mContext).load(mHLVBG7[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			}

			if (imgIndex == 7) {
				Picasso.with(mContext).load(mHLVBG8[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			}

			if (imgIndex == 8) {
				Picasso.with(mContext).load(mHLVBG9[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			}

			if (imgIndex == 9) {
				Picasso.with(mContext).load(mHLVBG10[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			}

			if (imgIndex == 10) {
				Picasso.with(mContext).load(mHLVBG11[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			}

			// The tag is refreshed on every bind, as in the category adapter.
			convertView.setTag(holder);
			convertView.setOnClickListener(new View.OnClickListener() {

				// View.setBackground needs API 16; the annotation silences lint's NewApi check.
				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Decodes the full-size resource of the tapped pattern on each tap.
					Bitmap backgroundImage = null;

					if (imgIndex == 0)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG1[position]);

					if (imgIndex == 1)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG2[position]);

					if (imgIndex == 2)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG3[position]);

					if (imgIndex == 3)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG4[position]);

					if (imgIndex == 4)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG5[position]);

					if (imgIndex == 5)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG6[position]);

					if (imgIndex == 6)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG7[position]);

					if (imgIndex == 7)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG8[position]);

					if (imgIndex == 8)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG9[position]);

					if (imgIndex == 9)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG10[position]);

					if (imgIndex == 10)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG11[position]);

					// REPEAT on both axes tiles the pattern over the whole iv_bg_img, replacing
					// any colour set by the picker.
					BitmapDrawable bitmapDrawable = new BitmapDrawable(
							getResources(), backgroundImage);
					bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,
							Shader.TileMode.REPEAT);

					iv_bg_img.setBackground(bitmapDrawable);

				}
			});

			return convertView;
		}

		private class ViewHolder {
			ImageView iv_effects_image;
			TextView tv_effects_title;
		}
	}

	/**
	 * vFlip starts at 1: an odd count mirrors top to bottom and an even count restores, so taps
	 * alternate. Each flip works from the original, which drops any rotation or horizontal flip; a
	 * type other than FLIP_VERTICAL yields an unchanged copy.
	 */
	protected void flipVertical(int type) {
		if (bMap == null)
			return;
		Log.e("vFlip", vFlip + "");
		Matrix matrix = new Matrix();

		if (type == FLIP_VERTICAL) {
			if (vFlip % 2 == 0)
				matrix.preScale(1.0f, 1.0f);
			else
				matrix.preScale(1.0f, -1.0f);
			vFlip++;
		}

		rotatedBitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(),
				bMap.getHeight(), matrix, true);
		mtv.setPinchWidget(rotatedBitmap, 2);
	}

	/**
	 * Same scheme as flipVertical with hFlip, mirroring left to right; the two flips never combine
	 * because each starts from bMap.
	 */
	protected void flipHorizontal(int type) {
		if (bMap == null)
			return;
		Log.e("hFlip", hFlip + "");
		Matrix matrix = new Matrix();

		if (type == FLIP_HORIZONTAL) {
			if (hFlip % 2 == 0)
				matrix.preScale(1.0f, 1.0f);
			else
				matrix.preScale(-1.0f, 1.0f);
			hFlip++;
		}

		rotatedBitmap = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(),
				bMap.getHeight(), matrix, true);
		mtv.setPinchWidget(rotatedBitmap, 2);

	}

	/**
	 * Animates the static canvas field; fill-after keeps the grown or shrunk scale once the
	 * animation ends.
	 */
	protected void setAnimationGrowShrink(final MultiTouchView mtv2,
			String str_resize) {
		Animation animationEnlarge = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_grow);
		Animation animationShrink = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.anim_shrink);

		if (str_resize.equals("0")) {
			CameraActivity.mtv.startAnimation(animationEnlarge);
			animationEnlarge.setFillAfter(true);
		} else {
			CameraActivity.mtv.startAnimation(animationShrink);
			animationShrink.setFillAfter(true);
		}
		// Both listeners are attached, but only the animation that was started reaches its end
		// callback, which records the direction for the next tap.
		animationEnlarge.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				CameraActivity.strResize = "1";

			}
		});
		animationShrink.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				CameraActivity.strResize = "0";

			}
		});
	}

	/**
	 * Collects images left in static fields by the text and sticker screens, adds each to the
	 * canvas in mode 3 and clears the field so a later resume does not add it twice; a pending
	 * title goes on before a pending sticker.
	 */
	@Override
	public void onResume() {
		super.onResume();
		startAppAd.onResume();
		if (TextEffectsActivity.title_image != null) {

			mtv.setPinchWidget(TextEffectsActivity.title_image, 3);
			TextEffectsActivity.title_image = null;
		}

		if (StickersActivity.sticker_image != null) {
			mtv.setPinchWidget(StickersActivity.sticker_image, 3);
			StickersActivity.sticker_image = null;
		}
	}

}
