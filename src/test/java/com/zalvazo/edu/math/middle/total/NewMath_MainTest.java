/*
 * Exercises NewMath_Main through its views as a user would, with a freshly built activity for each
 * test. Rows are obtained by asking an adapter for a new view at a position and clicking it, and a
 * chosen formula reaches fl_frag only after a 200 ms delay that the tests advance on the main
 * looper. The state checked across the tests is the selected row in each list, the visibility of
 * the ll_list panel, the fragment in fl_frag, and the "LAST" integer in the app's private
 * preferences. Later tests cover the back key's order, recreation, resuming from a new start, and
 * the menu intents.
 */
package com.zalvazo.edu.math.middle.total;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewMath_MainTest {
    ActivityController<NewMath_Main> controller = Robolectric.buildActivity(NewMath_Main.class).setup();
    NewMath_Main main = controller.get();

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View row(int list, int position) {
        ListView lv = main.findViewById(list);
        // Each call asks the adapter for a new row view, so it shows selection as it is at that
        // moment; row views fetched earlier are not updated.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The text of TextView id in a row, or null where its container is hidden. */
    static String text(View row, int id) {
        TextView tv = row.findViewById(id);
        // Null instead of text lets a test assert which kind of row sits at a position, since each
        // row type shows only one of the three texts.
        return ((View) tv.getParent()).getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
    }

    /** Taps grade/term row g and then formula row d, as a user does, and lets the 200 ms pass. */
    Fragment_Image3 open(int g, int d) {
        row(R.id.lv_curriculum, g).performClick();
        row(R.id.lv_list, d).performClick();
        // Advancing exactly the 200 ms is what puts the new screen in fl_frag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return (Fragment_Image3) shown();
    }

    Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_frag);
    }

    static String title(Fragment f) {
        return ((TextView) f.getView().findViewById(R.id.tv_image_title)).getText().toString();
    }

    int last() {
        // -1 is returned only when no formula was ever stored.
        return main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).getInt("LAST", -1);
    }

    @Test
    public void listsShowTheDataFile() {
        ListView lv = main.findViewById(R.id.lv_curriculum);
        // Three rows: a section header followed by the two grade/term rows.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("2015 개정 교육과정", text(row(R.id.lv_curriculum, 0), R.id.TV_Formula_Subtitle));
        assertEquals("1학년 1학기", text(row(R.id.lv_curriculum, 1), R.id.TV_Formula_Name));
        assertEquals("1학년 2학기", text(row(R.id.lv_curriculum, 2), R.id.TV_Formula_Name));
        // lv_list has no adapter until a grade/term row is tapped.
        assertNull(((ListView) main.findViewById(R.id.lv_list)).getAdapter());
        assertEquals(View.GONE, main.findViewById(R.id.ll_list).getVisibility());
    }

    @Test
    public void tappingGradeRowShowsItsRows() {
        row(R.id.lv_curriculum, 2).performClick();
        assertTrue(row(R.id.lv_curriculum, 2).findViewById(R.id.TV_Formula_Name).isSelected());
        assertFalse(row(R.id.lv_curriculum, 1).findViewById(R.id.TV_Formula_Name).isSelected());
        // Within a group, position 0 is the group title, position 1 a subtitle, and formula rows
        // follow from position 2.
        assertEquals(5, ((ListView) main.findViewById(R.id.lv_list)).getAdapter().getCount());
        assertEquals("기하", text(row(R.id.lv_list, 0), R.id.TV_Title_Name));
        assertNull(text(row(R.id.lv_list, 0), R.id.TV_Formula_Name));
        assertEquals("기본 도형", text(row(R.id.lv_list, 1), R.id.TV_Formula_Subtitle));
        assertEquals("맞꼭지각의 성질", text(row(R.id.lv_list, 2), R.id.TV_Formula_Name));
    }

    @Test
    public void tappingSectionRowDoesNothing() {
        row(R.id.lv_curriculum, 0).performClick();
        assertNull(((ListView) main.findViewById(R.id.lv_list)).getAdapter());
    }

    @Test
    public void tappingFormulaOpensItsImages() {
        // The panel is opened first so that the 199 ms check can see it still open before the
        // formula closes it.
        main.onClickShowList(null);
        row(R.id.lv_curriculum, 1).performClick();
        row(R.id.lv_list, 2).performClick();
        // Splitting 199 + 1 ms pins the delay at exactly 200 ms: the panel is still open at 199
        // and closed at 200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(199));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_list).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.GONE, main.findViewById(R.id.ll_list).getVisibility());

        // LAST is a stored index, not the row position: row 2 of grade 1 stores 3, and later tests
        // see 6 and 9 for other formulas.
        assertEquals(3, last());
        assertEquals("거듭제곱", ((TextView) main.findViewById(R.id.tv_main_last)).getText().toString());
        Fragment_Image3 frag = (Fragment_Image3) shown();
        assertEquals("거듭제곱", title(frag));
        LinearLayout ll = frag.getView().findViewById(R.id.ll_scroll);
        // This formula has two 120-wide images; each child's tag keeps the asset path it was
        // loaded from.
        assertEquals(2, ll.getChildCount());
        for (int i = 0; i < 2; i++) {
            ResizeImageView iv = (ResizeImageView) ll.getChildAt(i);
            assertEquals(120, ((BitmapDrawable) iv.getDrawable()).getBitmap().getWidth());
        }
        assertEquals("img/f1_2.png", ll.getChildAt(1).getTag());
        assertTrue(row(R.id.lv_list, 2).findViewById(R.id.TV_Formula_Name).isSelected());

        // Tapping another formula row moves the highlight, so only one formula row is selected at
        // a time.
        row(R.id.lv_list, 3).performClick();
        assertFalse(row(R.id.lv_list, 2).findViewById(R.id.TV_Formula_Name).isSelected());
        assertTrue(row(R.id.lv_list, 3).findViewById(R.id.TV_Formula_Name).isSelected());
    }

    @Test
    public void leftAndRightMoveWithinTheGroup() {
        Fragment_Image3 frag = open(1, 3);
        frag.getView().findViewById(R.id.btn_image_right).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("정수의 덧셈과 뺄셈", title(shown()));
        assertEquals(6, last());

        shown().getView().findViewById(R.id.btn_image_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        shown().getView().findViewById(R.id.btn_image_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("거듭제곱", title(shown()));
        assertEquals(3, last());
        assertTrue(row(R.id.lv_list, 2).findViewById(R.id.TV_Formula_Name).isSelected());

        Fragment first = shown();
        // At the group's first formula, left keeps the same fragment instance and LAST stays 3, so
        // there is no wrapping to the group's end.
        first.getView().findViewById(R.id.btn_image_left).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertSame(first, shown());
        assertEquals(3, last());
    }

    @Test
    public void rightPastTheGroupOffersTheNextOne() {
        // Row 5 is the last formula of grade 1, so right runs past the group's end and asks before
        // moving on.
        Fragment_Image3 frag = open(1, 5);
        frag.getView().findViewById(R.id.btn_image_right).performClick();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1학년 1학기 과정이 완료되었습니다.\n1학년 2학기 과정을 이어서 공부하시겠습니까?",
                shadowOf(dialog).getMessage().toString());
        // Declining keeps the same screen and leaves LAST at the current formula's 6.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertSame(frag, shown());
        assertEquals(6, last());

        frag.getView().findViewById(R.id.btn_image_right).performClick();
        idle();
        // Accepting opens the next grade's first formula; LAST becomes 9, and both lists move
        // their selection to the new group and row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("맞꼭지각의 성질", title(shown()));
        assertEquals(9, last());
        assertTrue(row(R.id.lv_curriculum, 2).findViewById(R.id.TV_Formula_Name).isSelected());
        assertFalse(row(R.id.lv_curriculum, 1).findViewById(R.id.TV_Formula_Name).isSelected());
        assertEquals("맞꼭지각의 성질", text(row(R.id.lv_list, 2), R.id.TV_Formula_Name));
        assertTrue(row(R.id.lv_list, 2).findViewById(R.id.TV_Formula_Name).isSelected());
    }

    @Test
    public void listButtonOpensThePanelAndCloseShutsIt() {
        Fragment_Image3 frag = open(1, 2);
        frag.getView().findViewById(R.id.btn_image_list).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_list).getVisibility());
        main.findViewById(R.id.btn_list_close).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.ll_list).getVisibility());
        assertSame(frag, shown());
    }

    @Test
    public void backUnwindsPanelThenScreenThenAsksToExit() {
        open(1, 2).getView().findViewById(R.id.btn_image_list).performClick();
        // The first back only closes the panel; the second pops the formula screen with no dialog;
        // only the third asks to exit.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, main.findViewById(R.id.ll_list).getVisibility());
        assertTrue(shown() instanceof Fragment_Image3);

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(shown());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("종료 하시겠습니까?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void formulaScreenComesBackAfterRotationAndBackStillLeavesIt() {
        open(1, 2);
        // After recreation the screen comes back with both images, and back still pops it instead
        // of asking to exit, so it is expected to be restored on the back stack.
        controller.recreate();
        main = controller.get();
        idle();
        assertEquals("거듭제곱", title(shown()));
        assertEquals(2, ((LinearLayout) shown().getView().findViewById(R.id.ll_scroll)).getChildCount());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertNull(shown());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void homeIconPopsTheFormulaScreen() {
        open(2, 3).getView().findViewById(R.id.iv_image_home).performClick();
        idle();
        assertNull(shown());
    }

    @Test
    public void newStartResumesTheLastFormula() {
        open(2, 3);
        // A second, new activity has only the stored LAST to go on, yet it shows and selects the
        // last formula and offers to resume it.
        main = Robolectric.buildActivity(NewMath_Main.class).setup().get();
        assertEquals("삼각형의 내각의 합", ((TextView) main.findViewById(R.id.tv_main_last)).getText().toString());
        assertTrue(row(R.id.lv_curriculum, 2).findViewById(R.id.TV_Formula_Name).isSelected());
        assertTrue(row(R.id.lv_list, 3).findViewById(R.id.TV_Formula_Name).isSelected());

        main.onClickMain1(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("'삼각형의 내각의 합' 단원을 이어서 공부하시겠습니까?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("삼각형의 내각의 합", title(shown()));
    }

    @Test
    public void resumeWithNothingStoredOpensTheList() {
        // With nothing stored there is no dialog; the list panel opens instead.
        main.onClickMain1(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_list).getVisibility());
    }

    Intent started() {
        // getNextStartedActivity removes the intent it returns, so successive calls give the
        // started intents in order.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void menuButtonsOpenStoreShareAndBlog() {
        main.onClickMain2(null);
        // Without the sibling app installed, its button opens that app's store page; onClickMain4
        // opens this app's own page, as Share.market does.
        assertEquals("market://details?id=com.zalvazo.edu.math.high.total", started().getDataString());
        main.onClickMain4(null);
        assertEquals("market://details?id=com.zalvazo.edu.math.middle.total", started().getDataString());
        main.onClickMain6(null);
        Intent blog = started();
        assertEquals(Intent.ACTION_VIEW, blog.getAction());
        assertEquals("http://blog.example/post/1", blog.getDataString());

        main.onClickMain3(null);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The send intent is wrapped in a chooser, so the test unwraps it from EXTRA_INTENT to
        // check the text with this app's package id.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.zalvazo.edu.math.middle.total"));
    }

    @Test
    public void highSchoolAppStartsWhenInstalled() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.zalvazo.edu.math.high.total";
        ComponentName launcher = new ComponentName(info.packageName, info.packageName + ".Intro");
        shadowOf(main.getPackageManager()).installPackage(info);
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // The MAIN/LAUNCHER filter gives the package manager a launch intent for the installed
        // package, so onClickMain2 starts that activity instead of opening the store.
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        main.onClickMain2(null);
        assertEquals(launcher, started().getComponent());
    }
}
