/*
 * Pins the splash delay to the millisecond. The launcher activity is started through
 * AppStart.start, and the main looper is advanced to one millisecond short of two seconds after
 * creation: nothing has been started and the intro is not finishing. One more millisecond must
 * start NewMath_Main and finish the intro.
 */
package com.zalvazo.edu.math.middle.total;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NewMath_IntroTest {

    @Test
    public void launcherOpensMainAfterTwoSeconds() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zalvazo.edu.math.middle.total");
        long created = SystemClock.uptimeMillis();
        Activity intro = AppStart.start(launch);
        assertTrue(intro instanceof NewMath_Intro);

        // Timing counts from the uptime taken before setup, so time spent in setup counts toward
        // the 2000 ms; with created 100 and now 130 the looper idles 1969 ms, up to 2099.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 1999 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(intro).getNextStartedActivity());
        assertFalse(intro.isFinishing());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(NewMath_Main.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
