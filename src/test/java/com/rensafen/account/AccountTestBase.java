/*
 * Helpers that drive account screens as a user does. Each screen after Home is opened with the
 * Intent the previous screen started, read from Robolectric's shadow, so the target class and
 * extras come from the app's code. Clicks and typing act on views directly, and a click runs the
 * main looper afterwards; steps that wait on the server go through waitFor. The sign-in helpers
 * end by bringing Home back to the front.
 */
package com.rensafen.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.rensafen.AppTest;
import com.rensafen.constants.EnumConst;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.sy.activity.user.QuickSignIn;
import com.rensafen.sy.activity.user.SignIn;
import com.rensafen.util.DBUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Helpers of the account tests: screens opened with the app's own intents, typing, clicks, toasts. */
abstract class AccountTestBase extends AppTest {

    /** Home with the Mine tab selected. */
    protected Home homeOnMine() {
        // Stored users and cookies are cleared before Home opens, so every test starts signed out.
        DBUtil.userDao.deleteAll();
        DBUtil.clearCookie();
        Home home = open(Home.class, new Intent(RuntimeEnvironment.getApplication(), Home.class));
        // Selects the Mine tab; idle lets the click's posted work run.
        home.findViewById(R.id.my_page_layout).performClick();
        idle();
        return home;
    }

    /** Opens the screen the last one started, with the Intent it built. */
    protected <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the oldest intent started by the screen off the shadow's queue, so each follow
        // consumes one; the assert stops a test that went to the wrong screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** Home comes back to the front after the screen above it closed. */
    protected void backTo(Activity activity) {
        // Finds the controller of the given screen among those started and runs its pause, stop,
        // restart and resume callbacks.
        for (ActivityController<?> c : started) {
            if (c.get() == activity) {
                c.pause().stop().restart().resume();
            }
        }
        idle();
    }

    /** Signs in through the Mine tab's prompt and brings Home back to the front. */
    protected void signIn(Home home, String phone, String password) {
        click(home, R.id.go_sigin);
        SignIn signIn = follow(home, SignIn.class);
        type(signIn, R.id.username, phone);
        type(signIn, R.id.password, password);
        click(signIn, R.id.user_lignin_button);
        // Waits for SignIn to finish before bringing Home back to the front.
        waitFor(signIn::isFinishing);
        backTo(home);
    }

    /** SignIn from the Mine tab's prompt, then its quick sign-in link. */
    protected QuickSignIn openQuick(Home home) {
        click(home, R.id.go_sigin);
        SignIn signIn = follow(home, SignIn.class);
        click(signIn, R.id.user_quick_signin);
        return follow(signIn, QuickSignIn.class);
    }

    /** Signs in with an SMS code through the Mine tab's prompt and brings Home back to the front. */
    protected void quickSignIn(Home home, String phone) {
        QuickSignIn quick = openQuick(home);
        type(quick, R.id.phone, phone);
        // The click asks the server to send a code; awaitCode reads that code back from the
        // server's records.
        click(quick, R.id.vfc_code);
        type(quick, R.id.user_login_fvc_code_edit, awaitCode(phone, EnumConst.CodeType.signIn));
        click(quick, R.id.user_lignin_button);
        waitFor(quick::isFinishing);
        backTo(home);
    }

    /** The verify code the server sent to the phone (what the SMS tells the user; the answer has none). */
    protected static String awaitCode(String phone, EnumConst.CodeType kind) {
        // The code request is answered asynchronously; ShopServer.code stays null until the code
        // exists.
        waitFor(() -> ShopServer.code(phone, kind.getCode()) != null);
        return ShopServer.code(phone, kind.getCode());
    }

    /** The right part of the screen's top bar (register, next). */
    protected static void foot(Activity a) {
        click(a, R.id.top_view_foot_layout);
    }

    /** The password the server holds for its n-th user (seed users 0 and 1, new ones after). */
    protected static String serverPassword(int user) {
        // Reads the password field of the n-th entry in the users array of the server's state.
        return ShopServer.state().getAsJsonArray("users").get(user).getAsJsonObject().get("password").getAsString();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idling after the click runs the work it posted, so the next check sees its effect.
        idle();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected static String headTitle(Activity a) {
        // The title is the first child of the top bar's body layout.
        return ((TextView) ((android.view.ViewGroup) a.findViewById(R.id.top_view_body_layout)).getChildAt(0)).getText().toString();
    }
}
