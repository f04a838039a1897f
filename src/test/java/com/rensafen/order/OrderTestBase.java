/*
 * Gives the order and cart tests shared steps on top of AppTest. It opens Home and waits until the
 * app holds a store list and a chosen pharmacy. It also switches Home's tabs, finds list rows
 * after forcing a layout, answers yes/no dialogs and reads users and orders from the ShopServer
 * state. Helpers that cause posted work idle the main looper before returning, so callers can
 * assert at once.
 */
package com.rensafen.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rensafen.AppTest;
import com.rensafen.base.IApplication;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.sy.activity.user.SignIn;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import shopserver.ShopServer;

/** Helpers of the cart and order tests: sign in through SignIn, Home with its pharmacy, list rows, dialogs. */
abstract class OrderTestBase extends AppTest {
    /**
     * Phone number used as a member's username, the kind of key user() matches against.
     */
    static final String MEMBER = "13800138000";

    static IApplication app() {
        return IApplication.getIApplication();
    }

    /** Home after the connectivity broadcast; with no location fix the first store is chosen when the fix times out. */
    Home home() {
        Home home = open(Home.class, new Intent(app(), Home.class));
        sendConnectivity();
        waitFor(() -> app().getStoreBeans() != null);
        // Advancing the main looper's clock by 13 s lets scheduled timeouts fire without real
        // waiting. The store is then chosen on the timeout path, which the next wait checks
        // through the pharmacy's name.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        waitFor(() -> app().getPharmacyBean().getName() != null);
        return home;
    }

    /** Selects a tab of Home and gives the root of its fragment, the one holding marker. */
    static View tab(Home home, int tabLayout, int marker) {
        home.findViewById(tabLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = home.findViewById(R.id.content_container);
        // The container can hold more than one fragment root, so the child holding marker is
        // returned rather than one at a fixed index.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (tabs.getChildAt(i).findViewById(marker) != null) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no such tab");
    }

    /** Lays the list out and gives its row at position (not counting headers). */
    static View row(ListView list, int position) {
        layOut(list);
        // The child index is headers + position − first visible. For example, with 1 header,
        // position 2 and first visible 0, this gives child 3.
        return list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition());
    }

    static void layOut(View view) {
        // A ListView only creates its row children once measured and laid out. The fixed 1080×4000
        // box is tall enough for the rows these tests read, and without it getChildAt returns
        // null.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int rows(ListView list) {
        // Returns 0 while no adapter is set, so waitFor can poll before loading ends. For example,
        // 5 items with 1 header and 1 footer give 3 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String child(View group, int index) {
        return ((TextView) ((ViewGroup) group).getChildAt(index)).getText().toString();
    }

    /** Stops and starts the last opened screen, as coming back to it does. */
    void restartLast() {
        // started is AppTest's list of opened screens, and the calls follow the lifecycle order
        // pause, stop, start, resume.
        started.get(started.size() - 1).pause().stop().start().resume();
    }

    /** Answers the latest yes/no dialog and returns its title. */
    static AlertDialog answer(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the button's listener posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static JsonObject user(String phone) {
        // A linear scan by username that returns null when no user matches.
        for (JsonElement e : ShopServer.state().getAsJsonArray("users")) {
            if (e.getAsJsonObject().get("username").getAsString().equals(phone)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonArray orders() {
        return ShopServer.state().getAsJsonArray("orders");
    }
}
