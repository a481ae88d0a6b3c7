/*
 * Covers the three image-screen fragments by placing each one straight into fl_frag of a live
 * NewMath_Main. The field initializers build and set up a fresh activity for each test and pick
 * one formula out of the curriculum data by index. @Before then taps that formula's grade/term
 * row, so the list panel has rows and the screens' left and right buttons have a group to move
 * through. The tests check the bitmap each screen builds from the formula's images, the list,
 * right and home buttons, the PNG data URL the web screen loads, and that every screen comes back
 * with its formula after the activity is recreated.
 */
package com.zalvazo.edu.math.middle.total;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zalvazo.edu.math.middle.total.data.ListData;
import com.zalvazo.edu.math.middle.total.data.PaintImageView;

import javax.microedition.khronos.egl.EGLContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The image screens that NewMath_Main can show in fl_frag, each for "맞꼭지각의 성질": three
 * 120x80 images, the first formula of 1학년 2학기.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageScreensTest {
    ActivityController<NewMath_Main> controller = Robolectric.buildActivity(NewMath_Main.class).setup();
    NewMath_Main main = controller.get();
    /**
     * Curriculum 0, grade entry 2, data row 2: the main tests read this same title at lv_list
     * position 2 after tapping lv_curriculum row 2.
     */
    ListData formula = main.getCurriculumList().get(0).getGreadeList().get(2).getDatalist().get(2);

    /** Its grade/term row tapped, as a user does before any formula screen shows. */
    @Before
    public void chooseTheGroup() {
        ListView lv = main.findViewById(R.id.lv_curriculum);
        // Row 2 of lv_curriculum is grade entry 2, so the group that gets chosen holds the formula
        // above.
        lv.getAdapter().getView(2, null, lv).performClick();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View show(Fragment screen) {
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fl_frag, screen).commit();
        // commit only schedules the transaction; idling the main looper runs it, so that getView
        // is no longer null on return.
        idle();
        return screen.getView();
    }

    String shownTitle() {
        // This reads whichever fragment sits in fl_frag now, not the one that was passed to show,
        // so it follows a right tap that replaced the screen.
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.fl_frag);
        return ((TextView) f.getView().findViewById(R.id.tv_image_title)).getText().toString();
    }

    static Bitmap bitmap(View screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_image_main)).getDrawable()).getBitmap();
    }

    @Test
    public void stackedScreenShowsOneBitmapFittedToItsWidth() {
        View screen = show(Fragment_Image2.newInstance(formula, 0));
        assertEquals("맞꼭지각의 성질", ((TextView) screen.findViewById(R.id.tv_image_title)).getText().toString());
        Bitmap stacked = bitmap(screen);
        // Three 120x80 images stacked top to bottom give a bitmap 120 wide and 3 × 80 = 240 high.
        assertEquals(120, stacked.getWidth());
        assertEquals(240, stacked.getHeight());

        PaintImageView iv = screen.findViewById(R.id.iv_image_main);
        assertEquals(ImageView.ScaleType.MATRIX, iv.getScaleType());
        float[] values = new float[9];
        iv.getImageMatrix().getValues(values);
        // PaintImageView.init scales by the view width over the drawable's intrinsic width, so
        // MSCALE_X must equal the view width divided by 120.
        assertEquals(iv.getWidth() / 120f, values[Matrix.MSCALE_X], 0.001f);

        screen.findViewById(R.id.btn_image_list).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_list).getVisibility());
        screen.findViewById(R.id.btn_image_right).performClick();
        idle();
        assertEquals("삼각형의 내각의 합", shownTitle());
        // The old screen's image view is expected to have dropped its drawable once the next
        // formula's screen replaced it.
        assertNull(iv.getDrawable());
    }

    @Test
    public void shrunkScreenFitsTheMaximumTextureSize() {
        // At the default limit the whole 240-high stack fits and is kept at full size.
        assertEquals(240, bitmap(show(Fragment_Image_TEMP.newInstance(formula, 0))).getHeight());

        // With the limit at 120 the 240-high stack no longer fits; the expected result halves both
        // sides, 120x240 to 60x120, so the height fits. The finally block puts the static field
        // back for the other tests.
        EGLContext.maxPbufferWidth = 120;
        View screen;
        try {
            screen = show(Fragment_Image_TEMP.newInstance(formula, 0));
        } finally {
            EGLContext.maxPbufferWidth = EGLContext.DEFAULT_MAX_PBUFFER_WIDTH;
        }
        assertEquals(60, bitmap(screen).getWidth());
        assertEquals(120, bitmap(screen).getHeight());

        screen.findViewById(R.id.btn_image_right).performClick();
        idle();
        assertEquals("삼각형의 내각의 합", shownTitle());
    }

    @Test
    public void webScreenLoadsTheStackAsPngDataUrl() throws Exception {
        View screen = show(Fragment_Image_webview.newInstance(formula, 0));
        WebView web = screen.findViewById(R.id.wv_web);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The stack shows up as a URL only after work off the main thread, so this polls for up to
        // 500 × 10 ms, about 5 s, idling the looper on each pass so posted results run.
        for (int i = 0; i < 500 && shadowOf(web).getLastLoadedUrl() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith("data:image/png;base64,"));
        byte[] png = Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT);
        Bitmap stacked = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(120, stacked.getWidth());
        // The web screen's PNG is expected 12 pixels taller than the plain stack's 3 × 80.
        assertEquals(240 + 12, stacked.getHeight());

        // Robolectric's WebView loads no page, so the client's onPageFinished is called by hand;
        // the progress dialog must close then.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertFalse(progress.isShowing());

        screen.findViewById(R.id.btn_image_list).performClick();
        screen.findViewById(R.id.iv_image_home).performClick();
        // Home while the panel is open is expected to close the panel as well.
        assertEquals(View.GONE, main.findViewById(R.id.ll_list).getVisibility());
    }

    @Test
    public void screensComeBackWithTheirFormulaAfterRecreation() {
        for (Fragment screen : new Fragment[] {Fragment_Image2.newInstance(formula, 0),
                Fragment_Image_TEMP.newInstance(formula, 0), Fragment_Image_webview.newInstance(formula, 0)}) {
            show(screen);
            // recreate destroys the activity and builds a new one, so main must be read from the
            // controller again, and idling lets the restored fragment attach before its title is
            // read.
            controller.recreate();
            main = controller.get();
            idle();
            assertEquals("맞꼭지각의 성질", shownTitle());
        }
    }
}
