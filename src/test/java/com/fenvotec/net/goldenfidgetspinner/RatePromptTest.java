/*
 * Tests the rating prompt of RateActivity. Before each test "req" is saved as 1, so the launch is
 * a second launch and the prompt shows. Taps and drags go to the prompt view in reference
 * coordinates. The star row at y 600 sets rateStars from x, and on the button row at y 875 the
 * test names treat x 600 as yes and x 200 as no. Results are read from the "good" preference and
 * from the activities the gate starts, in order.
 */
package com.fenvotec.net.goldenfidgetspinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The rating prompt, reached as the app reaches it: a second launch, online, with no rating saved. */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
    private RateActivity gate;
    private RateActivity.RateMe prompt;

    @Before
    public void secondLaunch() throws Exception {
        // commit, not apply, so the value is written before the launch reads it.
        prefs.edit().putInt("req", 1).commit();
        gate = (RateActivity) LaunchGateTest.launch(context);
        prompt = gate.rateMe;
    }

    private void tap(int refX, int refY) {
        Touch.at(prompt, MotionEvent.ACTION_DOWN, refX, refY);
    }

    private void assertStartedMenu(ShadowActivity shadow) {
        assertEquals(Menu.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(gate.isFinishing());
    }

    @Test
    public void dragToFiveStarsAndYesSavesTheRatingAndOpensTheStore() {
        // x 100 lands on the first star. Moves to x 420 and then x 700 raise the count to 3 and 5,
        // so the rating follows the drag as it goes.
        tap(100, 600);
        assertEquals(1, prompt.rateStars);
        Touch.at(prompt, MotionEvent.ACTION_MOVE, 420, 600);
        assertEquals(3, prompt.rateStars);
        Touch.at(prompt, MotionEvent.ACTION_MOVE, 700, 600);
        assertEquals(5, prompt.rateStars);

        // Yes with five stars saves 5 as good and starts two activities in order: first the store
        // page, then Menu.
        tap(600, 875);
        assertEquals(5, prefs.getInt("good", 0));
        ShadowActivity shadow = shadowOf(gate);
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + context.getPackageName(), store.getDataString());
        assertStartedMenu(shadow);
    }

    @Test
    public void withNoStoreAppYesOpensTheWebPage() {
        // checkActivities makes startActivity fail when nothing resolves the intent. With only a
        // browser registered for the web page, the market intent has no handler, and the web
        // address must be the one started.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        String page = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // x 640 sets a rating high enough for yes to go to the store.
        tap(640, 600);
        tap(600, 875);
        assertEquals(page, shadowOf(gate).getNextStartedActivity().getDataString());
    }

    @Test
    public void lowRatingOrNoSavesThreeAndLaterLaunchesSkipThePrompt() throws Exception {
        // x 250 is a low rating. Yes then saves 3 and starts only Menu.
        tap(250, 600);
        tap(600, 875);
        assertEquals(3, prefs.getInt("good", 0));
        ShadowActivity shadow = shadowOf(gate);
        assertStartedMenu(shadow);
        // Null proves that no store intent followed Menu.
        assertNull(shadow.getNextStartedActivity());

        // good is cleared and the gate is launched again, to try no with a high rating.
        prefs.edit().putInt("good", 0).commit();
        secondLaunch();
        tap(700, 600);
        tap(200, 875);
        assertEquals(3, prefs.getInt("good", 0));
        assertStartedMenu(shadowOf(gate));

        // With good saved, the next launch forwards at once and finishes.
        assertTrue(LaunchGateTest.launch(context).isFinishing());
    }

    private void assertBlinksAndStays() {
        // idle runs the first blink step, so the star paint takes one colour right after the input
        // and another 2 s later.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-13330213, prompt.star.getColor());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(-6969946, prompt.star.getColor());
        assertFalse(gate.isFinishing());
        // No good key was written, so the prompt neither saved a rating nor left.
        assertFalse(prefs.contains("good"));
    }

    @Test
    public void buttonsOrBackWithNoStarBlinkTheStarsAndStay() {
        // With no star chosen, yes is refused with a blink. Back does the same and starts nothing.
        tap(600, 875);
        assertBlinksAndStays();
        gate.onBackPressed();
        assertBlinksAndStays();
        assertNull(shadowOf(gate).getNextStartedActivity());
    }
}
