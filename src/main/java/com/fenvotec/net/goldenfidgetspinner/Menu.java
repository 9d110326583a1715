/*
 * Runs the spinner picker screen: a full-screen MainView, the MoreApps strip over it, and a banner
 * ad at the bottom. MainView draws two arrow buttons and the current spinner bitmap, scaled from
 * an 800x1280 reference layout by factors its constructor stores in the activity; touches are
 * mapped back to reference units for hit tests. Side taps cycle the spinner through 1 to 10 and
 * save the choice through Savings, and a middle tap opens SpinnerActivity and recycles the
 * bitmaps, which onResume reloads. onResume and onPause also start and stop the MoreApps refresh
 * and the ad.
 */
package com.fenvotec.net.goldenfidgetspinner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Menu extends Activity {
    AdView adView;
    Button button1;
    private MainView mainView;
    MoreApps moreApps;
    /**
     * Screen size divided by the 800x1280 reference, set only in the MainView constructor; decX,
     * decY and scaler read these, so they are 0 until that constructor runs.
     */
    private float scaleX;
    private float scaleY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.moreApps = new MoreApps(this);
        this.mainView = new MainView(this);
        RelativeLayout.LayoutParams lb = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lb.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lb.addRule(RelativeLayout.CENTER_VERTICAL);
        lb.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout nlayout = new RelativeLayout(this);
        this.adView = new AdView(this);
        this.adView.setAdSize(AdSize.SMART_BANNER);
        this.adView.setAdUnitId(getString(R.string.banner));
        // The order of adding sets the drawing order: mainView at the back, moreApps over it, the
        // ad on top; only the ad gets the bottom-centered params.
        nlayout.addView(this.mainView);
        nlayout.addView(this.moreApps);
        nlayout.addView(this.adView, lb);
        setContentView(nlayout);
        // The 800x1280 reference layout assumes portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Connects and reads on the calling thread and returns the decoded bitmap, or null on an
     * IOException; BitmapFactory itself returns null for data it cannot decode.
     */
    public static Bitmap getBitmapFromURL(String src) {
        try {
            Log.e("src", src);
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            Log.e("Bitmap", "returned");
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Exception", e.getMessage());
            return null;
        }
    }

    /**
     * Turns a reference x into screen pixels, truncated; e.g. scaleX 1.35 turns 650 into 877.
     */
    private int decX(int xy) {
        return (int) (xy * this.scaleX);
    }

    private int decY(int xy) {
        return (int) (xy * this.scaleY);
    }

    private Bitmap scaler(int xS, int yS, Bitmap bitmapS) {
        return Bitmap.createScaledBitmap(bitmapS, (int) (this.scaleX * xS), (int) (this.scaleY * yS), true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.moreApps.resume();
        // Opening the game recycles the picker's bitmaps, so they are loaded again on return.
        if (this.mainView.button.isRecycled()) {
            // Reloads the bitmap of the spinner still selected, so the picker shows the same
            // choice as before.
            this.mainView.loadRes(this.mainView.spinner);
            this.mainView.button = BitmapFactory.decodeResource(getResources(), R.drawable.buttton);
        }
        this.mainView.invalidate();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
        // Stops the timed app refresh while the screen is hidden.
        this.moreApps.pause();
    }

    @Override
    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Back opens the home screen instead of finishing this activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    class MainView extends View {
        Bitmap bitmap;
        Paint paint;
        Matrix m1;
        /**
         * Picker index, kept in 1 to 10 by the wrap-around in onTouchEvent; loadRes turns it into
         * a drawable name.
         */
        private int spinner;
        Bitmap button;
        Savings savings;

        public MainView(Context context) {
            super(context);
            WindowManager wm = (WindowManager) Menu.this.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            // Example: a 720x1280 display gives scaleX 0.9 and scaleY 1.0.
            Menu.this.scaleX = size.x/ 800.0f;
            Menu.this.scaleY = size.y/ 1280.0f;
            this.paint = new Paint();
            this.paint.setColor(Color.WHITE);
            this.m1 = new Matrix();
            this.spinner = 1;
            loadRes(this.spinner);
            this.button = BitmapFactory.decodeResource(getResources(), R.drawable.buttton);
            this.savings = new Savings(getContext());
        }

        private void loadRes(int bNum) {
            // The drawable is looked up by name at run time, e.g. bNum 3 gives spinner3.
            int resID = getResources().getIdentifier("spinner" + bNum, "drawable", getContext().getPackageName());
            this.bitmap = BitmapFactory.decodeResource(getResources(), resID);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Any exception, such as one from drawing a bitmap that the middle tap recycled, ends
            // the frame early and is not passed on.
            try {
                canvas.drawColor(Color.BLACK);
                // setScale replaces the whole matrix, so each of the three draws starts from a
                // fresh transform; the button is drawn at half scale at reference (650, 500).
                this.m1.setScale(Menu.this.scaleX * 0.5f, Menu.this.scaleY * 0.5f);
                this.m1.postTranslate(Menu.this.decX(650), Menu.this.decY(500));
                canvas.drawBitmap(this.button, this.m1, null);
                this.m1.setScale(Menu.this.scaleX * 0.5f, Menu.this.scaleY * 0.5f);
                // A 180-degree turn about a fixed point flips the same button bitmap to face the
                // other way before it is moved to the left edge.
                this.m1.postRotate(180.0f, Menu.this.decX(75), Menu.this.decY(100));
                this.m1.postTranslate(Menu.this.decX(0), Menu.this.decY(500));
                canvas.drawBitmap(this.button, this.m1, null);
                this.m1.setScale(Menu.this.scaleX * 0.8f, Menu.this.scaleY * 0.8f);
                this.m1.postTranslate(Menu.this.decX(200), Menu.this.decY(430));
                canvas.drawBitmap(this.bitmap, this.m1, null);
            } catch (Exception e) {
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Dividing by the scale turns screen pixels back into 800x1280 reference units for the
            // hit tests below.
            int x = (int) (event.getX() / Menu.this.scaleX);
            int y = (int) (event.getY() / Menu.this.scaleY);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // Taps count only in the band 400 < y < 780: x below 200 is the left arrow,
                    // 200 to 599 the spinner, and 600 and up the right arrow. Example: x 700 with
                    // spinner 10 gives 11, which wraps to 1.
                    if (y > 400 && y < 780) {
                        if (x < 200) {
                            this.spinner--;
                            if (this.spinner == 0) {
                                this.spinner = 10;
                            }
                            loadRes(this.spinner);
                        } else if (x < 600) {
                            Intent intent = new Intent(Menu.this, SpinnerActivity.class);
                            Menu.this.startActivity(intent);
                            // The bitmaps are freed as the game opens; onResume sees that button
                            // is recycled and decodes both again.
                            this.bitmap.recycle();
                            this.button.recycle();
                        } else {
                            this.spinner++;
                            if (this.spinner == 11) {
                                this.spinner = 1;
                            }
                            loadRes(this.spinner);
                        }
                    }
                    // Runs on every down, even outside the band, so the stored value matches the
                    // spinner shown.
                    this.savings.SaveRec("spinner", this.spinner);
                    invalidate();
                    break;
            }
            return true;
        }
    }
}
