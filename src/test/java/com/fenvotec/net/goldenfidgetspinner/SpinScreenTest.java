/*
 * Runs SpinnerActivity with spinner 2 saved and checks the spin, the tick effects and the back
 * button. The spin view draws from its own thread, so runUntil alternates main-looper time with
 * real sleeps and polls a condition. Drags are five touch events 10 ms apart in reference
 * coordinates. Private view fields are read by reflection.
 */
package com.fenvotec.net.goldenfidgetspinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The spin screen with its clicks and vibration, started after the picker saved spinner 2. */
@RunWith(RobolectricTestRunner.class)
public class SpinScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    private final ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    private ActivityController<SpinnerActivity> controller;
    private SpinnerActivity.SpinnerView view;

    @Before
    public void start() {
        // Saved before setup, so the activity starts with spinner 2 as if the picker had chosen
        // it.
        new Savings(context).SaveRec("spinner", 2);
        controller = Robolectric.buildActivity(SpinnerActivity.class, new Intent(context, SpinnerActivity.class)).setup();
        view = controller.get().spinnerView;
    }

    @After
    public void pause() {
        controller.pause();
    }

    private float field(String name) {
        // angle and rotateSpeed are read by name as boxed floats, so renaming either field breaks
        // these tests.
        return ReflectionHelpers.<Float>getField(view, name);
    }

    /** Lets the spin thread run its frames, and the main looper its ticks, until the condition holds. */
    private void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 400 rounds of 20 ms of looper time and a 5 ms sleep, at least 2 s of real time,
        // before the final assert fails.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            mainLooper.idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void drag(int x0, int y0, int dx, int dy) {
        // Event times run from 0 to 40 ms, so each step moves dx, dy in 10 ms and gives the view a
        // drag speed.
        Touch.at(view, 0, MotionEvent.ACTION_DOWN, x0, y0);
        for (int i = 1; i <= 4; i++) {
            Touch.at(view, i * 10, MotionEvent.ACTION_MOVE, x0 + i * dx, y0 + i * dy);
        }
    }

    @Test
    public void dragSpinsTheSpinnerWhichSlowsAndSavesTheBestRpm() throws Exception {
        ShadowBitmapSurfaceView.BitmapHolder holder = ((ShadowBitmapSurfaceView) Shadow.extract(view)).getBitmapHolder();
        // Waits for the first frame. rpmPaint's colour bits are 0 at first, with alpha masked off.
        runUntil(() -> holder.posts.get() > 0);
        assertEquals(0, view.rpmPaint.getColor() & 0xffffff);

        drag(100, 200, 50, 0);
        // A rightward drag must spin the spinner fast enough to save a best above 100, after which
        // rpmPaint changes colour.
        runUntil(() -> PreferenceManager.getDefaultSharedPreferences(context).getInt("maxSpeed", 0) > 100);
        int best = PreferenceManager.getDefaultSharedPreferences(context).getInt("maxSpeed", 0);
        runUntil(() -> (view.rpmPaint.getColor() & 0xffffff) != 0);
        float angle = field("angle");
        // The spinner must turn more than a full turn further and slow down until rotateSpeed / 6,
        // taken by the test as rpm, drops below the saved best.
        runUntil(() -> field("angle") > angle + 360 && field("rotateSpeed") / 6 < best);

        // A downward drag at the same point turns the other way, so angle must fall by more than
        // 360.
        drag(100, 200, 0, 50);
        float turned = field("angle");
        runUntil(() -> field("angle") < turned - 360);
    }

    @Test
    public void eachTickClicksAndVibratesForTheSpinner() {
        ShadowSoundPool clicks = shadowOf(view.soundEffect.soundPool);
        mainLooper.idle();
        assertEquals(1, clicks.getResourcePlaybacks(R.raw.spinner1).size());
        // The first tick plays one click and vibrates for 20 ms. With the spinner at rest, the
        // next click comes 1000 ms later.
        assertEquals(20, vibrator.getMilliseconds());
        mainLooper.idleFor(Duration.ofMillis(1000));
        assertEquals(2, clicks.getResourcePlaybacks(R.raw.spinner1).size());
    }

    @Test
    public void backStartsTheGateAndFinishesOnlyOnceRated() throws Exception {
        // After one launch through the gate, back starts RateActivity and the spin screen stays
        // open.
        LaunchGateTest.launch(context);
        controller.get().onBackPressed();
        assertEquals(RateActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertFalse(controller.get().isFinishing());

        // Once a rating is saved, back finishes the spin screen.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("good", 3).commit();
        LaunchGateTest.launch(context);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
