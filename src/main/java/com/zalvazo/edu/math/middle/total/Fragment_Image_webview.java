/*
 * Shows one list item's images as a single zoomable picture inside a WebView. When the view is
 * created, setDetailImage looks up the item's image file names in the database, decodes each one
 * from the assets and stacks them top to bottom on one white bitmap. A background thread then
 * turns that bitmap into a base64 PNG data URL, and a main-thread Handler loads it into the
 * WebView. A progress dialog covers the load and is dismissed when the page finishes or fails, or
 * when the fragment is destroyed. Button taps go to the host activity's MathListener, which
 * onAttach requires.
 */
package com.zalvazo.edu.math.middle.total;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvazo.edu.math.middle.total.data.Common;
import com.zalvazo.edu.math.middle.total.data.DataBaseHelper2;
import com.zalvazo.edu.math.middle.total.data.ListData;
import com.zalvazo.edu.math.middle.total.data.MathListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class Fragment_Image_webview extends Fragment {
    ImageView iv_home;
    Button btn_left, btn_right, btn_close;
    TextView tv_title;
    WebView webview;
    FrameLayout fl_zoom;
    MathListener MyListener;

    ProgressBar pb_loading;
    Activity activity;
    ProgressDialog dialog;

    SQLiteDatabase smartDB;
    DataBaseHelper2 smartSQLAdapter;

    /**
     * Must be set before onCreateView, because initWidget and setDetailImage read its title and
     * image index with no null check.
     */
    ListData listdata;
    int idx;


    ScaleGestureDetector scaleGestureDetector; // 두손가락으로 ZOOM한다.
    /**
     * Set in onDestroy and read by the Handler in setDetailImage, so a data URL that finishes
     * encoding after the fragment is gone is not loaded into a destroyed WebView.
     */
    boolean b_destroyed = false;

    public Fragment_Image_webview(){

    }
    /**
     * listdata and idx are set only here or through newInstance, and listdata is kept in the
     * arguments too; initWidget reads listdata, so it must be non-null before the view is created.
     */
    public Fragment_Image_webview(ListData data, int index) {
        listdata = data;
        idx = index;
        // The arguments outlive the fragment, so one that the system recreates through the
        // no-arg constructor reads listdata back from them in onCreateView.
        Bundle args = new Bundle();
        args.putSerializable("listdata", data);
        setArguments(args);
    }

    public static Fragment_Image_webview newInstance(ListData data, int index) {
        return new Fragment_Image_webview(data, index);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement MathListener; any other activity fails here with a
            // ClassCastException that names it.
            MyListener = (MathListener) activity;
            this.activity = activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement MathListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Covers the no-arg constructor path, where only the arguments Bundle still holds the
        // item.
        if (listdata == null) listdata = (ListData) getArguments().getSerializable("listdata");
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.layout_fragment_imagedetail_webview, container, false);
        initWidget(rootView);
        return rootView;
    }

    void initWidget(View v) {
        // The dialog is shown in setDetailImage and dismissed by MyWebViewClient or onDestroy;
        // setCancelable(false) keeps the user from closing it early.
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("불러오는 중...");
        dialog.setCancelable(false);
        //상단 제목영역
        tv_title = (TextView) v.findViewById(R.id.tv_image_title);
        tv_title.setText(listdata.getTitle());

        //상단 -> 목록으로 버튼(btn_close)
        btn_close = (Button) v.findViewById(R.id.btn_image_list);
        btn_close.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyListener.onClickShowList(v);
                return;
            }
        });
        //================
        webview = (WebView) v.findViewById(R.id.wv_web);
        fl_zoom = (FrameLayout) v.findViewById(R.id.fl_board_img_1);
        pb_loading = (ProgressBar) v.findViewById(R.id.pb_board_play_1);

        // 이미지 Setting  ------------
        setDetailImage();
        //=========================


        // 이전 이미지 가는 버튼 ---
        btn_left = (Button) v.findViewById(R.id.btn_image_left);
        btn_right = (Button) v.findViewById(R.id.btn_image_right);

        btn_left.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current item is passed to the listener, and message 0 is sent to the object
                // it returns; the move itself happens in the host.
                MyListener.MoveLeft(listdata).sendEmptyMessage(0);
                return;
            }
        });
        btn_right.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyListener.MoveRight(listdata).sendEmptyMessage(0);
                return;
            }
        });
        //============================================================


        iv_home = (ImageView) v.findViewById(R.id.iv_image_home);
        iv_home.setOnClickListener(new ImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        // The query returns one row per image for this item, and column 2 of each row is read as
        // an asset file name. With no rows, moveToFirst leaves the cursor after the end and the
        // loop adds nothing.
        String q = ListData.getImgQuery(listdata.getImg_idx());
        // 이미지 데이타 쿼리 결과
        Cursor c = smartDB.rawQuery(q, null);
        c.moveToFirst();
        // 이미지 파일명 포함할 리스트 String Type
        ArrayList<String> imgNames = new ArrayList<>();
        while (!c.isAfterLast()) {
            imgNames.add(c.getString(2));
            c.moveToNext();
        }
        c.close();
        //=========================================================
        // 리사이즈 되기 전의 Bitmap Data들 포함할 리스트 bitmpa Type
        ArrayList<Bitmap> resources = new ArrayList<>();

        int Height_total_bottom = 0;   // 이미지 높이의 합
        int c_y = 0;
        int Width_total = 0;

        // DB에 저장된 파일명수 만큼 순회
        for(int i = 0; i < imgNames.size(); i++){
            AssetFileDescriptor assetFileDescripor = Common.getAssetFileDescripor(getActivity(), imgNames.get(i));
            // Names with no matching asset are skipped, and so is an image whose stream throws
            // IOException, so the composite holds only the images that decoded.
            if (assetFileDescripor != null) {
                BitmapDrawable bd = null;
                try {
                    bd = (BitmapDrawable) Drawable.createFromStream(assetFileDescripor.createInputStream(), null);
                    assetFileDescripor.close();
                    Bitmap src = bd.getBitmap();
                    // 밀도에 따른 스케일링 없이 그리도록 밀도 0으로 셋팅
                    src.setDensity(Bitmap.DENSITY_NONE);

                    resources.add(src);
                    // 다 합한 이미지 리스트의 높이
                    Height_total_bottom += src.getHeight();
                    // 하단 여백
                    c_y = src.getHeight() * 15 / 100;
                    // 다 합한 이미지 리스트의 가로 --- 사본이미지의 가로가 될 것
                    Width_total = Math.max(Width_total, src.getWidth());

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //사본 이미지를 만들어 보자

        // 사본 비트맵 객체 생성
        Bitmap bitmap = Bitmap.createBitmap(Width_total, Height_total_bottom+c_y, Bitmap.Config.ARGB_4444);
        // 캔버스위에 비트맵 그려 - - -
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        int acc_y = 0;

        // 이미지들을 이어 붙이는 과정
        for (int i = 0; i < resources.size(); i++) {
            // Each image is drawn at x 0 and at the running total of the heights above it, so the
            // 300 and 400 px images land at y 0 and y 300, and the 60 px margin stays white.
            canvas.drawBitmap(resources.get(i), 0, acc_y, null);
            acc_y += resources.get(i).getHeight();
        }
        //==========================================================================
        canvas.setBitmap(bitmap);

        // 환경설정
        WebSettings web_set = webview.getSettings();
        // zoom 가능
        web_set.setSupportZoom(true);
        //zoom이 가능하게 셋팅
        web_set.setBuiltInZoomControls(true);
        //zoom컨트롤을 없애는 메소드
        web_set.setDisplayZoomControls(false);
        webview.setWebViewClient(new MyWebViewClient());

        webview.setBackgroundColor(Color.TRANSPARENT);
        // The initial scale is a percentage chosen so that the composite's width fills the screen
        // width.
        int intScale = getScale(bitmap.getWidth());
        webview.setInitialScale(intScale);

        ///////////////////////////////////////////////////////////
        dialog.show();
        // Created with no Looper argument on the main thread, so handleMessage and loadUrl run on
        // the UI thread even though the message comes from the worker thread.
        @SuppressLint("HandlerLeak") Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                String result = msg.getData().getString("url");
                // WebView Display, unless onDestroy has already destroyed the WebView
                if (!b_destroyed) webview.loadUrl(result);
                super.handleMessage(msg);
            }
        };
        // Thread 생성
        // 이미지 -> Base64 data URL -> WebView
        new Thread(new Runnable() {
            public void run() {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG ignores the quality value of 100 because it is lossless. The encoding runs
                // off the UI thread because a tall composite can take time to compress and
                // base64-encode.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] imgBytes = baos.toByteArray();
                String img = "data:image/png;base64," + Base64.encodeToString(imgBytes, Base64.DEFAULT);
                // 메모리 해제
                bitmap.recycle();

                Bundle bun = new Bundle();
                bun.putString("url", img);
                Message msg = new Message();
                msg.setData(bun);
                handler.sendMessage(msg);
            }
        }).start();
        // The sources can be freed right after the thread starts, because their pixels were
        // already drawn into the composite and the thread never reads them.
        for(int i = 0; i < resources.size(); i++){
            Bitmap delData = resources.get(i);
            // 메모리 회수
            delData.recycle();
        }
    }
    private int getScale(int photoWidth){
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // 화면 가로 : 이미지 가로 비율 계산
        int width = display.getWidth(); // Deprecated
        // Example: a 1080 px wide screen and a 720 px wide image give 1080 / 720 = 1.5, times 100,
        // so the initial scale is 150.
        Double val = new Double(width)/new Double(photoWidth);
        val = val * 100d;
        int scale = val.intValue();
        return scale;
    }
    @Override
    public void onDestroy() {
        Log.d("tests", idx + " image destroy");
        // Set before the WebView is destroyed, so a data URL message that arrives later is dropped
        // by the Handler.
        b_destroyed = true;

        webview.removeAllViews();
        webview.destroy();

        // Also covers a fragment destroyed before the page ever finished loading, when neither
        // WebView callback has dismissed the dialog.
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        super.onDestroy();
    }
    //=================================================================

    public class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Start while loading page
            super.onPageStarted(view, url, favicon);
        }

        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The dialog is closed only once the data URL page has finished, not when loading
            // starts.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // Start when Loading is complete
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }

        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            return super.shouldOverrideKeyEvent(view, event);
        }

        /**
         * Every link is loaded in this same WebView, and returning true stops the system from
         * handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }
}
