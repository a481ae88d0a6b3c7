/*
 * Shows one item's images as a single tall picture. setDetailImage looks up the item's image file
 * names in the database, decodes each asset into a bitmap, and draws them top to bottom onto one
 * white canvas that the PaintImageView then displays. listdata comes either from the two-argument
 * constructor or, after the system recreates the fragment, from the arguments bundle read in
 * onCreateView. The button handlers call the host activity through MathListener, which onAttach
 * sets before any view exists. The left and right buttons send an empty message to what the
 * listener returns for this item, and the list button asks the listener to show the list.
 */
package com.zalvazo.edu.math.middle.total;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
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

// 파일에서 읽어서 표시
public class Fragment_Image2 extends Fragment{
    Activity activity;
    /**
     * Set in onAttach from the host activity; every click handler below calls through it.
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

    /**
     * Item being shown: its title fills tv_title and its image index selects the database rows.
     */
    ListData listdata;
    /**
     * Read only by the log line in onDestroy.
     */
    int idx;
    boolean b_destroyed = false;

    /**
     * Used when the system recreates the fragment; listdata stays null until onCreateView reads it
     * from the arguments, and idx stays 0.
     */
    public Fragment_Image2() {
    }

    public Fragment_Image2(ListData listdata, int idx) {
        this.listdata = listdata;
        this.idx = idx;
        // The arguments outlive the fragment, so one that the system recreates through the
        // no-arg constructor reads listdata back from them in onCreateView.
        Bundle args = new Bundle();
        args.putSerializable("listdata", listdata);
        setArguments(args);
    }

    public static Fragment_Image2 newInstance(ListData listData, int idx) {
        return new Fragment_Image2(listData, idx);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Rethrows with a message naming the activity when the host does not implement
            // MathListener.
            MyListener = (MathListener) activity;
            this.activity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MathListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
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
        // Must come after iv_main is looked up, because setDetailImage draws into it; all decoding
        // and drawing run here on the calling thread.
        setDetailImage();

        btn_left = (Button) v.findViewById(R.id.btn_image_left);
        btn_right = (Button) v.findViewById(R.id.btn_image_right);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The object MoveLeft returns for this item is sent an empty message whose what is
                // 0.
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
        // Column 2 of each row holds an asset file name, and row order sets the top-to-bottom
        // order of the pieces.
        Cursor cursor = smartDB.rawQuery(ListData.getImgQuery(listdata.getImg_idx()), null);
        cursor.moveToFirst();

        ArrayList<String> arrImage = new ArrayList<String>();
        // An empty result leaves arrImage empty, so no piece is decoded.
        while (!cursor.isAfterLast()) {
            arrImage.add(cursor.getString(2));
            cursor.moveToNext();
        }
        cursor.close();

        ArrayList<Bitmap> arrBitmap = new ArrayList<>();
        int nAllHeight = 0;
        int nAllWidth = 0;

        AssetFileDescriptor ms = null;
        for(int i = 0;i < arrImage.size(); i++) {
            ms = Common.getAssetFileDescripor(getActivity(), arrImage.get(i));
            // Assets that Common cannot open come back null and are skipped, adding no height.
            if (ms != null) {
                try {
                    BitmapDrawable drawable = (BitmapDrawable) Drawable.createFromStream(ms.createInputStream(), null);
                    ms.close();
                    Bitmap bm = drawable.getBitmap();
                    // DENSITY_NONE makes drawBitmap below place the piece at its raw pixel size
                    // with no density scaling.
                    bm.setDensity(Bitmap.DENSITY_NONE);
                    arrBitmap.add(bm);
                    // Pieces of 800x1200 and 600x900 give a canvas 800 wide and 2100 high.
                    nAllHeight += bm.getHeight();
                    // The widest piece sets the width, so no piece is cut off on the right.
                    nAllWidth = Math.max(nAllWidth, bm.getWidth());

                } catch (IOException e) {
                    // A failed decode or close is logged and that piece is left out; because close
                    // runs before add, a decoded bitmap whose close throws is not added.
                    e.printStackTrace();
                }
            }
        }

        // Both sizes must be positive for createBitmap; ARGB_4444 takes two bytes per pixel, so an
        // 800x2100 canvas needs about 3.4 MB.
        Bitmap resizeBm = Bitmap.createBitmap(nAllWidth, nAllHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(resizeBm);
        // White fills the strip to the right of any piece narrower than the widest one.
        canvas.drawColor(Color.WHITE);
        int nPos = 0;
        for(int i = 0;i < arrBitmap.size();i++) {
            // Each piece is drawn at the left edge, nPos pixels down, so pieces 1200 and 900 high
            // land at y 0 and y 1200.
            canvas.drawBitmap(arrBitmap.get(i), 0, nPos, null);
            nPos += arrBitmap.get(i).getHeight();
        }

        canvas.setBitmap(resizeBm);
        iv_main.setImageBitmap(resizeBm);

        // The runnable is queued on the view and runs later on the UI thread, after setImageBitmap
        // has already been applied.
        iv_main.post(new Runnable() {
            @Override
            public void run() {
                int[] maxTextureSize = new int[1];
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
                GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
                iv_main.init(0);
            }
        });

        // The pieces can be recycled once they are drawn, because only resizeBm is still shown;
        // nothing may touch arrBitmap's bitmaps after this loop.
        for(int i = 0;i < arrBitmap.size(); i++) {
            arrBitmap.get(i).recycle();
        }
    }

    @Override
    public void onDestroy() {

        Log.d("tests", idx +  " image destroy");
        ViewUnbindHelper.unbindReferences(iv_main);
        b_destroyed = true;
        super.onDestroy();
    }

}
