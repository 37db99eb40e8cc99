/*
 * Lets the user type a title, style it with a font, text color, background color and alignment,
 * and turn it into a bitmap. onCreate renders "ABC" once per font through textAsBitmap, filling
 * arr_bm and the parallel arr_index that textAdapter and the grid click listener read. Tapping a
 * grid cell stores the cell's arr_index entry in index, and the save branch of onClick later
 * parses it again to pick the typeface. Saving draws the typed text over the chosen background
 * into the public static title_image and then finishes the activity.
 */
package com.lorrario.camtrisixtyplus;

import afzkl.development.colorpickerview.dialog.ColorPickerDialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Handles every toolbar button itself through onClick, switching on the clicked view's id.
 */
public class TextEffectsActivity extends ActionBarActivity implements View.OnClickListener{
	private LinearLayout ll_grid;
	private EditText edt_text;
	private GridView gv_text;
	
	textAdapter adapter;
	/**
	 * Stays null until the save branch of onClick succeeds; it is then replaced by a new bitmap
	 * sized exactly to the typed text at size 50.
	 */
	public static Bitmap title_image = null;
	
	private ImageButton btn_keyboard, btn_font, btn_text_color, btn_text_bg_color,
						btn_text_gravity_left, btn_text_gravity_center, btn_text_gravity_right,
						btn_text_save;
	
	
	/**
	 * Preview bitmaps shown by textAdapter, one per font, in the same order as ttf.
	 */
	ArrayList<Bitmap> arr_bm = new ArrayList<Bitmap>();
	/**
	 * Each entry is "R#G#B" in decimal, paired by position with end_gradient; "101#255#166" parses
	 * to Color.rgb(101, 255, 166).
	 */
	String[] start_gradient = {"101#255#166","191#60#224", "255#182#88","234#58#108", "234#58#232", "58#112#234"}; 
	String[] end_gradient = {"101#213#255","223#222#156","103#56#88", "234#58#232", "58#112#234", "130#92#51"};
	/**
	 * Asset font file names, looked up by the number before "#" in an arr_index entry.
	 */
	String[] ttf = { "burrito.ttf","BEANTOWN.ttf", "ROYAL_JELLY.ttf","bilo.ttf", "Blossom.ttf", "3998.ttf",
			"ahronbd.ttf", "avenir.ttf", "lvnm.ttf", "lvnmbd.ttf", "Roboto-Regular.ttf", 
			"AbrahamLincoln.ttf", "Bigmouth.ttf", "DecoNeue.ttf", "impact.ttf", "Manteka.ttf", "Montserrat.ttf",
			"Roboto.ttf", "TrackItalic.ttf"};
	/**
	 * Parallel to arr_bm: entry k is "j#i" for the preview at grid position k, with j the ttf
	 * position.
	 */
	ArrayList<String> arr_index = new ArrayList<String>();  // font index
	/**
	 * Null until a grid cell is tapped, which the save branch relies on to fall back to the
	 * default typeface.
	 */
	private String index;  
	
	/**
	 * Colors applied to edt_text in onCreate and to the saved bitmap; the color dialogs overwrite
	 * them.
	 */
	private int txtcolor = Color.WHITE;
	private int bgcolor = 0xFF003BFF;
	
	/**
	 * Sets up a full-screen layout, wires every button to onClick, and fills the font grid before
	 * any touch can reach it.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the platform rejects
		// it.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		     WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.activity_text_effects);
		
		// The adapter is created and attached before textAsBitmap runs, because textAsBitmap calls
		// adapter.notifyDataSetChanged on every preview it adds.
		adapter = new textAdapter();
		
		ll_grid = (LinearLayout)findViewById(R.id.ll_grid);
		edt_text = (EditText)findViewById(R.id.edt_text);
		gv_text = (GridView)findViewById(R.id.gv_text);
		
		btn_keyboard = (ImageButton)findViewById(R.id.btn_keyboard);
		btn_font = (ImageButton)findViewById(R.id.btn_font);
		btn_text_color = (ImageButton)findViewById(R.id.btn_text_color);
		btn_text_bg_color = (ImageButton)findViewById(R.id.btn_text_bg_color);
		btn_text_gravity_left = (ImageButton)findViewById(R.id.btn_text_gravity_left);
		btn_text_gravity_center = (ImageButton)findViewById(R.id.btn_text_gravity_center);
		btn_text_gravity_right = (ImageButton)findViewById(R.id.btn_text_gravity_right);
		btn_text_save = (ImageButton)findViewById(R.id.btn_text_save);
		
		gv_text.setAdapter(adapter);
		
		// Called for its side effect of filling arr_bm and arr_index; the returned bitmap is
		// ignored.
		textAsBitmap("ABC", 35);
		
		edt_text.setTextSize(25f);
		edt_text.setTextColor(txtcolor);
		edt_text.setBackgroundColor(bgcolor);

		btn_keyboard.setOnClickListener(this);
		btn_font.setOnClickListener(this);
		btn_text_color.setOnClickListener(this);
		btn_text_bg_color.setOnClickListener(this);
		btn_text_gravity_left.setOnClickListener(this);
		btn_text_gravity_center.setOnClickListener(this);
		btn_text_gravity_right.setOnClickListener(this);
		btn_text_save.setOnClickListener(this);
		
		gv_text.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The index is remembered even when the text is empty, so a font picked before
				// typing is still used when saving.
				index = arr_index.get(position);
				if(!edt_text.getText().toString().equals("")){
					// For position 3 the entry is "3#0", so ttf[3], "bilo.ttf", is loaded from
					// assets.
					Typeface tf = Typeface.createFromAsset(getAssets(), ttf[Integer.parseInt(index.substring(0, index.indexOf("#")))]); //font index
					edt_text.setTypeface(tf);
				}
			}
		});
		
	}

	/**
	 * Reuses one Paint across all fonts, giving each font a bitmap just large enough for the text
	 * at the given size. It returns the bitmap for the last font in ttf.
	 */
	public Bitmap textAsBitmap(String text, float textSize) {
		Bitmap image = null;
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		
		for(int j = 0; j < ttf.length; j++){
			// The inner loop runs only for i = 0, so each font gets exactly one preview and one
			// index entry "j#0", and only the first gradient pair is ever read.
			for(int i = 0; i < 1; i++){
				String start_colors = start_gradient[i];
				String end_colors = end_gradient[i];
				// Each color string is split at its first and last "#": the text before the first
				// is red, the text between is green, and the text after the last is blue.
				LinearGradient shader = new LinearGradient(0, 0, 0, 40,
                        Color.rgb(Integer.parseInt(start_colors.substring(0, start_colors.indexOf("#"))), Integer
                                        .parseInt(start_colors.substring(start_colors.indexOf("#") + 1,
                                                        start_colors.lastIndexOf("#"))), Integer.parseInt(start_colors
                                        .substring(start_colors.lastIndexOf("#") + 1, start_colors.length()))),
                        Color.rgb(Integer.parseInt(end_colors.substring(0, end_colors.indexOf("#"))), Integer
                                        .parseInt(end_colors.substring(end_colors.indexOf("#") + 1,
                                                        end_colors.lastIndexOf("#"))), Integer.parseInt(end_colors
                                        .substring(end_colors.lastIndexOf("#") + 1, end_colors.length()))),
                        Shader.TileMode.CLAMP);
				 paint.setColor(Color.BLACK);
				 paint.setSubpixelText(true);
				 paint.setAntiAlias(true);
				 paint.setStyle(Paint.Style.FILL);
				 paint.setStrokeWidth(1);
				Typeface tf = Typeface.createFromAsset(getAssets(), ttf[j]);
				paint.setTypeface(tf);
				paint.setTextAlign(Paint.Align.LEFT);
				// ascent() is negative, so its negation is the distance from the top to the
				// baseline; adding 0.5 before the int cast rounds to the nearest pixel.
				int baseline = (int) (-paint.ascent() + 0.5f);
				int width = (int) (paint.measureText(text) + 0.5f);
				int height = (int) (baseline + paint.descent() + 0.5f);
				// The width comes from measureText and the height from the baseline plus descent,
				// so glyphs that extend past the measured advance can be clipped.
				image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(image);
				canvas.drawText(text, 0, baseline, paint);
		
				arr_bm.add(image);
				// Added in the same order as arr_bm so grid position k maps to entry k.
				arr_index.add(j+"#"+i);
				adapter.notifyDataSetChanged();
			}
		}
		
		
		return image;
	}
	
	/**
	 * Finishes only when text has been typed; it does not build title_image, which is only
	 * rendered in the btn_text_save branch of onClick.
	 */
	public void save(View v){
		if(!edt_text.getText().toString().equals("")){
			finish();
		}else{
			Toast.makeText(this, "Please type new title.", Toast.LENGTH_SHORT).show();
		}
	}
	
	

	/**
	 * Serves the previews in arr_bm to the grid, with the item count tied to that list's size.
	 */
	public class textAdapter extends BaseAdapter{

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is never reused, so every call allocates a fresh ImageView; FIT_XY
			// stretches the preview to the cell.
			ImageView iv = new ImageView(TextEffectsActivity.this);
			iv.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT,
					GridView.LayoutParams.WRAP_CONTENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageBitmap(arr_bm.get(position));
			return iv;
		}
		@Override
		public int getCount() {
			return arr_bm.size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the bitmap; the click listener reads
			// arr_index directly instead.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}


	/**
	 * Each branch first resets all eight button icons so only the clicked tool shows its selected
	 * drawable, then hides the keyboard except in the keyboard branch.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_keyboard:
			btn_keyboard.setImageResource(R.drawable.ic_custom_text_edit_c);
			btn_font.setImageResource(R.drawable.ic_custom_text_font_n);
			btn_text_color.setImageResource(R.drawable.ic_custom_text_color_n);
			btn_text_bg_color.setImageResource(R.drawable.ic_custom_text_bg_n);
			btn_text_gravity_left.setImageResource(R.drawable.ic_gravity_left);
			btn_text_gravity_center.setImageResource(R.drawable.ic_gravity_center);
			btn_text_gravity_right.setImageResource(R.drawable.ic_gravity_right);
			btn_text_save.setImageResource(R.drawable.ib_text_edit_confirm_normal);
		
			showSoftKeyboard(edt_text);
			break;
		case R.id.btn_font:
			btn_keyboard.setImageResource(R.drawable.ic_custom_text_edit_n);
			btn_font.setImageResource(R.drawable.ic_custom_text_font_c);
			btn_text_color.setImageResource(R.drawable.ic_custom_text_color_n);
			btn_text_bg_color.setImageResource(R.drawable.ic_custom_text_bg_n);
			btn_text_gravity_left.setImageResource(R.drawable.ic_gravity_left);
			btn_text_gravity_center.setImageResource(R.drawable.ic_gravity_center);
			btn_text_gravity_right.setImageResource(R.drawable.ic_gravity_right);
			btn_text_save.setImageResource(R.drawable.ib_text_edit_confirm_normal);
			
			hidekeyboard();
			
			// Makes the font button a toggle: a visible grid is hidden and a hidden one is shown.
			if(ll_grid.isShown()){
				ll_grid.setVisibility(View.GONE);
			}else{
				ll_grid.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.btn_text_color:
			btn_keyboard.setImageResource(R.drawable.ic_custom_text_edit_n);
			btn_font.setImageResource(R.drawable.ic_custom_text_font_n);
			btn_text_color.setImageResource(R.drawable.ic_custom_text_color_c);
			btn_text_bg_color.setImageResource(R.drawable.ic_custom_text_bg_n);
			btn_text_gravity_left.setImageResource(R.drawable.ic_gravity_left);
			btn_text_gravity_center.setImageResource(R.drawable.ic_gravity_center);
			btn_text_gravity_right.setImageResource(R.drawable.ic_gravity_right);
			btn_text_save.setImageResource(R.drawable.ib_text_edit_confirm_normal);
			hidekeyboard();
			
			// The dialog always opens on white, not on the current txtcolor; only the positive
			// button stores and applies the picked color.
			final ColorPickerDialog dialog = new ColorPickerDialog(TextEffectsActivity.this, Color.WHITE);
			dialog.setTitle("Text Color");
			dialog.setAlphaSliderVisible(true);
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialg, int which) {
			    	txtcolor = dialog.getColor();
			    	edt_text.setTextColor(txtcolor);
			        
			    }
			});

			dialog.show();
			
			break;
		case R.id.btn_text_bg_color:
			btn_keyboard.setImageResource(R.drawable.ic_custom_text_edit_n);
			btn_font.setImageResource(R.drawable.ic_custom_text_font_n);
			btn_text_color.setImageResource(R.drawable.ic_custom_text_color_n);
			btn_text_bg_color.setImageResource(R.drawable.ic_custom_text_bg_c);
			btn_text_gravity_left.setImageResource(R.drawable.ic_gravity_left);
			btn_text_gravity_center.setImageResource(R.drawable.ic_gravity_center);
			btn_text_gravity_right.setImageResource(R.drawable.ic_gravity_right);
			btn_text_save.setImageResource(R.drawable.ib_text_edit_confirm_normal);
			hidekeyboard();
			
			// Opens on the same blue as bgcolor's initial value, whatever background was chosen
			// before.
			final ColorPickerDialog dialog_bg = new ColorPickerDialog(TextEffectsActivity.this, 0xFF003BFF);
			dialog_bg.setTitle("Text Background Color");
			dialog_bg.setAlphaSliderVisible(true);
			dialog_bg.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {

			    @Override
			    public void onClick(DialogInterface dialg, int which) {
			    	bgcolor = dialog_bg.getColor();
			    	edt_text.setBackgroundColor(bgcolor);
			        
			    }
			});

			dialog_bg.show();
			
			
			break;
		case R.id.btn_text_gravity_left:
			btn_keyboard.setImageResource(R.drawable.ic_custom_text_edit_n);
			btn_font.setImageResource(R.drawable.ic_custom_text_font_n);
			btn_text_color.setImageResource(R.drawable.ic_custom_text_color_n);
			btn_text_bg_color.setImageResource(R.drawable.ic_custom_text_bg_n);
			btn_text_gravity_left.setImageResource(R.drawable.ic_text_left_pressed);
			btn_text_gravity_center.setImageResource(R.drawable.ic_gravity_center);
			btn_text_gravity_right.setImageResource(R.drawable.ic_gravity_right);
			btn_text_save.setImageResource(R.drawable.ib_text_edit_confirm_normal);
			hidekeyboard();
			
			// Only one alignment button is visible at a time, and tapping it applies the next
			// alignment and shows the next button: this one sets center, the center button sets
			// right, and the right button sets left.
			edt_text.setGravity(Gravity.CENTER);
			
			btn_text_gravity_left.setVisibility(View.GONE);
			btn_text_gravity_center.setVisibility(View.VISIBLE);
			btn_text_gravity_right.setVisibility(View.GONE);
			
			break;
		case R.id.btn_text_gravity_center:
			btn_keyboard.setImageResource(R.drawable.ic_custom_text_edit_n);
			btn_font.setImageResource(R.drawable.ic_custom_text_font_n);
			btn_text_color.setImageResource(R.drawable.ic_custom_text_color_n);
			btn_text_bg_color.setImageResource(R.drawable.ic_custom_text_bg_n);
			btn_text_gravity_left.setImageResource(R.drawable.ic_gravity_left);
			btn_text_gravity_center.setImageResource(R.drawable.ic_text_center_pressed);
			btn_text_gravity_right.setImageResource(R.drawable.ic_gravity_right);
			btn_text_save.setImageResource(R.drawable.ib_text_edit_confirm_normal);
			hidekeyboard();
			
			edt_text.setGravity(Gravity.RIGHT);
			
			btn_text_gravity_left.setVisibility(View.GONE);
			btn_text_gravity_center.setVisibility(View.GONE);
			btn_text_gravity_right.setVisibility(View.VISIBLE);
			
			break;
		case R.id.btn_text_gravity_right:
			btn_keyboard.setImageResource(R.drawable.ic_custom_text_edit_n);
			btn_font.setImageResource(R.drawable.ic_custom_text_font_n);
			btn_text_color.setImageResource(R.drawable.ic_custom_text_color_n);
			btn_text_bg_color.setImageResource(R.drawable.ic_custom_text_bg_n);
			btn_text_gravity_left.setImageResource(R.drawable.ic_gravity_left);
			btn_text_gravity_center.setImageResource(R.drawable.ic_gravity_center);
			btn_text_gravity_right.setImageResource(R.drawable.ic_text_left_pressed);
			btn_text_save.setImageResource(R.drawable.ib_text_edit_confirm_normal);
			hidekeyboard();
			
			edt_text.setGravity(Gravity.LEFT);
			
			btn_text_gravity_left.setVisibility(View.VISIBLE);
			btn_text_gravity_center.setVisibility(View.GONE);
			btn_text_gravity_right.setVisibility(View.GONE);
			
			break;
		case R.id.btn_text_save:
			btn_keyboard.setImageResource(R.drawable.ic_custom_text_edit_n);
			btn_font.setImageResource(R.drawable.ic_custom_text_font_n);
			btn_text_color.setImageResource(R.drawable.ic_custom_text_color_n);
			btn_text_bg_color.setImageResource(R.drawable.ic_custom_text_bg_n);
			btn_text_gravity_left.setImageResource(R.drawable.ic_gravity_left);
			btn_text_gravity_center.setImageResource(R.drawable.ic_gravity_center);
			btn_text_gravity_right.setImageResource(R.drawable.ic_gravity_right);
			btn_text_save.setImageResource(R.drawable.ib_text_edit_confirm_pressed);
			hidekeyboard();
			
			// an empty title would give a zero-width bitmap
			if(edt_text.getText().toString().equals("")){
				Toast.makeText(this, "Please type new title.", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// Renders at a fixed size of 50 in txtcolor, independent of the 25 used by the edit
			// field.
			Paint paint = new Paint();
			paint.setTextSize(50f);
			paint.setColor(txtcolor);
			paint.setSubpixelText(true);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(1);
			// With no grid cell tapped, index is null, the substring call throws
			// NullPointerException, and the catch leaves the paint's default typeface.
			try{
				Typeface tf = Typeface.createFromAsset(getAssets(), ttf[Integer.parseInt(index.substring(0, index.indexOf("#")))]);
				paint.setTypeface(tf);
			}catch(NullPointerException e){}
			paint.setTextAlign(Paint.Align.LEFT);
			// The text is measured after the typeface is set, because each font changes the
			// advance width and the ascent and descent.
			int width = (int) (paint.measureText(edt_text.getText().toString()) + 0.5f);
			int baseline = (int) (-paint.ascent() + 0.5f);
			int height = (int) (baseline + paint.descent() + 0.5f);
			title_image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(title_image);
			// The background is filled before the text is drawn so the text sits on top of it; the
			// bitmap is exactly as large as the text, with no padding.
			canvas.drawColor(bgcolor);
			canvas.drawText(edt_text.getText().toString(), 0, baseline, paint);
			

			// Closes the activity right after title_image is assigned.
			finish();
			
			break;
		}
		
	}
	
	
	/**
	 * Shows the keyboard only when edt_text actually takes focus; SHOW_IMPLICIT lets the system
	 * decline the request.
	 */
	public void showSoftKeyboard(View view) {
	    if (view.requestFocus()) {
	        InputMethodManager imm = (InputMethodManager)
	        getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	    }
	}
	/**
	 * Hides the soft keyboard using edt_text's window token, whatever view currently has focus in
	 * that window.
	 */
	public void hidekeyboard(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt_text.getWindowToken(), 0);
	}
}
