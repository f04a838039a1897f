/*
 * Checks the launch screen. The first run shows a four-page guide, and tapping the last page shows
 * the splash, which opens Home after a short clock advance. Later runs show the splash alone, and
 * both runs leave one parameters row in the database. It also checks that the default
 * uncaught-exception handler logs the crash under the checked tag, finishes the screen and ends
 * the process with status 0. A SecurityManager turns System.exit into an exception the test can
 * catch.
 */
package com.rensafen.sy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.rensafen.AppTest;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.util.DBUtil;
import com.rensafen.view.pageView.XShViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartPageTest extends AppTest {

    @Test
    public void firstRunShowsGuideThenSplashAndOpensHome() {
        // setup runs the create, start and resume steps, so the guide is already showing.
        ActivityController<StartPage> first = Robolectric.buildActivity(StartPage.class).setup();
        StartPage page = first.get();
        XShViewPager pager = page.findViewById(R.id.XShViewPager);
        assertEquals(View.VISIBLE, page.findViewById(R.id.public_relativelayout).getVisibility());
        assertEquals(4, pager.getAdapter().getCount());
        // The first run stores exactly one parameters row.
        assertEquals(1, DBUtil.parametersDao.count());

        // tapping the last guide page goes on; with no location fix the timeout opens Home
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the pager keeps all four pages as children, so index 3 is the last page.
        View last = ((android.view.ViewGroup) pager).getChildAt(3);
        last.performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.public_imageview).getVisibility());
        // Four seconds are enough for the splash's wait to run out when no location fix arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        first.destroy();

        ActivityController<StartPage> second = Robolectric.buildActivity(StartPage.class).setup();
        assertEquals(View.VISIBLE, second.get().findViewById(R.id.public_imageview).getVisibility());
        assertEquals(View.GONE, second.get().findViewById(R.id.public_relativelayout).getVisibility());
        // A later run does not add a second parameters row.
        assertEquals(1, DBUtil.parametersDao.count());
        second.destroy();
    }

    @Test
    public void crashOnTheLaunchScreenReportsClosesItAndExits() {
        StartPage page = open(StartPage.class, null);
        IllegalStateException crash = new IllegalStateException("crash");
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception carrying the status, so the JVM keeps
                // running.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Calls the installed default handler directly, as a crash on this thread would.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            fail("the process was not ended");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restores the previous manager even when the assertion fails.
            System.setSecurityManager(previous);
        }
        assertTrue(page.isFinishing());
        // The same exception instance must appear in a log entry under that tag.
        assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(log -> log.throwable == crash));
    }
}
