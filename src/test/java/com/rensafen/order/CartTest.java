/*
 * Tests for the cart, both as Home's shop tab and as the separate Carts screen, driven by
 * OrderTestBase helpers against the signed-in user's ShopServer data. They check rows, the total,
 * the member saving line, and plus and minus with their server-side limits. They also check
 * deletion through the confirm dialog, edit mode and the result code Carts returns. Every server
 * round trip is awaited with waitFor before the screen is read.
 */
package com.rensafen.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.rensafen.bean.CartsBean;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.cart.Carts;
import com.rensafen.sy.activity.cart.OrderConfirm;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.util.UIHelpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest extends OrderTestBase {

    /**
     * Passes the shop tab's layout and the go_invoicing id to the base tab helper; the view it
     * returns holds the cart list and the price views read below.
     */
    private static View cartTab(Home home) {
        return tab(home, R.id.shop_page_layout, R.id.go_invoicing);
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    @Test
    public void cartTabShowsItemsTotalTipAndMemberLineAndChecksOut() {
        signIn(MEMBER, "123456");
        Home home = home();
        View tab = cartTab(home);
        ListView list = tab.findViewById(R.id.xsh_ListView);
        waitFor(() -> rows(list) == 2);
        assertEquals("布洛芬缓释胶囊", text(row(list, 0), R.id.medicine_name));
        assertEquals("安康大药房朝外店", text(row(list, 0), R.id.medicine_seller));
        assertEquals("2", text(row(list, 1), R.id.number));
        // The first row at 15.00 once plus the second at 4.50 twice gives 24.00; the advert line
        // states what member prices save.
        assertEquals("￥ 24.00", text(tab, R.id.total_price));
        assertEquals("会员价已为你节省￥2.5", text(tab, R.id.advert_text));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.vip_message).getVisibility());
        // The badge counts cart lines (2), not units (1 + 2 = 3).
        assertEquals("2", text(home, R.id.xsh_cart_number));

        tab.findViewById(R.id.advert_cancel).performClick();
        assertEquals(View.GONE, tab.findViewById(R.id.message_layout).getVisibility());
        // Checkout starts OrderConfirm with the whole CartsBean as a serializable extra.
        tab.findViewById(R.id.go_invoicing).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OrderConfirm.class.getName(), next.getComponent().getClassName());
        assertEquals(2, ((CartsBean) next.getSerializableExtra("CartsBean")).getCartItems().size());
    }

    @Test
    public void plusMinusAndDeleteFollowTheServerCountAndTheTotal() {
        signIn(MEMBER, "123456");
        Home home = home();
        View tab = cartTab(home);
        ListView list = tab.findViewById(R.id.xsh_ListView);
        waitFor(() -> rows(list) == 2);

        click(row(list, 0), R.id.add); // 布洛芬 15.00: 1 -> 2
        waitFor(() -> text(row(list, 0), R.id.number).equals("2"));
        // Two units at 15.00 plus 2 × 4.50 gives 30.00 + 9.00 = 39.00.
        assertEquals("￥ 39.00", text(tab, R.id.total_price));
        click(row(list, 0), R.id.add); // activity limit 2: refused
        waitFor(() -> "活动药品只限购2件".equals(ShadowToast.getTextOfLatestToast()));
        // A refused add leaves both the count and the total unchanged.
        assertEquals("2", text(row(list, 0), R.id.number));
        assertEquals("￥ 39.00", text(tab, R.id.total_price));

        click(row(list, 1), R.id.decrease); // 维生素C 4.50: 2 -> 1
        // The total drops by 4.50 to 34.50; waiting on the total covers the server round trip.
        waitFor(() -> text(tab, R.id.total_price).equals("￥ 34.50"));
        click(row(list, 1), R.id.decrease); // from 1: asks first
        // answer(false) declines the delete dialog, so both rows stay; the next decrease asks
        // again, and answer(true) confirms it.
        assertEquals("确定删除此项物品吗？", shadowOf(answer(false)).getTitle());
        assertEquals(2, rows(list));
        click(row(list, 1), R.id.decrease);
        answer(true);
        waitFor(() -> rows(list) == 1);
        // One line left at 2 × 15.00 gives 30.00, and the badge shows 1.
        assertEquals("￥ 30.00", text(tab, R.id.total_price));
        assertEquals("1", text(home, R.id.xsh_cart_number));

        View headFoot = tab.findViewById(R.id.top_view_foot_layout);
        headFoot.performClick(); // edit mode shows the delete areas, a second tap hides them
        assertEquals("取消", child(headFoot, 0));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.medicine_select_layout).getVisibility());
        headFoot.performClick();
        assertEquals("编辑", child(headFoot, 0));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.medicine_select_layout).getVisibility());
        // The third tap enters edit mode again, so the row's select control can delete the last
        // line.
        headFoot.performClick();
        click(row(list, 0), R.id.medicine_select);
        answer(true);
        waitFor(() -> rows(list) == 0);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, tab.findViewById(R.id.layout_price).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.xsh_cart_number).getVisibility());
        // The deletion reaches the server, whose cart array for the member is now empty.
        assertEquals(0, user(MEMBER).getAsJsonArray("cart").size());
        headFoot.performClick();
        assertEquals("购物车无数据", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartsScreenToldItsCallerWhetherTheProductIsStillInTheCart() {
        // A line of product 1003 with count 3, equal to its stock, is put straight into this
        // user's server cart before signing in, so the later add is refused.
        user("13900139000").getAsJsonArray("cart").add(JsonParser.parseString(
                "{\"store\": 1, \"product\": 1003, \"count\": 3, \"itemUid\": 900}"));
        signIn("13900139000", "abc123");
        Home home = home();
        // goCarts with the product id starts Carts, and open builds the screen from the intent
        // that Home recorded.
        UIHelpUtil.goCarts(home, 1003);
        Carts carts = open(Carts.class, shadowOf(home).getNextStartedActivity());
        ListView list = carts.findViewById(R.id.xsh_ListView);
        waitFor(() -> rows(list) == 1);
        assertEquals(View.GONE, carts.findViewById(R.id.vip_message).getVisibility());
        click(row(list, 0), R.id.add); // stock 3: refused
        waitFor(() -> "此商品只有3件库存".equals(ShadowToast.getTextOfLatestToast()));
        carts.finish();
        // Finishing while product 1003 is still in the cart gives result code 1; after it is
        // deleted the code is 0.
        assertEquals(1, shadowOf(carts).getResultCode());

        UIHelpUtil.goCarts(home, 1003);
        Carts again = open(Carts.class, shadowOf(home).getNextStartedActivity());
        ListView list2 = again.findViewById(R.id.xsh_ListView);
        waitFor(() -> rows(list2) == 1);
        View headFoot = again.findViewById(R.id.top_view_foot_layout);
        headFoot.performClick();
        click(row(list2, 0), R.id.medicine_select);
        answer(true);
        waitFor(() -> rows(list2) == 0);
        again.finish();
        assertEquals(0, shadowOf(again).getResultCode());

        // Opened without a product id, the screen still loads, and with an empty cart the list's
        // empty view is attached to the layout.
        Carts empty = open(Carts.class, new Intent(app(), Carts.class));
        waitFor(() -> empty.findViewById(R.id.xsh_ListView) != null && ((ListView) empty.findViewById(R.id.xsh_ListView)).getEmptyView() != null);
        assertTrue(((ListView) empty.findViewById(R.id.xsh_ListView)).getEmptyView().getParent() != null);
        empty.findViewById(R.id.top_view_foot_layout).performClick();
        assertEquals("购物车无数据", ShadowToast.getTextOfLatestToast());
    }
}
