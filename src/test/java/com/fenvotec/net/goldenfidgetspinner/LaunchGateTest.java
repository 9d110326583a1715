/*
 * Launches the app through the package's launcher intent and checks where the gate sends it, using
 * the "req" counter and the "good" value in the default shared preferences. launch builds
 * whichever activity the manifest names as launcher, and the other tests reuse it.
 * assertWentToMenu checks that the gate started Menu and finished itself. The first launch goes on
 * to Menu and the second stays on RateActivity with the prompt shown. A saved rating, or no active
 * network, sends the app to Menu again.
 */
package com.fenvotec.net.goldenfidgetspinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the host does: the launcher intent from the manifest, which reaches the launch
 * gate.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Launches the app and returns the started launcher activity. */
    static Activity launch(Context context) throws ClassNotFoundException {
        // The class name comes from the resolved intent rather than a literal, so the test follows
        // whatever activity the manifest marks as launcher. setup takes that activity through
        // create, start and resume.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    private Intent assertWentToMenu(Activity gate) {
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(Menu.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());
        return next;
    }

    @Test
    public void firstLaunchGoesToMenuAndSecondShowsThePrompt() throws Exception {
        Activity first = launch(context);
        assertTrue(first instanceof RateActivity);
        // Menu is built from the exact intent the gate sent and then paused, so the second launch
        // comes after a full first visit.
        Robolectric.buildActivity(Menu.class, assertWentToMenu(first)).setup().pause();

        Activity second = launch(context);
        assertFalse(second.isFinishing());
        assertTrue(((RateActivity) second).rateMe.isShown());
        // Two launches through the gate leave the counter at 2.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(context).getInt("req", 0));
    }

    @Test
    public void ratedOrOfflineLaunchGoesToMenu() throws Exception {
        // req 1 makes the next launch a second launch, and a nonzero good counts as already rated.
        // commit writes synchronously, before the launch reads the value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("req", 1).putInt("good", 2).commit();
        assertWentToMenu(launch(context));

        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("good", 0).commit();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device counts as offline, so the gate skips the prompt
        // even though good has been cleared.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertWentToMenu(launch(context));
    }
}
