/*
 * Covers SetReceivingInfo and SetLocalAddress. chooseStore puts stores into IApplication the way
 * the connectivity handling does. SetReceivingInfo prefills from a stored user, fills the
 * community from a location fix or from SetLocalAddress's result, and checks the fields in order
 * before saving. Without a stored user, saving sends an SMS code whose dialog is filled from a new
 * inbox message, and confirming signs in. SetLocalAddress searches places by keyword, pages more
 * results, orders them by the user's position when one is set, and returns the chosen title.
 */
package com.rensafen.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rensafen.base.IApplication;
import com.rensafen.bean.StoreBean;
import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.sy.activity.user.SetLocalAddress;
import com.rensafen.sy.activity.user.SetReceivingInfo;
import com.rensafen.util.DBUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

/** Receiving info (job 23), choosing the community (job 24) and the SMS code autofill (job 29). */
@RunWith(RobolectricTestRunner.class)
public class ReceivingInfoTest extends ScreenTest {

    private SetReceivingInfo openInfo() {
        return open(SetReceivingInfo.class, new Intent(RuntimeEnvironment.getApplication(), SetReceivingInfo.class));
    }

    /** The first stores of the server's config, the first one chosen, as NetWorkReceiver sets them. */
    private static void chooseStore(int count) {
        List<StoreBean> stores = new ArrayList<>();
        for (JsonElement e : ShopServer.state().getAsJsonArray("stores")) {
            JsonObject s = e.getAsJsonObject();
            // Keeps the first count stores in the config's order and skips the rest.
            if (stores.size() < count) {
                stores.add(new StoreBean(s.get("uid").getAsInt(), s.get("areaName").getAsString(), null));
            }
        }
        IApplication app = IApplication.getIApplication();
        app.setStoreBeans(stores);
        // The first kept store becomes the chosen one. A count of 0, or an empty config, makes
        // stores.get(0) throw.
        app.setPharmacyID(stores.get(0).getUid());
        app.setAreaName(stores.get(0).getAreaName());
        app.setAreaState(true);
    }

    @Test
    public void storedUserCompletesReceiverWithLocationAndCommunity() {
        chooseStore(1);
        // Inserting a stored user makes the screen prefill the phone and later update this same
        // row instead of adding one.
        DBUtil.userDao.insert(new User(1L, "13800138000", null, null, "u1", null, null, null, null, 0, 0));
        // The fix and its street come from these system properties. The community later takes the
        // street's leading part, 朝阳门外大街.
        System.setProperty("amap.location", "39.9235,116.4405");
        System.setProperty("amap.location.street", "朝阳门外大街靠近吉祥里小区");
        SetReceivingInfo info = openInfo();
        idle();
        // Only the ending is checked: the field shows the chosen store's area name after other
        // text.
        assertTrue(text(info, R.id.user_house).endsWith("朝阳门外"));
        assertEquals("13800138000", text(info, R.id.user_phone));
        assertEquals(View.VISIBLE, info.findViewById(R.id.user_location_layout).getVisibility());

        // the location button fills the community from the fix's street, a second tap clears it
        click(info, R.id.user_location_text);
        assertEquals("朝阳门外大街", text(info, R.id.user_area));
        click(info, R.id.user_location_text);
        assertEquals("", text(info, R.id.user_area));

        // the community field opens SetLocalAddress for request 1; its answer fills the field
        click(info, R.id.user_area);
        ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(SetLocalAddress.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(1, next.requestCode);
        // The screen reads addressName even though the result code passed is 0.
        shadowOf(info).receiveResult(next.intent, 0, new Intent().putExtra("addressName", "吉祥里小区"));
        assertEquals("吉祥里小区", text(info, R.id.user_area));

        // "complete" checks the fields in order, then saves them to the stored user
        click(info, R.id.top_view_foot_layout);
        // The name is checked first, so an empty name is reported before the phone.
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        type(info, R.id.user_name, "张三");
        // Ten digits, one short of a mobile number, fail the phone check.
        type(info, R.id.user_phone, "1380013800");
        click(info, R.id.top_view_foot_layout);
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(info, R.id.user_phone, "13700137000");
        click(info, R.id.top_view_foot_layout);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        // The row inserted above is the one updated, so index 0 holds the saved fields.
        User saved = DBUtil.userDao.loadAll().get(0);
        assertEquals(Arrays.asList("13800138000", "吉祥里小区", "张三", "13700137000"),
                Arrays.asList(saved.getUsername(), saved.getQuarters(), saved.getName(), saved.getPhone()));
    }

    @Test
    public void areaChoiceAndLocationErrors() {
        // several areas: the popup switches the store and goes Home
        chooseStore(3);
        SetReceivingInfo info = openInfo();
        click(info, R.id.user_house);
        ListView areas = popupList();
        // The popup list has one extra item before and one after the stores, so a count of 5 gives
        // 3 areas.
        assertEquals(3, areas.getAdapter().getCount() - 2);
        // The first area is the store already chosen, so choosing it neither switches nor leaves
        // the screen.
        areas.getChildAt(areas.getHeaderViewsCount()).performClick(); // the current store: nothing
        assertFalse(info.isFinishing());
        areas.getChildAt(areas.getHeaderViewsCount() + 1).performClick();
        // The second config store has uid 2 and area 东大桥, and choosing it sends the user back to
        // Home.
        assertEquals(2, IApplication.getIApplication().getPharmacyID());
        assertEquals("东大桥", IApplication.getIApplication().getAreaName());
        assertEquals(Home.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertTrue(info.isFinishing());

        // one area: only the info dialog; none: a toast
        chooseStore(1);
        SetReceivingInfo one = openInfo();
        click(one, R.id.user_house);
        assertEquals("目前只开放朝阳门外一个区域", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // An empty store list, unlike a one-store list, gives only a toast.
        IApplication.getIApplication().setStoreBeans(new ArrayList<>());
        click(one, R.id.user_house);
        assertEquals("暂无区域", ShadowToast.getTextOfLatestToast());

        // no location fix: the location button says so after the timeout; no user: complete needs the community
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        click(one, R.id.user_location_text);
        // No fix arrives, so the button's wait runs out within this advance and the community
        // field stays empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertEquals("没有获取到你当前的位置", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(one, R.id.user_area));
        // Without a stored user, the community is checked first and is empty here.
        click(one, R.id.top_view_foot_layout);
        assertEquals("请输入小区地址", ShadowToast.getTextOfLatestToast());
    }

    /** The place shown at a list position (the list's own header comes first). */
    private static String row(ListView list, int position) {
        // The position already counts the list's header, so only the first visible position is
        // subtracted. Position 1 is the first place.
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.public_text_name)).getText().toString();
    }

    /** The list of the area popup. */
    private static ListView popupList() {
        idle();
        // The popup is not part of the activity's views; Robolectric records it on the
        // application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.xsh_ListView);
    }

    @Test
    public void withoutUserSmsCodeSignsInQuicklyAndSaves() {
        chooseStore(1);
        SetReceivingInfo info = openInfo();
        type(info, R.id.user_area, "吉祥里小区");
        type(info, R.id.user_name, "李四");
        type(info, R.id.user_phone, "13600136000");
        click(info, R.id.top_view_foot_layout);
        assertEquals("验证码已发送!", ShadowToast.getTextOfLatestToast());
        // getRootView climbs from the code text to the dialog's whole content, so the other dialog
        // views can be found from it.
        View dialog = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.user_code_text).getRootView();
        assertTrue(((TextView) dialog.findViewById(R.id.user_code_text)).getText().toString().contains("13600136000"));
        EditText code = dialog.findViewById(R.id.user_login_fvc_code_edit);
        // The server issues the sign-in code asynchronously, so the test polls until it exists
        // before reading it.
        waitFor(() -> ShopServer.code("13600136000", EnumConst.CodeType.signIn.getCode()) != null);
        String sent = ShopServer.code("13600136000", EnumConst.CodeType.signIn.getCode());

        // an SMS without a code leaves the field; one with the code fills it (not the phone number)
        sms("欢迎使用, 客服电话 13800138000");
        assertEquals("", code.getText().toString());
        // Confirming with the empty field must be refused.
        dialog.findViewById(R.id.user_code_yes).performClick();
        assertEquals("验证码输入有误！", ShadowToast.getTextOfLatestToast());
        sms("【药房】验证码" + sent + ", 5分钟内有效, 客服电话 13800138000");
        assertEquals(sent, code.getText().toString());

        dialog.findViewById(R.id.user_code_yes).performClick();
        waitFor(info::isFinishing);
        User user = DBUtil.userDao.loadAll().get(0);
        assertEquals(Arrays.asList("13600136000", "13600136000", "吉祥里小区", "李四", sent),
                Arrays.asList(user.getUsername(), user.getPhone(), user.getQuarters(), user.getName(), user.getCode()));
        // The quick sign-in also created the user on the server.
        assertTrue(ShopServer.state().getAsJsonArray("users").toString().contains("\"13600136000\""));
    }

    /** A new message arrives in the SMS inbox, as the SMS provider reports it. */
    private static void sms(String body) {
        RoboCursor inbox = new RoboCursor();
        // A one-column, one-row cursor shaped like the inbox query's answer.
        inbox.setColumnNames(Arrays.asList("body"));
        inbox.setResults(new Object[][] {{body}});
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        shadowOf(resolver).setCursor(Uri.parse("content://sms/inbox"), inbox);
        // The change is reported on a message URI under the inbox while the cursor answers the
        // inbox URI, so the screen must react by querying the inbox.
        resolver.notifyChange(Uri.parse("content://sms/inbox/1"), null);
        idle();
    }

    @Test
    public void communitySearchPagesAndReturnsTitle() {
        chooseStore(1);
        // Two place kinds separated by a bar, which the search uses as its keywords.
        IApplication.getIApplication().setLocationSearchWord("住宅小区|写字楼");
        SetReceivingInfo info = openInfo();
        click(info, R.id.user_area);
        SetLocalAddress search = open(SetLocalAddress.class, shadowOf(info).getNextStartedActivityForResult().intent);
        idle();
        ListView list = search.findViewById(R.id.xsh_ListView);
        // The count includes the list's header and footer, so 19 items mean 17 places.
        assertEquals(17, list.getAdapter().getCount() - 2);
        assertEquals("朝华大厦", row(list, 3));

        // typing searches again and the rows show the new answer
        type(search, R.id.user_local_address_text, "小区");
        idle();
        // The typed text narrows the answer to 8 places, replacing the first page's rows.
        assertEquals(10, list.getAdapter().getCount() - 2);
        assertEquals("吉祥里小区", row(list, 1));
        assertEquals("日坛东里小区", row(list, 3));
        // loading more reaches the end: the message shows and the rows stay
        ((View) search.findViewById(R.id.foot_message_text).getParent()).performClick();
        idle();
        assertEquals("没有更多数据了", text(search, R.id.foot_message_text));
        assertEquals(10, list.getAdapter().getCount() - 2);

        // a tap returns the place's title to the caller
        list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, 2);
        assertTrue(search.isFinishing());
        assertEquals("芳草地小区", shadowOf(search).getResultIntent().getStringExtra("addressName"));
    }

    @Test
    public void communitySearchWithUserPositionListsNearestFirst() {
        chooseStore(1);
        IApplication.getIApplication().setLocationSearchWord("住宅小区|写字楼");
        // With a user position set, the place nearest to it comes first.
        IApplication.getIApplication().setUserLatLng(new LatLng(39.9205, 116.4525));
        SetReceivingInfo info = openInfo();
        click(info, R.id.user_area);
        SetLocalAddress search = open(SetLocalAddress.class, shadowOf(info).getNextStartedActivityForResult().intent);
        idle();
        assertEquals("东大桥小区", row(search.findViewById(R.id.xsh_ListView), 1));
    }
}
