/*
 * Shows a full-screen grid of sticker images read from assets and returns the one the user picks.
 * The "name" extra selects the files images/<name>_1.png through _44.png, and "picsay" sets the
 * mode. Each file's open stream and its decoded bitmap are kept at the same index in two parallel
 * lists. In "add" mode, a tap copies the chosen bitmap into the static sticker_image and finishes.
 * The open streams are closed in onDestroy.
 */
package com.lorrario.camtrisixtyplus;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickersActivity extends Activity {

	Bitmap bm;
	/**
	 * Static so the launching activity can read the choice after this one finishes; it holds a
	 * copy made by createBitmap.
	 */
	public static Bitmap sticker_image;
	InputStream inputStream = null;
	boolean come = false;
	String type,name;
	ArrayList<Bitmap> arr_bm = new ArrayList<Bitmap>();
	ArrayList<InputStream> arr_is = new ArrayList<InputStream>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.stickersgridlayout);
		final GridView gridview = (GridView) findViewById(R.id.gridview);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			type = extras.getString("picsay");
			name = extras.getString("name");
		}
		
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		    @Override
		    public void onItemClick(AdapterView<?> parent, View view,
		            int position, long id) {
		    	// Taps do nothing when the set is "basicshapes".
		    	if (!name.equals("basicshapes")){
		    		if(type.equals("add")){
		    			inputStream = arr_is.get(position);
		    			sticker_image = Bitmap.createBitmap(arr_bm.get(position));
		    			finish();
		    		}
		    		else{
		    			inputStream = arr_is.get(position);
						bm = arr_bm.get(position);
						come = true;
		    		}
		    	}
		    }
		});

		AssetManager manager = getAssets();
		// A missing file throws before either add, so both lists skip it together and stay
		// aligned; if _3 is missing, position 2 holds _4.
		for (int i = 1; i < 45; i++) {
			try {
				InputStream	is = manager.open("images/" + name+ "_" + i + ".png");
				arr_is.add(is);
				arr_bm.add(BitmapFactory.decodeStream(is));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		gridview.setAdapter(new imageAdapter());
	}

	public void back(View v) {
	}

	public void close(View v) {
		finish();
	}

	public class imageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts the stream list, which always has the same size as the bitmap list.
			return arr_is.size();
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
		public View getView(int pos, View convertView, ViewGroup parent) {

			Bitmap bitmap;

			// A new ImageView is built on every call, because convertView is never reused.
			ImageView iv = new ImageView(StickersActivity.this);
			iv.setLayoutParams(new GridView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			
			bitmap = BitmapFactory.decodeStream(arr_is.get(pos));
			Bitmap bm = null;
			try {
				bm = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(),
						bitmap.getHeight(), false);
				iv.setImageBitmap(bm);
			} catch (Exception e) {
				e.printStackTrace();
				iv.setImageBitmap(bitmap);
			}
			// The image finally shown is always the bitmap decoded in onCreate, which replaces
			// whatever the try or catch set.
			iv.setImageBitmap(arr_bm.get(pos));
			return iv;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The streams have stayed open since onCreate; a close failure is logged and the loop
		// moves on to the rest.
		for (InputStream is : arr_is) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
