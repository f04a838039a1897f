/*
 * Tests of the Account screen, run against ShopServer through the helpers of AccountTestBase. Each
 * test starts from Home on the Mine tab with no stored user, signs in through the screens, opens
 * Account from the user layout, and then checks labels, toasts, the local user table and the
 * password the server holds. Stored passwords are compared after decrypting them with
 * AECUtil.decryp.
 */
package com.rensafen.account;

import static org.junit.Assert.*;

import android.view.View;

import com.rensafen.ben.User;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.sy.activity.user.Account;
import com.rensafen.sy.activity.user.SetReceivingInfo;
import com.rensafen.sy.activity.user.UpdataPassWord;
import com.rensafen.util.DBUtil;
import com.rensafen.util.aes256.AECUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountTestBase {

    /**
     * The click makes Home start Account; follow checks the started class and opens it with that
     * intent.
     */
    private Account openAccount(Home home) {
        click(home, R.id.user_layout);
        return follow(home, Account.class);
    }

    @Test
    public void accountShowsPasswordStateAndLogOutClearsEverything() {
        Home home = homeOnMine();
        signIn(home, "13800138000", "123456");
        Account account = openAccount(home);
        // After a password sign-in the label offers a change; the quick sign-in test below expects
        // the set label instead.
        assertEquals("修改密码", text(account, R.id.tx2));
        click(account, R.id.user_account_delivery_address_layout);
        assertEquals(SetReceivingInfo.class.getName(), shadowNext(account));
        click(account, R.id.user_exit_button);
        // Logging out finishes Account; the checks below expect the local user rows, the session
        // id and the cart count on Home to be cleared.
        waitFor(account::isFinishing);

        assertEquals(0, DBUtil.userDao.count());
        assertNull(DBUtil.getSessionId());
        assertEquals(View.GONE, home.findViewById(R.id.xsh_cart_number).getVisibility());
        // Home resumes after Account closes, and the Mine tab must show the sign-in prompt again.
        backTo(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.sigin_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.user_layout).getVisibility());
        // the member flag goes with the member: a non-member signing in next is no member
        quickSignIn(home, "13900139000");
        assertEquals("用户名:李华", text(home, R.id.user_name));
    }

    @Test
    public void changePasswordChecksFieldsAndOldPassword() {
        Home home = homeOnMine();
        signIn(home, "13900139000", "abc123");
        Account account = openAccount(home);
        click(account, R.id.set_password_layout);
        UpdataPassWord change = follow(account, UpdataPassWord.class);
        assertEquals("修改密码", headTitle(change));
        assertEquals(View.VISIBLE, change.findViewById(R.id.linearLayout_old).getVisibility());
        // Each click, with one more field filled, must show the next check's toast, in the order
        // old, new, repeat, match.
        click(change, R.id.user_lignin_button);
        assertEquals("请填写旧密码", toast());
        type(change, R.id.password, "abc000");
        click(change, R.id.user_lignin_button);
        assertEquals("请填写新密码", toast());
        type(change, R.id.passwordt, "xyz789");
        click(change, R.id.user_lignin_button);
        assertEquals("请再次输入密码", toast());
        type(change, R.id.passwordn, "xyz780");
        click(change, R.id.user_lignin_button);
        assertEquals("两次输入密码不一致", toast());
        type(change, R.id.passwordn, "xyz789");
        click(change, R.id.user_lignin_button);
        // A wrong old password is only caught by the server, so the toast is awaited; the locally
        // stored password must stay as it was.
        waitFor(() -> "旧密码错误".equals(toast()));
        assertEquals("abc123", AECUtil.decryp(DBUtil.userDao.loadAll().get(0).getPassword()));

        type(change, R.id.password, "abc123");
        click(change, R.id.user_lignin_button);
        waitFor(change::isFinishing);
        assertEquals("修改成功", toast());
        // Index 1 of the server's users is the account signed in above; server and local store
        // must both hold the new password.
        assertEquals("xyz789", serverPassword(1));
        assertEquals("xyz789", AECUtil.decryp(DBUtil.userDao.loadAll().get(0).getPassword()));
    }

    @Test
    public void quickSignedInUserSetsPasswordWithStoredCode() {
        Home home = homeOnMine();
        quickSignIn(home, "13900139000");

        Account account = openAccount(home);
        assertEquals("设置密码", text(account, R.id.tx2));
        click(account, R.id.set_password_layout);
        UpdataPassWord set = follow(account, UpdataPassWord.class);
        assertEquals("设置密码", headTitle(set));
        // A user without a password gets no old-password field, and the stored verify code is used
        // instead.
        assertEquals(View.GONE, set.findViewById(R.id.linearLayout_old).getVisibility());
        type(set, R.id.passwordt, "set555");
        type(set, R.id.passwordn, "set555");
        click(set, R.id.user_lignin_button);
        waitFor(set::isFinishing);
        assertEquals("set555", serverPassword(1));
        User user = DBUtil.userDao.loadAll().get(0);
        assertEquals("set555", AECUtil.decryp(user.getPassword()));
        // The stored code is cleared once a password exists, and the label switches back to the
        // change text.
        assertNull(user.getCode());
        backTo(account);
        assertEquals("修改密码", text(account, R.id.tx2));
    }

    private static String shadowNext(Account account) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call reads the
        // next screen Account started.
        return org.robolectric.Shadows.shadowOf(account).getNextStartedActivity().getComponent().getClassName();
    }
}
