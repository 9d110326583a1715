/*
 * Measures the time between a StartTime call and the next CalcT call, in milliseconds and in
 * seconds, and counts CalcT calls per second to give an FPS figure.
 */
package com.fenvotec.net.goldenfidgetspinner;

public class GameTDep {

    private long startTime=0;
    private long deltaTime =0;
    private float deltaK=0;

    private int fps=0;

    private int fpsCounter = 0;
    private int fpsTime =0;


    public void CalcT() {
        //set delta time
        deltaTime = System.currentTimeMillis() - startTime;
        // Converts milliseconds to seconds, e.g. 16 ms gives 0.016.
        deltaK = deltaTime*0.001f;

        //FPS counter
        fpsTime = (int) (fpsTime+ deltaTime);
        fpsCounter++;
        // Carries the time past 1000 ms into the next second.
        if (fpsTime > 1000) {
            fpsTime -= 1000;
            fps=fpsCounter;
            fpsCounter=0;
        }
    }


    public long getDeltaTime() {
        return deltaTime;
    }

    public int getFps() {
        return fps;
    }

    public float getDeltaK() {
        return deltaK;
    }

    public void StartTime() {
        startTime= System.currentTimeMillis();
    }
}
