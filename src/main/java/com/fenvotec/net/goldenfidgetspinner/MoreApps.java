/*
 * Shows a strip of three store links to other apps, redrawn on a timer. resume posts updateView,
 * which calls Logic and Draw and reposts itself, and pause removes it, so the two must alternate
 * or a second refresh chain starts. Each Draw picks three different random indices into packg,
 * loads the matching ma drawable and draws it in one of three columns. The chosen indices stay in
 * appIndices so that onTouchEvent can map a tapped column to a package and open its store page.
 */
package com.fenvotec.net.goldenfidgetspinner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Random;

public class MoreApps extends SurfaceView {
    public static final int HEIGHT = 1280;
    public static final int WIDTH = 800;
    int appN;
    Bitmap bitmap;
    Canvas canvas;
    volatile boolean playing;
    int resID;
    String string;
    int myNumber = 12;
    /**
     * The first repost comes 100 ms after the first run; run then sets 5000, so later redraws come
     * every five seconds, also after a pause and resume.
     */
    int delay = 100;
    Handler viewHandler = new Handler();
    public Runnable updateView = new Runnable() {
        @Override
        public void run() {
            MoreApps.this.Logic();
            MoreApps.this.Draw();
            MoreApps.this.viewHandler.postDelayed(MoreApps.this.updateView, MoreApps.this.delay);
            MoreApps.this.delay = 5000;
        }
    };
    /**
     * Indices into packg of the apps shown, in column order.
     */
    int[] appIndices = {0, 0, 0};
    /**
     * Index 0 is never picked, since randInt starts at 1; index n pairs with the drawable named
     * "ma" plus n.
     */
    String[] packg = {"", "com.example.apps.cigarette", "com.example.apps.bombdefuse", "com.example.apps.running", "com.example.apps.matches", "com.example.apps.mycola", "com.example.apps.haircutter", "com.example.apps.stungun", "com.example.apps.handspinner", "com.example.apps.loudestairhorn", "com.example.apps.a3ddrawing", "com.example.apps.drawandspin"};
    SurfaceHolder gHolder = getHolder();
    Paint paint = new Paint();
    Paint textPaint = new Paint();
    Paint backgroundPaint;
    float scaleX;
    float scaleY;

    public MoreApps(Context context) {
        super(context);
        this.textPaint.setColor(-9868951);
        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(-983056);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        this.scaleX = (float) size.x / WIDTH;
        this.scaleY = (float) size.y / HEIGHT;
        // Fixes the surface buffer to the reference 800x300 strip in screen pixels, e.g. 1080x450
        // on a 1080x1920 display.
        this.gHolder.setFixedSize(decX(800), decY(300));
        this.textPaint.setTextSize(decX(50));
    }

    private void Logic() {
    }

    private void Draw() {
        int aps;
        // Without a valid surface the frame is skipped; the handler still reposts, so drawing
        // resumes once the surface exists.
        if (this.gHolder.getSurface().isValid()) {
            this.canvas = this.gHolder.lockCanvas();
            // Clears to transparent, then fills the whole buffer, so no earlier frame shows
            // through.
            this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.canvas.drawColor(-32);
            this.canvas.drawText("MORE APPLICATIONS", decX(160), decY(40), this.textPaint);
            this.canvas.drawRect(0.0f, decY(50), decX(800), decY(300), this.backgroundPaint);
            for (int i = 0; i < 3; i++) {
                // pick an app that is neither this one nor already shown
                do {
                    // randInt is inclusive at both ends, so aps is 1 to 11; slots not yet filled
                    // this round still hold the previous round's picks, so a new pick also avoids
                    // those.
                    aps = randInt(1, this.packg.length - 1);
                } while (aps == this.myNumber || this.appIndices[0] == aps || this.appIndices[1] == aps || this.appIndices[2] == aps);
                this.appIndices[i] = aps;
                this.string = "ma" + this.appIndices[i];
                this.resID = getResources().getIdentifier(this.string, "drawable", getContext().getPackageName());
                this.bitmap = BitmapFactory.decodeResource(getResources(), this.resID);
                this.bitmap = scaler(192, 192, this.bitmap);
                // Icons start at reference x 50, 300 and 550, each 192 wide, with 58 units between
                // them.
                this.canvas.drawBitmap(this.bitmap, decX((i + 1) * 50 + i * 200), decY(80), null);
                this.bitmap.recycle();
            }
            // Thin bars along the top and bottom edges of the background, in the text color.
            this.canvas.drawRect(0.0f, decY(50), decX(800), decY(60), this.textPaint);
            this.canvas.drawRect(0.0f, decY(290), decX(800), decY(300), this.textPaint);
            this.gHolder.unlockCanvasAndPost(this.canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) (event.getX() / this.scaleX);
        int y = (int) (event.getY() / this.scaleY);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (y > 70) {
                    // Columns are 267 reference units wide: x 0 to 266 is slot 0, 267 to 533 slot
                    // 1, and 534 and up slot 2; e.g. x 400 opens the app drawn at 300 to 492.
                    this.appN = x / 267;
                    ToMarket(this.packg[this.appIndices[this.appN]]);
                    break;
                }
                break;
        }
        return true;
    }

    private void ToMarket(String pac) {
        // Tries the store's market scheme first; if no activity handles it, the same details page
        // opens as a web URL.
        Uri uri = Uri.parse("market://details?id=" + pac);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pac)));
        }
    }

    public int randInt(int min, int max) {
        // nextInt(max - min + 1) + min covers min to max inclusive; a new Random is made on each
        // call.
        return new Random().nextInt((max - min) + 1) + min;
    }

    public void pause() {
        this.playing = false;
        this.viewHandler.removeCallbacks(this.updateView);
    }

    public void resume() {
        this.playing = true;
        this.viewHandler.post(this.updateView);
    }

    private int decX(int xy) {
        return (int) (xy * this.scaleX);
    }

    private int decY(int xy) {
        return (int) (xy * this.scaleY);
    }

    private Bitmap scaler(int xS, int yS, Bitmap bitmapS) {
        return Bitmap.createScaledBitmap(bitmapS, (int) (this.scaleX * xS), (int) (this.scaleY * yS), true);
    }
}
