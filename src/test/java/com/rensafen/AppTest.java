/*
 * Base class for the app's Robolectric tests. Before each test it starts ShopServer on the port of
 * ServerConfig.XSH_HOST and resets its state, clears amap.location, installs a new
 * NetWorkReceiver, and points the IApplication statics at the test's Application. Screens opened
 * through open are kept in started and closed after the test in reverse order. waitFor polls the
 * main looper for answers that come back from the server, and tap and longPress send touch events
 * through a screen's window.
 */
package com.rensafen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.rensafen.base.IApplication;
import com.rensafen.base.receiver.NetWorkReceiver;
import com.rensafen.http.HttpUtil;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.user.SignIn;
import com.rensafen.constants.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

/**
 * Base of the app's Robolectric tests: the shop server's stand-in on the loopback address that
 * surefire gives as shop.server, fresh server state for each test, and the started screens closed after it.
 */
public abstract class AppTest {
    /**
     * Controllers in start order; closeScreens walks the list backwards so the last screen opened
     * closes first.
     */
    protected final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The server listens on the port named in the app's host URI, so the app's requests reach
        // it.
        ShopServer.start(URI.create(ServerConfig.XSH_HOST).getPort());
        ShopServer.reset();
        // Cleared so a value set by one test, as StartExample does, does not carry into the next.
        System.clearProperty("amap.location");
        NetWorkReceiver.setmNetWorkReceiver(new NetWorkReceiver());
        // A process has one Application, Robolectric makes one for each test: the statics that keep
        // it are pointed at this test's.
        for (Class<?> type : new Class<?>[] {NetWorkReceiver.class, HttpUtil.class}) {
            // Every static field of type IApplication in these classes is set, whatever its name;
            // setAccessible lets private fields be written.
            for (Field field : type.getDeclaredFields()) {
                if (field.getType() == IApplication.class && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, IApplication.getIApplication());
                }
            }
        }
    }

    @After
    public void closeScreens() {
        for (int i = started.size() - 1; i >= 0; i--) {
            // Pause, stop and destroy run in the order Android uses when a screen closes.
            started.get(i).pause().stop().destroy();
        }
    }

    /** Starts a screen and keeps it to close after the test. */
    protected <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // setup drives the screen through create, start, post-create, resume and visible, so its
        // views are laid out when it is returned.
        ActivityController<T> controller = org.robolectric.Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Signs in on the SignIn screen, as the user does. */
    protected void signIn(String phone, String password) {
        SignIn signIn = open(SignIn.class, null);
        ((TextView) signIn.findViewById(R.id.username)).setText(phone);
        ((TextView) signIn.findViewById(R.id.password)).setText(password);
        signIn.findViewById(R.id.user_lignin_button).performClick();
        // Returns once SignIn is finishing; otherwise waitFor fails the test.
        waitFor(signIn::isFinishing);
    }

    /** Runs the main looper until the condition holds, for answers that arrive from the server. */
    protected static void waitFor(BooleanSupplier condition) {
        // 600 rounds with 25 ms sleeps bound the wait at about 15 seconds, plus looper work,
        // before the test fails.
        for (int i = 0; i < 600; i++) {
            // Runs everything queued on the main looper before each check, so work posted back to
            // it gets handled.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and polling goes on.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    /** A finger's touch down and up at the centre of the view, given to the screen's window. */
    protected static void tap(Activity screen, View view) {
        touch(screen, view, Duration.ofMillis(50));
    }

    /** A finger held on the view past the long-press time, then lifted. */
    protected static void longPress(Activity screen, View view) {
        touch(screen, view, Duration.ofSeconds(1));
    }

    private static void touch(Activity screen, View view, Duration hold) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates, where the decor view expects touch positions.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // idleFor moves Robolectric's clock by the hold; one second is longer than Android's
        // default long-press timeout, so longPress triggers a long click while a 50 ms tap does
        // not.
        shadowOf(Looper.getMainLooper()).idleFor(hold);
        // The up event's time is the down time plus the hold, so the gesture's duration matches
        // the clock.
        screen.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + hold.toMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // One more second lets click handling that the view posts with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The host's part: Android hands the sticky connectivity broadcast to a receiver as it registers. */
    protected static void sendConnectivity() {
        // A sticky broadcast also reaches receivers registered after it was sent.
        IApplication.getIApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
