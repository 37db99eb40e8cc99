/*
 * Shows a grid of photo templates and opens PicplayPostActivity on the one tapped. frameAdapter
 * draws one image for each entry of frames. The click listener turns the tapped position into a
 * slot count, using the fixed ranges that frames is laid out in, and passes both as extras. The
 * back image and the back text only close the screen.
 */
package com.lorrario.camtrisixtyplus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class FrameActivity extends ActionBarActivity {
    String frame;
    int size, position;
    private TextView tv_back;
    private ImageView ic_done;
    RelativeLayout layout;
    /**
     * frames3 to frames8 hold, in the same order, the runs that frames joins: 6, 8, 12, 10, 6 and
     * 4 drawables at positions 0-5, 6-13, 14-25, 26-35, 36-41 and 42-45, which onItemClick maps to
     * sizes 3 to 8.
     */
    int[] frames3 = new int[]{R.drawable.img_2, R.drawable.img_5, R.drawable.img_6, R.drawable.img_7, R.drawable.img_8, R.drawable.img_9};
    int[] frames4 = new int[]{R.drawable.img_13, R.drawable.img_14, R.drawable.img_15, R.drawable.img_16, R.drawable.img_23, R.drawable.img_24, R.drawable.img_36, R.drawable.img_37};
    int[] frames5 = new int[]{R.drawable.img_11, R.drawable.img_12, R.drawable.img_17, R.drawable.img_18, R.drawable.img_19, R.drawable.img_20, R.drawable.img_27, R.drawable.img_28, R.drawable.img_29, R.drawable.img_30, R.drawable.img_38, R.drawable.img_39};
    int[] frames6 = new int[]{R.drawable.img_25, R.drawable.img_26, R.drawable.img_32, R.drawable.img_33, R.drawable.img_34, R.drawable.img_35, R.drawable.img_44, R.drawable.img_45, R.drawable.img_46, R.drawable.img_47};
    int[] frames7 = new int[]{R.drawable.img_10, R.drawable.img_40, R.drawable.img_41, R.drawable.img_48, R.drawable.img_49, R.drawable.img_50};
    int[] frames8 = new int[]{R.drawable.img_21, R.drawable.img_22, R.drawable.img_42, R.drawable.img_43};
    /**
     * frames has 46 entries. The grid shows them in this order, and the click ranges depend on it,
     * so inserting a template shifts every later range.
     */
    int[] frames = new int[]{R.drawable.img_2, R.drawable.img_5, R.drawable.img_6, R.drawable.img_7, R.drawable.img_8, R.drawable.img_9, R.drawable.img_13, R.drawable.img_14, R.drawable.img_15, R.drawable.img_16, R.drawable.img_23, R.drawable.img_24, R.drawable.img_36, R.drawable.img_37, R.drawable.img_11, R.drawable.img_12, R.drawable.img_17, R.drawable.img_18, R.drawable.img_19, R.drawable.img_20, R.drawable.img_27, R.drawable.img_28, R.drawable.img_29, R.drawable.img_30, R.drawable.img_38, R.drawable.img_39, R.drawable.img_25, R.drawable.img_26, R.drawable.img_32, R.drawable.img_33, R.drawable.img_34, R.drawable.img_35, R.drawable.img_44, R.drawable.img_45, R.drawable.img_46, R.drawable.img_47, R.drawable.img_10, R.drawable.img_40, R.drawable.img_41, R.drawable.img_48, R.drawable.img_49, R.drawable.img_50, R.drawable.img_21, R.drawable.img_22, R.drawable.img_42, R.drawable.img_43};

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.framelayout);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.action_bar_done_cancel, null);
        ab.setCustomView(mCustomView);
        ab.setDisplayShowCustomEnabled(true);
        ic_done = (ImageView) findViewById(R.id.ic_done);
        tv_back = (TextView) findViewById(R.id.tv_back);
        layout = (RelativeLayout) findViewById(R.id.layout);
        // Colours and the title are set in code over the shared Done/Cancel action bar, and its
        // done icon is hidden because tapping a template is the choice.
        layout.setBackgroundColor(Color.parseColor("#94decd"));
        tv_back.setTextColor(Color.parseColor("#ffffff"));
        tv_back.setText("Choose Template");
        ic_done.setVisibility(View.INVISIBLE);

        getIntent().getExtras();

        GridView gv_frame = (GridView) findViewById(R.id.frame_grid);
        ImageView back = (ImageView) findViewById(R.id.frameback);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // overridePendingTransition(0, 0) right after finish turns off the closing
                // animation.
                finish();
                overridePendingTransition(0, 0);
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });
        gv_frame.setAdapter(new frameAdapter());

        gv_frame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {


                // the position range tells how many photo slots the chosen template has
                if (position <= 5) {
                    size = 3;
                } else if (position >= 6 && position <= 13) {
                    size = 4;
                } else if (position >= 14 && position <= 25) {
                    size = 5;
                } else if (position >= 26 && position <= 35) {
                    size = 6;
                } else if (position >= 36 && position <= 41) {
                    size = 7;
                } else if (position >= 42 && position <= 45) {
                    size = 8;
                }
                // The ranges cover positions 0 to 45 and the grid has 46 items, so size is set for
                // every tap; for example, position 17 falls in 14-25 and gives 5.
                Log.i("Size", "" + size);

                // size and position go to PicplayPostActivity as framesize and frameposition;
                // CLEAR_TOP closes any activities above an existing PicplayPostActivity in the
                // task instead of stacking another one.
                startActivity(new Intent(FrameActivity.this, PicplayPostActivity.class).putExtra("framesize", size).putExtra("frameposition", position).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });

    }

    /**
     * A fresh ImageView is created on every call without reusing convertview, stretched with
     * FIT_XY to its wrap-content bounds. getItem and getItemId return fixed placeholders, because
     * the click listener uses only the position.
     */
    public class frameAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return frames.length;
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
        public View getView(int position, View convertview, ViewGroup parent) {
            ImageView iv = new ImageView(FrameActivity.this);

            iv.setLayoutParams(new GridView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            iv.setScaleType(ImageView.ScaleType.FIT_XY);

            iv.setImageResource(frames[position]);
            return iv;
        }
    }
}
