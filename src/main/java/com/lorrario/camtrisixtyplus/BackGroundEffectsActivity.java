package com.lorrario.camtrisixtyplus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrario.camtrisixtyplus.view.HorizontalListView;
import com.squareup.picasso.Picasso;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the list of effect names over the photo; selecting an item and Done currently take no
 * action.
 */
public class BackGroundEffectsActivity extends ActionBarActivity {
    private ImageView ic_done, iv_bg_effects;
    private TextView tv_back;
    private volatile boolean saveFrame;
    StartAppAd startAppAd;
    private HorizontalListView mHlvSimpleList;
    private String strPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg_image_effects);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.action_bar_done_cancel, null);
        ab.setCustomView(mCustomView);
        ab.setDisplayShowCustomEnabled(true);

        ic_done = (ImageView) findViewById(R.id.ic_done);
        tv_back = (TextView) findViewById(R.id.tv_back);
        iv_bg_effects = (ImageView) findViewById(R.id.iv_bg_effects);


        mHlvSimpleList = (HorizontalListView) findViewById(R.id.hlvSimpleList);
        // Throws if the starting intent carries no extras.
        strPath = getIntent().getExtras().getString("str_path");

        mHlvSimpleList.setAdapter(new EffectsAdapter(BackGroundEffectsActivity.this));
        ic_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


    /**
     * Writes the bitmap as PNG into the no_crop folder even though the name ends in .jpg, then
     * passes that path to CameraActivity. On a write failure the error is only printed and the
     * path is still sent.
     */
    private void saveBitmap(Bitmap bitmap) {

        java.io.File folderPath = new java.io.File(Environment.getExternalStorageDirectory()
                + "/no_crop");
        if (!folderPath.exists()) {
            folderPath.mkdirs();
        }
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        java.io.File photofile = new java.io.File(folderPath, fileName);
        if (photofile.exists()) {
            photofile.delete();
        }
        try {

            FileOutputStream out = new FileOutputStream(photofile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent i = new Intent(BackGroundEffectsActivity.this, CameraActivity.class);
        i.putExtra("photo_path", folderPath + "/" + fileName);
        startActivity(i);
        finish();
    }

    /**
     * Feeds the horizontal list one row per entry of mSimpleListValues; every row shows the
     * launcher icon and the effect name.
     */
    public class EffectsAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Context mContext;
        private String mSimpleListValues[] = {"Original", "Autofix", "BW", "Crossprocess", "Documentary", "Duotone", "Filllight", "Fisheye", "Grain", "Grayscale", "Lomoish", "Negative", "Posterize", "Sepia", "Temperature", "Tint", "Vignette"};


        public EffectsAdapter(Context c) {
            this.mContext = c;
            inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        public int getCount() {
            Log.i("length", "" + mSimpleListValues.length);
            return mSimpleListValues.length;
        }

        /**
         * Item and id are both just the position.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e("position", "" + position);
            ViewHolder holder;
            if (convertView == null) {

                // The tag is set only inside the try below, so a recycled view reuses the holder
                // stored on its first bind.
                convertView = inflater.inflate(R.layout.item_effects_image, null);
                holder = new ViewHolder();
                holder.iv_effects_image = (ImageView) convertView.findViewById(R.id.iv_effects_image);
                holder.tv_effects_title = (TextView) convertView.findViewById(R.id.tv_effects_title);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                Picasso.with(mContext).load(R.drawable.ic_launcher).noFade().error(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher).into(holder.iv_effects_image);
                holder.tv_effects_title.setText(mSimpleListValues[position].toString());
                convertView.setTag(holder);
            } catch (NullPointerException ignored) {
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

        private class ViewHolder {
            private ImageView iv_effects_image;
            private TextView tv_effects_title;

        }
    }
}
