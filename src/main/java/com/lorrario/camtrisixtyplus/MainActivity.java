package com.lorrario.camtrisixtyplus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The start screen: Edit Photo copies a picked image into the no_crop folder and opens it in
 * CameraActivity; Collage opens FrameActivity.
 */
public class MainActivity extends Activity {
	/**
	 * Request code that ties onActivityResult to the picker started below.
	 */
	private final int PICK_IMAGE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		findViewById(R.id.btn_edit_photo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
		findViewById(R.id.btn_collage).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, FrameActivity.class));
			}
		});
	}

	/**
	 * Writes the picked image's bytes to a new timestamped file in no_crop and opens the editor
	 * with it. A cancelled pick does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed pick from this screen's own picker goes on. A cancelled pick leaves no
		// file and opens nothing.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK)
			return;
		File folderPath = new File(Environment.getExternalStorageDirectory() + "/no_crop");
		if (!folderPath.exists())
			folderPath.mkdirs();
		// The millisecond clock names the copy, so each pick normally gets a new file.
		String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			FileOutputStream out = new FileOutputStream(new File(folderPath, fileName));
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8 KiB chunks until read reports no more bytes.
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent i = new Intent(MainActivity.this, CameraActivity.class);
		// The full path of the copy, as the photo_path extra.
		i.putExtra("photo_path", folderPath + "/" + fileName);
		startActivity(i);
	}
}
