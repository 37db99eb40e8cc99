/*
 * Shows a save-and-share screen for a snapshot of a view owned by another activity. The "layout"
 * extra picks the source: "single" takes the drawing cache of CameraActivity.rootView, and any
 * other value takes CollageActivity.rootView. That snapshot is written as a full-quality JPEG into
 * the no_crop folder on external storage. The save button writes a visible file, sets the static
 * save flag and asks the media scanner to index it. The share button writes a hidden file and
 * sends it to one hard-coded package, but only after isPackageExists finds that package. The done
 * button returns to MainActivity on a fresh task, and back simply finishes.
 */
package com.lorrario.camtrisixtyplus;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ShareActivity extends ActionBarActivity{

	private ImageView ic_done;
	private TextView tv_back;
	/**
	 * Static so other activities can read it; onCreate resets it to false and it becomes true only
	 * after a successful save.
	 */
	public static boolean save; 
	File folderPath;
	Bundle extra;
	Bitmap bm;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		save = false;

		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowTitleEnabled(false);
		LayoutInflater inflator = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar_done_cancel, null);
		ab.setCustomView(v);
		ab.setDisplayShowCustomEnabled(true);

		extra = getIntent().getExtras();

		ic_done = (ImageView) findViewById(R.id.ic_done);
		tv_back = (TextView) findViewById(R.id.tv_back);
		ic_done.setImageResource(R.drawable.rightslider_rightbtn_home);

		ic_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShareActivity.this,
						MainActivity.class);
				// CLEAR_TASK together with NEW_TASK empties the current task, so MainActivity
				// becomes its only activity and pressing back there will not return to this
				// screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);
				finish();
			}
		});
		tv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Both buttons write into this folder, so it is created here if absent, before either
		// button can be tapped.
		folderPath = new File(Environment.getExternalStorageDirectory() + "/no_crop");
		Log.w("", " folderPath: "+folderPath);
		if (!folderPath.exists())
			folderPath.mkdirs();
		ImageButton btn_save = (ImageButton) findViewById(R.id.btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name comes from the current millisecond, so two saves in the same
				// millisecond share one name and the older file is deleted first.
				String photoname = System.currentTimeMillis() + ".jpg";
				File photofile = new File(folderPath, photoname);
				if (photofile.exists())
					photofile.delete();
				try {
					Bitmap bitmap;
					// Throws NullPointerException if the "layout" extra is missing; the catch
					// below then says the image could not be saved.
					if(extra.getString("layout").equals("single")){
						// createBitmap copies the cached drawing, so the file holds what the
						// source view showed at the moment of the tap.
						bitmap=Bitmap.createBitmap(CameraActivity.rootView.getDrawingCache());
					}
					else{
						bitmap=Bitmap.createBitmap(CollageActivity.rootView.getDrawingCache());
					}
					FileOutputStream out = new FileOutputStream(photofile);
					// Quality 100 is the highest JPEG quality, so the file is as large as it can
					// get.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.flush();
					out.close();
					Toast.makeText(getApplicationContext(), "Image Saved",
							Toast.LENGTH_SHORT).show();
					// This runs only after the stream was written and closed without an exception.
					save = true;
					// The scan broadcast makes the new file show up for gallery apps.
					ShareActivity.this
							.sendBroadcast(new Intent(
									Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
											.fromFile(photofile)));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Image could not be saved",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		ImageButton btn_instagram = (ImageButton) findViewById(R.id.btn_instagram);
		btn_instagram.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPackageExists("com.instagram.android")) {
					String photoname = System.currentTimeMillis() + ".jpg";
					// The leading dot makes this a hidden file, and it is never sent to the media
					// scanner.
					File photofile = new File(folderPath, "." + photoname);
					if (photofile.exists())
						photofile.delete();
					try {
						Bitmap bitmap;
						if(extra.getString("layout").equals("single")){
							bitmap=Bitmap.createBitmap(CameraActivity.rootView.getDrawingCache());
						}
						else{
							bitmap=Bitmap.createBitmap(CollageActivity.rootView.getDrawingCache());
						}
						FileOutputStream out = new FileOutputStream(photofile);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), "Image could not be saved",
								Toast.LENGTH_SHORT).show();
						// Returning here means no share intent is sent for a file that was not
						// written.
						return;
					}
					Log.i("", " photo " + photofile);
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("image/*");
					shareIntent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(photofile));
					shareIntent.putExtra(Intent.EXTRA_TEXT,
							"NO Crop Image");
					// setPackage limits delivery to that one app, which is why the installed check
					// comes first; without it, startActivity would throw
					// ActivityNotFoundException.
					shareIntent.setPackage("com.instagram.android");
					startActivity(shareIntent);
				} else {
					Toast.makeText(getApplicationContext(),
							"Instagram not installed", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Walks every installed application and stops at the first exact package-name match; if none
	 * matches, or the list is empty, it returns false.
	 */
	public boolean isPackageExists(String targetPackage) {
		boolean installedstatus = false;
		PackageManager pm = getPackageManager();
		List<ApplicationInfo> packlist = pm.getInstalledApplications(0);
		for (ApplicationInfo packinfo : packlist) {

			if (packinfo.packageName.equals(targetPackage)) {
				installedstatus = true;
				break;
			}
		}
		return installedstatus;
	}
}
