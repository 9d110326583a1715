/*
 * Times frames on the real clock with sleeps, checking after each frame that deltaK is deltaTime
 * scaled by 0.001.
 */
package com.fenvotec.net.goldenfidgetspinner;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Frame time and fps, on the wall clock that GameTDep reads. */
public class GameTDepTest {
    private final GameTDep dt = new GameTDep();

    private void frame(long millis) throws InterruptedException {
        dt.StartTime();
        Thread.sleep(millis);
        dt.CalcT();
        assertEquals(dt.getDeltaTime() * 0.001f, dt.getDeltaK(), 1e-6f);
    }

    @Test
    public void fpsIsPublishedOnceMoreThanASecondOfFramesHasBuiltUp() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            frame(260);
        }
        // Three sleeps of 260 ms add up to about 780 ms, under a second, so fps is still 0. The
        // fourth frame passes a second and publishes 4.
        assertEquals(0, dt.getFps());
        frame(260);
        assertEquals(4, dt.getFps());
    }
}
