/*
 * Builds one tall picture from an item's images, as Fragment_Image2 does, but first shrinks every
 * piece when their combined height exceeds a limit read from EGL. setDetailImage reads the image
 * file names from the database, decodes each asset, and wraps it in sizeBitmap to track the slot
 * size it will get. If needed it shrinks every slot by one ratio, then draws each piece into its
 * slot on a white ARGB_4444 canvas shown by the PaintImageView. getMaximumTextureSize supplies the
 * limit as the largest pbuffer width over all EGL configs of the default display. listdata
 * handling, the buttons and MathListener work as in the other image fragments.
 */
package com.zalvazo.edu.math.middle.total;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvazo.edu.math.middle.total.data.Common;
import com.zalvazo.edu.math.middle.total.data.DataBaseHelper2;
import com.zalvazo.edu.math.middle.total.data.ListData;
import com.zalvazo.edu.math.middle.total.data.MathListener;
import com.zalvazo.edu.math.middle.total.data.PaintImageView;
import com.zalvazo.edu.math.middle.total.data.ViewUnbindHelper;

import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

// 파일에서 읽어서 표시
public class Fragment_Image_TEMP extends Fragment{
    Activity activity;
    /**
     * Set in onAttach; the list, left and right handlers call through it.
     */
    MathListener MyListener;
    SQLiteDatabase smartDB;
    DataBaseHelper2 smartSQLAdapter;
    Button btn_close;
    FrameLayout fl_zoom;
    ProgressBar pb_loading;
    ScaleGestureDetector scaleGestureDetector;
    Button btn_left, btn_right;
    TextView tv_title;
    PaintImageView iv_main;

    ListData listdata;
    int idx;
    boolean b_destroyed = false;

    /**
     * Used on recreation; listdata is then read from the arguments in onCreateView and idx stays
     * 0.
     */
    public Fragment_Image_TEMP() {
    }

    public Fragment_Image_TEMP(ListData listdata, int idx) {
        this.listdata = listdata;
        this.idx = idx;
        // The arguments outlive the fragment, so one that the system recreates through the
        // no-arg constructor reads listdata back from them in onCreateView.
        Bundle args = new Bundle();
        args.putSerializable("listdata", listdata);
        setArguments(args);
    }

    public static Fragment_Image_TEMP newInstance(ListData listData, int idx) {
        return new Fragment_Image_TEMP(listData, idx);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            MyListener = (MathListener) activity;
            this.activity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MathListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must run before initWidget, which reads the title and image index from listdata.
        if (listdata == null) listdata = (ListData) getArguments().getSerializable("listdata");

        // Inflate We Inflate the layout which we created.

        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.layout_fragment_imagedetail2, container, false);
        initWidget(v);
        return v;
    }


    void initWidget(View v) {
        tv_title = (TextView) v.findViewById(R.id.tv_image_title);
        tv_title.setText(listdata.getTitle());

        btn_close = (Button) v.findViewById(R.id.btn_image_list);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyListener.onClickShowList(view);
            }
        });

        iv_main = (PaintImageView) v.findViewById(R.id.iv_image_main);
        fl_zoom = (FrameLayout) v.findViewById(R.id.fl_board_img_1);
        pb_loading = (ProgressBar) v.findViewById(R.id.pb_board_play_1);
        // Runs the database query, the EGL scan and all drawing on the calling thread before the
        // arrow buttons are wired.
        setDetailImage();

        btn_left = (Button) v.findViewById(R.id.btn_image_left);
        btn_right = (Button) v.findViewById(R.id.btn_image_right);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyListener.MoveLeft(listdata).sendEmptyMessage(0);
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyListener.MoveRight(listdata).sendEmptyMessage(0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void setDetailImage() {

        smartSQLAdapter = DataBaseHelper2.getInstance(getActivity(), Common.DBFILENAME);
        smartDB = smartSQLAdapter.getDatabase();
        Cursor cursor = smartDB.rawQuery(ListData.getImgQuery(listdata.getImg_idx()), null);
        cursor.moveToFirst();

        ArrayList<String> arrImage = new ArrayList<String>();
        while (!cursor.isAfterLast()) {
            // Column 2 of each row holds an asset file name; row order is the top-to-bottom order.
            arrImage.add(cursor.getString(2));
            cursor.moveToNext();
        }
        cursor.close();

        ArrayList<sizeBitmap> arrBitmap = new ArrayList<>();
        int nAllHeight = 0;
        int nAllWidth = 0;

        AssetFileDescriptor ms = null;
        for(int i = 0;i < arrImage.size(); i++) {
            ms = Common.getAssetFileDescripor(getActivity(), arrImage.get(i));
            // Assets that cannot be opened come back null and are skipped.
            if (ms != null) {
                try {
                    BitmapDrawable drawable = (BitmapDrawable) Drawable.createFromStream(ms.createInputStream(), null);
                    ms.close();
                    Bitmap bm = drawable.getBitmap();
                    // DENSITY_NONE keeps drawing in raw pixels, so the only scaling is the one set
                    // by the source and destination rects below.
                    bm.setDensity(Bitmap.DENSITY_NONE);
                    arrBitmap.add(new sizeBitmap(bm));
                    nAllHeight += bm.getHeight();
                    nAllWidth = bm.getWidth();

                } catch (IOException e) {
                    // A failed decode or close is logged and the piece is left out of both the
                    // list and the height sum.
                    e.printStackTrace();
                }
            }
        }

        // Limit for the stacked height, found by a fresh EGL scan on each call.
        int nMax = getMaximumTextureSize();
        // One ratio for all pieces keeps their relative sizes: a limit of 4096 and a total of 8192
        // give 0.5, so a 1000x3000 piece gets a 500x1500 slot.
        if(nAllHeight > nMax) {
            // The cast forces float division; integer division would give 0 for any total above
            // the limit.
            float fRatio = nMax / (float)nAllHeight;
            for (int i = 0; i < arrBitmap.size(); i++) {
                arrBitmap.get(i).resize(fRatio);
            }
        }

        // Sizes are summed again from the resized values rather than taken from nAllHeight, so the
        // canvas matches the truncated slots. The widest slot sets the width.
        int nWidth = 0;
        int nHeight = 0;
        for (int i = 0; i < arrBitmap.size(); i++) {
            nWidth = Math.max(nWidth, arrBitmap.get(i).wid);
            nHeight += arrBitmap.get(i).hei;
        }

        // Truncation in resize can leave nHeight a little under the limit: three 1000-high pieces
        // scaled by 0.3333 become 333 each, 999 in all.
        Bitmap resizeBm = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(resizeBm);
        int nMaxBitmapHeight = canvas.getMaximumBitmapHeight();
        canvas.drawColor(Color.WHITE);
        int nPos = 0;

        for(int i = 0;i < arrBitmap.size();i++) {
            // The source rect covers the whole decoded bitmap and the destination is its slot, so
            // drawBitmap scales the piece to wid by hei; without a resize the two are equal and
            // nothing is scaled.
            canvas.drawBitmap(arrBitmap.get(i).bitmap,
                    new Rect(0, 0, arrBitmap.get(i).bitmap.getWidth(), arrBitmap.get(i).bitmap.getHeight()),
                    new Rect(0, nPos,  arrBitmap.get(i).wid, nPos + arrBitmap.get(i).hei), null);

            // Advancing by the slot height instead of the bitmap height keeps scaled pieces
            // touching with no gaps.
            nPos += arrBitmap.get(i).hei;
        }

        canvas.setBitmap(resizeBm);
        iv_main.setImageBitmap(resizeBm);

        iv_main.post(new Runnable() {
            @Override
            public void run() {
                // Queued on the view, so it runs later on the UI thread after the bitmap has been
                // set.
                iv_main.init(0);
            }
        });

        for(int i = 0;i < arrBitmap.size(); i++) {
            // Only the source pieces are recycled; resizeBm stays with iv_main.
            arrBitmap.get(i).bitmap.recycle();
        }
    }

    /**
     * Pairs a decoded bitmap with the size it will take on the canvas; wid and hei start at the
     * bitmap's pixel size and change only through resize, and the bitmap itself is never scaled.
     */
    private class sizeBitmap {
        Bitmap bitmap;
        int wid = 0;
        int hei = 0;

        public sizeBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            this.wid = bitmap.getWidth();
            this.hei = bitmap.getHeight();
        }

        /**
         * Truncates toward zero, so 1000 times 0.3333 gives 333; each further call multiplies by
         * the ratio again.
         */
        public void resize(float fRatio) {
            this.wid = (int)(this.wid * fRatio);
            this.hei = (int)(this.hei * fRatio);
        }
    }


    /**
     * Returns the largest EGL_MAX_PBUFFER_WIDTH over all configs of the default display, or 0 when
     * the display reports no configs.
     */
    public int getMaximumTextureSize() {
        final EGL10 egl = (EGL10) EGLContext.getEGL();
        final EGLDisplay eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        // The two-element array receives the EGL major and minor version numbers.
        egl.eglInitialize(eglDisplay, new int[2]);

        // Query total number of configurations
        final int[] totalConfigurations = new int[1];
        // Passing null with a size of 0 asks only for the count, which then sizes the array below.
        egl.eglGetConfigs(eglDisplay, null, 0, totalConfigurations);

        // Query actual list configurations
        final EGLConfig[] eglConfigs = new EGLConfig[totalConfigurations[0]];
        egl.eglGetConfigs(eglDisplay, eglConfigs, totalConfigurations[0],
                totalConfigurations);

        final int[] textureSize = new int[1];
        int maximumTextureSize = 0;


        for (int i = 0; i < totalConfigurations[0]; i++) {
            // Query attribute
            egl.eglGetConfigAttrib(eglDisplay, eglConfigs[i],
                    EGL10.EGL_MAX_PBUFFER_WIDTH, textureSize);

            // Each config reports its own limit, and only the largest is kept.
            int mMaxWidth= textureSize[0];

            if (maximumTextureSize < mMaxWidth) {
                maximumTextureSize = mMaxWidth;
            }

            // Logs each config's value under the GLHelper tag before the total is logged.
            Log.i("GLHelper", Integer.toString(mMaxWidth));
        }


        // Release
        egl.eglTerminate(eglDisplay);
        Log.i("GLHelper", "Maximum GL texture size: "
                + Integer.toString(maximumTextureSize));

        return maximumTextureSize;
    }


    @Override
    public void onDestroy() {

        Log.d("tests", idx +  " image destroy");
        ViewUnbindHelper.unbindReferences(iv_main);
        b_destroyed = true;
        super.onDestroy();
    }

}
