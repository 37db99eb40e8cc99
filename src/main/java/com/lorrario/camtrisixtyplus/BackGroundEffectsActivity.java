/*
 * Lets the user preview Android media effects on a photo and save the one shown. onCreate decodes
 * the "str_path" file into bMap, shows it, and fills a horizontal list through EffectsAdapter. A
 * click on item n renders bMap through applyEffect with EFFECTS[n], or shows bMap itself for item
 * 0. Every effect starts from the untouched bMap, so effects never stack: Sepia then Grain gives
 * grain on the original. Done writes whatever bitmap the image view holds through saveBitmap,
 * which opens CameraActivity on the new file; back only finishes.
 */
package com.lorrario.camtrisixtyplus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;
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
import java.nio.ByteBuffer;

/**
 * Shows the photo under the list of effect names; a tapped effect is applied to the photo, and
 * Done hands the bitmap shown back to CameraActivity.
 */
public class BackGroundEffectsActivity extends ActionBarActivity {
    private ImageView ic_done, iv_bg_effects;
    private TextView tv_back;
    private volatile boolean saveFrame;
    StartAppAd startAppAd;
    private HorizontalListView mHlvSimpleList;
    private String strPath;
    /**
     * bMap is the decoded original; applyEffect always reads from it, and item 0 shows it
     * unchanged.
     */
    private Bitmap bMap;
    /**
     * The EffectFactory effects of EffectsAdapter's names, in the same order; Original has none.
     */
    private static final String[] EFFECTS = {null, EffectFactory.EFFECT_AUTOFIX,
            EffectFactory.EFFECT_BLACKWHITE, EffectFactory.EFFECT_CROSSPROCESS,
            EffectFactory.EFFECT_DOCUMENTARY, EffectFactory.EFFECT_DUOTONE,
            EffectFactory.EFFECT_FILLLIGHT, EffectFactory.EFFECT_FISHEYE, EffectFactory.EFFECT_GRAIN,
            EffectFactory.EFFECT_GRAYSCALE, EffectFactory.EFFECT_LOMOISH,
            EffectFactory.EFFECT_NEGATIVE, EffectFactory.EFFECT_POSTERIZE, EffectFactory.EFFECT_SEPIA,
            EffectFactory.EFFECT_TEMPERATURE, EffectFactory.EFFECT_TINT, EffectFactory.EFFECT_VIGNETTE};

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
        // A missing extras bundle throws here; an undecodable path leaves bMap null, and a later
        // effect tap then throws at getWidth.
        strPath = getIntent().getExtras().getString("str_path");
        bMap = BitmapFactory.decodeFile(strPath);
        iv_bg_effects.setImageBitmap(bMap);

        mHlvSimpleList.setAdapter(new EffectsAdapter(BackGroundEffectsActivity.this));
        ic_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image view only receives bitmaps through setImageBitmap, which wraps them in
                // a BitmapDrawable, so the cast holds and yields whichever of bMap or an effect
                // result is showing.
                saveBitmap(((BitmapDrawable) iv_bg_effects.getDrawable()).getBitmap());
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
     * Writes the bitmap to a time-named file under no_crop in the external storage root, not in
     * the Pictures folder that AdjustImageActivity uses, then opens CameraActivity with that path
     * and finishes.
     */
    private void saveBitmap(Bitmap bitmap) {

        File folderPath = new File(Environment.getExternalStorageDirectory()
                + "/no_crop");
        if (!folderPath.exists()) {
            folderPath.mkdirs();
        }
        String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
        File photofile = new File(folderPath, fileName);
        if (photofile.exists()) {
            photofile.delete();
        }
        // If opening or writing throws, the trace is printed and CameraActivity is still opened
        // with the path.
        try {

            FileOutputStream out = new FileOutputStream(photofile);
            // PNG is lossless, so the quality argument of 100 has no effect here.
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
     * Applies an EffectFactory effect to the photo. The effects work on GL textures, so this makes
     * an offscreen EGL context, loads the photo as a texture, applies the effect into a second one
     * and reads that back into a new bitmap.
     */
    private Bitmap applyEffect(String name) {
        // eglInitialize writes the EGL major and minor versions into ints[0] and ints[1];
        // eglChooseConfig then reuses ints[0] for the number of matching configs.
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] ints = new int[2];
        EGL14.eglInitialize(display, ints, 0, ints, 1);
        EGLConfig[] config = new EGLConfig[1];
        // The config must support ES 2 and pbuffers with 8-bit RGBA, and only the first match is
        // kept.
        EGL14.eglChooseConfig(display, new int[]{EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_NONE}, 0, config, 0, 1, ints, 0);
        EGLContext context = EGL14.eglCreateContext(display, config[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // A 1x1 pbuffer is enough because nothing is drawn to the surface; it only lets the
        // context be made current, while the image lives in textures.
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config[0],
                new int[]{EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
        // The context becomes current on the calling thread, the UI thread for item clicks, which
        // createWithCurrentGlContext below requires.
        EGL14.eglMakeCurrent(display, surface, surface, context);

        int width = bMap.getWidth(), height = bMap.getHeight();
        int[] textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bMap, 0);
        // Effects sample the input texture, so it needs filtering set; clamping with no mipmaps
        // also lets ES 2 use a photo whose sides are not powers of two.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        EffectContext effectContext = EffectContext.createWithCurrentGlContext();
        Effect effect = effectContext.getFactory().createEffect(name);
        // Autofix is the one effect of the list whose parameter has no default.
        if (name.equals(EffectFactory.EFFECT_AUTOFIX)) {
            effect.setParameter("scale", 0.5f);
        }
        // The output has the input's size, so a 1200x900 photo gives a 1200x900 result texture.
        effect.apply(textures[0], width, height, textures[1]);

        int[] framebuffer = new int[1];
        // A framebuffer with textures[1] as its colour attachment makes glReadPixels read the
        // effect output rather than the pbuffer.
        GLES20.glGenFramebuffers(1, framebuffer, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, textures[1], 0);
        // Each RGBA pixel takes four bytes, so 1200x900 needs 4,320,000 bytes.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4);
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.copyPixelsFromBuffer(pixels);

        // The effect and its context are released before the EGL context they depend on is unbound
        // and destroyed.
        effect.release();
        effectContext.release();
        EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
        EGL14.eglDestroySurface(display, surface);
        EGL14.eglDestroyContext(display, context);
        return result;
    }

    /**
     * Backs the horizontal list with one row per name, each showing the launcher icon and the
     * name; a click on row n applies EFFECTS[n].
     */
    public class EffectsAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Context mContext;
        /**
         * Keep this array in the same order and count as EFFECTS, 17 each, since a position
         * indexes both.
         */
        private String mSimpleListValues[] = {"Original", "Autofix", "BW", "Crossprocess", "Documentary", "Duotone", "Filllight", "Fisheye", "Grain", "Grayscale", "Lomoish", "Negative", "Posterize", "Sepia", "Temperature", "Tint", "Vignette"};


        public EffectsAdapter(Context c) {
            this.mContext = c;
            inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        /**
         * The names array sets the count, so every position is a valid index into EFFECTS.
         */
        public int getCount() {
            Log.i("length", "" + mSimpleListValues.length);
            return mSimpleListValues.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e("position", "" + position);
            ViewHolder holder;
            // A new row gets a fresh holder here; a recycled row brings back the one stored in its
            // tag, which is set inside the try below.
            if (convertView == null) {

                convertView = inflater.inflate(R.layout.item_effects_image, null);
                holder = new ViewHolder();
                holder.iv_effects_image = (ImageView) convertView.findViewById(R.id.iv_effects_image);
                holder.tv_effects_title = (TextView) convertView.findViewById(R.id.tv_effects_title);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // If a NullPointerException is thrown in this block, it is swallowed and the row's
                // tag is left unset.
                Picasso.with(mContext).load(R.drawable.ic_launcher).noFade().error(R.drawable.ic_launcher).placeholder(R.drawable.ic_launcher).into(holder.iv_effects_image);
                holder.tv_effects_title.setText(mSimpleListValues[position]);
                convertView.setTag(holder);
            } catch (NullPointerException ignored) {
            }
            // The listener is replaced on each bind so that it captures this row's position; the
            // effect then runs synchronously on the UI thread when the row is tapped.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 restores the original bitmap; any other position renders it
                    // afresh through applyEffect.
                    iv_bg_effects.setImageBitmap(position == 0 ? bMap
                            : applyEffect(EFFECTS[position]));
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
