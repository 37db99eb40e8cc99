/*
 * Lets the user tune one tone setting of a photo with a slider, then saves the GPU-filtered
 * result. onCreate decodes the file named by the "str_path" extra into a GPUImageView and picks
 * one GPUImage filter by the "str_type" extra. It wraps that filter in a FilterAdjuster and
 * replays the last value stored for that type. The seek bar listener then shifts each progress
 * value by 50, stores it, applies it and re-renders. Done saves the rendered image through
 * GPUImageView and opens CameraActivity on the new file, while back reopens CameraActivity on the
 * file the screen started from.
 */
package com.lorrario.camtrisixtyplus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrario.camtrisixtyplus.multitouchcontroller.GPUImageFilterTools;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

public class AdjustImageActivity extends ActionBarActivity {
    private Bitmap bMap, cropImageView;
    private GPUImageView iv_adjust_image;
    private String strPath, strType;
    private SeekBar sb_adjust_image;
    private ImageView ic_done;
    private TextView tv_back;
    /**
     * filter is the filter set on the view, and adjust drives its strength; both stay null when
     * str_type matches none of the five types.
     */
    private GPUImageFilter filter;
    private GPUImageFilterTools.FilterAdjuster adjust;
    /**
     * There is one stored value per adjustment type, shared by every instance in the process, so
     * reopening the screen for a type replays the last slider value for it; each starts at 0 and
     * holds a progress already shifted by 50.
     */
    private static int brightness_progress = 0;
    private static int contrast_progress = 0;
    private static int saturation_progress = 0;
    private static int color_temp_progress = 0;
    private static int sharpen_progress = 0;
    private volatile boolean saveFrame;
    StartAppAd startAppAd;
    FrameLayout fl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adjust_image);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.action_bar_done_cancel, null);
        ab.setCustomView(mCustomView);
        ab.setDisplayShowCustomEnabled(true);
        // The ad is created, the SDK is started with the app id from resources, and an ad is shown
        // and another loaded; onPause, onResume and onBackPressed forward to this same object, so
        // it must exist before those run.
        startAppAd = new StartAppAd(this);
        StartAppSDK.init(this, getString(R.string.startApp_appId), true);
        startAppAd.showAd();
        startAppAd.loadAd();
        // Expects "str_path" (file to decode) and "str_type" (one of brightness, contrast,
        // saturation, temperature or sharpen); a missing extras bundle or type throws here or at
        // the equals checks below.
        Bundle b = getIntent().getExtras();
        strPath = b.getString("str_path");
        strType = b.getString("str_type");
        fl = (FrameLayout) findViewById(R.id.fl);
        iv_adjust_image = (GPUImageView) findViewById(R.id.iv_adjust_image);
        sb_adjust_image = (SeekBar) findViewById(R.id.sb_adjust_image);
        ic_done = (ImageView) findViewById(R.id.ic_done);
        tv_back = (TextView) findViewById(R.id.tv_back);
        // decodeFile returns null when the path cannot be decoded, and the view is then handed
        // that null.
        bMap = BitmapFactory.decodeFile(strPath);
        iv_adjust_image.setImage(bMap);

        fl.setDrawingCacheEnabled(true);
        iv_adjust_image.setDrawingCacheBackgroundColor(0);
        iv_adjust_image.setDrawingCacheEnabled(true);

        ic_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFrame = true;
                // saveToPictures writes into Pictures/no_crop: the file handed on is that one.
                final File folderPath = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), "no_crop");
                if (!folderPath.exists()) {
                    folderPath.mkdirs();
                }
                // The name comes from the current millisecond, so two saves in the same
                // millisecond share a name; the exists check below removes any older file of that
                // name first.
                final String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                final File photofile = new File(folderPath, fileName);
                Log.i("", " photofile " + fileName);

                if (photofile.exists()) {
                    photofile.delete();
                }
                iv_adjust_image.setDrawingCacheEnabled(false);
                // The callback runs once the filtered image has been written. Only then is the
                // media scanner told about the file and CameraActivity started with its path, so
                // the next screen gets a path to a file that exists.
                iv_adjust_image.saveToPictures("no_crop", fileName, new GPUImageView.OnPictureSavedListener() {
                            @Override
                            public void onPictureSaved(Uri uri) {
                                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(photofile)));
                                Intent i = new Intent(AdjustImageActivity.this, CameraActivity.class);
                                i.putExtra("photo_path", folderPath + "/" + fileName);
                                Log.i("", uri + " photofile " + folderPath + "/" + fileName);
                                startActivity(i);
                                finish();
                            }
                        });
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Each branch installs a filter built at 0, reads it back from the view and at once
        // applies the stored value for that type, so the preview opens at the user's previous
        // setting; requestRender redraws with it.
        if (strType.equals("brightness")) {
            iv_adjust_image.setFilter(new GPUImageBrightnessFilter(0.0f));
            filter = iv_adjust_image.getFilter();
            adjust = new GPUImageFilterTools.FilterAdjuster(filter);
            adjust.adjust(brightness_progress);
            iv_adjust_image.requestRender();
        } else if (strType.equals("contrast")) {
            iv_adjust_image.setFilter(new GPUImageContrastFilter(0.0f));
            filter = iv_adjust_image.getFilter();
            adjust = new GPUImageFilterTools.FilterAdjuster(filter);
            adjust.adjust(contrast_progress);
            iv_adjust_image.requestRender();
        } else if (strType.equals("saturation")) {
            iv_adjust_image.setFilter(new GPUImageSaturationFilter(0.0f));
            filter = iv_adjust_image.getFilter();
            adjust = new GPUImageFilterTools.FilterAdjuster(filter);
            adjust.adjust(saturation_progress);
            iv_adjust_image.requestRender();
        } else if (strType.equals("temperature")) {
            // The white balance filter is built with its default constructor; the stored
            // temperature value is applied right after, as for the other types.
            iv_adjust_image.setFilter(new GPUImageWhiteBalanceFilter());
            filter = iv_adjust_image.getFilter();
            adjust = new GPUImageFilterTools.FilterAdjuster(filter);
            adjust.adjust(color_temp_progress);
            iv_adjust_image.requestRender();
        } else if (strType.equals("sharpen")) {
            iv_adjust_image.setFilter(new GPUImageSharpenFilter(0.0f));
            filter = iv_adjust_image.getFilter();
            adjust = new GPUImageFilterTools.FilterAdjuster(filter);
            adjust.adjust(sharpen_progress);
            iv_adjust_image.requestRender();
        }

        // Only the branch matching strType runs. Every branch subtracts 50 from the raw progress,
        // so 80 becomes 30 and 20 becomes -30, then stores the result in that type's static field
        // and applies it.
        sb_adjust_image.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (strType.equals("brightness")) {
                    if (progress < 50) {
                        progress -= 50;
                    } else {
                        progress -= 50;
                    }
                    // adjust is null only when strType matched no filter in onCreate; the value is
                    // then neither stored nor applied, so the slider does nothing.
                    if (adjust != null) {
                        brightness_progress = progress;
                        adjust.adjust(brightness_progress);
                        iv_adjust_image.requestRender();
                    }
                }
                if (strType.equals("contrast")) {
                    if (progress < 50) {
                        progress -= 50;
                    } else {
                        progress -= 50;
                    }
                    if (adjust != null) {
                        contrast_progress = progress;
                        adjust.adjust(contrast_progress);
                        iv_adjust_image.requestRender();
                    }
                }
                if (strType.equals("saturation")) {
                    if (progress < 50) {
                        progress -= 50;
                    } else {
                        progress -= 50;
                    }
                    if (adjust != null) {
                        saturation_progress = progress;
                        adjust.adjust(saturation_progress);
                        iv_adjust_image.requestRender();
                    }
                }
                if (strType.equals("temperature")) {
                    progress -= 50;
                    if (adjust != null) {
                        color_temp_progress = progress;
                        adjust.adjust(color_temp_progress);
                        iv_adjust_image.requestRender();
                    }
                }
                if (strType.equals("sharpen")) {
                    if (progress < 50) {
                        progress -= 50;
                    } else {
                        progress -= 50;
                    }
                    if (adjust != null) {
                        sharpen_progress = progress;
                        adjust.adjust(sharpen_progress);
                        iv_adjust_image.requestRender();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Back reopens CameraActivity with the unedited path the screen was started with, so no
     * adjustment is kept, then finishes and passes the press on to the activity and the ad.
     */
    @Override
    public void onBackPressed() {
        Intent i_crop = new Intent(AdjustImageActivity.this, CameraActivity.class);
        i_crop.putExtra("photo_path", strPath);
        startActivity(i_crop);
        finish();
        super.onBackPressed();
        startAppAd.onBackPressed();
    }


    /**
     * Lifecycle calls are forwarded to the ad after the activity's own handling.
     */
    @Override
    public void onPause() {
        super.onPause();
        startAppAd.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }
}
