/*
 * Tests for placing and viewing orders. They cover OrderConfirm's receiver, items and prices,
 * submitting and its refusals, MyOrders with its two status tabs, every OrderDetailed field, and
 * the order panel in Home's mine tab. The receiver is written straight into the stored user
 * through DBUtil.userDao. Server data is edited through user(MEMBER) and orders(), so the next
 * load or restart picks it up. Screens are opened from the intents that Home or the previous
 * screen recorded, and server answers are awaited with waitFor.
 */
package com.rensafen.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rensafen.bean.OrderBean;
import com.rensafen.ben.User;
import com.rensafen.http.JsonUtil;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.cart.MyOrders;
import com.rensafen.sy.activity.cart.OrderConfirm;
import com.rensafen.sy.activity.cart.OrderDetailed;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.sy.activity.user.SetReceivingInfo;
import com.rensafen.util.DBUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.pageView.XShFragmentPagerAdapter;
import com.rensafen.view.pageView.XShPagerSlidingTabStrip;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends OrderTestBase {

    /** The receiver info that SetReceivingInfo saves on the stored user. */
    private static void saveReceiver() {
        // Takes the first stored user, the one signIn saved, and leaves its phone as signIn set
        // it.
        User user = DBUtil.userDao.loadAll().get(0);
        user.setName("王小明");
        user.setQuarters("吉祥里小区3号楼2单元501");
        DBUtil.userDao.update(user);
    }

    private OrderConfirm confirm(Home home) {
        // The screen is built from the intent that Home recorded; once the submit bar is visible,
        // the cart answer has been shown and prices can be read.
        UIHelpUtil.goOrderConfirm(home, null);
        OrderConfirm confirm = open(OrderConfirm.class, shadowOf(home).getNextStartedActivity());
        waitFor(() -> confirm.findViewById(R.id.submit_layout).getVisibility() == View.VISIBLE);
        return confirm;
    }

    /** The list's header (first) or footer (last) view. */
    private static View end(ListView list, boolean head) {
        // The adapter counts header and footer views, so position 0 is the header and count − 1
        // the footer; getView builds them without a layout pass.
        return list.getAdapter().getView(head ? 0 : list.getAdapter().getCount() - 1, null, list);
    }

    private static void setCount(int line, int count) {
        // Changes the quantity of one line in the member's server cart, which a screen sees on its
        // next load.
        user(MEMBER).getAsJsonArray("cart").get(line).getAsJsonObject().addProperty("count", count);
    }

    @Test
    public void confirmShowsReceiverItemsAndPricesAndSubmitCreatesTheOrder() {
        signIn(MEMBER, "123456");
        saveReceiver();
        Home home = home();
        OrderConfirm confirm = confirm(home);
        ListView list = confirm.findViewById(R.id.xsh_add_layout_listview);
        // The header holds the receiver, and the footer holds the price rows.
        View head = end(list, true), prices = end(list, false);
        assertEquals("王小明", text(head, R.id.order_user_name));
        assertEquals(MEMBER, text(head, R.id.order_user_phone));
        assertEquals("朝阳门外", text(head, R.id.order_user_address));
        assertEquals("吉祥里小区3号楼2单元501", text(head, R.id.order_user_detailed_address));
        assertEquals(2, rows(list));
        assertEquals("数量：2", text(row(list, 1), R.id.number));
        View fee = ((ViewGroup) prices).getChildAt(1);
        assertEquals("配送费：", text(fee, R.id.name));
        // The footer's second child is the delivery fee row.
        assertEquals("￥ 5.0", text(fee, R.id.price));
        // The items cost the cart's 24.00 less the 2.50 member saving, 21.5, and adding the 5.0
        // fee gives 26.5.
        assertEquals("￥ 21.5", text(prices, R.id.order_price));
        assertEquals("￥ 26.5", text(confirm, R.id.order_allPrice));

        // each start reloads the cart and rebuilds the extra price rows
        setCount(1, 3);
        // restartLast restarts the latest screen, which reloads the cart. Raising the second line
        // from 2 to 3 lifts the total by 4.0 to 30.5, and the footer still has four children
        // afterwards.
        restartLast();
        // The footer's total has no space after the currency sign, unlike order_allPrice on the
        // confirm screen.
        waitFor(() -> text(prices, R.id.order_allPrice).equals("￥30.5"));
        assertEquals(4, ((ViewGroup) prices).getChildCount());

        confirm.findViewById(R.id.orders_submit).performClick();
        waitFor(() -> "下单成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MyOrders.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // The new order is last in the server list, with status 10, the 30.5 total and the saved
        // receiver; the cart is emptied both on the server and in the badge.
        JsonObject order = orders().get(orders().size() - 1).getAsJsonObject();
        assertEquals(10, order.get("status").getAsInt());
        assertEquals(30.5, order.get("allPrice").getAsDouble(), 0.001);
        assertEquals("王小明", order.get("receiver").getAsString());
        assertEquals(2, order.getAsJsonArray("orderItems").size());
        assertEquals(0, user(MEMBER).getAsJsonArray("cart").size());
        assertEquals(View.GONE, home.findViewById(R.id.xsh_cart_number).getVisibility());
    }

    @Test
    public void incompleteReceiverInfoAsksToSetItAndARefusedOrderShowsTheServerMessage() {
        signIn(MEMBER, "123456");
        OrderConfirm confirm = confirm(home());
        int before = orders().size();
        confirm.findViewById(R.id.orders_submit).performClick();
        // With no receiver saved, submitting shows a dialog, and confirming it starts
        // SetReceivingInfo.
        AlertDialog ask = answer(true);
        assertEquals("提示", shadowOf(ask).getTitle());
        assertEquals(SetReceivingInfo.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // a receiver without a phone, or without a name, asks again
        for (String[] receiver : new String[][] {{"王小明", ""}, {"", MEMBER}}) {
            User user = DBUtil.userDao.loadAll().get(0);
            user.setQuarters("吉祥里小区3号楼2单元501");
            user.setName(receiver[0]);
            user.setPhone(receiver[1]);
            DBUtil.userDao.update(user);
            confirm.findViewById(R.id.orders_submit).performClick();
            // Java evaluates the first argument before the assignment, so the previous dialog is
            // compared with the new one: each submit must show a fresh dialog.
            assertNotSame(ask, ask = answer(false));
        }

        // back from setting the receiver the screen reloads; the cart then changes on the server
        saveReceiver();
        setCount(1, 3);
        // After the receiver is saved and the screen restarts, the total reads 30.5. The first
        // cart line is then removed only on the server, so the submitted items no longer match the
        // server cart.
        restartLast();
        waitFor(() -> text(confirm, R.id.order_allPrice).equals("￥ 30.5"));
        user(MEMBER).getAsJsonArray("cart").remove(0);
        confirm.findViewById(R.id.orders_submit).performClick();
        // The server refuses with this message, the order count stays at its earlier value, and
        // the screen stays open.
        waitFor(() -> "购物车已变动, 请刷新后再提交".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, orders().size());
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void myOrdersTabsFilterByStatusReloadWhenSelectedAndCloseACompletedOrder() {
        signIn(MEMBER, "123456");
        Home home = home();
        UIHelpUtil.goMyOrders(home);
        MyOrders my = open(MyOrders.class, shadowOf(home).getNextStartedActivity());
        ViewPager pager = my.findViewById(R.id.XShViewPager);
        View tabs = ((XShPagerSlidingTabStrip) my.findViewById(R.id.XShPagerSlidingTabStrip)).getLinearLayout();
        assertEquals("当前订单", child(tabs, 0));
        assertEquals("已完成订单", child(tabs, 1));
        // layOut makes the pager build both pages, so each fragment's view can be read below.
        layOut(pager);
        XShFragmentPagerAdapter pages = (XShFragmentPagerAdapter) pager.getAdapter();
        ListView current = pages.getItem(0).getView().findViewById(R.id.xsh_ListView);
        ListView completed = pages.getItem(1).getView().findViewById(R.id.xsh_ListView);
        // The member starts with one order in delivery and one completed.
        waitFor(() -> rows(current) == 1 && rows(completed) == 1);
        assertEquals("配送中", text(row(current, 0), R.id.order_state));
        assertEquals("订单完成", text(row(completed, 0), R.id.order_state));
        assertEquals("安康大药房朝外店", text(row(completed, 0), R.id.order_businessman));
        // A long click on a current order is not handled and shows no dialog, unlike a completed
        // row below.
        assertFalse(row(current, 0).performLongClick());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        row(current, 0).performClick();
        Intent detail = shadowOf(my).getNextStartedActivity();
        assertEquals(OrderDetailed.class.getName(), detail.getComponent().getClassName());
        // Clicking a row starts OrderDetailed with that row's OrderBean as an extra.
        assertEquals("配送中", ((OrderBean) detail.getSerializableExtra("OrderBean")).getStatusString());

        // the delivered order moves to the completed tab when each tab is selected again
        orders().get(0).getAsJsonObject().addProperty("status", 100);
        ((ViewGroup) tabs).getChildAt(1).performClick();
        // Status 100 counts as completed, so the reloaded completed tab lists both orders.
        waitFor(() -> rows(completed) == 2);
        ((ViewGroup) tabs).getChildAt(0).performClick();
        waitFor(() -> rows(current) == 0);

        // Confirming delete on row 1 marks orders()[1] with status 110 on the server, which keeps
        // the entry, and the tab reloads to one row.
        assertTrue(row(completed, 1).performLongClick());
        assertEquals("确定删除此订单吗？", shadowOf(answer(true)).getTitle());
        waitFor(() -> rows(completed) == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(110, orders().get(1).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void orderDetailShowsEveryFieldOfTheOrder() {
        // The order is built from the server JSON with JsonUtil and passed as the extra, so no
        // sign-in or server load is needed.
        OrderBean done = JsonUtil.Json2Object(orders().get(1).toString(), OrderBean.class);
        OrderDetailed detailed = open(OrderDetailed.class, new Intent(app(), OrderDetailed.class).putExtra("OrderBean", done));
        ListView list = detailed.findViewById(R.id.xsh_add_layout_listview);
        View head = end(list, true), foot = end(list, false);
        assertEquals("订单编号： " + done.getCode(), text(head, R.id.order_number));
        assertEquals("订单完成", text(head, R.id.order_state));
        assertEquals("销售商家： 安康大药房朝外店", text(head, R.id.order_businessman));
        assertEquals("下单时间： 2024-05-10 18:40:05", text(head, R.id.order_time));
        assertEquals("完成时间：2024-05-10 19:25:41", text(head, R.id.order_finishdate));
        assertEquals("温度:18-24℃", text(head, R.id.order_temperature));
        assertEquals("湿度:45%-65%", text(head, R.id.order_humidity));
        // order_price is the total less the other items, so 40.0 − 5.0 = 35.0.
        assertEquals("￥35.0", text(foot, R.id.order_price));
        assertEquals("￥5.0", text(foot, R.id.order_other_price));
        assertEquals("￥40.0", text(foot, R.id.order_allPrice));
        assertEquals("王小明", text(foot, R.id.order_user_name));
        assertEquals(MEMBER, text(foot, R.id.order_user_phone));
        assertEquals("吉祥里小区3号楼2单元501", text(foot, R.id.order_user_address));
        assertEquals("货到付款", text(foot, R.id.order_pay_mode));
        assertEquals(1, rows(list));
        assertEquals("碳酸钙D3咀嚼片", text(row(list, 0), R.id.medicine_name));
        assertEquals("规格：60片", text(row(list, 0), R.id.medicine_state));
        assertEquals("￥ 39.0", text(row(list, 0), R.id.medicine_price));

        OrderDetailed sending = open(OrderDetailed.class, new Intent(app(), OrderDetailed.class)
                .putExtra("OrderBean", JsonUtil.Json2Object(orders().get(0).toString(), OrderBean.class)));
        View sendingHead = end((ListView) sending.findViewById(R.id.xsh_add_layout_listview), true);
        // An order still in delivery has no finish time, so that row is hidden.
        assertEquals(View.GONE, sendingHead.findViewById(R.id.order_finishdate).getVisibility());

        // decimal prices show exact: 8.9 less a fee of 2.1 is 6.8
        JsonObject cents = orders().get(1).getAsJsonObject().deepCopy();
        cents.addProperty("allPrice", 8.9);
        cents.getAsJsonArray("otherItems").get(0).getAsJsonObject().addProperty("price", 2.1);
        OrderDetailed odd = open(OrderDetailed.class, new Intent(app(), OrderDetailed.class).putExtra("OrderBean", JsonUtil.Json2Object(cents.toString(), OrderBean.class)));
        assertEquals("￥6.8", text(end((ListView) odd.findViewById(R.id.xsh_add_layout_listview), false), R.id.order_price));
    }

    @Test
    public void mineTabShowsEachOrderStateWithItsImagePanelAndPredictedTime() {
        // The copy gets its own uid 999 and status 10 before being added to the server orders, so
        // the member has one order being prepared and one in delivery; predictMinutes −1 is shown
        // as within one hour.
        JsonObject preparing = orders().get(0).getAsJsonObject().deepCopy();
        preparing.addProperty("uid", 999);
        preparing.addProperty("status", 10);
        preparing.addProperty("createDate", "2024-05-22 07:45:00");
        preparing.addProperty("predictMinutes", -1);
        orders().add(preparing);
        signIn(MEMBER, "123456");
        Home home = home();
        View mine = tab(home, R.id.my_page_layout, R.id.user_order);
        ListView list = mine.findViewById(R.id.xsh_ListView);
        waitFor(() -> rows(list) == 2);
        View first = row(list, 0), second = row(list, 1);
        View check = first.findViewById(R.id.check_layout);
        assertEquals(View.VISIBLE, check.getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.with_layout).getVisibility());
        assertEquals("安康大药房朝外店正在为你检药", child(check, 0));
        // The check panel's second line is the time part of createDate.
        assertEquals("07:45:00", child(check, 1));
        assertEquals("1小时内", text(first, R.id.order_pay_time));
        // The status-10 row shows status1 with the check panel, while the delivery row shows
        // status2, the with panel and 45 minutes.
        assertEquals(R.drawable.status1, image(first));
        assertEquals(View.GONE, second.findViewById(R.id.check_layout).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.with_layout).getVisibility());
        assertEquals("45分钟内", text(second, R.id.order_pay_time));
        assertEquals(R.drawable.status2, image(second));

        second.performClick();
        assertEquals(OrderDetailed.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The user_order view opens the full MyOrders list.
        mine.findViewById(R.id.user_order).performClick();
        assertEquals(MyOrders.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    private static int image(View row) {
        // The background drawable's shadow tells which resource it was created from, so rows can
        // be compared with R.drawable ids.
        return shadowOf(row.findViewById(R.id.order_state_image).getBackground()).getCreatedFromResId();
    }
}
