/*
 * Robolectric tests of password sign-in from the Mine tab of Home. A successful sign-in finishes
 * SignIn, writes a local user with the encrypted password and the server's nickname, and keeps a
 * session cookie. Home then swaps its sign-in layout for the user layout and uses that session to
 * reload the order list. Empty fields and phone format are checked locally before any request,
 * while a wrong password or unknown user is reported by the server. The last test edits server
 * state to flip the member flag and re-enters the tab to see the label change.
 */
package com.rensafen.account;

import static org.junit.Assert.*;

import android.view.View;

import com.google.gson.JsonObject;
import com.rensafen.ben.User;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.sy.activity.user.SignIn;
import com.rensafen.util.DBUtil;
import com.rensafen.util.aes256.AECUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AccountTestBase {

    @Test
    public void signInFromMineTabStoresUserSessionAndUpdatesHome() {
        Home home = homeOnMine();
        assertEquals(View.VISIBLE, home.findViewById(R.id.sigin_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.user_layout).getVisibility());
        click(home, R.id.go_sigin);
        SignIn signIn = follow(home, SignIn.class);
        type(signIn, R.id.username, "13800138000");
        type(signIn, R.id.password, "123456");
        click(signIn, R.id.user_lignin_button);
        waitFor(signIn::isFinishing);

        User user = DBUtil.userDao.loadAll().get(0);
        assertEquals("13800138000", user.getUsername());
        assertEquals("123456", AECUtil.decryp(user.getPassword()));
        assertEquals("王小明", user.getNickname());
        assertTrue(DBUtil.getSessionId().startsWith("JSESSIONID="));
        // the kept session serves the private order list the Mine tab reloads
        waitFor(() -> home.findViewById(R.id.user_message).getVisibility() == View.VISIBLE);
        // The badge count comes from the order list fetched with the stored session; the account
        // in the member-label test shows no badge.
        assertEquals("2", text(home, R.id.xsh_cart_number));
        assertEquals(View.VISIBLE, home.findViewById(R.id.xsh_cart_number).getVisibility());
        backTo(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.user_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.sigin_layout).getVisibility());
        assertEquals("会员名:王小明", text(home, R.id.user_name));
    }

    @Test
    public void refusesEmptyMalformedAndWrongCredentials() {
        Home home = homeOnMine();
        click(home, R.id.go_sigin);
        SignIn signIn = follow(home, SignIn.class);
        click(signIn, R.id.user_lignin_button);
        // With one field empty the same combined toast appears; the format check runs only when
        // both are filled.
        assertEquals("手机号密码不能为空！", toast());
        type(signIn, R.id.username, "13800138000");
        click(signIn, R.id.user_lignin_button);
        assertEquals("手机号密码不能为空！", toast());
        type(signIn, R.id.username, "1380013800");
        type(signIn, R.id.password, "123456");
        click(signIn, R.id.user_lignin_button);
        // A ten-digit phone fails the local format check before any request is sent.
        assertEquals("手机号格式不正确！", toast());

        type(signIn, R.id.username, "13800138000");
        type(signIn, R.id.password, "654321");
        click(signIn, R.id.user_lignin_button);
        waitFor(() -> "密码错误".equals(toast()));
        type(signIn, R.id.username, "13600136000");
        click(signIn, R.id.user_lignin_button);
        waitFor(() -> "用户不存在".equals(toast()));
        assertFalse(signIn.isFinishing());
        // Failed attempts store nothing locally and leave SignIn open.
        assertEquals(0, DBUtil.userDao.count());
        backTo(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.sigin_layout).getVisibility());
    }

    @Test
    public void mineHeaderShowsMemberLabelOnlyWhenServerSaysMember() {
        Home home = homeOnMine();
        signIn(home, "13900139000", "abc123");
        assertEquals("用户名:李华", text(home, R.id.user_name));
        assertEquals(View.GONE, home.findViewById(R.id.xsh_cart_number).getVisibility());

        ((JsonObject) ShopServer.state().getAsJsonArray("users").get(1)).addProperty("isMembered", 1);
        // Leaving the Mine tab and coming back makes it reload the user from the server, which is
        // what lets the label change.
        click(home, R.id.home_page_layout);
        click(home, R.id.my_page_layout);
        waitFor(() -> "会员名:李华".equals(text(home, R.id.user_name)));
    }
}
