package com.lorrario.camtrisixtyplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SelectedalbumActivity extends ActionBarActivity {

    gvAdapter adp;
    ArrayList<Bitmap> arr_bm = new ArrayList<Bitmap>();
    /**
     * Paths of the chosen images, index-aligned with arr_selected_image and arr_view; static, so
     * choices from other albums stay counted.
     */
    public static ArrayList<String> selected_image = new ArrayList<String>();
    public static ArrayList<Bitmap> arr_selected_image = new ArrayList<Bitmap>();
    public static ArrayList<View> arr_view = new ArrayList<View>();
    LinearLayout lv, layout_create;
    List<String> arr_img;
    ImageView iv;
    HorizontalScrollView hsv;
    TextView txt_frame_size;
    int framesize, framepostion;
    LinearLayout ll;
    DisplayMetrics dm;
    LinearLayout.LayoutParams params;
    private ImageView ic_done;
    private TextView tv_back;
    RelativeLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectedalbumlayout);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.action_bar_done_cancel, null);
        ab.setCustomView(view);
        ab.setDisplayShowCustomEnabled(true);
        this.ic_done = (ImageView) findViewById(R.id.ic_done);
        this.tv_back = (TextView) findViewById(R.id.tv_back);
        this.layout = (RelativeLayout) findViewById(R.id.layout);
        layout.setBackgroundColor(Color.parseColor("#94decd"));
        tv_back.setTextColor(Color.parseColor("#ffffff"));
        ic_done.setVisibility(View.INVISIBLE);


        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        hsv = (HorizontalScrollView) findViewById(R.id.selected_image);
        txt_frame_size = (TextView) findViewById(R.id.txt_frame_size);
        // The counter starts from the selection kept by earlier screens, not from zero.
        txt_frame_size.setText(selected_image.size() + "");

        GridView gv = (GridView) findViewById(R.id.selectedgridview);

        lv = new LinearLayout(this);

        // setting LinearLayout params view's depends on screen resolution
        if (dm.widthPixels <= 320) {
            params = new LinearLayout.LayoutParams(75, 75);
        } else if (dm.widthPixels > 320 && dm.widthPixels <= 480) {
            params = new LinearLayout.LayoutParams(100, 100);
        } else {
            params = new LinearLayout.LayoutParams(150, 150);
        }

        lv.setLayoutParams(params);
        lv.setOrientation(LinearLayout.HORIZONTAL);
        hsv.addView(lv);

        Bundle extras = getIntent().getExtras();
        framesize = extras.getInt("framesize");
        framepostion = extras.getInt("frameposition");
        if (extras != null) {
            int pos = extras.getInt("position");
            // The album is read from the static list filled by PicplayPostActivity, using the
            // position passed with the tap.
            arr_img = PicplayPostActivity.arr_image.get(pos);

            TextView tv = (TextView) findViewById(R.id.name);
            String name = extras.getString("name");
            // The label's count suffix is cut off at the first '(', e.g. "DCIM(3)" shows as
            // "DCIM".
            tv.setText(name.substring(0, name.indexOf("(")));
            tv_back.setText(name.substring(0, name.indexOf("(")));

        }

        adp = new gvAdapter();
        gv.setAdapter(adp);

        Log.i("arr_view", "" + arr_view);
        Log.i("selected_image", "" + selected_image);
        Log.i("arr_selected_image", "" + arr_selected_image);

        new selectedimages().execute();

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is capped at framesize; the collage can only start when exactly
                // framesize images are chosen. A cell whose bitmap is not read yet takes no tap.
                if (selected_image.size() >= framesize) {
                    Toast.makeText(SelectedalbumActivity.this, "Can only choose up to " + framesize + " photos", Toast.LENGTH_SHORT).show();
                } else if (position < arr_bm.size()) {
                    addImages(arr_bm.get(position));
                    // arr_bm is filled in file order, a null for an unreadable file, so its
                    // positions match arr_img.
                    selected_image.add(arr_img.get(position));
                    txt_frame_size.setText(selected_image.size() + "");
                }

            }
        });

        layout_create = (LinearLayout) findViewById(R.id.layout_create);
        Button create = (Button) findViewById(R.id.btn_create);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The collage starts only at exactly framesize images; fewer images shows a toast.
                // The tap handler keeps the count from going above framesize.
                if (selected_image.size() == framesize) {
                    startActivity(new Intent(SelectedalbumActivity.this, CollageActivity.class)
                            .putExtra("size", selected_image.size())
                            .putExtra("framesize", framesize)
                            .putExtra("framepostion", framepostion));
                    finish();
                } else {
                    Toast.makeText(SelectedalbumActivity.this, "Please choose " + framesize + " for collage.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The surrounding layout behaves the same as the button, so a tap on either starts the
        // collage.
        layout_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selected_image.size() == framesize) {
                    startActivity(new Intent(SelectedalbumActivity.this, CollageActivity.class)
                            .putExtra("size", selected_image.size())
                            .putExtra("framesize", framesize)
                            .putExtra("framepostion", framepostion));
                    finish();
                } else {
                    Toast.makeText(SelectedalbumActivity.this, "Please choose " + framesize + " for collage.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The thumbnails are rebuilt from the kept bitmaps, and arr_view is refilled in the same
        // order so its indexes match the other two lists again.
        if (arr_selected_image.size() > 0) {
            lv.removeAllViews();
            arr_view.clear();

            for (int i = 0; i < arr_selected_image.size(); i++) {
                iv = new ImageView(SelectedalbumActivity.this);

                if (dm.widthPixels <= 320) {
                    iv.setLayoutParams(new ViewGroup.LayoutParams(75, 75));
                } else if (dm.widthPixels > 320 && dm.widthPixels <= 480) {
                    iv.setLayoutParams(new ViewGroup.LayoutParams(125, 125));
                } else {
                    iv.setLayoutParams(new ViewGroup.LayoutParams(150, 150));
                }

                iv.setImageBitmap(arr_selected_image.get(i));
                iv.setScaleType(ImageView.ScaleType.FIT_XY);
                // The same params object is shared by every strip thumbnail, so a change to it
                // affects all views added with it.
                params.setMargins(10, 0, 0, 0);
                lv.addView(iv, params);
                arr_view.add(iv);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The index is looked up again for each removal, and arr_view goes last,
                        // so the same index is removed from all three lists.
                        if (arr_view.contains(v)) {
                            selected_image.remove(arr_view.indexOf(v));
                            arr_selected_image.remove(arr_view.indexOf(v));
                            arr_view.remove(arr_view.indexOf(v));
                            txt_frame_size.setText(selected_image.size() + "");
                        }
                        lv.removeView(v);
                    }
                });
            }
        }

        ImageView back = (ImageView) findViewById(R.id.albumback);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // The thumbnails' views go with the screen; the next screen rebuilds them from the selection.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the views are dropped; the chosen paths and bitmaps stay for the next screen.
        arr_view.clear();
    }

    // adding selected images to LinearLayout
    public void addImages(Bitmap bm) {

        iv = new ImageView(SelectedalbumActivity.this);
        iv.setLayoutParams(new ViewGroup.LayoutParams(75, 75));
        iv.setImageBitmap(bm);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        params.setMargins(10, 0, 0, 0);
        lv.addView(iv, params);

        arr_selected_image.add(bm);
        arr_view.add(iv);

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (arr_view.contains(v)) {
                    selected_image.remove(arr_view.indexOf(v));
                    arr_selected_image.remove(arr_view.indexOf(v));
                    arr_view.remove(arr_view.indexOf(v));
                    txt_frame_size.setText(selected_image.size() + "");
                }
                lv.removeView(v);
            }
        });
        // The strip scrolls to its right end so the newest choice is visible.
        hsv.scrollTo(lv.getRight(), lv.getTop());
    }

    public class gvAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The cell count comes from the path list, so cells exist before their bitmaps are
            // decoded.
            return arr_img.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = getLayoutInflater().inflate(R.layout.drag, null);
            ImageView iv = (ImageView) v.findViewById(R.id.selected_gallery);
            try {

                // A cell whose bitmap is not decoded yet throws here, and the exception is caught,
                // so the cell stays blank until the next refresh.
                iv.setImageBitmap(arr_bm.get(position));

            } catch (Exception e) {

            }

            return v;
        }
    }

    public class selectedimages extends AsyncTask<Void, Bitmap, Void> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(SelectedalbumActivity.this);
            dialog.setMessage("Please wait loading images");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < arr_img.size(); i++) {
                int scale = 1;
                BitmapFactory.Options o = new BitmapFactory.Options();
                // The first pass reads only the image's size, and the second pass decodes the
                // pixels at the chosen sample size.
                o.inJustDecodeBounds = true;
                Bitmap bm = null;
                try {
                    FileInputStream in = new FileInputStream(arr_img.get(i));
                    BitmapFactory.decodeStream(in, null, o);
                    in.close();
                    while (true) {
                        // The sample size doubles while both sides would stay at least 75 after
                        // another halving. A 1000x800 image passes at 1, 2 and 4 and stops at 8,
                        // where 1000/8/2 gives 62, so it decodes at about 125x100.
                        if ((o.outWidth / scale / 2 < 75) || (o.outHeight / scale / 2 < 75)) {
                            break;
                        }
                        scale *= 2;
                    }

                    BitmapFactory.Options o2 = new BitmapFactory.Options();
                    o2.inSampleSize = scale;
                    in = new FileInputStream(arr_img.get(i));
                    bm = BitmapFactory.decodeStream(in, null, o2);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("error", e.getMessage());
                }
                // The grid reads arr_bm on the UI thread, so the bitmap, or the null of a file
                // that would not open, is added there.
                publishProgress(bm);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Bitmap... values) {
            super.onProgressUpdate(values);
            // Bitmaps arrive in path order, one per path, so arr_bm's positions match arr_img.
            arr_bm.add(values[0]);
            // The dialog closes after the first image is read; later images appear as progress
            // refreshes the grid.
            dialog.dismiss();
            adp.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Closes the dialog when the album published no progress.
            dialog.dismiss();
            adp.notifyDataSetChanged();
        }
    }
}
