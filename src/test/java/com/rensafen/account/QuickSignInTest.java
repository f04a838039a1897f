/*
 * Robolectric tests of the code-based sign-in screen reached from the Mine tab of Home. Each test
 * types a phone, requests a code, reads back the code issued for that phone with the signIn kind
 * and submits it. The first test follows the finished screen to Home and checks the stored user
 * row, the session id and the header label. The second checks the local validation toasts, and
 * that a wrong code leaves the screen open and the user table empty.
 */
package com.rensafen.account;

import static org.junit.Assert.*;

import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.sy.activity.user.QuickSignIn;
import com.rensafen.util.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickSignInTest extends AccountTestBase {

    @Test
    public void codeFromServerSignsInAndOpensHome() {
        Home home = homeOnMine();
        QuickSignIn quick = openQuick(home);
        assertEquals("快捷登录", headTitle(quick));
        type(quick, R.id.phone, "13700137000");
        click(quick, R.id.vfc_code);
        assertEquals("验证码已发送!", toast());
        // The code is fetched for the signIn kind; RegisterTest reads other kinds for the same
        // phones, so a code of the wrong kind would not show up here.
        String code = awaitCode("13700137000", EnumConst.CodeType.signIn);
        assertTrue(code.matches("\\d{6}"));
        type(quick, R.id.user_login_fvc_code_edit, code);
        click(quick, R.id.user_lignin_button);
        waitFor(quick::isFinishing);

        follow(quick, Home.class);
        User user = DBUtil.userDao.loadAll().get(0);
        assertEquals("13700137000", user.getUsername());
        // Quick sign-in stores the code on the user and no password, unlike password sign-in in
        // SignInTest, where the password is kept encrypted.
        assertEquals(code, user.getCode());
        assertNull(user.getPassword());
        assertTrue(DBUtil.getSessionId().startsWith("JSESSIONID="));
        backTo(home);
        assertEquals("用户名:13700137000", text(home, R.id.user_name));
    }

    @Test
    public void codeButtonNeedsValidPhoneAndWrongCodeIsRefused() {
        QuickSignIn quick = openQuick(homeOnMine());
        // Ten digits: the code button gives no toast for a malformed phone, so no request is sent.
        type(quick, R.id.phone, "1380013800");
        click(quick, R.id.vfc_code);
        assertNull(toast());
        // With a phone present, the empty code is reported; once the phone is cleared, the phone
        // message is reported instead.
        click(quick, R.id.user_lignin_button);
        assertEquals("验证码不能为空", toast());
        type(quick, R.id.phone, "");
        click(quick, R.id.user_lignin_button);
        assertEquals("手机号不能为空！", toast());

        type(quick, R.id.phone, "13800138000");
        click(quick, R.id.vfc_code);
        String code = awaitCode("13800138000", EnumConst.CodeType.signIn);
        // Picks a six-digit value that always differs from the issued code: if the server sent
        // 123456, 654321 is typed, otherwise 123456.
        type(quick, R.id.user_login_fvc_code_edit, code.equals("123456") ? "654321" : "123456");
        click(quick, R.id.user_lignin_button);
        waitFor(() -> "验证码错误".equals(toast()));
        assertFalse(quick.isFinishing());
        assertEquals(0, DBUtil.userDao.count());
    }
}
