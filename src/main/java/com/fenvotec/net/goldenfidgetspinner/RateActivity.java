/*
 * Decides at launch whether to ask for a rating, then shows the rating screen or forwards to Menu.
 * onCreate loads the counters from default SharedPreferences, counts this launch under "req", and
 * forwards at once when "good" is above 1, on the first launch, or with no network. RateMe draws
 * five stars that the user sets by touching or dragging, plus NO and YES buttons. NO, or YES with
 * fewer than 4 stars, stores 3 under "good"; YES with 4 or 5 stores that count and opens this
 * app's store page. Menu is started in every case, and the stored value above 1 skips the screen
 * on later launches.
 */
package com.fenvotec.net.goldenfidgetspinner;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class RateActivity extends Activity {
    /**
     * Copies of the stored "good", "bad" and "req" values, filled by LoadRec.
     */
    public static int rating;
    public static int bad;
    public static int launches;
    RateMe rateMe;
    SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadRec();
        // Counted and saved before the check: the first launch makes it 1 and forwards; the second
        // makes it 2 and, with no rating stored, shows the screen if online.
        launches++;
        SaveRec("req", launches);
        // skip the rating screen once rated or on the first launch
        if (rating > 1 || launches < 2) {
            goTo();
        } else if (isOnline()) {
            this.rateMe = new RateMe(this);
            setContentView(this.rateMe);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            goTo();
        }
    }

    public void goTo() {
        Intent intent = new Intent(this, Menu.class);
        startActivity(intent);
        // finish drops this activity so it is not left under Menu.
        finish();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    public void SaveRec(String key, int value) {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public void LoadRec() {
        this.prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        rating = this.prefs.getInt("good", 0);
        bad = this.prefs.getInt("bad", 0);
        launches = this.prefs.getInt("req", 0);
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        // Back never leaves this screen; with no star chosen it starts the flash.
        if (this.rateMe.rateStars == 0) {
            this.rateMe.viewHandler.post(this.rateMe.updateView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class RateMe extends View {
        public static final int HEIGHT = 1280;
        public static final int WIDTH = 800;
        int perX;
        int x1;
        int x2;
        int x3;
        int x4;
        int x5;
        int y1;
        int y2;
        int y3;
        int y4;
        int y5;
        int[] xstar = new int[5];
        int[] ystar = new int[5];
        /**
         * Star radius and row center in reference units, and 72 degrees, a fifth of a turn,
         * between star points.
         */
        int radius = 70;
        int perY = 550;
        int angle = 72;
        /**
         * Chosen star count: 0 for none, 1 to 5 after a touch in the star row; logic fills that
         * many stars.
         */
        int rateStars = 0;
        /**
         * Tick counter for the flash animation.
         */
        int norate = 0;
        Handler viewHandler = new Handler();
        public Runnable updateView = new Runnable() {
            @Override
            public void run() {
                RateMe.this.norate++;
                // Odd ticks use one color and even ticks the other; tick 8 is even, so the flash
                // ends on the color the constructor sets.
                if (RateMe.this.norate % 2 == 1) {
                    RateMe.this.star.setColor(-13330213);
                } else {
                    RateMe.this.star.setColor(-6969946);
                }
                RateMe.this.invalidate();
                RateMe.this.viewHandler.postDelayed(RateMe.this.updateView, 100L);
                // The repost above is made first and then cancelled here on tick 8, which stops
                // the chain and resets the counter for the next flash.
                if (RateMe.this.norate == 8) {
                    RateMe.this.norate = 0;
                    RateMe.this.viewHandler.removeCallbacks(RateMe.this.updateView);
                }
            }
        };
        Paint paint = new Paint();
        Path path;
        Path path2;
        Paint star;
        Paint star2;
        Paint titlePaint;
        Paint textPaint;
        float scaleX;
        float scaleY;

        public RateMe(Context context) {
            super(context);
            this.paint.setColor(-13330213);
            this.path = new Path();
            this.path2 = new Path();
            this.star = new Paint();
            this.star.setColor(-6969946);
            this.star.setAntiAlias(true);
            this.star.setStyle(Paint.Style.STROKE);
            this.star.setStyle(Paint.Style.FILL);
            this.star2 = new Paint();
            this.star2.setColor(-5317);
            this.star2.setAntiAlias(true);
            this.star2.setStyle(Paint.Style.STROKE);
            this.star2.setStyle(Paint.Style.FILL);
            this.titlePaint = new Paint();
            this.titlePaint.setColor(-1249039);
            this.textPaint = new Paint();
            this.textPaint.setColor(-1249039);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            this.scaleX = (float) size.x / WIDTH;
            this.scaleY = (float) size.y / HEIGHT;
            // Corner rounding scaled by the vertical factor, shared by both star paints.
            CornerPathEffect cornerPathEffect = new CornerPathEffect(decY(10));
            this.star.setPathEffect(cornerPathEffect);
            this.star2.setPathEffect(cornerPathEffect);
            this.titlePaint.setTextSize(decX(50));
            this.textPaint.setTextSize(decX(100));
        }

        private void logic() {
            // Both paths are rebuilt from scratch on each draw, so a new rateStars value shows at
            // the next invalidate.
            this.path.rewind();
            this.path2.rewind();
            double radangle = Math.toRadians(this.angle);
            for (int i = 0; i < 5; i++) {
                this.xstar[i] = (int) (this.radius * Math.sin(i * 72));
                this.ystar[i] = (int) (-(this.radius * Math.cos(i * 72)));
            }
            // Point k sits at m times 72 degrees clockwise from straight up, with m taken in the
            // order 0, 2, 4, 1, 3; joining the points in array order jumps two points each time
            // and traces a five-pointed star. y is negated because screen y grows downward.
            // Example: xstar[1] = (int)(70 · sin 144°) = 41 and ystar[1] = (int)(-70 · cos 144°) =
            // 56.
            this.xstar[0] = 0;
            this.ystar[0] = -this.radius;
            this.xstar[1] = (int) (this.radius * Math.sin(2.0d * radangle));
            this.ystar[1] = (int) (-(this.radius * Math.cos(2.0d * radangle)));
            this.xstar[2] = (int) (this.radius * Math.sin(4.0d * radangle));
            this.ystar[2] = (int) (-(this.radius * Math.cos(4.0d * radangle)));
            this.xstar[3] = (int) (this.radius * Math.sin(radangle));
            this.ystar[3] = (int) (-(this.radius * Math.cos(radangle)));
            this.xstar[4] = (int) (this.radius * Math.sin(3.0d * radangle));
            this.ystar[4] = (int) (-(this.radius * Math.cos(3.0d * radangle)));
            // path outlines all five stars. path2 fills the first rateStars of them and is drawn
            // on top in star2.
            for (int i = 0; i < 5; i++) {
                // Star centers fall at reference x 100, 250, 400, 550 and 700, all at y 550.
                this.perX = (i * 150) + 100;
                this.path.moveTo(decX(this.perX + this.xstar[0]), decY(this.perY + this.ystar[0]));
                this.path.lineTo(decX(this.perX + this.xstar[1]), decY(this.perY + this.ystar[1]));
                this.path.lineTo(decX(this.perX + this.xstar[2]), decY(this.perY + this.ystar[2]));
                this.path.lineTo(decX(this.perX + this.xstar[3]), decY(this.perY + this.ystar[3]));
                this.path.lineTo(decX(this.perX + this.xstar[4]), decY(this.perY + this.ystar[4]));
                this.path.lineTo(decX(this.perX + this.xstar[0]), decY(this.perY + this.ystar[0]));
            }
            // Only the first rateStars stars, counted from the left, get a filled copy.
            for (int i = 0; i < this.rateStars; i++) {
                this.perX = (i * 150) + 100;
                this.path2.moveTo(decX(this.perX + this.xstar[0]), decY(this.perY + this.ystar[0]));
                this.path2.lineTo(decX(this.perX + this.xstar[1]), decY(this.perY + this.ystar[1]));
                this.path2.lineTo(decX(this.perX + this.xstar[2]), decY(this.perY + this.ystar[2]));
                this.path2.lineTo(decX(this.perX + this.xstar[3]), decY(this.perY + this.ystar[3]));
                this.path2.lineTo(decX(this.perX + this.xstar[4]), decY(this.perY + this.ystar[4]));
                this.path2.lineTo(decX(this.perX + this.xstar[0]), decY(this.perY + this.ystar[0]));
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            logic();
            // Panel behind the title and stars, then the NO button at x 50 to 350 and YES at 450
            // to 750, both at y 800 to 950; these match the hit boxes in onTouchEvent.
            canvas.drawRect(0.0f, decY(250), decX(800), decY(720), this.paint);
            canvas.drawRect(decX(50), decY(800), decX(350), decY(950), this.paint);
            canvas.drawRect(decX(450), decY(800), decX(750), decY(950), this.paint);
            canvas.drawText("NO", decX(120), decY(910), this.textPaint);
            canvas.drawText("YES", decX(500), decY(910), this.textPaint);
            canvas.drawText("Do you like the Application?", decX(100), decY(350), this.titlePaint);
            canvas.drawText("Please rate it on Google Play!", decX(80), decY(420), this.titlePaint);
            canvas.drawPath(this.path, this.star);
            // Drawn after path, so chosen stars cover the plain star color.
            canvas.drawPath(this.path2, this.star2);
        }

        private void RateGP() {
            // Menu is started and this activity finished first; the store intent is then sent from
            // this view's context.
            RateActivity.this.goTo();
            Uri uri = Uri.parse("market://details?id=" + getContext().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Used when no activity handles the market scheme.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int x = (int) (event.getX() / this.scaleX);
            int y = (int) (event.getY() / this.scaleY);
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // x 0..159 gives 1 star and 640..799 gives 5. Down and move both set
                    // it, so dragging adjusts the rating.
                    if (y > 500 && y < 700) {
                        this.rateStars = (x / 160) + 1;
                    }
                    // Button row: without a chosen star, either button only flashes the stars.
                    if (y > 800 && y < 950) {
                        if (this.rateStars == 0) {
                            this.viewHandler.post(this.updateView);
                        } else if (x > 50 && x < 350) {
                            // NO stores 3, which is above 1, so later launches skip this screen.
                            this.rateStars = 1;
                            RateActivity.this.SaveRec("good", 3);
                            RateActivity.this.goTo();
                        } else if (x > 450 && x < 750) {
                            // Only 4 or 5 stars lead to the store page and are stored as given; 1
                            // to 3 are stored as 3.
                            if (this.rateStars >= 4) {
                                RateActivity.this.SaveRec("good", this.rateStars);
                                RateGP();
                            } else {
                                RateActivity.this.SaveRec("good", 3);
                                RateActivity.this.goTo();
                            }
                        }
                    }
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (y > 500 && y < 700) {
                        this.rateStars = (x / 160) + 1;
                        invalidate();
                        break;
                    }
                    break;
            }
            return true;
        }

        private int decX(int xy) {
            return (int) (xy * this.scaleX);
        }

        private int decY(int xy) {
            return (int) (xy * this.scaleY);
        }
    }
}
