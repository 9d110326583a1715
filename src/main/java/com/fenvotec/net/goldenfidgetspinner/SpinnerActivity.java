/*
 * Shows a spinner drawn on a SurfaceView, with a banner ad pinned to the bottom of a portrait
 * RelativeLayout. A swipe outside the hub sets the spin direction by screen quadrant and the spin
 * speed by touch velocity. A separate thread repeats Logic then Draw. Logic decays the speed,
 * advances the angle, keeps the stored max-RPM record and passes the speed to a SoundEffect as its
 * tick rate. onResume starts the sound and the thread, and onPause stops them and waits for the
 * thread. Layout and touch coordinates use a virtual 800x1280 space scaled to the display.
 */
package com.fenvotec.net.goldenfidgetspinner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v4.view.VelocityTrackerCompat;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Random;

public class SpinnerActivity extends Activity {
    SpinnerView spinnerView;
    AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spinnerView = new SpinnerView(this);
        RelativeLayout nlayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams lb = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adView = new AdView(this);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.banner));
        nlayout.addView(spinnerView);
        // Added after the spinner view, so the banner sits above it, aligned to the parent's
        // bottom edge.
        nlayout.addView(adView, lb);
        setContentView(nlayout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        spinnerView.resume();
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onPause() {
        // The view stops and joins its render thread before super.onPause runs.
        spinnerView.pause();

        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    /**
     * Launches RateActivity. The activity then finishes only if the static RateActivity.rating is
     * above 1. That value is read straight after startActivity returns, so it is whatever was
     * stored before this launch.
     */
    @Override public void onBackPressed(){
        Log.d("CDA", "onBackPressed Called");
        Intent intent = new Intent(this, RateActivity.class);
        startActivity(intent);
        if(RateActivity.rating > 1){
            this.finish();
        }
    }

    class SpinnerView extends SurfaceView implements Runnable {
        /**
         * Written by pause on the UI thread and read by the render loop. Being volatile lets the
         * loop see the change and exit.
         */
        volatile boolean playing;
        Thread gameThread = null;
        SurfaceHolder gHolder;
        GameTDep dt;
        Canvas canvas;
        Paint paint, rpmPaint, secondPaint, maskPaint;
        AudioTrack audioTrack;
        private SoundPool soundPool;
        private int soundIndex;
        public static final int MAX_STREAMS=100;
        Bitmap light, bitmap, screenBitmap;
        Matrix matrix;
        Savings savings;
        Canvas screenCanvas;
        VelocityTracker velTracker;
        private float vel, velX, velY;
        private int touchStartX, touchStartY, gridX, gridY;
        private int[] colors = {
                0xffffff00,
                0xffff00ff,
                0xffff0000,
                0xffff8c00,
                0xffadff2f,
                0xff00ffff,
                0xff00bfff,
                0xff6a5acd,
                0xff9400d3,
                0xffff69b4,

        };
        private float soundL = 0.2f;
        //звуковая тема.
        private float soundTime = 1f;
        /**
         * Either 1 or -1. It multiplies the angle step, so it sets the direction of rotation.
         */
        private int rotateOrientation = 1;
        private float radius = 10;
        private float angle = 0;
        private float spinCounter;
        /**
         * The displayed RPM is rotateSpeed/6. Dividing by 6 is the same as multiplying by 60/360,
         * which converts degrees per second into revolutions per minute when deltaK is in seconds.
         */
        private float rotateSpeed = 10;
        private int maxSpeed;
        private int backgroundColor = 0xffe6e6fa;
        private int trailLength = 200;
        private boolean changeColor=false;

        /**
         * Virtual layout size. DecX and DecY multiply these coordinates by the display-to-virtual
         * ratios.
         */
        public static final int WIDTH=800;
        public static final int HEIGHT=1280;
        float scaleX;
        float scaleY;
        Typeface font;

        public SpinnerView(Context context) {
            super(context);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // For example, a display 1080 pixels wide gives scaleX = 1.35.
            scaleX = (float) size.x/WIDTH;
            scaleY = (float) size.y/HEIGHT;
            gHolder = getHolder();
            dt = new GameTDep();
            font = Typeface.createFromAsset(SpinnerActivity.this.getAssets(), "fonts/digital.ttf");
            soundEffect = new SoundEffect(getContext());
            matrix = new Matrix();
            paint = new Paint();
            paint.setTextSize(DecX(50));
            paint.setTypeface(font);
            paint.setColor(0xffffd700);
            paint.setColor(0xff000000);
            rpmPaint = new Paint();
            rpmPaint.setColor(0xffffd700);
            rpmPaint.setColor(0xff000000);
            rpmPaint.setTypeface(font);
            rpmPaint.setTextSize(DecX(80));
            rpmPaint.setAlpha(50);
            screenBitmap = Bitmap.createBitmap(HEIGHT, WIDTH,  Bitmap.Config.ARGB_8888);
            screenCanvas = new Canvas(screenBitmap);
            savings = new Savings(getContext());
            // LoadRec runs before the getters so they return the stored record and spinner choice.
            savings.LoadRec();
            maxSpeed = savings.getMaxSpeed();
            loadRes(savings.getSpinner());
            // Sets the vibration length in ms for each spinner index. Any other index keeps
            // SoundEffect's default of 10.
            switch (savings.getSpinner())
            {
                case 1:
                    soundEffect.setVibroTime(8);
                    break;
                case 2:
                    soundEffect.setVibroTime(20);
                    break;
                case 3:
                    soundEffect.setVibroTime(13);
                    break;
                case 4:
                    soundEffect.setVibroTime(10);
                    break;
                case 5:
                    soundEffect.setVibroTime(7);
                    break;
                case 6:
                    soundEffect.setVibroTime(2);
                    break;
                case 7:
                    soundEffect.setVibroTime(5);
                    break;
            }
        }

        private void loadRes(int index){
            int res;
            // Resolves the drawable by building its name, "spinner" followed by the index, at
            // runtime. A name that does not exist resolves to id 0.
            res = getResources().getIdentifier("spinner"+ index,
                    "drawable", getContext().getPackageName());
            bitmap = BitmapFactory.decodeResource(getResources(), res);
        }



        @Override
        public void run() {
            // Each frame is bracketed by dt.StartTime and dt.CalcT, and Logic reads dt.getDeltaK
            // as its time step.
            while (playing) {
                dt.StartTime();
                Logic();
                Draw();
                dt.CalcT();
            }
        }

        private void setColor(){
            // randInt(1,10)-1 gives an index from 0 to 9, which covers exactly the ten entries of
            // colors.
            rpmPaint.setColor(colors[randInt(1,10)-1]);
        }

        /**
         * Each call moves alpha by one step. It rises toward 255 while rotateSpeed is above 1000
         * (about 166 RPM) and otherwise falls to a floor of 50. It is called on every frame and on
         * every swipe move.
         */
        private void updateRpmAlpha() {
            if (rotateSpeed > 1000 && rpmPaint.getAlpha() < 255) {
                rpmPaint.setAlpha(rpmPaint.getAlpha() + 1);
            } else {
                if (rpmPaint.getAlpha() > 50) {
                    rpmPaint.setAlpha(rpmPaint.getAlpha() - 1);
                }
            }
        }

        private void Logic() {
            if (changeColor) {
                setColor();
                changeColor = false;
            }
            // The record is kept in RPM units, so rotateSpeed 1200 becomes 200. It is saved only
            // when the current value beats it.
            if (maxSpeed <(int)(rotateSpeed/6) ){
                maxSpeed = (int)(rotateSpeed/6);
                savings.SaveRec("maxSpeed", maxSpeed);
            }
            // One tick per 360 units of speed: 720 gives 2 ticks per second, or 500 ms apart.
            // Speeds below 360 truncate to 0, and the 1000 ms fallback applies.
            soundEffect.setsPerSecond((int)(rotateSpeed/360) );
            updateRpmAlpha();
            if (spinCounter < 0) spinCounter+=soundTime;
            soundTime = 50f/rotateSpeed;

            if (rotateSpeed>0){
                spinCounter-=dt.getDeltaK();
                // Each frame removes deltaK/20 of the current speed. With a deltaK of 1 that is 5
                // percent per frame, so the spin slows geometrically instead of at a constant
                // rate.
                rotateSpeed -= dt.getDeltaK()*rotateSpeed/20;
            }
            // Angle keeps accumulating without wrapping. rotateOrientation sets the sign of each
            // step.
            angle+=dt.getDeltaK()*rotateSpeed*rotateOrientation;
        }
        private void drawBitmap(){
        }

        SoundEffect soundEffect;

        private void Draw() {
            // Drawing is skipped while the surface does not exist, for example before it is
            // created or after it is destroyed.
            if (gHolder.getSurface().isValid()) {
                canvas = gHolder.lockCanvas();
                canvas.drawColor(backgroundColor);
                // scaleX is used on both axes so the spinner keeps its aspect ratio. The image is
                // then rotated about the scaled point (360,360) and moved into place.
                matrix.setScale(1.5f*scaleX, 1.5f*scaleX);
                matrix.postRotate(angle, DecX(360), DecX(360));
                matrix.postTranslate(DecX(40), DecY(300));
                canvas.drawBitmap(bitmap, matrix, null);
                if (maxSpeed > 10)
                    canvas.drawText("Max RPM: " + maxSpeed, DecX(500), DecY(60), paint);
                // The cast binds before the division, so 1199.9 becomes 1199 and then
                // integer-divides to 199.
                canvas.drawText("RPM: " + (int)rotateSpeed/6, DecX(270), DecY(150), rpmPaint);
                gHolder.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Converts touch pixels into the virtual 800x1280 space used by the zone tests below.
            int x = (int)(event.getX()/scaleX);
            int y = (int)(event.getY()/scaleY);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (velTracker == null) {
                        // Obtained lazily on the first down and cleared on later downs, so each
                        // gesture measures velocity fresh.
                        velTracker = VelocityTracker.obtain();
                    } else {
                        velTracker.clear();
                    }
                    touchStartX = x;
                    touchStartY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves inside the 200x200 hub around the virtual centre (400,640) are
                    // ignored.
                    if (y>540 && y<740 && x>300 && x<500) {

                    } else {
                        // Quadrant from the start point: 1 is top-left, 2 top-right, 3
                        // bottom-left, 4 bottom-right. For example, (600,900) gives 1*2+1+1 = 4.
                        // Points beyond the virtual bounds give values that match no case, and the
                        // direction then stays unchanged.
                        switch (touchStartY / 640 * 2 +  touchStartX / 400 + 1) {
                            case 1:
                                if (x-touchStartX > y-touchStartY)
                                     rotateOrientation=1;
                                else
                                    rotateOrientation=-1;
                                 break;
                                case 2:
                                    if ((x-touchStartX > 0) | (y-touchStartY > 0))
                                        rotateOrientation=1;
                                    else
                                         rotateOrientation=-1;
                                    break;
                            case 3:
                                if ((x-touchStartX < 0) | (y-touchStartY < 0))
                                    rotateOrientation=1;
                                else
                                    rotateOrientation=-1;
                                break;
                            case 4:
                                if ((x-touchStartX < 0) | (y-touchStartY > 0))
                                    rotateOrientation=1;
                                else
                                    rotateOrientation=-1;
                                break;
                        }
                        velTracker.addMovement(event);
                        // Units of 1000 give velocity in raw screen pixels per second, because the
                        // event is not rescaled.
                        velTracker.computeCurrentVelocity(1000);
                        velY = VelocityTrackerCompat.getYVelocity(velTracker, 0); // 0-индекс первого пальца.
                        velX = VelocityTrackerCompat.getXVelocity(velTracker, 0); // 0-индекс первого пальца.
                        vel = (float) (Math.sqrt(velX * velX + velY * velY));
                        vel /= 10;
                        changeColor = true;
                        // After /10 and *20 the speed is twice the swipe speed. For example, velX
                        // 300 and velY 400 give 500, then 50, then 1000.
                        rotateSpeed = vel * 20;
                        updateRpmAlpha();
                        // Resetting the start point means the next move's delta and quadrant are
                        // measured from this point.
                        touchStartX = x;
                        touchStartY = y;
                    }
                    break;
            }
            return true;
        }

        public int randInt(int min, int max) {
            // Inclusive on both ends, because nextInt(max-min+1) returns values from 0 to max-min.
            return new Random().nextInt((max - min) + 1) + min;
        }

        public void pause() {
            playing = false;
            soundEffect.stop();
            try {
                // Join waits until the loop has exited, so no Draw runs after pause returns. An
                // interrupt just ends the wait.
                gameThread.join();
            } catch (InterruptedException e) {
            }
        }

        public void resume() {
            soundEffect.play();
            playing = true;
            // A fresh Thread on every resume, because a Thread that has finished cannot be started
            // again.
            gameThread = new Thread(this);
            gameThread.start();
        }

        public void dispose() {
            bitmap.recycle();
        }

        public void sleep(long slt) {
            try {
                gameThread.wait(slt);
            } catch (Exception e) {
            }
        }
        /**
         * Maps a virtual coordinate to screen pixels, so 400 becomes 540 when scaleX is 1.35.
         */
        private float DecX(float xy) {
            return scaleX*xy;
        }
        private float DecY(float xy) {
            return scaleY*xy;
        }

    }
}
