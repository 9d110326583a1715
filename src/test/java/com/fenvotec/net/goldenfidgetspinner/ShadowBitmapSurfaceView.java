/*
 * Gives every SurfaceView under Robolectric a BitmapHolder whose surface always reports valid.
 * Drawing code locks a Canvas over an ARGB_8888 bitmap, sized by setFixedSize or otherwise by the
 * display, and each unlockCanvasAndPost only counts a post, which tests read through
 * getBitmapHolder. Added callbacks are never stored or called, so no surfaceCreated,
 * surfaceChanged or surfaceDestroyed reaches the view's code.
 */
package com.fenvotec.net.goldenfidgetspinner;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part of SurfaceView under Robolectric, whose own holder has no surface: here the
 * holder's surface is valid and lockCanvas draws into a Bitmap, as a device's platform would
 * supply. Registered in robolectric.properties; the app code is unchanged.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {
    /**
     * The real view Robolectric injects, used for its resources and for the fields setFixedSize
     * writes.
     */
    @RealObject
    SurfaceView realView;
    /**
     * One holder per view, so every getHolder call and the test share the same counter and bitmap.
     */
    private final BitmapHolder holder = new BitmapHolder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    public BitmapHolder getBitmapHolder() {
        return holder;
    }

    public class BitmapHolder implements SurfaceHolder {
        /**
         * Atomic because posts come from whichever thread draws, while the test reads them from
         * its own thread.
         */
        public final AtomicInteger posts = new AtomicInteger();
        private final Surface surface = new Surface() {
            @Override
            public boolean isValid() {
                return true;
            }
        };
        private int width;
        private int height;
        private Bitmap bitmap;

        @Override
        public synchronized Canvas lockCanvas() {
            DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
            // A width or height of 0 means no size was fixed, so the display's pixels are used
            // instead.
            int w = width > 0 ? width : metrics.widthPixels;
            int h = height > 0 ? height : metrics.heightPixels;
            // The bitmap is kept while the size holds and replaced only when it changes, so pixels
            // carry over from frame to frame.
            if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            }
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rect is ignored, and the whole bitmap is always handed out.
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Posting copies nothing. It only counts, and the bitmap stays as drawn.
            posts.incrementAndGet();
        }

        @Override
        public synchronized void setFixedSize(int width, int height) {
            // Synchronized with lockCanvas, so a lock never sees a new width with an old height.
            // The next lock then reallocates the bitmap.
            this.width = width;
            this.height = height;
            // As on a device, the view then measures to the fixed size.
            ReflectionHelpers.setField(realView, "mRequestedWidth", width);
            ReflectionHelpers.setField(realView, "mRequestedHeight", height);
        }

        @Override
        public Surface getSurface() {
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            // Before the first lock there is no bitmap, so the frame is an empty rect.
            return bitmap == null ? new Rect() : new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setType(int type) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }
}
