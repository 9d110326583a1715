/*
 * Runs a repeating tick on a Handler that, while not paused, plays a loaded sample and fires a
 * short vibration, then schedules itself again after timeForOneE milliseconds. play builds the
 * SoundPool, loads the sample and posts the first tick, and stop removes pending ticks and
 * releases the pool, so play has to run before tick or stop touch soundPool. setsPerSecond turns a
 * ticks-per-second rate into that delay, and the loop reads the delay again on each tick, so a
 * rate change takes effect from the next tick.
 */
package com.fenvotec.net.goldenfidgetspinner;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;

/**
 * Plays one sound and one vibration per tick on a Handler loop; the tick period follows the rate
 * set through setsPerSecond.
 */
public class SoundEffect {
    private int soundId;
    private boolean isPause = false;
    SoundPool soundPool;
    Context context;
    // максимальное количество звуков, которое может одновременно проигрываться
    public static final int MAX_STREAMS=1;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this object.
     */
    Handler tickHandler = new Handler();
    private int sPerSecond;
    private int timeForOneE;
    private int vibroTime;
    private Vibrator vibrator ;


public SoundEffect(Context context){
    this.context = context.getApplicationContext();
    sPerSecond = 1;
    // With the starting rate of 1 this gives 1000 ms between ticks.
    timeForOneE = 1000/sPerSecond;
    vibroTime = 10;
    vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
}

public void play(){
    if(Build.VERSION.SDK_INT >= 21) {
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(MAX_STREAMS);
        this.soundPool = builder.build();
    } else {
        this.soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    }

    soundId = soundPool.load(context, R.raw.spinner1, 0);
    // The first tick is posted right away, without waiting for the sample to finish loading.
    tickHandler.post(tick);
}

public void stop(){
    tickHandler.removeCallbacks(tick);
    soundPool.release();
}

public void setPause(boolean is){
    isPause = is;
}

    /**
     * Integer division sets the delay: 5 gives 200 ms and 3 gives 333 ms. Zero or a negative rate
     * falls back to 1000 ms, which also keeps the division away from zero.
     */
    public void setsPerSecond(int sPerSecond) {
        this.sPerSecond = sPerSecond;
        if(this.sPerSecond <=0 ){
            timeForOneE = 1000;
        }else{
            timeForOneE =  1000/this.sPerSecond;}
    }

    public void setVibroTime(int vibroTime) {
        this.vibroTime = vibroTime;
    }

    public Runnable tick = new Runnable() {
    @Override
    public void run() {
        if(!isPause) {
            // Both channels play at 0.2 volume, with priority 0, no looping and a playback rate of
            // 1.5.
            soundPool.play(soundId, 0.2f, 0.2f, 0, 0, 1.5f);
            vibrator.vibrate(vibroTime );
        }
        // The tick reschedules even while paused, so the loop keeps running and sound resumes as
        // soon as setPause(false) is called.
        tickHandler.postDelayed(tick, timeForOneE);
    }
};

}
