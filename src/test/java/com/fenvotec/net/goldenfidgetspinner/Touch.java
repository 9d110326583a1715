/*
 * Dispatches a MotionEvent to a view at a point given in an 800x1280 reference space, scaled to
 * the default display, so the taps hit the same spot on any display. For example, on a 1080x1920
 * display (400, 600) becomes (540, 900). The event is recycled after dispatch.
 */
package com.fenvotec.net.goldenfidgetspinner;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/** A finger on a view, at a position in the app's 800x1280 reference space scaled to the display. */
final class Touch {
    private Touch() {
    }

    static void at(View view, int action, int refX, int refY) {
        at(view, 0, action, refX, refY);
    }

    static void at(View view, long time, int action, int refX, int refY) {
        Point size = new Point();
        ((WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        MotionEvent event = MotionEvent.obtain(0, time, action, refX * size.x / 800f, refY * size.y / 1280f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
