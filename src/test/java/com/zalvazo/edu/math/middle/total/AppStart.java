/*
 * Drives the app the way a launch from the home screen would, under Robolectric, and only prints
 * what it sees. start turns an explicit intent into its activity class and runs that activity
 * through its full setup lifecycle. The single test starts the package's launcher activity,
 * advances the main looper two seconds so the splash's delayed start fires, and then starts
 * whatever activity the splash asked for. print renders each adapter row fresh and writes out only
 * the row texts whose containers are visible, marking selected ones; nothing is asserted.
 */
package com.zalvazo.edu.math.middle.total;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app in its host, as README's start command: the manifest's launcher activity, the
 * splash's 2 s, then the activity it opens, printing what its lists show. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component, so the intent must be explicit; an implicit
        // intent has no component and fails here with a NullPointerException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        System.out.println("started " + type.getSimpleName());
        return activity;
    }

    static void print(String name, ListView lv) {
        System.out.println(name + ":");
        // The adapter is checked on every pass, so a list that has no adapter yet prints only its
        // name.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            for (int id : new int[] {R.id.TV_Title_Name, R.id.TV_Formula_Subtitle, R.id.TV_Formula_Name}) {
                TextView tv = row.findViewById(id);
                // Rows hide the kinds of text they don't use by hiding the text view's parent, so
                // this tests the parent and not the text view itself.
                if (((View) tv.getParent()).getVisibility() == View.VISIBLE) {
                    System.out.println("  " + tv.getText() + (tv.isSelected() ? "  (selected)" : ""));
                }
            }
        }
    }

    @Test
    public void start() throws Exception {
        Activity intro = start(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Activity main = start(shadowOf(intro).getNextStartedActivity());
        System.out.println("tv_main_last: " + ((TextView) main.findViewById(R.id.tv_main_last)).getText());
        print("lv_curriculum", main.findViewById(R.id.lv_curriculum));
        ListView lv = main.findViewById(R.id.lv_curriculum);
        // Position 1 is the first grade/term row; position 0 is the section header, which the main
        // tests show does nothing when tapped.
        lv.getAdapter().getView(1, null, lv).performClick();
        print("lv_list after tapping the first grade/term", main.findViewById(R.id.lv_list));
    }
}
