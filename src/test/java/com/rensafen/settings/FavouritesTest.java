/*
 * Signs in through SignIn, then lists the store's favourites in MyCollect. Tapping a row opens
 * ProductDetailed, and a confirmed long press deletes the favourite on the server. Server
 * favourites are strings of pharmacy id and product uid joined by a colon, so the row that opens
 * productUid 3001 is stored as "1:3001". A favourite already removed on the server makes the
 * delete answer with a message and leaves the row.
 */
package com.rensafen.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonPrimitive;
import com.rensafen.base.IApplication;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.detailed.ProductDetailed;
import com.rensafen.sy.activity.user.MyCollect;
import com.rensafen.sy.activity.user.SignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Favourites (job 25): the current store's favourites, tap opens the detail, long press deletes. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends ScreenTest {

    private static String name(ListView list, int row) {
        // Same index arithmetic as a plain row lookup: headers + row − first visible position.
        View view = list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
        return ((TextView) view.findViewById(R.id.medicine_name)).getText().toString();
    }

    private static int rows(ListView list) {
        // Counts only the adapter's own items, without headers and footers.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Long press on a row and "yes" in the question, then the server's answer. */
    private static void delete(ListView list, int row) {
        // The list's context is the MyCollect activity, which longPress expects.
        longPress((android.app.Activity) list.getContext(), list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition()));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("删除此条收藏吗？", shadowOf(ask).getTitle().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the delete request's answer before the caller checks the rows.
        idle();
    }

    @Test
    public void favouritesOfTheStoreOpenDetailAndDeleteAfterConfirmation() {
        SignIn signIn = open(SignIn.class, new Intent(RuntimeEnvironment.getApplication(), SignIn.class));
        type(signIn, R.id.username, "13800138000");
        type(signIn, R.id.password, "123456");
        signIn.findViewById(R.id.user_lignin_button).performClick();
        waitFor(signIn::isFinishing);
        // Set after sign-in, pharmacy 1 selects whose favourites are listed and forms the "1:"
        // prefix of the server entries.
        IApplication.getIApplication().setPharmacyID(1);

        MyCollect collect = open(MyCollect.class, new Intent(RuntimeEnvironment.getApplication(), MyCollect.class));
        ListView list = collect.findViewById(R.id.xsh_ListView);
        waitFor(() -> rows(list) == 2);
        idle();
        assertEquals("感冒清热颗粒", name(list, 0));
        assertEquals("维生素C片", name(list, 1));

        // Row 1 is the second favourite, whose product uid is 3001.
        list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition()).performClick();
        Intent detail = shadowOf(collect).getNextStartedActivity();
        assertEquals(ProductDetailed.class.getName(), detail.getComponent().getClassName());
        assertEquals(3001, detail.getIntExtra("productUid", 0));

        // Gson returns the array held in the state, so changes made to favors later act on the
        // server's data.
        JsonArray favors = ShopServer.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("favors");
        delete(list, 0);
        // The long press must not also start the detail screen.
        assertNull(shadowOf(collect).getNextStartedActivity());
        waitFor(() -> rows(list) == 1);
        idle();
        assertEquals("维生素C片", name(list, 0));
        assertFalse(favors.contains(new JsonPrimitive("1:1001")));

        // a favourite gone on the server meanwhile: its message, the row stays
        favors.remove(new JsonPrimitive("1:3001"));
        delete(list, 0);
        waitFor(() -> "没有收藏该商品".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));
    }
}
