/*
 * Lets the user crop the photo at the "str_path" extra and hands the result to CameraActivity.
 * Done writes the crop as a time-named JPEG under no_crop in the external storage root and opens
 * CameraActivity on it. Both the system back and the back text reopen CameraActivity on the
 * uncropped path.
 */
package com.lorrario.camtrisixtyplus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;

public class CropActivity extends ActionBarActivity {
    private CropImageView cropImageView;
    private Bitmap croppedImage, bMap;
    private ImageView ic_done;
    private String strPath;
    private TextView tv_back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.action_bar_done_cancel, null);
        ab.setCustomView(mCustomView);
        ab.setDisplayShowCustomEnabled(true);
        strPath = getIntent().getExtras().getString("str_path");
        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        ic_done = (ImageView) findViewById(R.id.ic_done);
        tv_back = (TextView) findViewById(R.id.tv_back);
        ic_done.setVisibility(View.VISIBLE);
        // A null bitmap from an undecodable path is passed straight to the cropper.
        bMap = BitmapFactory.decodeFile(strPath);
        cropImageView.setImageBitmap(bMap);
        ic_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is taken from the frame the user has set on the view at the moment of
                // the tap.
                croppedImage = cropImageView.getCroppedImage();
                File folderPath = new File(Environment.getExternalStorageDirectory()
                        + "/no_crop");
                if (!folderPath.exists()) {
                    folderPath.mkdirs();
                }
                String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                File photofile = new File(folderPath, fileName);
                // Names come from the current millisecond, so a leftover file of the same name is
                // deleted before writing.
                if (photofile.exists()) {
                    photofile.delete();
                }
                // When writing fails the user is told and stays here: CameraActivity only gets a
                // path that was written.
                try (FileOutputStream out = new FileOutputStream(photofile)) {
                    // The crop is written as JPEG at quality 100; the try-with-resources closes
                    // the stream even when compress or flush throws.
                    croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(CropActivity.this, CameraActivity.class);
                i.putExtra("photo_path", folderPath + "/" + fileName);
                startActivity(i);
                finish();
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Going back hands CameraActivity the original, uncropped path, then finishes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent i_crop = new Intent(CropActivity.this, CameraActivity.class);
        i_crop.putExtra("photo_path", strPath);
        startActivity(i_crop);
        finish();
        super.onBackPressed();
    }
}
