/*
 * Lists the folders on external storage that hold images as albums in a grid, and opens the album
 * picker for the one that is tapped. An AsyncTask walks the storage root, the folders in it and
 * the folders one level below, shows a progress dialog while it runs, and calls getListOfFiles for
 * each folder it keeps. getListOfFiles reads the image paths and decodes a thumbnail on the
 * background thread, then posts the album to the UI thread. There it is added to three parallel
 * lists at the same index, and the adapter is refreshed. The path lists are static so the next
 * screen can read the tapped album by its position.
 */
package com.lorrario.camtrisixtyplus;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PicplayPostActivity extends ActionBarActivity {

    GridView grid;
    ArrayList<String> arr_name = new ArrayList<String>();
    ArrayList<Bitmap> arr_bm = new ArrayList<Bitmap>();
    /**
     * One list of image paths per album, kept index-aligned with arr_name and arr_bm; static so
     * SelectedalbumActivity can look up the tapped album by position.
     */
    public static ArrayList<List<String>> arr_image = new ArrayList<List<String>>();
    adapter adp;
    Bundle extra;
    private TextView tv_back;
    private ImageView ic_done;
    RelativeLayout layout;
    sdcardImages scan;
    Handler handle = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picplaypost);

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
        tv_back.setText("Choose Album");
        ic_done.setVisibility(View.INVISIBLE);

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The static list outlives the screen, so all three lists are emptied before a new scan to
        // keep their indexes aligned.
        arr_image.clear();
        arr_name.clear();
        arr_bm.clear();
        (scan = new sdcardImages()).execute(); //Async task

        // The scan's posted additions run on the UI thread only after onCreate returns, so adp is
        // set before any of them touches it.
        grid = (GridView) findViewById(R.id.gridview);
        adp = new adapter();
        grid.setAdapter(adp);

        extra = getIntent().getExtras();

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The frame settings received by this screen pass on unchanged; position indexes
                // arr_image and name is the "folder(count)" label.
                startActivity(new Intent(PicplayPostActivity.this, SelectedalbumActivity.class)
                        .putExtra("framesize",extra.getInt("framesize"))
                        .putExtra("frameposition",extra.getInt("frameposition"))
                        .putExtra("position", position).putExtra("name", arr_name.get(position)));
            }
        });

        ImageView back = (ImageView) findViewById(R.id.imageback);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // The scan and its dialog end with the screen; a new screen scans anew.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        scan.cancel(true);
        scan.dialog.dismiss();
    }

    // collects the images of a folder and adds the folder as an album
    private void getListOfFiles(File f, String name) {

        FileFilter filter = new FileFilter() {
            private final List<String> exts = Arrays.asList("jpeg", "jpg", "png", "bmp", "gif"); // filtering the
            // images extensions

            public boolean accept(File pathname) {
                String path = pathname.getPath();
                // The extension match ignores case and takes whatever follows the last dot, so a
                // name without a dot is compared whole.
                String ext = path.substring(path.lastIndexOf(".") + 1).toLowerCase();
                if (exts.contains(ext)) {
                    return true;
                }
                return false;
            }
        };

        // Only files whose extension is in the list are kept, so a folder of other files gives an
        // empty list and is not added.
        File files[] = f.listFiles(filter);
        final List<String> list = new ArrayList<String>();

        if (files != null && files.length > 0) {
            for (File file : files) {
                // The full path is built from the folder and the file name, e.g. folder
                // /sdcard/DCIM and a.jpg give /sdcard/DCIM/a.jpg.
                list.add(f + "/" + file.getName());
            }
        }

        if (list.size() != 0) { // if folder has images then only add folder to arraylist

            // The label joins the folder name and the image count, e.g. DCIM with 3 images gives
            // DCIM(3); the next screen strips it back at the '('.
            final String album = name + "(" + list.size() + ")";
            String sr_name = list.get(0);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The thumbnail is the album's first image decoded at half width and half height, and
            // it is decoded on the calling background thread.
            o.inSampleSize = 2;
            final Bitmap bm = BitmapFactory.decodeFile(sr_name, o);
            // The grid reads the lists on the UI thread, so the album is added there, unless the
            // scan has ended with its screen.
            handle.post(new Runnable() {
                @Override
                public void run() {
                    if (scan.isCancelled())
                        return;
                    arr_image.add(list);
                    arr_name.add(album);
                    arr_bm.add(bm);
                    adp.notifyDataSetChanged();
                }
            });
        }
    }

    public class adapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count comes from arr_image, which grows in the same runnable as the name and
            // bitmap lists.
            return arr_image.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each cell is inflated fresh; convertView is not reused.
            View v = getLayoutInflater().inflate(R.layout.item_pick_play, null);
            ImageView iv = (ImageView) v.findViewById(R.id.gallery);
            TextView tv = (TextView) v.findViewById(R.id.gallery_name);

            try {
                // A missing index is tolerated and the cell stays empty.
                iv.setImageBitmap(arr_bm.get(position));
                tv.setText(arr_name.get(position));
            } catch (IndexOutOfBoundsException e) {
            }

            return v;
        }
    }

    public class sdcardImages extends AsyncTask<Void, Integer, String> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(PicplayPostActivity.this);
            dialog.setMessage("Please wait loading images");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String root = Environment.getExternalStorageDirectory().toString(); // sd card path
            File file = new File(root);
            File list[] = file.listFiles(); // list out the files inside the sd card path

            // The loop stops early once the task is cancelled, and a null listing from an
            // unreadable root skips it.
            for (int i = 0; list != null && i < list.length && !isCancelled(); i++) {
                // Each top-level entry publishes progress, and the first update closes the dialog,
                // so albums show as they arrive.
                publishProgress(i);

                if (list[i].isDirectory()) { // if sdcard has folder then access it

                    // A top-level folder whose name holds a dot is not scanned itself, but its
                    // subfolders still are.
                    if (!list[i].getName().contains(".")) { // if folder name not contains '.' then get list of images
                        getListOfFiles(list[i], list[i].getName());
                    }

                    String[] children = list[i].list();

                    if (children != null) {
                        for (int j = 0; j < children.length; j++) {
                            if (!children[j].substring(0, 1).equals(".")) { // if subfolder name not started with '.' then only access it
                                File f = new File(list[i], children[j]);
                                if (f.isDirectory()) { // if subfolder is directory then access it

                                    // name containing '.' is the file, so neglect that
                                    if (!new File(list[i], children[j]).getName().contains(".")) {
                                        // Only one level below each top-level folder is scanned;
                                        // deeper folders are not reached.
                                        getListOfFiles(new File(list[i], children[j]), new File(list[i], children[j]).getName());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // accessing root files
            getListOfFiles(file, "sdcard");
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            dialog.dismiss();
            adp.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Closes the dialog when the scan published no progress, as for an empty root.
            dialog.dismiss();
            adp.notifyDataSetChanged();
        }
    }
}
