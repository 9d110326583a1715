/*
 * Drives Menu under Robolectric, built from an explicit intent as the gate starts it, and sends
 * touches through Touch in the 800x1280 reference space. It checks that the side arrows step the
 * "spinner" preference and wrap, that the middle opens SpinnerActivity with the saved spinner's
 * drawable, and that the picker's bitmaps stay usable after a stop and restart. It also checks
 * that back goes to the home screen, that the banner sits at the bottom, that the more-apps strip
 * redraws on a timer until paused, and that getBitmapFromURL decodes a served PNG or gives null.
 */
package com.fenvotec.net.goldenfidgetspinner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The spinner picker, the more-apps strip and the banner of Menu, started as the launch gate starts it. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * setup runs create, start and resume, so the views are laid out before any test touches them.
     */
    private final ActivityController<Menu> controller =
            Robolectric.buildActivity(Menu.class, new Intent(context, Menu.class)).setup();
    private final Menu menu = controller.get();
    /**
     * The window's content frame, which every tap in these tests is dispatched to.
     */
    private final View screen = menu.findViewById(android.R.id.content);

    private int savedSpinner() {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("spinner", 0);
    }

    @Test
    public void arrowsCycleAndWrapAndTheMiddleOpensTheSavedSpinner() {
        // A left-arrow tap from the unsaved start gives 10, and three right-arrow taps from 10
        // give 1, 2 and 3, so the arrows wrap in both directions.
        Touch.at(screen, MotionEvent.ACTION_DOWN, 100, 600);
        assertEquals(10, savedSpinner());
        for (int expected = 1; expected <= 3; expected++) {
            Touch.at(screen, MotionEvent.ACTION_DOWN, 700, 600);
            assertEquals(expected, savedSpinner());
        }
        // x 400 is the middle of the 800-wide reference space and starts the spin screen.
        Touch.at(screen, MotionEvent.ACTION_DOWN, 400, 600);
        Intent play = shadowOf(menu).getNextStartedActivity();
        assertEquals(SpinnerActivity.class.getName(), play.getComponent().getClassName());

        ActivityController<SpinnerActivity> spin = Robolectric.buildActivity(SpinnerActivity.class, play).setup();
        Bitmap shown = spin.get().spinnerView.bitmap;
        // The spin screen shows the drawable of the saved spinner, checked by the resource the
        // shadow bitmap was decoded from.
        assertEquals(R.drawable.spinner3, shadowOf(shown).getCreatedFromResId());
        spin.pause();

        // A full stop, restart and resume, as when the user returns from the spin screen.
        // Afterwards the picker's arrow and spinner bitmaps must not be recycled, and the spinner
        // must be spinner 3.
        controller.pause().stop().restart().resume();
        // The picker is the first child of the layout that also holds the banner.
        Menu.MainView picker = (Menu.MainView) ((ViewGroup) menu.adView.getParent()).getChildAt(0);
        assertFalse(picker.button.isRecycled() || picker.bitmap.isRecycled());
        assertEquals(R.drawable.spinner3, shadowOf(picker.bitmap).getCreatedFromResId());
    }

    @Test
    public void backOpensTheHomeScreen() {
        menu.onBackPressed();
        Intent home = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        // The whole flag word is compared, so the intent must carry exactly NEW_TASK and
        // CLEAR_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void bannerIsLoadedAtTheBottom() {
        ViewGroup layout = (ViewGroup) menu.adView.getParent();
        // The banner's layout sits directly in the content frame, and the banner must have
        // measured to a nonzero height.
        assertEquals(screen, layout.getParent());
        assertTrue(menu.adView.getHeight() > 0);
        // The banner's bottom edge matches the layout's height, so nothing is laid out below it.
        assertEquals(layout.getHeight(), menu.adView.getBottom());
    }

    @Test
    public void stripDrawsThreeAppsEveryFiveSecondsUntilPausedAndOpensTheirStorePages() {
        // The shadow holder counts unlockCanvasAndPost calls, one for each finished frame of the
        // strip.
        ShadowBitmapSurfaceView.BitmapHolder holder = ((ShadowBitmapSurfaceView) Shadow.extract(menu.moreApps)).getBitmapHolder();
        int[] shown = menu.moreApps.appIndices;
        // One frame is posted right after start, showing three different app indices, all above 0.
        assertEquals(1, holder.posts.get());
        assertTrue(shown[0] > 0 && shown[1] > 0 && shown[2] > 0);
        assertTrue(shown[0] != shown[1] && shown[1] != shown[2] && shown[0] != shown[2]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5200));
        assertEquals(3, holder.posts.get());

        // A tap at (700, 200) hits the third app in the strip, so the store page uses the package
        // at index shown[2].
        Touch.at(screen, MotionEvent.ACTION_DOWN, 700, 200);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals("market://details?id=" + menu.moreApps.packg[shown[2]], store.getDataString());

        // Once paused, 20 s of looper time posts no further frames, so the timer has stopped.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(3, holder.posts.get());
    }

    @Test
    public void bitmapFromUrlFetchesAndDecodesOrGivesNull() throws Exception {
        // A real PNG from the app's resources, 300 by 400 pixels, is served by the JDK's built-in
        // HTTP server on a free loopback port.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/buttton.png"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            Bitmap bitmap = Menu.getBitmapFromURL("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png");
            assertEquals(300, bitmap.getWidth());
            assertEquals(400, bitmap.getHeight());
        } finally {
            server.stop(0);
        }
        int closedPort;
        // Binding port 0 and closing the socket again leaves a port with nothing listening, so the
        // fetch cannot connect and must return null instead of throwing.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertNull(Menu.getBitmapFromURL("http://127.0.0.1:" + closedPort + "/a.png"));
    }
}
