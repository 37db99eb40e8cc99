/*
 * Runs the collage editor: it sets the frame layout chosen by an intent extra, fills up to eight
 * image cells from the paths in SelectedalbumActivity.selected_image, and lets the user pan,
 * pinch-zoom, round, pad, filter and re-background them. All tab and filter buttons reach one
 * onClick, which routes by string tag and, while check is set, only closes popovers. filterTask
 * reads a slot of bmap and writes its result back, so filters stack until setImage reloads the
 * files. Text and sticker bitmaps arrive through static fields read in onResume; sharing writes
 * the container's drawing cache to a file.
 */
package com.lorrario.camtrisixtyplus;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.jabistudio.androidjhlabs.filter.BlurFilter;
import com.jabistudio.androidjhlabs.filter.BumpFilter;
import com.jabistudio.androidjhlabs.filter.ContrastFilter;
import com.jabistudio.androidjhlabs.filter.ExposureFilter;
import com.jabistudio.androidjhlabs.filter.FlipFilter;
import com.jabistudio.androidjhlabs.filter.GaussianFilter;
import com.jabistudio.androidjhlabs.filter.GlowFilter;
import com.jabistudio.androidjhlabs.filter.GrayFilter;
import com.jabistudio.androidjhlabs.filter.GrayscaleFilter;
import com.jabistudio.androidjhlabs.filter.InvertFilter;
import com.jabistudio.androidjhlabs.filter.NoiseFilter;
import com.jabistudio.androidjhlabs.filter.OilFilter;
import com.jabistudio.androidjhlabs.filter.PolarFilter;
import com.jabistudio.androidjhlabs.filter.RGBAdjustFilter;
import com.jabistudio.androidjhlabs.filter.SharpenFilter;
import com.jabistudio.androidjhlabs.filter.SolarizeFilter;
import com.jabistudio.androidjhlabs.filter.TransformFilter;
import com.jabistudio.androidjhlabs.filter.UnsharpFilter;
import com.jabistudio.androidjhlabs.filter.util.AndroidUtils;
import com.lorrario.camtrisixtyplus.view.HorizontalListView;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import dev.env.picplaypost.multitouch.ConnectiveCheckingActivity;
import dev.env.picplaypost.multitouch.PopoverView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Serves as the click listener for every tab, filter and background button, so one onClick decides
 * what happens from each view's string tag. It is also the popover delegate, which lets
 * popoverViewWillDismiss clear the check flag however a popover gets closed.
 */
public class CollageActivity extends ActionBarActivity implements OnClickListener, PopoverView.PopoverViewDelegate {
	ImageView image, lblText, btn_effects, btn_gallery, btn_camera,
			btn_move_layout, btn_delete;
	/**
	 * Horizontal strip of filter thumbnails, backed by EffectsAdapter; tapping an entry runs that
	 * filter over every photo slot.
	 */
	private HorizontalListView mHlvSimpleList;
	InvertFilter invertFilter;
	ContrastFilter contrastFilter;
	SharpenFilter sharpFilter;
	/**
	 * Each filter object is created once in onCreate and reused by every filterTask run;
	 * doInBackground picks one by its integer index.
	 */
	ExposureFilter exposureFilter;
	SolarizeFilter solarFilter;
	GrayscaleFilter grayScaleFilter;
	GaussianFilter gaussion;
	OilFilter oilfilter;
	OilFilter Oilfilter;
	GlowFilter glow;
	BlurFilter blurfilter;
	NoiseFilter Noisefilter;
	BumpFilter Bumpfilter;
	SolarizeFilter Solarfilter;
	InvertFilter Invertfilter;
	UnsharpFilter Unsharpfilter;
	FlipFilter Flipfilter;
	RGBAdjustFilter Rgbadjustfilter;
	TransformFilter Transformfilter;
	PolarFilter Polarfilter;
	GrayFilter grayfilter;
	/**
	 * Overlay view that receives text and sticker bitmaps in onResume as pinch widgets. Being
	 * static, it is shared across instances of this activity and reachable from other classes.
	 */
	public static MultiTouchView multiTouchView;
	ConnectiveCheckingActivity connection;
	/**
	 * Frame that hosts the corner popover; its drawing cache is enabled in onCreate.
	 */
	public static FrameLayout rootView;
	ImageButton btn1, btn2, btn3, btn4, btn5, btn6, btn7;
	private Effect mEffect;
	private EffectContext mEffectContext;
	LinearLayout effects_layout, bottom_layout;
	ImageView sharp_effect, sharp_contrast, btn_pixel, sharp_gray,
			sharp_saturation;
	/**
	 * Color picker built once in onCreate and shown again on each tag "2" click; its OK handler
	 * fills the container with a rounded GradientDrawable.
	 */
	ColorPickerDialog dialog;
	public ImageView img, img1, img2, img3, img4, img5, img6, img7;
	LinearLayout layout, childlayout, childlayout1, childlayout2, childlayout3,
			childlayout4, childlayout5, childlayout6, childlayout7;
	DisplayMetrics dm;
	/**
	 * n is set to 2 after a corner-rounding pass and to 1 before a filter-list run; select_color
	 * and select_texture record the last background picked from the color dialog or the pager
	 * grids.
	 */
	int n = 0, select_color = 0, select_texture;
	/**
	 * seek_progress is the last corner slider value, reused both as the GradientDrawable corner
	 * radius and as the pixels argument of getRoundedCornerBitmap; seek_progress1 is the last
	 * padding value. Both put the sliders back where they were when the popover is opened again.
	 */
	int seek_progress = 0, seek_progress1 = 0;
	/**
	 * check is true while the corner popover or the tag "2" color dialog is open; while it is set,
	 * the next click only closes popovers. bg_check is true when the background is a texture and
	 * false when it is a plain color.
	 */
	boolean check = false, bg_check = false;
	protected SharedPreferences.Editor editor;
	protected SharedPreferences pref;
	/**
	 * Name of the preferences file that holds the persisted ad click counter under the key "adid".
	 */
	public static String SharedPref_filename = "Nocrop_Sharedpref";
	/**
	 * popoverView carries the corner and padding sliders; popoverView1 uses the color layout and
	 * is dismissed together with popoverView wherever popovers are closed.
	 */
	PopoverView popoverView, popoverView1;
	public static Bitmap title_image = null;
	GradientDrawable drawable, drawable1;
	

	// background...

	private HorizontalListView hlvSimpleListBGImage, hlvSimpleListBGThumb;
	private ImageButton btn_bg_back, btn_color_picker;
	private TextView tv_back;
	private ImageView ic_done;
	private LinearLayout ll_bg_row1, ll_bg_row2, ll_row1;
	RelativeLayout rl_layout;
	int scrWidth, scrHeight;
	String start_gradient[] = { "101#255#166", "191#60#224", "255#182#88",
			"234#58#108", "234#58#232", "58#112#234" };
	String end_gradient[] = { "101#213#255", "223#222#156", "103#56#88",
			"234#58#232", "58#112#234", "130#92#51" };
	StartAppAd startAppAd;
	/**
	 * Count of accepted clicks that triggered an ad, restored from preferences in onCreate and
	 * incremented by showad.
	 */
	int adid;

	// background end......

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra "framepostion" selects the layout from frames. Every findViewById below
		// depends on the layout set here, so the chosen frame must define the ids used further
		// down.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			pos = extras.getInt("framepostion");
			// pos must be a valid index into frames, which holds 46 layouts, so 0 to 45.
			setContentView(frames[pos]);
		}

		// LoadPref returns 0 for a missing key, so the first launch starts the counter at 0.
		if (LoadPref("adid") == 0) {
			adid = 0;
		} else {
			adid = LoadPref("adid");
		}
		// An ad is created, shown and preloaded at launch; showad repeats the same sequence on
		// each accepted click.
		startAppAd = new StartAppAd(this);
		StartAppSDK.init(CollageActivity.this,
				getString(R.string.startApp_appId), true);
		startAppAd.showAd();
		startAppAd.loadAd();

		// The home icon and title are hidden and replaced by a custom view. Its ic_done and
		// tv_back children are then found through the activity, because setCustomView attaches
		// them to the window.
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar_done_cancel, null);
		ab.setCustomView(v);
		ab.setDisplayShowCustomEnabled(true);
		// Resets the current effect index for this screen.
		mCurrentEffect = 0;
		ic_done = (ImageView) findViewById(R.id.ic_done);
		tv_back = (TextView) findViewById(R.id.tv_back);
		ic_done.setImageResource(R.drawable.menuitem_send);
		// Done opens ShareActivity with "layout" set to "collage". The receiving activity decides
		// what happens with the collage.
		ic_done.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(CollageActivity.this,
						ShareActivity.class).putExtra("layout", "collage"));
			}
		});
		mHlvSimpleList = (HorizontalListView) findViewById(R.id.hlvSimpleList);
		mHlvSimpleList.setAdapter(new EffectsAdapter(this));
		// Back goes through onBackPressed, so the popover, unsaved-changes and save-flag rules
		// apply; overridePendingTransition(0, 0) turns off the transition animation.
		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
				overridePendingTransition(0, 0);
			}
		});
		ll_bg_row1 = (LinearLayout) findViewById(R.id.ll_bg_row1);
		ll_bg_row2 = (LinearLayout) findViewById(R.id.ll_bg_row2);
		btn_bg_back = (ImageButton) findViewById(R.id.btn_bg_back);
		btn_color_picker = (ImageButton) findViewById(R.id.btn_color_picker);
		btn_bg_back.setOnClickListener(CollageActivity.this);
		btn_color_picker.setOnClickListener(CollageActivity.this);
		// These tags route the two background buttons to the "15" and "16" branches of onClick.
		btn_bg_back.setTag("15");
		btn_color_picker.setTag("16");

		hlvSimpleListBGImage = (HorizontalListView) findViewById(R.id.hlvSimpleListBGImage);
		hlvSimpleListBGThumb = (HorizontalListView) findViewById(R.id.hlvSimpleListBGThumb);

		btn_gallery = (ImageView) findViewById(R.id.btn_gallery);
		btn_camera = (ImageView) findViewById(R.id.btn_camera);
		btn_effects = (ImageView) findViewById(R.id.btn_effects);

		// EFFECTS
		invertFilter = new InvertFilter();
		// Filter objects are created once here and shared by every filterTask run; doInBackground
		// picks one of them with its first parameter.
		exposureFilter = new ExposureFilter();
		contrastFilter = new ContrastFilter();
		sharpFilter = new SharpenFilter();
		solarFilter = new SolarizeFilter();
		grayScaleFilter = new GrayscaleFilter();
		gaussion = new GaussianFilter();
		oilfilter = new OilFilter();
		glow = new GlowFilter();
		blurfilter = new BlurFilter();
		Noisefilter = new NoiseFilter();
		Bumpfilter = new BumpFilter();
		Solarfilter = new SolarizeFilter();
		Invertfilter = new InvertFilter();
		Oilfilter = new OilFilter();
		Unsharpfilter = new UnsharpFilter();
		Flipfilter = new FlipFilter();
		Rgbadjustfilter = new RGBAdjustFilter();
		invertFilter = new InvertFilter();
		exposureFilter = new ExposureFilter();
		contrastFilter = new ContrastFilter();
		
		sharpFilter = new SharpenFilter();
		solarFilter = new SolarizeFilter();
		grayScaleFilter = new GrayscaleFilter();
		Polarfilter = new PolarFilter();
		grayfilter = new GrayFilter();

		// EFFECT END
		dm = new DisplayMetrics();
		// Screen metrics; onClick reads widthPixels to size the corner popover.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Connectivity helper; the share tab asks it for a connection before offering to save.
		connection = new ConnectiveCheckingActivity(this);
		// Overlay for text and sticker widgets, filled in onResume.
		multiTouchView = (MultiTouchView) findViewById(R.id.canvas_view);
		sharp_effect = (ImageView) findViewById(R.id.sharp_effect);
		sharp_contrast = (ImageView) findViewById(R.id.sharp_contrast);
		btn_pixel = (ImageView) findViewById(R.id.btn_pixel);
		sharp_gray = (ImageView) findViewById(R.id.sharp_gray);
		sharp_saturation = (ImageView) findViewById(R.id.sharp_saturation);
		image = (ImageView) findViewById(R.id.image);

		btn5 = (ImageButton) findViewById(R.id.btn5);
		btn6 = (ImageButton) findViewById(R.id.btn6);
		btn7 = (ImageButton) findViewById(R.id.btn7);

		effects_layout = (LinearLayout) findViewById(R.id.effects_layout);
		img = (ImageView) findViewById(R.id.imageView1);
		img.setTag("21");
		img1 = (ImageView) findViewById(R.id.imageView2);
		img1.setTag("22");
		img2 = (ImageView) findViewById(R.id.imageView3);
		img2.setTag("23");
		img.setScaleType(ScaleType.MATRIX);
		img1.setScaleType(ScaleType.MATRIX);
		img2.setScaleType(ScaleType.MATRIX);

		// The five branches match exact image counts 4 to 8, and each looks up and wires only the
		// extra cells that count needs. With three images img3 to img7 stay null; setImage and the
		// rounding slider address only indices below the image count, so every used slot has a
		// view as long as the count lies between 3 and 8.
		if (SelectedalbumActivity.selected_image.size() == 4) {
			img3 = (ImageView) findViewById(R.id.imageView4);
			img3.setScaleType(ScaleType.MATRIX);
			img3_touch();
		}

		if (SelectedalbumActivity.selected_image.size() == 5) {
			img3 = (ImageView) findViewById(R.id.imageView4);
			img4 = (ImageView) findViewById(R.id.imageView5);
			img3.setScaleType(ScaleType.MATRIX);
			img4.setScaleType(ScaleType.MATRIX);
			img3_touch();
			img4_touch();
		}

		if (SelectedalbumActivity.selected_image.size() == 6) {
			img3 = (ImageView) findViewById(R.id.imageView4);
			img4 = (ImageView) findViewById(R.id.imageView5);
			img5 = (ImageView) findViewById(R.id.imageView6);
			img3.setScaleType(ScaleType.MATRIX);
			img4.setScaleType(ScaleType.MATRIX);
			img5.setScaleType(ScaleType.MATRIX);
			img3_touch();
			img4_touch();
			img5_touch();
		}

		if (SelectedalbumActivity.selected_image.size() == 7) {
			img3 = (ImageView) findViewById(R.id.imageView4);
			img4 = (ImageView) findViewById(R.id.imageView5);
			img5 = (ImageView) findViewById(R.id.imageView6);
			img6 = (ImageView) findViewById(R.id.imageView7);
			img3.setScaleType(ScaleType.MATRIX);
			img4.setScaleType(ScaleType.MATRIX);
			img5.setScaleType(ScaleType.MATRIX);
			img6.setScaleType(ScaleType.MATRIX);
			img3_touch();
			img4_touch();
			img5_touch();
			img6_touch();
		}

		if (SelectedalbumActivity.selected_image.size() == 8) {
			img3 = (ImageView) findViewById(R.id.imageView4);
			img4 = (ImageView) findViewById(R.id.imageView5);
			img5 = (ImageView) findViewById(R.id.imageView6);
			img6 = (ImageView) findViewById(R.id.imageView7);
			img7 = (ImageView) findViewById(R.id.imageView8);
			img3.setScaleType(ScaleType.MATRIX);
			img4.setScaleType(ScaleType.MATRIX);
			img5.setScaleType(ScaleType.MATRIX);
			img6.setScaleType(ScaleType.MATRIX);
			img7.setScaleType(ScaleType.MATRIX);
			img3_touch();
			img4_touch();
			img5_touch();
			img6_touch();
			img7_touch();
		}
		// Pan and pinch-zoom for the first photo. ACTION_DOWN snapshots the matrix and the finger,
		// ACTION_POINTER_DOWN records finger spacing and midpoint, and each ACTION_MOVE rebuilds
		// the matrix from the snapshot, so motion is measured from the gesture's start instead of
		// adding up. start, mid, oldDist and mode are fields shared by all cell listeners, which
		// works because only one cell is touched at a time.
		img.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float scale;
				// Masking removes the pointer index bits, so a second finger's down and up arrive
				// as ACTION_POINTER_DOWN and ACTION_POINTER_UP.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix.set(matrix);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					// Fingers closer than 10 pixels do not start a zoom. A tiny oldDist would make
					// newDist / oldDist jump wildly.
					if (oldDist > 10f) {
						savedMatrix.set(matrix);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG) {
						// Restoring the snapshot first makes the move absolute. For example, a
						// finger pressed at (100, 100) and now at (130, 90) gives a translate of
						// (30, -10) from the saved matrix, whatever moves came in between.
						matrix.set(savedMatrix);
						matrix.postTranslate(event.getX() - start.x,
								event.getY() - start.y); // create the
															// transformation
															// in the matrix of
															// points
					} else if (mode == ZOOM) {
						// pinch zooming
						float newDist = spacing(event);
						// Moves during which the fingers come closer than 10 pixels keep the
						// previous scale.
						if (newDist > 10f) {
							matrix.set(savedMatrix);
							// Scale is the ratio of the current spacing to the spacing at the
							// second finger down. For example, 100 then 150 gives 1.5, and 100
							// then 80 gives 0.8, applied about the midpoint saved at that moment.
							scale = (newDist / oldDist); // setting the scaling
															// of the
							// matrix...if scale > 1 means
							// zoom in...if scale < 1 means
							// zoom out
							matrix.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				// Lifting any finger ends the gesture. After one of two fingers lifts, further
				// moves neither pan nor zoom until a new ACTION_DOWN or ACTION_POINTER_DOWN.
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				}

				// The matrix is applied after every event, including ACTION_DOWN.
				// ScaleType.MATRIX, set earlier, makes the view draw with it.
				img.setImageMatrix(matrix); // display the transformation
											// on screen
				return true; // indicate event was handled
			}

		});

		// Same pan and zoom logic for the second photo, with matrix1 and savedMatrix1 and the
		// shared gesture fields.
		img1.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float scale;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix1.set(matrix1);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					if (oldDist > 10f) {
						savedMatrix1.set(matrix1);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG) {
						matrix1.set(savedMatrix1);
						matrix1.postTranslate(event.getX() - start.x,
								event.getY() - start.y); // create the
															// transformation
															// in the matrix of
															// points
					} else if (mode == ZOOM) {
						// pinch zooming
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix1.set(savedMatrix1);
							scale = (newDist / oldDist); // setting the scaling
															// of the
							// matrix...if scale > 1 means
							// zoom in...if scale < 1 means
							// zoom out
							matrix1.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				}

				img1.setImageMatrix(matrix1); // display the transformation
												// on
				// screen
				return true; // indicate event was handled
			}

		});

		// Same pan and zoom logic for the third photo, with matrix2 and savedMatrix2.
		img2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float scale;

				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix2.set(matrix2);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					if (oldDist > 10f) {
						savedMatrix2.set(matrix2);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG) {
						matrix2.set(savedMatrix2);
						matrix2.postTranslate(event.getX() - start.x,
								event.getY() - start.y); // create the
															// transformation
															// in the matrix of
															// points
					} else if (mode == ZOOM) {
						// pinch zooming
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix2.set(savedMatrix2);
							scale = (newDist / oldDist); // setting the scaling
															// of the
							// matrix...if scale > 1 means
							// zoom in...if scale < 1 means
							// zoom out
							matrix2.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				}

				img2.setImageMatrix(matrix2); // display the
												// transformation on
				// screen
				return true; // indicate event
								// was handled
			}

		});

		// The in-layout back arrow always asks for confirmation through alert, without checking
		// the save flag that onBackPressed checks.
		ImageView back = (ImageView) findViewById(R.id.collageback);
		layout = (LinearLayout) findViewById(R.id.container);
		childlayout = (LinearLayout) findViewById(R.id.linearLayout1);
		// Setting any listener makes the cell clickable, so taps on it are consumed here instead
		// of reaching views behind it.
		childlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		// The drawing cache is enabled on the popover host frame.
		rootView = (FrameLayout) findViewById(R.id.containerFrame);
		rootView.setDrawingCacheEnabled(true);

		// Cells that the chosen frame lacks come back null from findViewById. The padding slider
		// wraps each cell in its own try block so that the remaining cells still get padded.
		childlayout1 = (LinearLayout) findViewById(R.id.linearLayout2);
		childlayout2 = (LinearLayout) findViewById(R.id.linearLayout3);
		childlayout3 = (LinearLayout) findViewById(R.id.linearLayout4);
		childlayout4 = (LinearLayout) findViewById(R.id.linearLayout5);
		childlayout5 = (LinearLayout) findViewById(R.id.linearLayout6);
		childlayout6 = (LinearLayout) findViewById(R.id.LinearLayout7);
		childlayout7 = (LinearLayout) findViewById(R.id.LinearLayout8);

		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);

		btn1 = (ImageButton) findViewById(R.id.btn1);
		btn2 = (ImageButton) findViewById(R.id.btn2);
		btn3 = (ImageButton) findViewById(R.id.btn3);
		btn4 = (ImageButton) findViewById(R.id.btn4);

		// onClick routes by these tag strings, not by the field names. For example, btn5 carries
		// "6" and opens text effects, btn6 carries "7" and opens stickers, and btn7 carries "8"
		// and shows the filter list.
		btn1.setOnClickListener(CollageActivity.this);
		btn1.setTag("1");
		btn2.setOnClickListener(CollageActivity.this);
		btn2.setTag("2");
		btn3.setOnClickListener(CollageActivity.this);
		btn3.setTag("3");
		btn4.setOnClickListener(CollageActivity.this);
		btn4.setTag("4");
		btn5.setOnClickListener(CollageActivity.this);
		btn5.setTag("6");
		btn6.setOnClickListener(CollageActivity.this);
		btn6.setTag("7");
		btn7.setOnClickListener(CollageActivity.this);
		btn7.setTag("8");

		sharp_effect.setOnClickListener(CollageActivity.this);
		sharp_effect.setTag("9");

		sharp_contrast.setOnClickListener(CollageActivity.this);
		sharp_contrast.setTag("10");
		btn_pixel.setOnClickListener(CollageActivity.this);
		btn_pixel.setTag("11");
		sharp_gray.setOnClickListener(CollageActivity.this);
		sharp_gray.setTag("12");

		sharp_saturation.setOnClickListener(CollageActivity.this);
		sharp_saturation.setTag("13");
		// Tag "14" matches no branch in onClick, so a tap on the bottom bar only triggers showad,
		// or closes popovers when check is set.
		bottom_layout.setOnClickListener(CollageActivity.this);
		bottom_layout.setTag("14");

		// Both popovers exist from the start, so the dismiss calls in onClick and onBackPressed
		// have objects to act on before tab "1" ever opens one.
		popoverView = new PopoverView(this, R.layout.popover_showed_view);
		popoverView1 = new PopoverView(this, R.layout.color_showed_view);

		// Photos load only after every cell view is found and wired, because setImage writes into
		// img to img7.
		setImage();
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert();
				
			}
		});

		// The dialog starts at black with an alpha slider. It is shown from tag "2", which sets
		// check beforehand.
		dialog = new ColorPickerDialog(CollageActivity.this, Color.BLACK);
		dialog.setTitle("Select New Color");
		dialog.setAlphaSliderVisible(true);
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialg, int which) {

						// OK clears both flags and draws the picked color with the current corner
						// radius, so the color background keeps the same rounding as the photos'
						// slider value.
						check = false;
						bg_check = false;
						select_color = dialog.getColor();
						drawable = new GradientDrawable();
						drawable.setCornerRadius(seek_progress);
						drawable.setColor(select_color);
						layout.setBackgroundDrawable(drawable);
					}
				});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				getString(android.R.string.cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only lifts the click gate; the background stays unchanged.
						check = false;
					}
				});

	}

	@Override
	public void onPause() {
		// Forwards the pause to the ad object so it can follow the activity lifecycle.
		super.onPause();
		startAppAd.onPause();
	}

	/**
	 * Counts an accepted click, saves the count, then builds, shows and preloads a fresh ad that
	 * replaces the previous object. onClick calls this first whenever check is false.
	 */
	public void showad() {
		adid++;
		SavePref("adid", adid);
		Log.i("", " adid click " + adid);
		// aid is the count's parity and is only written to the log; for example, an adid of 7 logs
		// 1.
		int aid = adid % 2;
		Log.i("", " adid " + aid);
		startAppAd = new StartAppAd(CollageActivity.this);
		StartAppSDK.init(CollageActivity.this,
				getString(R.string.startApp_appId), true);
		startAppAd.showAd();
		startAppAd.loadAd();

	}

	/**
	 * Writes one int under key into the private preferences file; commit writes it before
	 * returning.
	 */
	public void SavePref(String key, int adid) {
		pref = getSharedPreferences(SharedPref_filename, Context.MODE_PRIVATE);
		editor = pref.edit();
		editor.putInt(key, adid);
		editor.commit();
	}

	/**
	 * Reads the int stored under key, or 0 when the key was never saved.
	 */
	public int LoadPref(String key) {

		pref = getSharedPreferences(SharedPref_filename, Context.MODE_PRIVATE);
		editor = pref.edit();
		return pref.getInt(key, 0);
	}

	/**
	 * Working bitmap per photo slot; index i pairs with the i-th image view. setImage rebuilds it
	 * from the files, the corner slider overwrites it, and filterTask both reads and replaces it.
	 */
	public ArrayList<Bitmap> bmap = new ArrayList<Bitmap>();
	/**
	 * After setImage this field refers to the same list object as
	 * SelectedalbumActivity.selected_image, so clearing either one empties both.
	 */
	public ArrayList<String> bmap_string = new ArrayList<String>();

	// Drag and pinch-zoom handling for img3.

	public void img3_touch() {
		// Uses matrix3 and savedMatrix3 with the shared gesture fields; it must run after img3 has
		// been assigned, as the onCreate branches do.
		img3.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float scale;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix3.set(matrix3);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					if (oldDist > 10f) {
						savedMatrix3.set(matrix3);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG) {
						matrix3.set(savedMatrix3);
						matrix3.postTranslate(event.getX() - start.x,
								event.getY() - start.y); // create the
															// transformation
															// in the matrix of
															// points
					} else if (mode == ZOOM) {
						// pinch zooming
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix3.set(savedMatrix3);
							scale = (newDist / oldDist); // setting the scaling
															// of the
							// matrix...if scale > 1 means
							// zoom in...if scale < 1 means
							// zoom out
							matrix3.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				}

				img3.setImageMatrix(matrix3); // display the
												// transformation
												// on
				// screen
				return true; // indicate event
								// was handled
			}

		});
	}

	// Drag and pinch-zoom handling for img4.

	public void img4_touch() {
		// Uses matrix4 and savedMatrix4; img4 must already be assigned.
		img4.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float scale;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix4.set(matrix4);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					if (oldDist > 10f) {
						savedMatrix4.set(matrix4);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG) {
						matrix4.set(savedMatrix4);
						matrix4.postTranslate(event.getX() - start.x,
								event.getY() - start.y); // create the
															// transformation
															// in the matrix of
															// points
					} else if (mode == ZOOM) {
						// pinch zooming
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix4.set(savedMatrix4);
							scale = (newDist / oldDist); // setting the scaling
															// of the
							// matrix...if scale > 1 means
							// zoom in...if scale < 1 means
							// zoom out
							matrix4.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				}

				img4.setImageMatrix(matrix4); // display the
												// transformation
												// on
				// screen
				return true; // indicate event
								// was handled
			}

		});
	}

	// Drag and pinch-zoom handling for img5.

	public void img5_touch() {
		// Uses matrix5 and savedMatrix5; img5 must already be assigned.
		img5.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float scale;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix5.set(matrix5);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					if (oldDist > 10f) {
						savedMatrix5.set(matrix5);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG) {
						matrix5.set(savedMatrix5);
						matrix5.postTranslate(event.getX() - start.x,
								event.getY() - start.y); // create the
															// transformation
															// in the matrix of
															// points
					} else if (mode == ZOOM) {
						// pinch zooming
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix5.set(savedMatrix5);
							scale = (newDist / oldDist); // setting the scaling
															// of the
							// matrix...if scale > 1 means
							// zoom in...if scale < 1 means
							// zoom out
							matrix5.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;

				}

				img5.setImageMatrix(matrix5); // display the
												// transformation
												// on
				// screen
				return true; // indicate event
								// was handled
			}

		});
	}

	// Drag and pinch-zoom handling for img6.

	public void img6_touch() {
		// Uses matrix6 and savedMatrix6; img6 must already be assigned.
		img6.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float scale;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix6.set(matrix6);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					if (oldDist > 10f) {
						savedMatrix6.set(matrix6);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG) {
						matrix6.set(savedMatrix6);
						matrix6.postTranslate(event.getX() - start.x,
								event.getY() - start.y); // create the
															// transformation
															// in the matrix of
															// points
					} else if (mode == ZOOM) {
						// pinch zooming
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix6.set(savedMatrix6);
							scale = (newDist / oldDist); // setting the scaling
															// of the
							// matrix...if scale > 1 means
							// zoom in...if scale < 1 means
							// zoom out
							matrix6.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				}

				img6.setImageMatrix(matrix6); // display the
												// transformation
												// on
				// screen
				return true; // indicate event
								// was handled
			}

		});
	}

	// Drag and pinch-zoom handling for img7.

	public void img7_touch() {
		// Uses matrix7 and savedMatrix7; img7 must already be assigned.
		img7.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float scale;
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					savedMatrix7.set(matrix7);
					start.set(event.getX(), event.getY());
					mode = DRAG;
					break;
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					if (oldDist > 10f) {
						savedMatrix7.set(matrix7);
						midPoint(mid, event);
						mode = ZOOM;
					}
					break;
				case MotionEvent.ACTION_MOVE:

					if (mode == DRAG) {
						matrix7.set(savedMatrix7);
						matrix7.postTranslate(event.getX() - start.x,
								event.getY() - start.y); // create the
															// transformation
															// in the matrix of
															// points
					} else if (mode == ZOOM) {
						// pinch zooming
						float newDist = spacing(event);
						if (newDist > 10f) {
							matrix7.set(savedMatrix7);
							scale = (newDist / oldDist); // setting the scaling
															// of the
							// matrix...if scale > 1 means
							// zoom in...if scale < 1 means
							// zoom out
							matrix7.postScale(scale, scale, mid.x, mid.y);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					mode = NONE;
					break;
				}

				img7.setImageMatrix(matrix7); // display the
												// transformation
												// on
				// screen
				return true; // indicate event
								// was handled
			}

		});
	}

	/**
	 * Reloads every slot from its file, which drops any filter or rounding. The pan and zoom
	 * matrices are untouched, so photo positions stay. Each file is decoded twice, once for the
	 * view and once for bmap, so the two hold separate bitmaps.
	 */
	public void setImage() {

		// Both lists refer to the same ArrayList object here, with no copy made.
		bmap_string = SelectedalbumActivity.selected_image;
		 bmap.clear();

		for (int i = 0; i < SelectedalbumActivity.selected_image.size(); i++) {

			if (i == 0) {
				img.setImageBitmap(null);
				img.setImageBitmap(decodeSampledBitmapFromFile(SelectedalbumActivity.selected_image
						.get(0)));
			} else if (i == 1) {
				img1.setImageBitmap(null);
				img1.setImageBitmap(decodeSampledBitmapFromFile(SelectedalbumActivity.selected_image
						.get(1)));
			} else if (i == 2) {
				img2.setImageBitmap(null);
				img2.setImageBitmap(decodeSampledBitmapFromFile(SelectedalbumActivity.selected_image
						.get(2)));
			} else if (i == 3) {
				img3.setImageBitmap(null);
				img3.setImageBitmap(decodeSampledBitmapFromFile(SelectedalbumActivity.selected_image
						.get(3)));
			} else if (i == 4) {
				img4.setImageBitmap(null);
				img4.setImageBitmap(decodeSampledBitmapFromFile(SelectedalbumActivity.selected_image
						.get(4)));
			} else if (i == 5) {
				img5.setImageBitmap(null);
				img5.setImageBitmap(decodeSampledBitmapFromFile(SelectedalbumActivity.selected_image
						.get(5)));
			} else if (i == 6) {
				img6.setImageBitmap(null);
				img6.setImageBitmap(decodeSampledBitmapFromFile(SelectedalbumActivity.selected_image
						.get(6)));
			} else if (i == 7) {
				img7.setImageBitmap(null);
				img7.setImageBitmap(decodeSampledBitmapFromFile(SelectedalbumActivity.selected_image
						.get(7)));
			}
			// The working copy is appended in slot order, so bmap index i matches view i. This
			// holds because the list was cleared above.
			bmap.add(decodeSampledBitmapFromFile(SelectedalbumActivity.selected_image
					.get(i)));
			Log.i("", bmap.get(0).getWidth() + " siz " + bmap.get(0).getHeight());
		}

	}

	public void effect_image() {
	}

	/**
	 * Returns the distance between pointers 0 and 1; for example, fingers at (0, 0) and (30, 40)
	 * give 50. The event must carry two pointers, which holds in ACTION_POINTER_DOWN and while in
	 * ZOOM mode.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Writes the midpoint of pointers 0 and 1 into the given point, so no object is created; for
	 * example, (100, 200) and (300, 400) give (200, 300).
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Encodes the bitmap as PNG bytes and then Base64. PNG is lossless, so the quality of 100 has
	 * no effect, and DEFAULT inserts line breaks into the text.
	 */
	public String BitMapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}

	/**
	 * Returns null when the text is not valid Base64, because the exception is caught, or when the
	 * bytes are not a decodable image, because decodeByteArray returns null.
	 */
	public Bitmap StringToBitMap(String encodedString) {
		Bitmap bitmap = null;
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,encodeByte.length);

		} catch (Exception e) {
			e.getMessage();

		}
		return bitmap;
	}

	/**
	 * Decodes the file at path in two passes: the first reads only the bounds, the second decodes
	 * pixels with the computed sample size.
	 */
	public static Bitmap decodeSampledBitmapFromFile(String path) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight and returns no bitmap, so no pixel
		// memory is allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, 320,
				240);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		// The second pass decodes pixels reduced by inSampleSize. For a 3264x2448 photo
		// calculateInSampleSize gives 8, so a 408x306 bitmap comes back.
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * Returns the largest power of two that keeps both half-dimensions at or above the requested
	 * size. Worked for 3264x2448 against 320x240: the halves are 1632 and 1224; 1224/1, 1224/2 and
	 * 1224/4 all exceed 240, and at 8 the results are 153 and 204, so it returns 8.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image that fits within 320x240 in both dimensions keeps a sample size of 1 and
		// decodes at full size.
		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Double inSampleSize until neither half dimension exceeds the
			// requested size any more.
			while ((halfHeight / inSampleSize) > reqHeight
					|| (halfWidth / inSampleSize) > reqWidth) {
				// Powers of two are used because BitmapFactory applies inSampleSize as a power of
				// two.
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Unlike StringToBitMap this catches nothing, so text that is not Base64 throws from
	 * Base64.decode, and undecodable bytes give null.
	 */
	public static Bitmap decodeBase64(String input) {
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * While check is false, each click first calls showad and then branches on the view's tag;
	 * while check is true, any click only clears it and closes both popovers. Every view routed
	 * here must carry a String tag, because getTag() is dereferenced directly.
	 */
	@Override
	public void onClick(View v) {
		if (check == false) {
			showad();
			// Tag "1" opens the corner and padding popover and sets check, so the next click
			// anywhere closes it.
			if (v.getTag().equals("1")) {
				effects_layout.setVisibility(View.GONE);
				ll_bg_row1.setVisibility(View.GONE);
				ll_bg_row2.setVisibility(View.GONE);
				check = true;
				btn1.setImageResource(R.drawable.listitem_edit_edge_normal);
				btn7.setImageResource(R.drawable.tab_filter_normal);
				btn3.setImageResource(R.drawable.tab_bg_normal);
				btn5.setImageResource(R.drawable.tab_text_normal);
				btn6.setImageResource(R.drawable.tab_sticker_normal);
				popoverView = new PopoverView(CollageActivity.this,
						R.layout.popover_showed_view);
				// The popover height follows screen width: 240 pixels or less gives 75, 241 to 320
				// gives 100, and wider gives 200. For example, a 720-pixel-wide screen gets (720,
				// 200).
				if (dm.widthPixels > 240 && dm.widthPixels <= 320)
					popoverView.setContentSizeForViewInPopover(new Point(dm.widthPixels, 100));
				else if (dm.widthPixels <= 240)
					popoverView.setContentSizeForViewInPopover(new Point(dm.widthPixels, 75));
				else
					popoverView.setContentSizeForViewInPopover(new Point(dm.widthPixels, 200));
				// The delegate hears the dismissal and clears check in popoverViewWillDismiss.
				popoverView.setDelegate(CollageActivity.this);
				popoverView.showPopoverFromRectInViewGroup(rootView,
						PopoverView.getFrameForView(v),
						15, true);

				// The sliders are looked up inside the freshly inflated popover, because a new
				// PopoverView is built on each tab "1" click.
				SeekBar seek = (SeekBar) popoverView.findViewById(R.id.seek);
				SeekBar seek1 = (SeekBar) popoverView.findViewById(R.id.seek1);

				// Restores the last values so reopening the popover does not jump the sliders back
				// to 0.
				seek.setProgress(seek_progress);
				seek1.setProgress(seek_progress1);

				seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Each change re-decodes every file from disk rather than reading bmap,
						// rounds it with a radius of progress times 5 pixels, and writes it to
						// both the view and bmap. Any earlier filter is therefore replaced. For
						// example, progress 4 gives 20-pixel corners.
						seek_progress = progress;
						Log.i("aftertexture", progress + "");
						Log.i("", " setImage size "+ SelectedalbumActivity.selected_image.size());
						for (int i = 0; i < SelectedalbumActivity.selected_image
								.size(); i++) {
							Bitmap bitmap = decodeSampledBitmapFromFile(SelectedalbumActivity.selected_image.get(i));
							Bitmap bm = getRoundedCornerBitmap(bitmap, progress);
							Log.i("", bm.getWidth() + " bitmap corner "
									+ bm.getHeight());
							// Flags that the displayed photos now come from a rounding pass.
							n = 2;
							mImage = true;
							if (i == 0) {
								img.setImageBitmap(bm);
								// Setting the entry replaces slot i in bmap. filterTask later
								// reads bmap, so later filters start from the rounded version.
								bmap.set(0, bm);
							} else if (i == 1) {
								img1.setImageBitmap(bm);
								bmap.set(1, bm);
							} else if (i == 2) {
								img2.setImageBitmap(bm);
								bmap.set(2, bm);
							} else if (i == 3) {
								img3.setImageBitmap(bm);
								bmap.set(3, bm);
							} else if (i == 4) {
								img4.setImageBitmap(bm);
								bmap.set(4, bm);

							} else if (i == 5) {
								img5.setImageBitmap(bm);
								bmap.set(5, bm);

							} else if (i == 6) {
								img6.setImageBitmap(bm);
								bmap.set(6, bm);

							} else if (i == 7) {
								img7.setImageBitmap(bm);
								bmap.set(7, bm);
							}

						}
					}
				});

				seek1.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Pads every cell equally on all four sides, which widens the gaps around
						// the photos; for example, progress 10 leaves 10 pixels inside each cell's
						// edge.
						drawable1 = new GradientDrawable();
						drawable1.setColor(getResources().getColor(
								R.color.transparent));
						drawable1.setCornerRadius(progress);
						seek_progress1 = progress;
						// Each cell gets its own try block. A null cell from a frame with fewer
						// photos then skips only itself, and the other cells are still padded.
						try {
							childlayout.setPadding(progress, progress, progress,
									progress);
						} catch (Exception e) {

						}
						try {
							childlayout1.setPadding(progress, progress,
									progress, progress);
						} catch (Exception e) {

						}
						try {
							childlayout2.setPadding(progress, progress,
									progress, progress);
						} catch (Exception e) {

						}
						try {
							childlayout3.setPadding(progress, progress,
									progress, progress);
						} catch (Exception e) {

						}
						try {
							childlayout4.setPadding(progress, progress,
									progress, progress);
						} catch (Exception e) {

						}
						try {
							childlayout5.setPadding(progress, progress,
									progress, progress);
						} catch (Exception e) {

						}
						try {
							childlayout6.setPadding(progress, progress,
									progress, progress);
						} catch (Exception e) {

						}
						try {
							childlayout7.setPadding(progress, progress,
									progress, progress);
						} catch (Exception e) {

						}

					}
				});

			} else if (v.getTag().equals("2")) {
				// Tag "2" hides the background and filter rows, raises check and shows the shared
				// color picker, whose buttons clear check again.
				ll_bg_row1.setVisibility(View.GONE);
				ll_bg_row2.setVisibility(View.GONE);
				effects_layout.setVisibility(View.GONE);
				check = true;
				dialog.show();

			} else if (v.getTag().equals("3")) {
				// Tag "3" marks the background tab and shows the category row, with a new
				// thumbnail adapter on each click.
				btn1.setImageResource(R.drawable.ic_jigsaw_image_corner);
				btn7.setImageResource(R.drawable.tab_filter_normal);
				btn3.setImageResource(R.drawable.tab_bg_selected);
				btn5.setImageResource(R.drawable.tab_text_normal);
				btn6.setImageResource(R.drawable.tab_sticker_normal);

				effects_layout.setVisibility(View.GONE);
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.VISIBLE);
			
				// A category tap in this adapter then fills the pattern row through HLVBGAdapter.
				hlvSimpleListBGThumb.setAdapter(new HLVThumbAdapter(CollageActivity.this));
			} else if (v.getTag().equals("4")) {
				effects_layout.setVisibility(View.GONE);
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.GONE);
				// This local holds only the connectivity result and shadows the field, so the
				// field check keeps its value.
				boolean check = connection.getConnection();
				if (check) {
					shareAlert();
				} else
					connection.showalert();
			} else if (v.getTag().equals("5")) {
				// Tag "5" resets the tab icons and closes both popovers without raising check.
				btn1.setImageResource(R.drawable.ic_jigsaw_image_corner);
				btn7.setImageResource(R.drawable.tab_filter_normal);
				btn3.setImageResource(R.drawable.tab_bg_selected);
				btn5.setImageResource(R.drawable.tab_text_normal);
				btn6.setImageResource(R.drawable.tab_sticker_normal);
				effects_layout.setVisibility(View.GONE);
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.GONE);

				check = false;
				popoverView.dissmissPopover(true);
				popoverView1.dissmissPopover(true);
			} else if (v.getTag().equals("7")) {
				// Tag "7" opens the sticker picker; the chosen sticker comes back through
				// StickersActivity.sticker_image in onResume.
				btn1.setImageResource(R.drawable.ic_jigsaw_image_corner);
				btn7.setImageResource(R.drawable.tab_filter_normal);
				btn3.setImageResource(R.drawable.tab_bg_normal);
				btn5.setImageResource(R.drawable.tab_text_normal);
				btn6.setImageResource(R.drawable.tab_sticker_selected);
				effects_layout.setVisibility(View.GONE);
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.GONE);
				startActivity(new Intent(CollageActivity.this,
						StickersActivity.class).putExtra("picsay", "add")
						.putExtra("name", "eyes"));
			} else if (v.getTag().equals("6")) {
				// Tag "6" opens the text editor; its bitmap comes back through
				// TextEffectsActivity.title_image in onResume.
				effects_layout.setVisibility(View.GONE);
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.GONE);

				Intent i = new Intent(CollageActivity.this,
						TextEffectsActivity.class);
				startActivity(i);
				overridePendingTransition(0, 0);
			} else if (v.getTag().equals("8")) {
				// Tag "8" shows the filter strip and hides the two background rows.
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.GONE);
				effects_layout.setVisibility(View.VISIBLE);
			} else if (v.getTag().equals("9")) {
				// Tags "9" to "13" run one fixed filter over every photo. "9" maps to index 0
				// (sharpen), "10" to 1 (contrast), "11" to 2 (exposure), "12" to 3 (grayscale) and
				// "13" to 4 (blur).
				btn1.setImageResource(R.drawable.ic_jigsaw_image_corner);
				btn7.setImageResource(R.drawable.tab_filter_selected);
				btn3.setImageResource(R.drawable.tab_bg_normal);
				btn5.setImageResource(R.drawable.tab_text_normal);
				btn6.setImageResource(R.drawable.tab_sticker_normal);
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.GONE);
				Log.i("", " v.getTag() " + v.getTag());
				// One task per slot, with parameters (filter index, slot index). Each task filters
				// whatever bmap holds for its slot at that moment.
				for (int i = 0; i < SelectedalbumActivity.selected_image.size(); i++) {
					Log.i("", " i = " + i);
					new filterTask().execute(0, i);
				}

			} else if (v.getTag().equals("11")) {
				// Tag "11" applies exposure, index 2.
				btn1.setImageResource(R.drawable.ic_jigsaw_image_corner);
				btn7.setImageResource(R.drawable.tab_filter_selected);
				btn3.setImageResource(R.drawable.tab_bg_normal);
				btn5.setImageResource(R.drawable.tab_text_normal);
				btn6.setImageResource(R.drawable.tab_sticker_normal);

				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.GONE);
				Log.i("", " v.getTag() " + v.getTag());
				for (int i = 0; i < SelectedalbumActivity.selected_image.size(); i++) {
					Log.i("", " i = " + i);
					new filterTask().execute(2, i);
				}

			} else if (v.getTag().equals("12")) {
				// Tag "12" applies grayscale, index 3.
				btn1.setImageResource(R.drawable.ic_jigsaw_image_corner);
				btn7.setImageResource(R.drawable.tab_filter_selected);
				btn3.setImageResource(R.drawable.tab_bg_normal);
				btn5.setImageResource(R.drawable.tab_text_normal);
				btn6.setImageResource(R.drawable.tab_sticker_normal);
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.GONE);
				Log.i("", " v.getTag() " + v.getTag());
				for (int i = 0; i < SelectedalbumActivity.selected_image.size(); i++) {
					Log.i("", " i = " + i);
					new filterTask().execute(3, i);
				}

			} else if (v.getTag().equals("10")) {
				// Tag "10" applies contrast, index 1.
				btn1.setImageResource(R.drawable.ic_jigsaw_image_corner);
				btn7.setImageResource(R.drawable.tab_filter_selected);
				btn3.setImageResource(R.drawable.tab_bg_normal);
				btn5.setImageResource(R.drawable.tab_text_normal);
				btn6.setImageResource(R.drawable.tab_sticker_normal);
				
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.GONE);
				Log.i("", " v.getTag() " + v.getTag());
				for (int i = 0; i < SelectedalbumActivity.selected_image.size(); i++) {
					Log.i("", " i = " + i);
					new filterTask().execute(1, i);
				}
			} else if (v.getTag().equals("13")) {
				// Tag "13" applies blur, index 4.
				btn1.setImageResource(R.drawable.ic_jigsaw_image_corner);
				btn7.setImageResource(R.drawable.tab_filter_selected);
				btn3.setImageResource(R.drawable.tab_bg_normal);
				btn5.setImageResource(R.drawable.tab_text_normal);
				btn6.setImageResource(R.drawable.tab_sticker_normal);
				
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.GONE);
				Log.i("", " v.getTag() " + v.getTag());
				for (int i = 0; i < SelectedalbumActivity.selected_image.size(); i++) {
					Log.i("", " i = " + i);
					new filterTask().execute(4, i);
				}
			}
			else if(v.getTag().equals("16"))
			{
				btn1.setImageResource(R.drawable.ic_jigsaw_image_corner);
				btn7.setImageResource(R.drawable.tab_filter_selected);
				btn3.setImageResource(R.drawable.tab_bg_normal);
				btn5.setImageResource(R.drawable.tab_text_normal);
				btn6.setImageResource(R.drawable.tab_sticker_normal);
				effects_layout.setVisibility(View.GONE);
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.GONE);
				// Tag "16" uses a local picker, not the shared one. Its OK sets a plain color with
				// no corner radius, and it leaves check, bg_check and select_color as they were.
				final ColorPickerDialog dialog = new ColorPickerDialog(CollageActivity.this, Color.BLACK);
				dialog.setTitle("Select New Color");
				dialog.setAlphaSliderVisible(true);
				dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Ok" ,new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialg, int which) {
						int color = dialog.getColor();
						layout.setBackgroundColor(color);
						
					}
				});
				dialog.show();
				
			}else if(v.getTag().equals("15"))
			{
				// Tag "15" goes back from the pattern row to the category row.
				btn1.setImageResource(R.drawable.ic_jigsaw_image_corner);
				btn7.setImageResource(R.drawable.tab_filter_selected);
				btn3.setImageResource(R.drawable.tab_bg_normal);
				btn5.setImageResource(R.drawable.tab_text_normal);
				btn6.setImageResource(R.drawable.tab_sticker_normal);
				effects_layout.setVisibility(View.GONE);
				ll_bg_row1.setVisibility(View.GONE);
				 ll_bg_row2.setVisibility(View.VISIBLE);
			}

			
		}
		else 
		{
			// While a popover or the picker is open, any click only closes the popovers and clears
			// the gate; no ad is counted.
			check = false;
			popoverView.dissmissPopover(true);
			popoverView1.dissmissPopover(true);
		}
	
		
	}

	// PopOver View.
	@Override
	public void popoverViewWillShow(PopoverView view) {

	}

	@Override
	public void popoverViewDidShow(PopoverView view) {

	}

	/**
	 * Clearing check here keeps the click gate in step with popovers closed by an outside tap as
	 * well as those closed from code.
	 */
	@Override
	public void popoverViewWillDismiss(PopoverView view) {
		check = false;

	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {

	}

	// PopOver View End.

	@Override
	public void onResume() {

		// Resumes the ad object along with the activity.
		super.onResume();
		startAppAd.onResume();
		// Text and sticker bitmaps come back from their activities through static fields. Each is
		// added as a pinch widget and then set to null, so it is added only once even if onResume
		// runs again.
		if (TextEffectsActivity.title_image != null) {
			multiTouchView.setVisibility(View.VISIBLE);
			multiTouchView.setPinchWidget(TextEffectsActivity.title_image, 3);
			TextEffectsActivity.title_image = null;
		}

		if (StickersActivity.sticker_image != null) {
			multiTouchView.setVisibility(View.VISIBLE);
			multiTouchView.setPinchWidget(StickersActivity.sticker_image, 3);
			StickersActivity.sticker_image = null;

		}
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open popover. After that it asks for confirmation unless
		// ShareActivity.save is set, in which case it finishes and clears the flag for the next
		// session.
		if (check) {
			check = false;
			popoverView.dissmissPopover(true);
			popoverView1.dissmissPopover(true);

		} else if (ShareActivity.save == false)
			alert();
		else {
			finish();
			ShareActivity.save = false;
		}
	}

	/**
	 * Confirmation dialog for leaving without saving. Cancel closes it with nothing else done.
	 */
	public void alert() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(CollageActivity.this);
		dialog.setTitle("Alert!");
		dialog.setMessage("You haven't saved your changes, are you sure?");
		dialog.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The selection lists are static and shared with SelectedalbumActivity.
						// Clearing them here makes the next collage start empty.
						SelectedalbumActivity.arr_selected_image.clear();
						SelectedalbumActivity.arr_view.clear();
						SelectedalbumActivity.selected_image.clear();
						bmap.clear();
						bmap_string.clear();
						Intent intent = new Intent(CollageActivity.this,
								MainActivity.class);
						// CLEAR_TOP with NEW_TASK brings MainActivity forward and removes the
						// activities above it from the task.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);
						finish();
						overridePendingTransition(0, 0);
						finish();

					}
				});
		dialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog alert = dialog.create();
		alert.show();
	}

	/**
	 * Returns a new ARGB_8888 bitmap the size of the input, with every corner cut to a radius of
	 * pixels times 5. The input bitmap is left unchanged.
	 */
	private Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// The output starts fully transparent, so the cut-off corners stay see-through.
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		// For example, a slider value of 6 gives a 30-pixel radius.
		final float roundPx = pixels * 5;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

		// SRC_IN keeps source pixels only where the rounded rectangle was drawn. The paint color
		// therefore acts only as a mask and never shows in the result.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * Asks before saving. Yes renders the container to a PNG on external storage and opens a share
	 * chooser; No does nothing.
	 */
	public  void shareAlert()
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(CollageActivity.this);
		alert.setTitle("Save Image");
		alert.setMessage("You want to save this image to share.");
		alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The container's drawing cache captures its current look, including the
				// background and every cell with its pan, zoom and filters.
				layout.setDrawingCacheEnabled(true);
				layout.buildDrawingCache();
				Bitmap bm = layout.getDrawingCache();
				// The folder is created on first use.
				boolean exists = (new File(Environment
						.getExternalStorageDirectory() + "/no_crop/")).exists();
				if (!exists) {
					(new File(Environment.getExternalStorageDirectory()
							+ "/no_crop/")).mkdirs();
				}
				// The file name is fixed, so each share overwrites the previous image.
				File file = new File(Environment.getExternalStorageDirectory()
						+ "/no_crop/" + "img.png");
				// The share intent is sent only once the file is written.
				try (FileOutputStream outStream = new FileOutputStream(file)) {
					bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
					return;
				}

				// The share intent carries the file's path as its stream extra.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.setType("image/*");
				i.putExtra(
						Intent.EXTRA_STREAM,
						Uri.parse("file:///" + Environment.getExternalStorageDirectory()
								+ "/no_crop/" + "img.png"));

				startActivity(Intent.createChooser(i, "Share Image"));

			}
		});
		alert.setNegativeButton("No", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alert1 = alert.create();
		alert1.show();
	}
	/**
	 * Runs one filter over one photo slot. Parameters are the filter index and the slot index.
	 * Each task shows its own non-cancelable progress dialog, so a run over five photos stacks
	 * five dialogs, each closed by its own onPostExecute.
	 */
	public class filterTask extends AsyncTask<Integer, Void, Void> {
		Bitmap destBitmap;
		ProgressDialog dialog;
		int val, i, imgval;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is created on the UI thread before the background work starts.
			dialog = new ProgressDialog(CollageActivity.this);
			dialog.setMessage("Loading Effects...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			// val selects the filter and i the slot; both are stored in fields so onPostExecute
			// knows which view and bmap entry to update.
			val = params[0];
			i = params[1];
			// The source pixels come from bmap, not from the file, so a filter applies on top of
			// whatever the slot already shows. The slot must already exist, which setImage
			// ensures.
			int[] src = AndroidUtils.bitmapToIntArray(bmap.get(i));

			try {

				int width = bmap.get(i).getWidth();
				int height = bmap.get(i).getHeight();

				Log.i(i + " " + val, width + " if bitmap " + height);
				int[] dest = null;
				// Indices 1 to 16 match the EffectsAdapter positions, so list entry p runs filter
				// p. Index 0, sharpen, is reached only from tag "9"; other values leave dest
				// unset.
				if (val == 0) {
					dest = sharpFilter.filter(src, width, height);
				} else if (val == 1) {
					dest = contrastFilter.filter(src, width, height);
				} else if (val == 2) {
					dest = exposureFilter.filter(src, width, height);
				} else if (val == 3) {
					dest = grayScaleFilter.filter(src, width, height);
				} else if (val == 4) {
					dest = blurfilter.filter(src, width, height);
				} else if (val == 5) {
					dest = Noisefilter.filter(src, width, height);
				} else if (val == 6) {
					dest = Bumpfilter.filter(src, width, height);
				} else if (val == 7) {
					dest = Solarfilter.filter(src, width, height);
				} else if (val == 8) {
					dest = Invertfilter.filter(src, width, height);
				} else if (val == 9) {
					dest = glow.filter(src, width, height);
				} else if (val == 10) {
					dest = Unsharpfilter.filter(src, width, height);
				} else if (val == 11) {
					dest = Flipfilter.filter(src, width, height);
				} else if (val == 12) {
					dest = Rgbadjustfilter.filter(src, width, height);
				} else if (val == 13) {
					dest = invertFilter.filter(src, width, height);
				} else if (val == 14) {
					dest = solarFilter.filter(src, width, height);
				} else if (val == 15) {
					dest = Polarfilter.filter(src, width, height);
				} else if (val == 16) {
					dest = grayfilter.filter(src, width, height);
				}
				// Only an ArrayIndexOutOfBoundsException is caught. In that case the slot keeps its
				// bitmap.
				destBitmap = Bitmap.createBitmap(dest, width, height,
						Bitmap.Config.ARGB_8888);

			} catch (ArrayIndexOutOfBoundsException e) {
				e.printStackTrace();
				destBitmap = bmap.get(i);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// This runs on the UI thread, so the view and the bmap entry change together. Later
			// filters then start from this result.
			if (i == 0) {
				img.setImageBitmap(destBitmap);
				bmap.set(0, destBitmap);
			} else if (i == 1) {
				img1.setImageBitmap(destBitmap);
				bmap.set(1, destBitmap);

			} else if (i == 2) {
				img2.setImageBitmap(destBitmap);
				bmap.set(2, destBitmap);

			} else if (i == 3) {
				img3.setImageBitmap(destBitmap);
				bmap.set(3, destBitmap);

			} else if (i == 4) {
				img4.setImageBitmap(destBitmap);
				bmap.set(4, destBitmap);

			} else if (i == 5) {
				img5.setImageBitmap(destBitmap);
				bmap.set(5, destBitmap);

			} else if (i == 6) {
				img6.setImageBitmap(destBitmap);
				bmap.set(6, destBitmap);

			} else if (i == 7) {
				img7.setImageBitmap(destBitmap);
				bmap.set(7, destBitmap);
			}
			// Closes only this task's own dialog.
			dialog.dismiss();
			Log.i("filter ", bmap.size() + "");

		}

	}

	// effects...
	private int[] mTextures = new int[2];
	private TextureRenderer mTexRenderer = new TextureRenderer();
	private int mImageWidth;
	private int mImageHeight;
	private boolean mInitialized = false;
	/**
	 * Reset to 0 in onCreate.
	 */
	int mCurrentEffect;
	/**
	 * Set to true by the corner slider.
	 */
	boolean mImage = false;

	// end

	public class EffectsAdapter extends BaseAdapter {

		/**
		 * Inflater for the item layout, taken from the context passed in.
		 */
		private LayoutInflater inflater = null;
		private Context mContext;

		/**
		 * Titles, thumbnails and the filterTask branches share one index. Position 0 restores the
		 * original photos, and each position from 1 to 16 runs the filter of the same number, so
		 * any new entry must be added at the same index in all three places.
		 */
		private String[] mSimpleListValues = { "Original", "Contrast", "Exposure",
                "Grayscale", "Blur", "Noise", "Bump", 
                "Solar", "Invert", "Glow",
                "Unsharpen", "Flip", "RGBAdjust", "Invert",
                "Solar", "Polar", "Gray"};
				
		/**
		 * Must keep the same length as the titles (17), because getCount uses the title count for
		 * both.
		 */
		private int[] mEffectsImages = {R.drawable.original,
                R.drawable.com_rcplatform_filter_1001, R.drawable.com_rcplatform_filter_1002,
                R.drawable.com_rcplatform_filter_1005, R.drawable.com_rcplatform_filter_1006,
                R.drawable.com_rcplatform_filter_1007, R.drawable.com_rcplatform_filter_1008,
                R.drawable.com_rcplatform_filter_1010, R.drawable.com_rcplatform_filter_1012,
                R.drawable.com_rcplatform_filter_1014,R.drawable.com_rcplatform_filter_2,
                R.drawable.com_rcplatform_filter_128, R.drawable.com_rcplatform_filter_2003,
                R.drawable.com_rcplatform_filter_2004, R.drawable.com_rcplatform_filter_2005,
                R.drawable.com_rcplatform_filter_2009, R.drawable.com_rcplatform_filter_2010};

		public EffectsAdapter(Context c) {
			mContext = c;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mSimpleListValues.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when none is recycled. A recycled row brings its holder
			// back through the tag set below.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_effects_image,
						null);

				holder = new ViewHolder();

				holder.iv_effects_image = (ImageView) convertView
						.findViewById(R.id.iv_effects_image);
				holder.tv_effects_title = (TextView) convertView
						.findViewById(R.id.tv_effects_title);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			try {
				holder.iv_effects_image.setImageResource(mEffectsImages[position]);
				holder.tv_effects_title.setText(mSimpleListValues[position]);
				convertView.setTag(holder);
			} catch (NullPointerException e) {

			}
			// The listener is rebound on each call, so a recycled row runs the filter for its
			// current position.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					btn1.setImageResource(R.drawable.ic_jigsaw_image_corner);
					btn7.setImageResource(R.drawable.tab_filter_selected);
					btn3.setImageResource(R.drawable.tab_bg_normal);
					btn5.setImageResource(R.drawable.tab_text_normal);
					btn6.setImageResource(R.drawable.tab_sticker_normal);
					ll_bg_row1.setVisibility(View.GONE);
					 ll_bg_row2.setVisibility(View.GONE);
					
						// "Original" reloads every file through setImage, which drops all filters
						// and rounding.
						if (position == 0) {
							setImage();
						} else {
							// One task per photo slot, each applying the chosen filter to that
							// slot's current bitmap.
							for (int i = 0; i < SelectedalbumActivity.selected_image.size(); i++) {
								n = 1;
								new filterTask().execute(position, i);
							}
						}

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
	 * Category strip for backgrounds. A tap opens HLVBGAdapter with the tapped position as its
	 * category index, so the eleven thumbnails must stay in the same order as HLVBGAdapter's
	 * eleven arrays.
	 */
	public class HLVThumbAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context mContext;

		public final Integer[] mHLVThumb = {
				R.drawable.bg_category_preview_carton,
				R.drawable.bg_category_preview_classical,
				R.drawable.bg_category_preview_dot,
				R.drawable.bg_category_preview_fresh,
				R.drawable.bg_category_preview_navy,
				R.drawable.bg_category_preview_paint,
				R.drawable.bg_category_preview_pink,
				R.drawable.bg_category_preview_rect,
				R.drawable.bg_category_preview_rule_image,
				R.drawable.bg_category_preview_stripe,
				R.drawable.bg_category_preview_truth };

		public HLVThumbAdapter(Context c) {
			mContext = c;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mHLVThumb.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.e("position", "" + position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_hlvthumb_image,
						null);

				holder = new ViewHolder();

				holder.iv_effects_image = (ImageView) convertView
						.findViewById(R.id.iv_effects_image);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			// Picasso loads the drawable asynchronously into the recycled image view, showing the
			// launcher icon while loading and on error, with no fade-in.
			Picasso.with(mContext).load(mHLVThumb[position]).noFade()
					.error(R.drawable.ic_launcher)
					.placeholder(R.drawable.ic_launcher)
					.into(holder.iv_effects_image);
			convertView.setTag(holder);
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Swaps the category row for the pattern row, filled with the patterns of this
					// category.
					ll_bg_row1.setVisibility(View.VISIBLE);
					 ll_bg_row2.setVisibility(View.GONE);
					hlvSimpleListBGImage
							.setAdapter(new HLVBGAdapter(CollageActivity.this, position));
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
	 * Patterns of one background category. imgIndex 0 to 10 selects one of the eleven arrays, and
	 * tapping a pattern tiles it across the container.
	 */
	public class HLVBGAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;
		private Context mContext;
		/**
		 * Fixed at construction; a new adapter is built for each category tap.
		 */
		private int imgIndex;
		public final Integer[] mHLVBG1 = { R.drawable.carton_1,
				R.drawable.carton_2, R.drawable.carton_3, R.drawable.carton_4,
				R.drawable.carton_5, R.drawable.carton_6, R.drawable.carton_7,
				R.drawable.carton_8, R.drawable.carton_9, R.drawable.carton_10,
				R.drawable.carton_11 };
		public final Integer[] mHLVBG2 = { R.drawable.classicl_1,
				R.drawable.classicl_2, R.drawable.classicl_3,
				R.drawable.classicl_4, R.drawable.classicl_5,
				R.drawable.classicl_6, R.drawable.classicl_7,
				R.drawable.classicl_8, R.drawable.classicl_9,
				R.drawable.classicl_10, R.drawable.classicl_11,
				R.drawable.classicl_12, R.drawable.classicl_13,
				R.drawable.classicl_14, R.drawable.classicl_15,
				R.drawable.classicl_16 };
		public final Integer[] mHLVBG3 = { R.drawable.dot_black,
				R.drawable.dot_blue, R.drawable.dot_green,
				R.drawable.dot_orange, R.drawable.dot_pink,
				R.drawable.dot_purple, R.drawable.dot_white_blue,
				R.drawable.dot_white_green, R.drawable.dot_white_orange,
				R.drawable.dot_white_pink, R.drawable.dot_white_purple };
		public final Integer[] mHLVBG4 = { R.drawable.childfree_circle,
				R.drawable.childfree_clouds, R.drawable.childfree_cloudsea,
				R.drawable.childfree_dice, R.drawable.childfree_fish,
				R.drawable.childfree_flower, R.drawable.childfree_flowingclouds,
				R.drawable.childfree_heart, R.drawable.childfree_pattern,
				R.drawable.childfree_snowman, R.drawable.childfree_splash };
		public final Integer[] mHLVBG5 = { R.drawable.navy_1,
				R.drawable.navy_2, R.drawable.navy_3, R.drawable.navy_4,
				R.drawable.navy_5, R.drawable.navy_6, R.drawable.navy_7,
				R.drawable.navy_8, R.drawable.navy_9, R.drawable.navy_10 };
		public final Integer[] mHLVBG6 = { R.drawable.paint_1,
				R.drawable.paint_2, R.drawable.paint_3, R.drawable.paint_4,
				R.drawable.paint_5, R.drawable.paint_6, R.drawable.paint_7,
				R.drawable.paint_8, R.drawable.paint_9, R.drawable.paint_10,
				R.drawable.paint_11, R.drawable.paint_12 };
		public final Integer[] mHLVBG7 = { R.drawable.pink_1,
				R.drawable.pink_2, R.drawable.pink_3, R.drawable.pink_4,
				R.drawable.pink_5, R.drawable.pink_6, R.drawable.pink_7,
				R.drawable.pink_8 };
		public final Integer[] mHLVBG8 = { R.drawable.rect_1,
				R.drawable.rect_2, R.drawable.rect_3, R.drawable.rect_4,
				R.drawable.rect_5, R.drawable.rect_6, R.drawable.rect_7,
				R.drawable.rect_8, R.drawable.rect_9, R.drawable.rect_10,
				R.drawable.rect_11 };
		public final Integer[] mHLVBG9 = { R.drawable.rule_1,
				R.drawable.rule_2, R.drawable.rule_3, R.drawable.rule_4,
				R.drawable.rule_5, R.drawable.rule_6, R.drawable.rule_7,
				R.drawable.rule_8, R.drawable.rule_9, R.drawable.rule_10,
				R.drawable.rule_11, R.drawable.rule_12, R.drawable.rule_13,
				R.drawable.rule_14 };
		public final Integer[] mHLVBG10 = { R.drawable.stripe_black,
				R.drawable.stripe_blue, R.drawable.stripe_blue_purple,
				R.drawable.stripe_gray, R.drawable.stripe_green,
				R.drawable.stripe_green_brown, R.drawable.stripe_green_gray,
				R.drawable.stripe_hei, R.drawable.stripe_honbghuang,
				R.drawable.stripe_orange_navy, R.drawable.stripe_orange_pink,
				R.drawable.stripe_pink_purple, R.drawable.stripe_qingse,
				R.drawable.stripe_red, R.drawable.stripe_xpic,
				R.drawable.stripe_yellow_blue, R.drawable.stripe_zjnewe };
		public final Integer[] mHLVBG11 = { R.drawable.realobj_asphalttexture,
				R.drawable.realobj_chainmail, R.drawable.realobj_coffee,
				R.drawable.realobj_deadleaves, R.drawable.realobj_embers,
				R.drawable.realobj_fantasystock, R.drawable.realobj_groundstones,
				R.drawable.realobj_haystraw, R.drawable.realobj_paintedfence,
				R.drawable.realobj_pondwater, R.drawable.realobj_rock,
				R.drawable.realobj_seamless, R.drawable.realobj_spiralgraphic,
				R.drawable.realobj_spligity, R.drawable.realobj_stones,
				R.drawable.realobj_tiledbark, R.drawable.realobj_tiling,
				R.drawable.realobj_water };

		public HLVBGAdapter(Context c, int index) {
			mContext = c;
			inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.imgIndex = index;
		}

		@Override
		public int getCount() {
			// Picks the length of the array for the category. For example, index 2 gives 11 dot
			// patterns, and any index outside 0 to 10 gives 0, so the row stays empty.
			return imgIndex == 0 ? mHLVBG1.length
					: imgIndex == 1 ? mHLVBG2.length
							: imgIndex == 2 ? mHLVBG3.length
									: imgIndex == 3 ? mHLVBG4.length
											: imgIndex == 4 ? mHLVBG5.length
													: imgIndex == 5 ? mHLVBG6.length
															: imgIndex == 6 ? mHLVBG7.length
																	: imgIndex == 7 ? mHLVBG8.length
																			: imgIndex == 8 ? mHLVBG9.length
																					: imgIndex == 9 ? mHLVBG10.length
																							: imgIndex == 10 ? mHLVBG11.length
																									: 0;

		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Log.e("position", "" + position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_hlvthumb_image,
						null);

				holder = new ViewHolder();

				holder.iv_effects_image = (ImageView) convertView
						.findViewById(R.id.iv_effects_image);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			// The same category index picks the array here as in getCount, so position is within
			// that array's bounds.
			if (imgIndex == 0)
				Picasso.with(mContext).load(mHLVBG1[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			if (imgIndex == 1)
				Picasso.with(mContext).load(mHLVBG2[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			if (imgIndex == 2)
				Picasso.with(mContext).load(mHLVBG3[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			if (imgIndex == 3)
				Picasso.with(mContext).load(mHLVBG4[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			if (imgIndex == 4)
				Picasso.with(mContext).load(mHLVBG5[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			if (imgIndex == 5)
				Picasso.with(mContext).load(mHLVBG6[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			if (imgIndex == 6)
				Picasso.with(mContext).load(mHLVBG7[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			if (imgIndex == 7)
				Picasso.with(mContext).load(mHLVBG8[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			if (imgIndex == 8)
				Picasso.with(mContext).load(mHLVBG9[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			if (imgIndex == 9)
				Picasso.with(mContext).load(mHLVBG10[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			if (imgIndex == 10)
				Picasso.with(mContext).load(mHLVBG11[position]).noFade()
						.error(R.drawable.ic_launcher)
						.placeholder(R.drawable.ic_launcher)
						.into(holder.iv_effects_image);
			convertView.setTag(holder);
			convertView.setOnClickListener(new OnClickListener() {

				@SuppressLint("NewApi")
				@Override
				public void onClick(View v) {
					// Decodes the full-size resource of the tapped pattern. The index checks
					// mirror getView, so position belongs to the selected array.
					Bitmap backgroundImage = null;
					if (imgIndex == 0)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG1[position]);
					else if (imgIndex == 1)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG2[position]);
					else if (imgIndex == 2)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG3[position]);
					else if (imgIndex == 3)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG4[position]);
					else if (imgIndex == 4)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG5[position]);
					else if (imgIndex == 5)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG6[position]);
					else if (imgIndex == 6)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG7[position]);
					else if (imgIndex == 7)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG8[position]);
					else if (imgIndex == 8)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG9[position]);
					else if (imgIndex == 9)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG10[position]);
					else if (imgIndex == 10)
						backgroundImage = BitmapFactory.decodeResource(
								getResources(), mHLVBG11[position]);
					BitmapDrawable bitmapDrawable = new BitmapDrawable(
							getResources(), backgroundImage);
					// REPEAT on both axes tiles the pattern across the whole container instead of
					// stretching one copy.
					bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,
							Shader.TileMode.REPEAT);
					 // setBackground exists from API 16 on; the NewApi suppression above silences
					 // the lint check for it.
					 layout.setBackground(bitmapDrawable);

				}

			});
			return convertView;
		}

		private class ViewHolder {
			ImageView iv_effects_image;
			TextView tv_effects_title;
		}

	}

	enum Mode1 {
		NONE, DRAG, ZOOM
	}

	Mode1 modes = Mode1.NONE;
	/**
	 * Gesture state shared by all cell listeners. start is the first finger at ACTION_DOWN, and
	 * mid is the pinch midpoint at ACTION_POINTER_DOWN.
	 */
	PointF start = new PointF();
	PointF mid = new PointF();
	/**
	 * Finger spacing when the zoom began; it starts at 1 and is overwritten before any zoom uses
	 * it.
	 */
	float oldDist = 1f;

	/**
	 * Each photo cell has a live matrix and a snapshot taken at gesture start. setImage replaces
	 * only bitmaps, so these transforms survive a reload.
	 */
	Matrix matrix = new Matrix(), savedMatrix = new Matrix(), matrix1 = new Matrix(), savedMatrix1 = new Matrix(),
			matrix2 = new Matrix(), savedMatrix2 = new Matrix(), matrix3 = new Matrix(), savedMatrix3 = new Matrix(),
			matrix4 = new Matrix(), savedMatrix4 = new Matrix(), matrix5 = new Matrix(), savedMatrix5 = new Matrix(),
			matrix6 = new Matrix(), savedMatrix6 = new Matrix(), matrix7 = new Matrix(), savedMatrix7 = new Matrix();

	/**
	 * The mode constants used by the cell listeners: NONE ignores moves, DRAG pans and ZOOM
	 * scales.
	 */
	int NONE = 0, DRAG = 1, ZOOM = 2, mode = NONE;
	int MIN_FONT_SIZE = 20;
	int MAX_FONT_SIZE = 120;
	Point tvPos0 = new Point(), tvPos1 = new Point(), tvPosSave = new Point();
	PointF Tstart = new PointF();

	/**
	 * Frame layouts indexed by the "framepostion" extra; the chosen layout supplies the cell,
	 * button and container views that onCreate looks up.
	 */
	int[] frames = { R.layout.frame2_3image, R.layout.frame5_3image,
			R.layout.frame6_3image, R.layout.frame7_3image,
			R.layout.frame8_3image, R.layout.frame9_3image,
			R.layout.frame13_4image, R.layout.frame14_4image,
			R.layout.frame15_4image, R.layout.frame16_4image,
			R.layout.frame23_4image, R.layout.frame24_4image,
			R.layout.frame36_4image, R.layout.frame37_4image,
			R.layout.frame11_5image, R.layout.frame12_5image,
			R.layout.frame17_5image, R.layout.frame18_5image,
			R.layout.frame19_5image, R.layout.frame20_5image,
			R.layout.frame27_5image, R.layout.frame28_5image,
			R.layout.frame29_5image, R.layout.frame30_5image,
			R.layout.frame38_5image, R.layout.frame39_5image,
			R.layout.frame25_6image, R.layout.frame26_6image,
			R.layout.frame32_6image, R.layout.frame33_6image,
			R.layout.frame34_6image, R.layout.frame35_6image,
			R.layout.frame44_6image, R.layout.frame45_6image,
			R.layout.frame46_6image, R.layout.frame47_6image,
			R.layout.frame10_7image, R.layout.frame40_7image,
			R.layout.frame41_7image, R.layout.frame48_7image,
			R.layout.frame49_7image, R.layout.frame50_7image,
			R.layout.frame21_6image, R.layout.frame22_8image,
			R.layout.frame42_8image, R.layout.frame43_8image };
	/**
	 * Index into frames, read from the intent in onCreate.
	 */
	int pos;

	/**
	 * Pager of background grids. A "color" pager has two pages of color swatches; any other type
	 * has three pages of textures.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		Activity context;
		int[] color1 = { R.color.one, R.color.two, R.color.three, R.color.four,
				R.color.five, R.color.six, R.color.seven, R.color.eight,
				R.color.nine, R.color.ten, R.color.eleven, R.color.tweleve, };

		int[] color2 = { R.color.thirteen, R.color.fourteen,
				R.color.fifteen, R.color.sixteen, R.color.seventeen,
				R.color.eighteen, R.color.ninteen, R.color.twenty,
				R.color.twenty_one, R.color.twenty_two, R.color.twenty_three,
				R.color.twenty_four, };

		int[] texture1 = { R.drawable.t_1, R.drawable.t_2, R.drawable.t_3,
				R.drawable.t_4, R.drawable.t_5, R.drawable.t_6,
				R.drawable.t_7, R.drawable.t_8, R.drawable.t_9,
				R.drawable.t_10, R.drawable.t_11, R.drawable.t_12, };

		int[] texture2 = { R.drawable.t_13, R.drawable.t_14, R.drawable.t_15,
				R.drawable.t_16, R.drawable.t_17, R.drawable.t_18,
				R.drawable.t_19, R.drawable.t_20, R.drawable.t_21,
				R.drawable.t_22, R.drawable.t_23, R.drawable.t_24 };

		int[] texture3 = { R.drawable.t_25, R.drawable.t_26, R.drawable.t_27,
				R.drawable.t_28, R.drawable.t_29, R.drawable.t_30,
				R.drawable.t_31, R.drawable.t_32, R.drawable.t_33,
				R.drawable.t_34, R.drawable.t_35, R.drawable.t_36 };

		int[] tex1 = { R.drawable.tex_1, R.drawable.tex_2, R.drawable.tex_3,
				R.drawable.tex_4, R.drawable.tex_5, R.drawable.tex_6,
				R.drawable.tex_7, R.drawable.tex_8, R.drawable.tex_9,
				R.drawable.tex_10, R.drawable.tex_11, R.drawable.tex_12, };

		int[] tex2 = { R.drawable.tex_13, R.drawable.tex_14, R.drawable.tex_15,
				R.drawable.tex_16, R.drawable.tex_17, R.drawable.tex_18,
				R.drawable.tex_19, R.drawable.tex_20, R.drawable.tex_21,
				R.drawable.tex_22, R.drawable.tex_23, R.drawable.tex_24 };

		int[] tex3 = { R.drawable.tex_25, R.drawable.tex_26, R.drawable.tex_27,
				R.drawable.tex_28, R.drawable.tex_29, R.drawable.tex_30,
				R.drawable.tex_31, R.drawable.tex_32, R.drawable.tex_33,
				R.drawable.tex_34, R.drawable.tex_35, R.drawable.tex_36 };

		String type;
		GridView gv;
		String tag;

		public MyPagerAdapter(Activity cxt, String method) {
			context = cxt;
			type = method;

		}

		@Override
		public int getCount() {
			// The third page has texture buttons only, so a color pager stops at two pages.
			return type.equals("color") ? 2 : 3;
		}

		/**
		 * Inflates one grid page and chooses its adapter by page number: 0 uses the first arrays,
		 * 1 the second, and 2 the texture-only third set.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			LayoutInflater inflater = (LayoutInflater) collection.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.colorgrid, null);
			gv = (GridView) view.findViewById(R.id.colorgridview);
			switch (position) {
			case 0:
				tag = "1";
				gv.setAdapter(new gvAdapter());
				break;

			case 1:
				tag = "2";
				gv.setAdapter(new gvAdapter1());
				break;
			case 2:

				gv.setAdapter(new gvAdapter2());
				break;
			}

			((ViewPager) collection).addView(view, 0);
			// The page view itself is the key object, which isViewFromObject compares by identity.
			return view;
		}

		/**
		 * Removes exactly the view that instantiateItem added for this position.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Returns null, so the pager restores no adapter state.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * First page: twelve buttons. Colors come from color1; textures preview from texture1,
		 * while a tap applies tex1 at the same position, so both arrays need 12 entries.
		 */
		public class gvAdapter extends BaseAdapter {

			@Override
			public int getCount() {

				// Matches the 12 entries in color1, texture1 and tex1.
				return 12;
			}

			@Override
			public Object getItem(int position) {

				return position;
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A new button is made for every call with no view reuse, so convertView is
				// ignored.
				Button btn = new Button(context);
				btn.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

				if (type.equals("color"))
					btn.setBackgroundResource(color1[position]);
				else
					btn.setBackgroundResource(texture1[position]);
				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A color choice fills the container with a GradientDrawable rounded to
						// the current slider radius. A texture choice decodes the tex resource,
						// rounds its corners and sets it as the background.
						if (type.equals("color")) {
							bg_check = false;
							select_color = color1[position];
							drawable = new GradientDrawable();
							drawable.setCornerRadius(seek_progress);

							drawable.setColor(
									getResources().getColor(select_color));
							layout.setBackgroundDrawable(drawable);

						} else {
							bg_check = true;
							// select_texture records the applied resource, not the preview shown
							// on the button.
							select_texture = tex1[position];
							Bitmap bitmap = BitmapFactory.decodeResource(
									getResources(), tex1[position]);
							// The same times-5 radius as the photos, so a slider value of 4 gives
							// a texture with 20-pixel corners.
							Bitmap bm = getRoundedCornerBitmap(bitmap,
									seek_progress);
							BitmapDrawable ob = new BitmapDrawable(bm);
							layout.setBackgroundDrawable(ob);
						}

					}
				});

				return btn;
			}
		}

		/**
		 * Second page: the same behavior as the first page, using color2, texture2 and tex2.
		 */
		public class gvAdapter1 extends BaseAdapter {

			@Override
			public int getCount() {

				return 12;
			}

			@Override
			public Object getItem(int position) {

				return position;
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				Button btn = new Button(context);
				btn.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

				if (type.equals("color"))
					btn.setBackgroundResource(color2[position]);
				else
					btn.setBackgroundResource(texture2[position]);

				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (type.equals("color")) {
							bg_check = false;
							select_color = color2[position];
							drawable = new GradientDrawable();
							drawable.setCornerRadius(seek_progress);
							drawable.setColor(
									getResources().getColor(select_color));
							layout.setBackgroundDrawable(drawable);

						} else {
							bg_check = true;
							select_texture = tex2[position];
							Bitmap bitmap = BitmapFactory.decodeResource(
									getResources(), tex2[position]);
							Bitmap bm = getRoundedCornerBitmap(bitmap,
									seek_progress);
							BitmapDrawable ob = new BitmapDrawable(bm);
							layout.setBackgroundDrawable(ob);
						}

					}
				});

				return btn;
			}
		}

		/**
		 * Third page: texture-only buttons that preview texture3 and apply tex3 at the same
		 * position.
		 */
		public class gvAdapter2 extends BaseAdapter {

			@Override
			public int getCount() {

				return 12;
			}

			@Override
			public Object getItem(int position) {

				return position;
			}

			@Override
			public long getItemId(int position) {

				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				Button btn = new Button(context);
				btn.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));

				// No color check is made here, because only texture pagers reach a third page.
				btn.setBackgroundResource(texture3[position]);
				btn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// bg_check marks the background as a texture, separate from the color
						// choices that clear it.
						bg_check = true;
						select_texture = tex3[position];
						Bitmap bitmap = BitmapFactory.decodeResource(
								getResources(), tex3[position]);
						Bitmap bm = getRoundedCornerBitmap(bitmap,
								seek_progress);
						BitmapDrawable ob = new BitmapDrawable(bm);
						layout.setBackgroundDrawable(ob);
					}
				});

				return btn;
			}
		}
	}

}
