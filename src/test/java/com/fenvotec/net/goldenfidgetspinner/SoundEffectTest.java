/*
 * Drives SoundEffect's tick loop by advancing the main looper's clock. Each check counts plays of
 * R.raw.spinner1 on the shadow SoundPool and vibration time on the shadow vibrator.
 */
package com.fenvotec.net.goldenfidgetspinner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;

/** The click and vibration loop on the main looper. */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    private final ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
    private final SoundEffect effect = new SoundEffect(context);

    private void assertClicksAfter(int millis, int clicks, ShadowSoundPool pool) {
        mainLooper.idleFor(Duration.ofMillis(millis));
        assertEquals(clicks, pool.getResourcePlaybacks(R.raw.spinner1).size());
    }

    @Test
    public void rateSetsTheTickPeriodWithOneSecondForZero() {
        // 4 per second gives a 250 ms period: one click at once, still one at 249 ms, and the
        // second at 250 ms.
        effect.setsPerSecond(4);
        effect.play();
        ShadowSoundPool pool = shadowOf(effect.soundPool);
        assertClicksAfter(0, 1, pool);
        assertClicksAfter(249, 1, pool);
        assertClicksAfter(1, 2, pool);
        // Rate 0 falls back to one second. The tick already queued at 500 ms still fires, and the
        // next one comes 1000 ms later, at 1500 ms.
        effect.setsPerSecond(0);
        assertClicksAfter(250, 3, pool);
        assertClicksAfter(999, 3, pool);
        assertClicksAfter(1, 4, pool);
        effect.stop();
    }

    @Test
    public void pauseSilencesTheLoopAndStopEndsIt() {
        effect.play();
        ShadowSoundPool pool = shadowOf(effect.soundPool);
        assertClicksAfter(0, 1, pool);
        // While paused, 3 s pass with no click and no vibration. reset first clears the vibration
        // left from the opening tick.
        effect.setPause(true);
        ShadowVibrator.reset();
        assertClicksAfter(3000, 1, pool);
        assertEquals(0, vibrator.getMilliseconds());
        // After resuming, a click and a 10 ms vibration come within a second, and after stop 5 s
        // add nothing.
        effect.setPause(false);
        assertClicksAfter(1000, 2, pool);
        assertEquals(10, vibrator.getMilliseconds());
        effect.stop();
        assertClicksAfter(5000, 2, pool);
    }
}
