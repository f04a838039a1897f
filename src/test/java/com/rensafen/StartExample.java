/*
 * A single test built on AppTest's server start and screen cleanup. Its output goes to standard
 * output and to a PNG rather than into assertions, so it fails only when waitFor times out or a
 * step throws. Native graphics mode makes drawing Home's window into a bitmap produce real pixels.
 */
package com.rensafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.rensafen.base.IApplication;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.StartPage;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.view.pageView.XShViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The README's start: the app in Robolectric against the shop server's stand-in on loopback.
 * Launches StartPage, goes past the guide, sends the connectivity broadcast as Android does, waits
 * until Home shows the chosen pharmacy, prints the texts on screen and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends AppTest {

    @Test
    public void start() throws Exception {
        // Set after AppTest's setup, which clears amap.location before each test, and before
        // StartPage opens.
        System.setProperty("amap.location", "39.9205,116.4530");
        System.setProperty("amap.location.street", "东大桥路");
        StartPage start = open(StartPage.class, null);
        XShViewPager guide = start.findViewById(R.id.XShViewPager);
        // The click below goes to the pager's fourth child view once the pager is on index 3.
        guide.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) guide).getChildAt(3).performClick();
        // One second of looper time lets delayed work from the click run before StartPage's
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Home is opened with the exact intent StartPage started, so whatever that intent carries
        // reaches Home.
        Home home = open(Home.class, shadowOf(start).getNextStartedActivity());
        sendConnectivity();
        final ListView categories = home.findViewById(R.id.xsh_ListView);
        // More items than headers and footers means at least one category row has loaded.
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() > categories.getHeaderViewsCount() + categories.getFooterViewsCount());

        System.out.println("Pharmacy: " + IApplication.getIApplication().getPharmacyBean().getName()
                + " (in area: " + IApplication.getIApplication().isAreaState() + ")");
        printTexts(home.getWindow().getDecorView());
        File png = new File(System.getProperty("user.dir"), "target/start.png");
        png.getParentFile().mkdirs();
        View root = home.getWindow().getDecorView();
        // At least 1 by 1, because Bitmap.createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
