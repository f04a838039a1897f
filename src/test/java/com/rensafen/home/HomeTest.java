/*
 * Robolectric tests for the Home screen, run against the in-process ShopServer state. They cover
 * which store is chosen from the given location, street and store data, and how the area popup
 * switches stores. They also cover the bottom tabs, the cart badge, the back key and session
 * cookie renewal. Tests that need stores send the connectivity broadcast right after opening Home,
 * then wait with waitFor for asynchronous results. Server answers and the device location are
 * steered by editing ShopServer.state() and system properties directly.
 */
package com.rensafen.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rensafen.AppTest;
import com.rensafen.base.IApplication;
import com.rensafen.bean.UserInfoBean;
import com.rensafen.event.bus.CartCountBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.util.DBUtil;
import com.rensafen.view.XShPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTest {

    /** Opens Home, sends the connectivity broadcast and waits until the chosen store's categories show. */
    private Home openHome() {
        Home home = open(Home.class, null);
        sendConnectivity();
        final ListView list = home.findViewById(R.id.xsh_ListView);
        // A ListView adapter's count includes header and footer views, so the list holds at least
        // one category row only once the count exceeds both together; the null check covers the
        // time before the adapter is set.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        return home;
    }

    /**
     * Reads the area name in the userHouse view, which the tests compare with the chosen store's
     * area.
     */
    private static String area(Home home) {
        return ((TextView) home.findViewById(R.id.userHouse)).getText().toString();
    }

    @Test
    public void storeWhosePolygonHoldsTheStreetIsChosenAndTheAreaPopupSwitchesIt() {
        // The location and street given through these properties steer the store choice: this
        // street falls in store 2's area, so that store is chosen with area state true.
        System.setProperty("amap.location", "39.9205,116.4530");
        System.setProperty("amap.location.street", "东大桥路");
        Home home = openHome();
        IApplication app = IApplication.getIApplication();
        assertEquals(2, app.getPharmacyID());
        assertTrue(app.isAreaState());
        assertEquals("东大桥", area(home));
        assertEquals("安康大药房东大桥店", app.getPharmacyBean().getName());

        // Tapping the area bar opens an XShPopupWindow, which is the latest popup recorded by the
        // application's shadow.
        home.findViewById(R.id.public_linearlayout).performClick();
        XShPopupWindow popup = (XShPopupWindow) shadowOf(IApplication.getIApplication()).getLatestPopupWindow();
        ListView areas = popup.getContentView().findViewById(R.id.xsh_ListView);
        // The first area row sits after the popup list's header views, so its position equals the
        // header count; building it through the adapter gives a clickable row without a layout
        // pass.
        View first = areas.getAdapter().getView(areas.getHeaderViewsCount(), null, areas);
        assertEquals("朝阳门外", ((TextView) first.findViewById(R.id.popup_text)).getText().toString());
        first.performClick();
        // The switch reloads the store asynchronously, so the uid is awaited before the id, the
        // area text and the closed popup are checked.
        waitFor(() -> app.getPharmacyBean().getUid() == 1);
        assertEquals(1, app.getPharmacyID());
        assertEquals("朝阳门外", area(home));
        assertFalse(popup.isShowing());
    }

    @Test
    public void withoutAMatchingPoiTheNearestStoreIsChosenOutOfArea() {
        System.setProperty("amap.location", "39.9085,116.4760");
        System.setProperty("amap.location.street", "不存在路");
        // Index 2 is the third store; replacing its categories with a number makes the server's
        // category answer fail, which shows the network-failure toast awaited below.
        JsonObject store = ShopServer.state().getAsJsonArray("stores").get(2).getAsJsonObject();
        JsonElement categories = store.get("categories");
        store.addProperty("categories", 0); // the store's first answer fails
        Home home = open(Home.class, null);
        sendConnectivity();
        waitFor(() -> "请求网络失败!".equals(ShadowToast.getTextOfLatestToast()));
        // The original element is put back before the second connectivity broadcast, so that
        // choosing the store again loads its categories.
        store.add("categories", categories);
        sendConnectivity(); // the next change chooses the store again, and it loads
        ListView list = home.findViewById(R.id.xsh_ListView);
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
        // With no matching street the nearest store, id 3, is chosen and area state is false.
        assertEquals(3, IApplication.getIApplication().getPharmacyID());
        assertFalse(IApplication.getIApplication().isAreaState());
        assertEquals("金台路", area(home));
    }

    @Test
    public void withoutALocationTheFirstStoreIsChosenAfterTheTimeout() {
        Home home = open(Home.class, null);
        sendConnectivity();
        // The store list must be loaded before the clock moves; idling the main looper for 13
        // seconds then runs the delayed messages due in that time, after which the first store,
        // uid 1, is chosen out of area.
        waitFor(() -> IApplication.getIApplication().getStoreBeans() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        waitFor(() -> IApplication.getIApplication().getPharmacyBean().getUid() == 1);
        assertFalse(IApplication.getIApplication().isAreaState());
        assertEquals("朝阳门外", area(home));
    }

    @Test
    public void tabsSwitchBadgeFollowsTheCartCountAndBackAsksAgain() {
        Home home = open(Home.class, null);
        // Each pair is a tab's click layout and its label; the home tab comes last, so the screen
        // ends on it.
        int[][] tabs = {{R.id.activity_page_layout, R.id.activity_page_text}, {R.id.shop_page_layout, R.id.shop_page_text},
                {R.id.my_page_layout, R.id.my_page_text}, {R.id.home_page_layout, R.id.home_page_text}};
        int selected = home.getResources().getColor(R.color.home_page_layout_backgroud);
        for (int[] tab : tabs) {
            home.findViewById(tab[0]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(selected, ((TextView) home.findViewById(tab[1])).getCurrentTextColor());
            for (int[] other : tabs) {
                // Reference comparison of the array rows skips the clicked tab itself; every other
                // label must lack the selected color.
                if (other != tab) {
                    assertFalse(selected == ((TextView) home.findViewById(other[1])).getCurrentTextColor());
                }
            }
        }
        assertEquals(View.GONE, home.findViewById(R.id.xsh_my_view).getVisibility());

        signIn("13800138000", "123456");
        TextView badge = home.findViewById(R.id.xsh_cart_number);
        // The badge changes right after the post with no looper idle, and the count 3 is also
        // written to the stored user's cartitemscount; a count of 0 hides the badge.
        EventBus.getDefault().post(new CartCountBus(3));
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals(3, DBUtil.userDao.loadAll().get(0).getCartitemscount());
        EventBus.getDefault().post(new CartCountBus(0));
        assertEquals(View.GONE, badge.getVisibility());

        // One back press only shows the press-again toast and leaves the activity running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击确定退出软件", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    /** Asks for the user's info, which the server answers with 560 to a request without its session. */
    private static UserInfoBean userInfo() {
        // The callback may run off the test thread, so the body is handed over through an
        // AtomicReference; onFailure stores nothing, so a failed request does not satisfy the
        // wait.
        AtomicReference<UserInfoBean> info = new AtomicReference<>();
        HttpRequestData.httGetUserInfo(new HttpDataCallBack<UserInfoBean>() {
            @Override
            public UserInfoBean onSuccess(int statusCode, UserInfoBean body) {
                info.set(body);
                return null;
            }
            @Override
            public void onFailure(int statusCode, String body) {
            }
            @Override
            public void onStart() {
            }
            @Override
            public void onFinish() {
            }
        });
        waitFor(() -> info.get() != null);
        return info.get();
    }

    @Test
    public void sessionCookieIsSentAndA560AnswerLogsInAgainAndRepeats() {
        signIn("13800138000", "123456");
        String session = DBUtil.getSessionId();
        // The stored session string is the assertion message, so a failure shows what was saved.
        assertTrue(session, session.contains("JSESSIONID"));
        assertNotNull(userInfo());

        // After the server drops every session, the old cookie draws a 560. The request still
        // yields info because the client signs in again and repeats it, storing a new JSESSIONID
        // cookie that differs from the first.
        ShopServer.expireSessions();
        assertNotNull(userInfo());
        assertTrue(DBUtil.getSessionId().contains("JSESSIONID"));
        assertFalse(session.equals(DBUtil.getSessionId()));
    }
}
