/*
 * Robolectric tests of phone registration and password recovery, which share the Login and
 * SetPassWord screens. openLogin enters Login from SignIn either through the top-bar foot
 * (register) or the forgot-password link, and the heading and agreement row show which mode it is
 * in. codeAndNext requests a code, types the issued one and follows to SetPassWord, which checks
 * its two password fields before calling the server. The tests then compare the password held by
 * the server with the decrypted one in the local user row, and check that codes are refused by
 * kind.
 */
package com.rensafen.account;

import static org.junit.Assert.*;

import android.view.View;

import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.about.WebViewActivity;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.sy.activity.user.Login;
import com.rensafen.sy.activity.user.SetPassWord;
import com.rensafen.sy.activity.user.SignIn;
import com.rensafen.util.DBUtil;
import com.rensafen.util.aes256.AECUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {

    /** SignIn's "register" (top bar) or "forgot password" link. */
    private Login openLogin(Home home, boolean register) {
        // Both routes start from the Mine tab's sign-in button; follow is called on each screen so
        // the next step runs on the activity that screen started.
        click(home, R.id.go_sigin);
        SignIn signIn = follow(home, SignIn.class);
        if (register) {
            foot(signIn);
        } else {
            click(signIn, R.id.user_password);
        }
        return follow(signIn, Login.class);
    }

    /** Asks for a code, waits for it and goes on to SetPassWord with it. */
    private SetPassWord codeAndNext(Login login, String phone) {
        type(login, R.id.phone, phone);
        click(login, R.id.vfc_code);
        waitFor(() -> "验证码已发送!".equals(toast()));
        // Always reads a findPassWord code, so this helper only suits recovery mode; the register
        // test reads a login-kind code itself.
        type(login, R.id.user_login_fvc_code_edit, awaitCode(phone, EnumConst.CodeType.findPassWord));
        foot(login);
        // Login must finish itself after accepting the code before SetPassWord is followed.
        assertTrue(login.isFinishing());
        return follow(login, SetPassWord.class);
    }

    @Test
    public void registerSetsPasswordSignsInAndOpensHome() {
        Home home = homeOnMine();
        Login login = openLogin(home, true);
        assertEquals("手机号注册", headTitle(login));
        // The agreement row appears only in register mode; the recovery test expects it GONE.
        assertEquals(View.VISIBLE, login.findViewById(R.id.server_protocol).getVisibility());
        click(login, R.id.agreement_text);
        WebViewActivity web = follow(login, WebViewActivity.class);
        waitFor(() -> text(web, R.id.public_text_content).startsWith("用户协议"));

        type(login, R.id.phone, "13700137000");
        click(login, R.id.vfc_code);
        waitFor(() -> "验证码已发送!".equals(toast()));
        String code = awaitCode("13700137000", EnumConst.CodeType.login);
        type(login, R.id.user_login_fvc_code_edit, code);
        // The agreement image toggles consent: the first tap clears it, so the next foot click is
        // refused with the agreement toast, and the second tap restores it.
        click(login, R.id.agreement_image);
        foot(login);
        assertEquals("请先阅读并同意用户协议", toast());
        click(login, R.id.agreement_image);
        foot(login);
        SetPassWord set = follow(login, SetPassWord.class);

        // Only the first field is filled, so the empty-field toast comes before the mismatch check
        // on the next try.
        type(set, R.id.password, "pw7777");
        click(set, R.id.user_lignin_button);
        assertEquals("密码不能为空！", toast());
        type(set, R.id.passwordt, "pw7778");
        click(set, R.id.user_lignin_button);
        assertEquals("两次输入密码不一致！", toast());
        type(set, R.id.passwordt, "pw7777");
        click(set, R.id.user_lignin_button);
        waitFor(set::isFinishing);
        follow(set, Home.class);
        // Index 2 is the newly registered account in the server's users array; the recovery test
        // checks index 1, the existing account for 13900139000.
        assertEquals("pw7777", serverPassword(2));
        User user = DBUtil.userDao.loadAll().get(0);
        assertEquals("13700137000", user.getUsername());
        assertEquals("pw7777", AECUtil.decryp(user.getPassword()));
        assertTrue(DBUtil.getSessionId().startsWith("JSESSIONID="));
        backTo(home);
        assertEquals("用户名:13700137000", text(home, R.id.user_name));
    }

    @Test
    public void findPasswordUsesItsOwnCodeAndSetsNewPassword() {
        Home home = homeOnMine();
        Login login = openLogin(home, false);
        assertEquals("找回密码", headTitle(login));
        assertEquals(View.GONE, login.findViewById(R.id.server_protocol).getVisibility());
        SetPassWord set = codeAndNext(login, "13900139000");
        type(set, R.id.password, "new456");
        type(set, R.id.passwordt, "new456");
        click(set, R.id.user_lignin_button);
        waitFor(set::isFinishing);
        assertEquals("new456", serverPassword(1));
        assertEquals("new456", AECUtil.decryp(DBUtil.userDao.loadAll().get(0).getPassword()));
        backTo(home);
        // The header shows the existing account's name, so recovery signs in as that account
        // rather than creating a new one.
        assertEquals("用户名:李华", text(home, R.id.user_name));
    }

    @Test
    public void codeRequestsAndCodesRefusedByKind() {
        Home home = homeOnMine();
        Login register = openLogin(home, true);
        type(register, R.id.phone, "13800138000");
        click(register, R.id.vfc_code);
        // Register mode refuses a phone the server already knows and recovery refuses an unknown
        // one; neither creates a local user.
        waitFor(() -> "该手机号已注册".equals(toast()));
        type(register, R.id.phone, "");
        foot(register);
        assertEquals("手机号不能为空！", toast());
        type(register, R.id.phone, "13700137000");
        foot(register);
        assertEquals("验证码不能为空", toast());

        backTo(home);
        Login find = openLogin(home, false);
        type(find, R.id.phone, "13700137000");
        click(find, R.id.vfc_code);
        waitFor(() -> "该手机号尚未注册".equals(toast()));
        assertEquals(0, DBUtil.userDao.count());

        // a code the server no longer knows (as after its restart) is refused and the screen stays usable
        backTo(home);
        SetPassWord set = codeAndNext(openLogin(home, false), "13900139000");
        // Resetting the server state drops the issued code, so the submit that follows is answered
        // with the wrong-code toast.
        ShopServer.reset();
        type(set, R.id.password, "new456");
        type(set, R.id.passwordt, "new456");
        click(set, R.id.user_lignin_button);
        waitFor(() -> "验证码错误".equals(toast()));
        // After the failure the progress overlay is hidden, and the button is tapped again to show
        // the screen still takes input.
        assertEquals(View.GONE, set.findViewById(R.id.xsh_progressbar_view).getVisibility());
        type(set, R.id.passwordt, "");
        tap(set, set.findViewById(R.id.user_lignin_button));
        assertEquals("密码不能为空！", toast());
    }
}
