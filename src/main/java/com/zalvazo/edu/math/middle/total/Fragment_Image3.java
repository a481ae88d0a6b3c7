/*
 * Shows one item's images as separate views stacked inside the ll_scroll LinearLayout: one
 * ResizeImageView for each image file name the database returns, each filled by Common.setImages
 * rather than merged into one bitmap. listdata comes from the two-argument constructor or, after
 * recreation, from the arguments bundle in onCreateView. MathListener, set in onAttach, handles
 * the list, left, right and home buttons.
 */
package com.zalvazo.edu.math.middle.total;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvazo.edu.math.middle.total.data.Common;
import com.zalvazo.edu.math.middle.total.data.DataBaseHelper2;
import com.zalvazo.edu.math.middle.total.data.ListData;
import com.zalvazo.edu.math.middle.total.data.MathListener;

import java.util.ArrayList;

// 파일에서 읽어서 표시
public class Fragment_Image3 extends Fragment{
    Activity activity;
    /**
     * Set in onAttach from the host activity; every click handler calls through it.
     */
    MathListener MyListener;
    SQLiteDatabase smartDB;
    DataBaseHelper2 smartSQLAdapter;
    Button btn_close;
    ProgressBar pb_loading;
    ScaleGestureDetector scaleGestureDetector;
    Button btn_left, btn_right;
    TextView tv_title;
    LinearLayout ll_scroll;
    ImageView iv_home;
    ProgressDialog dialog;
    ListData listdata;
    /**
     * Stored by the constructor only.
     */
    int idx;
    boolean b_destroyed = false;

    /**
     * Used when the system recreates the fragment; listdata is then read from the arguments in
     * onCreateView and idx stays 0.
     */
    public Fragment_Image3() {
    }

    public Fragment_Image3(ListData listdata, int idx) {
        this.listdata = listdata;
        this.idx = idx;
        // The arguments outlive the fragment, so one that the system recreates through the
        // no-arg constructor reads listdata back from them in onCreateView.
        Bundle args = new Bundle();
        args.putSerializable("listdata", listdata);
        setArguments(args);
    }

    public static Fragment_Image3 newInstance(ListData listData, int idx) {
        return new Fragment_Image3(listData, idx);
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
        // Must run before inflation, because initWidget reads the title and image index from
        // listdata.
        if (listdata == null) listdata = (ListData) getArguments().getSerializable("listdata");

        // Inflate We Inflate the layout which we created.

        ViewGroup v = (ViewGroup) inflater.inflate(R.layout.layout_fragment_imagedetail3, container, false);
        initWidget(v);
        return v;
    }


    void initWidget(View v) {

        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("불러오는 중...");
        // Not cancelable, so once shown the back key cannot dismiss it.
        dialog.setCancelable(false);

        tv_title = (TextView) v.findViewById(R.id.tv_image_title);
        tv_title.setText(listdata.getTitle());

        btn_close = (Button) v.findViewById(R.id.btn_image_list);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyListener.onClickShowList(view);
            }
        });

        pb_loading = (ProgressBar) v.findViewById(R.id.pb_board_play_1);
        // Must be found before setDetailImage, which appends the image views to it.
        ll_scroll = v.findViewById(R.id.ll_scroll);

        // Runs on the calling thread; the arrow and home buttons are wired only after it returns.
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

        iv_home = v.findViewById(R.id.iv_image_home);
        iv_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The home icon calls gotoBack, which is a different listener call from the list
                // button's onClickShowList.
                MyListener.gotoBack();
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
            // Column 2 of each row holds an image file name; row order sets the order of the
            // views.
            arrImage.add(cursor.getString(2));
            cursor.moveToNext();
        }
        cursor.close();

        // Adds one view per row and nothing for an empty result; views are appended, so a second
        // call would add a second set after the first.
        for(int i = 0; i < arrImage.size(); i++) {
            // Each view asks for the parent's full width and height.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            ResizeImageView iv = new ResizeImageView(getActivity());
            iv.setLayoutParams(param);
            // Each view receives the file name for its row, passed to Common.setImages with a
            // final argument of 0.
            Common.setImages(getActivity(), iv, arrImage.get(i), 0);
            ll_scroll.addView(iv);
        }
    }

}
