/*
 * Robolectric tests of the catalogue screens against the in-process ShopServer: the specials tab,
 * category and search results, search history, product and pharmacy detail, and the photo browser.
 * Each test starts at Home with a location given as system properties, which makes the app pick
 * store 1, then drives views directly and pumps the main looper. Helpers read list rows and
 * footers, simulate pull-to-refresh and load-more, and answer dialogs and popups. addSpecials and
 * direct edits of ShopServer.state() change the live server data, so requests made after them see
 * the new data.
 */
package com.rensafen.catalogue;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.rensafen.AppTest;
import com.rensafen.base.IApplication;
import com.rensafen.bean.AskProductsBean;
import com.rensafen.ben.User;
import com.rensafen.sy.R;
import com.rensafen.sy.activity.cart.Carts;
import com.rensafen.sy.activity.classify.MedicineClassify;
import com.rensafen.sy.activity.detailed.DrugstoreDetailed;
import com.rensafen.sy.activity.detailed.ProductDetailed;
import com.rensafen.sy.activity.help.PhotoBrowse;
import com.rensafen.sy.activity.home.Home;
import com.rensafen.sy.activity.search.MedicineSearch;
import com.rensafen.sy.activity.user.SetReceivingInfo;
import com.rensafen.util.DBUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.pageView.XShViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import shopserver.ShopServer;
import uk.co.senab.photoview.PhotoView;

/** Jobs 6-11: specials, browse and search results, search, product detail, pharmacy detail, photo browser. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest extends AppTest {

    /** Home with the pharmacy that NetWorkReceiver picks for a fix inside store 1's area. */
    private Home home() {
        // The coordinates must lie inside store 1's area, or the wait for pharmacy uid 1 below
        // never ends.
        System.setProperty("amap.location", "39.9235,116.4405");
        System.setProperty("amap.location.street", "朝阳门外大街吉祥里");
        Home home = open(Home.class, null);
        // The connectivity broadcast starts the pharmacy lookup; waiting until its uid is 1 keeps
        // every test on the same store.
        sendConnectivity();
        waitFor(() -> IApplication.getIApplication().getPharmacyBean().getUid() == 1);
        return home;
    }

    /** Opens the screen that the given one started last. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each call moves on to the next
        // recorded start.
        return open(type, shadowOf(from).getNextStartedActivity());
    }

    private static String nextScreen(Activity from) {
        // Also removes the intent, so a later next() on the same screen sees the following start.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static String keyword(Intent intent) {
        // Search screens pass their query as a serialized AskProductsBean under this extra.
        return ((AskProductsBean) intent.getSerializableExtra("AskProductsBean")).getKeyword();
    }

    private static void idle() {
        // Runs queued main-thread tasks so that work posted by a click is done before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View specialsTab(Home home) {
        home.findViewById(R.id.activity_page_layout).performClick();
        idle();
        // After the tab click, child 1 of the content container is read as the specials page.
        return ((ViewGroup) home.findViewById(R.id.content_container)).getChildAt(1);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String title(Activity screen) {
        // The screen title is the first child of the top bar's body layout.
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.top_view_body_layout)).getChildAt(0)).getText().toString();
    }

    /** Names in the product rows that the list shows. */
    private static List<String> shown(ListView list) {
        List<String> names = new ArrayList<>();
        // Only attached children are read, so this sees the rows laid out on screen, not the whole
        // adapter; headers and the footer have no medicine_name view and are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.medicine_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /** Product rows that the list knows of. */
    private static int rows(ListView list) {
        // getCount includes headers and footers, so both are subtracted: with one header, one
        // footer and 20 products, getCount is 22 and this returns 20.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static TextView foot(ListView list) {
        // A fresh view is built for the last adapter position, the footer, so its text reflects
        // the current paging state.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.foot_message_text);
    }

    /**
     * Clicks the footer row itself, the parent of its message text, which asks the list for the
     * next page.
     */
    private static void loadMore(ListView list) {
        ((View) foot(list).getParent()).performClick();
    }

    private static void pull(ListView list) {
        // A drag down from y=10 to y=410 in eight 50-pixel moves (60, 110 … 410) over half a
        // second, released at the bottom; the tests rely on it to trigger pull-to-refresh.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 410, 0));
    }

    private static void answer(int button) {
        // Takes a DialogInterface.BUTTON_* constant, clicks that button on the latest alert
        // dialog, then idles so work posted by its handler completes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    private static void sortBy(MedicineClassify screen, int entry) {
        // The top bar's foot opens the sort popup, and the given entry id picks the sort order
        // from its content.
        screen.findViewById(R.id.top_view_foot_layout).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    /** Copies of activity product 1002 (category 1, every store) put first into the server's live state. */
    private static void addSpecials(int from, int count) {
        // old.get(1) is the second product in the server list; it is copied count times with new
        // uids and names, and the copies go before every existing product. For from 9001 and count
        // 20 the new uids run from 9001 to 9020.
        JsonArray products = new JsonArray(), old = ShopServer.state().getAsJsonArray("products");
        for (int uid = from; uid < from + count; uid++) {
            JsonObject p = old.get(1).getAsJsonObject().deepCopy();
            p.addProperty("uid", uid);
            p.addProperty("name", "特价" + uid);
            products.add(p);
        }
        products.addAll(old);
        // Replacing the array in the state is what makes later requests see the copies.
        ShopServer.state().add("products", products);
    }

    @Test
    public void specialsTurnBannersRefreshLoadToTheLastPageAndOpenTheProduct() throws Exception {
        // Twenty copies plus the four seeded specials: the first page holds 20 rows, the second
        // brings the total to 24, and after that the footer reports no more data.
        addSpecials(9001, 20);
        Home home = home();
        View tab = specialsTab(home);
        ListView list = tab.findViewById(R.id.xsh_ListView);
        waitFor(() -> rows(list) == 20 && shown(list).indexOf("特价9001") == 0);

        XShViewPager banner = tab.findViewById(R.id.XShViewPager);
        assertEquals(2, banner.getAdapter().getCount());
        // The banner turns by itself; this polls up to 300 times, 25 ms apart with the looper
        // idled, until it leaves page 0.
        for (int i = 0; i < 300 && banner.getCurrentItem() == 0; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals(1, banner.getCurrentItem());

        loadMore(list);
        waitFor(() -> rows(list) == 24);
        // A load-more on the last page sets the no-more-data footer without adding rows.
        loadMore(list);
        assertEquals("没有更多数据了", foot(list).getText().toString());
        assertEquals(24, rows(list));

        // A copy added after the list loaded appears only after pull-to-refresh, at the top,
        // giving 25 rows in all.
        addSpecials(9100, 1);
        pull(list);
        waitFor(() -> rows(list) == 25 && shown(list).indexOf("特价9100") == 0);
        assertEquals("特价9001", shown(list).get(1));
        loadMore(list);
        assertEquals("没有更多数据了", foot(list).getText().toString());

        // Positions include headers, so the first product row sits at index getHeaderViewsCount().
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(first), first, 0);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(ProductDetailed.class.getName(), detail.getComponent().getClassName());
        // The product uid travels as the productUid int extra.
        assertEquals(9100, detail.getIntExtra("productUid", -1));
    }

    @Test
    public void classifyByCategoryAndKindSortsSearchesInsideAndOpensTheCart() {
        Home home = home();
        // Signing in is what gives the category screen a cart badge count.
        signIn("13800138000", "123456");
        ListView categories = home.findViewById(R.id.xsh_ListView);
        // The first row after the headers in Home's list is a category; clicking it starts
        // MedicineClassify.
        categories.getAdapter().getView(categories.getHeaderViewsCount(), null, categories).performClick();
        MedicineClassify screen = next(home, MedicineClassify.class);
        ListView list = screen.findViewById(R.id.xsh_ListView);
        waitFor(() -> rows(list) == 5 && shown(list).indexOf("感冒清热颗粒") == 0);
        assertEquals("感冒发烧", title(screen));
        assertEquals("2", text(screen, R.id.xsh_cart_number));

        // Each sort choice reloads the list; shown reads only laid-out rows, so three names are
        // compared though the category has five rows.
        sortBy(screen, R.id.popup_hot_sell);
        waitFor(() -> shown(list).indexOf("板蓝根颗粒") == 0);
        sortBy(screen, R.id.popup_low_tall);
        waitFor(() -> shown(list).equals(Arrays.asList("复方甘草片", "板蓝根颗粒", "小儿氨酚黄那敏颗粒")));
        sortBy(screen, R.id.popup_tall_low);
        waitFor(() -> shown(list).equals(Arrays.asList("感冒清热颗粒", "布洛芬缓释胶囊", "小儿氨酚黄那敏颗粒")));

        ((TextView) screen.findViewById(R.id.search_word)).setText("颗粒");
        screen.findViewById(R.id.search_text).performClick();
        waitFor(() -> shown(list).equals(Arrays.asList("感冒清热颗粒", "小儿氨酚黄那敏颗粒", "板蓝根颗粒")));
        assertEquals(View.GONE, screen.findViewById(R.id.search_text_title).getVisibility());
        ((TextView) screen.findViewById(R.id.search_word)).setText("阿司匹林");
        screen.findViewById(R.id.search_text).performClick();
        waitFor(() -> rows(list) == 0);
        // An empty result shows the no-results title with the keyword in brackets.
        assertEquals("抱歉,没有找到[阿司匹林]相关的商品", text(screen, R.id.search_text_title));

        screen.findViewById(R.id.cart_layout).performClick();
        ShadowActivity.IntentForResult cart = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Carts.class.getName(), cart.intent.getComponent().getClassName());
        // From a category screen Carts is started for a result with ProductId -1, meaning no
        // single product.
        assertEquals(-1, cart.intent.getIntExtra("ProductId", 0));

        // Adapter position 1 builds a row whose order_image_scroll holds kind tiles; its first
        // tile opens MedicineClassify for that kind.
        View tiles = categories.getAdapter().getView(1, null, categories).findViewById(R.id.order_image_scroll);
        ((ViewGroup) tiles).getChildAt(0).findViewById(R.id.home_head_imageview).performClick();
        MedicineClassify kind = next(home, MedicineClassify.class);
        ListView kindList = kind.findViewById(R.id.xsh_ListView);
        waitFor(() -> shown(kindList).equals(Arrays.asList("小儿氨酚黄那敏颗粒", "蒙脱石散", "碳酸钙D3咀嚼片")));
        assertEquals("儿童用药", title(kind));
    }

    @Test
    public void searchOffersSampleKeywordsAndKeepsHistoryNewestFirstUntilCleared() {
        Home home = home();
        home.findViewById(R.id.home_search).performClick();
        MedicineSearch search = next(home, MedicineSearch.class);
        ViewGroup boxes = search.findViewById(R.id.search_resource_boxs);
        // Two sample-keyword boxes, each with a left and a right slot; the second box's right slot
        // is INVISIBLE.
        assertEquals(2, boxes.getChildCount());
        assertEquals("腹泻", ((TextView) boxes.getChildAt(0).findViewById(R.id.right)).getText().toString());
        assertEquals(View.INVISIBLE, boxes.getChildAt(1).findViewById(R.id.right).getVisibility());
        ListView history = search.findViewById(R.id.xsh_add_layout_listview);
        assertEquals(View.GONE, history.getVisibility());

        // Tapping a sample keyword searches for it at once.
        boxes.getChildAt(0).findViewById(R.id.left).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("感冒", keyword(results));
        TextView word = search.findViewById(R.id.search_word);
        // Three searches are typed; the blank one starts nothing, so exactly two intents follow
        // and then null.
        for (String typed : new String[] {"维生素", "感冒", "  "}) {
            word.setText(typed);
            search.findViewById(R.id.search_text).performClick();
        }
        // The intents come back newest first.
        assertEquals("感冒", keyword(shadowOf(search).getNextStartedActivity()));
        assertEquals("维生素", keyword(shadowOf(search).getNextStartedActivity()));
        assertNull(shadowOf(search).getNextStartedActivity());
        // Pausing and resuming the search screen, the last started controller, reloads the
        // history. It then has four adapter items: entries at 1 and 2 and the clear row at 3.
        started.get(started.size() - 1).pause().resume();
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(4, history.getAdapter().getCount());
        View newest = history.getAdapter().getView(1, null, history);
        // Entries are numbered from 1, and each keyword appears once even though one was searched
        // twice, as the record count of 2 below confirms.
        assertEquals("1:维生素", ((TextView) newest.findViewById(R.id.search_note_edit_box)).getText().toString());
        assertEquals("2:感冒", ((TextView) history.getAdapter().getView(2, null, history).findViewById(R.id.search_note_edit_box)).getText().toString());
        // Tapping a history row repeats that search.
        newest.performClick();
        assertEquals("维生素", keyword(shadowOf(search).getNextStartedActivity()));

        // The results screen is opened with the sample-keyword intent kept earlier.
        MedicineClassify found = open(MedicineClassify.class, results);
        ListView list = found.findViewById(R.id.xsh_ListView);
        waitFor(() -> rows(list) == 6);
        assertEquals("搜索结果", title(found));

        // Child 1 of the last history row is the clear control: the negative answer keeps both
        // records, and the positive one deletes them and hides the list.
        View clear = ((ViewGroup) history.getAdapter().getView(3, null, history)).getChildAt(1);
        clear.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, DBUtil.searchRecord.count());
        clear.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, DBUtil.searchRecord.count());
        assertEquals(View.GONE, history.getVisibility());
    }

    private ProductDetailed detail(Home home, int productUid) {
        // Starts ProductDetailed through the app's own navigation helper, then waits until the
        // progress overlay is gone, which shows the product request has finished.
        UIHelpUtil.goProductDetailed(home, productUid);
        ProductDetailed detail = next(home, ProductDetailed.class);
        waitFor(() -> detail.findViewById(R.id.xsh_progressbar_view).getVisibility() == View.GONE);
        return detail;
    }

    private static int favourIcon(ProductDetailed detail) {
        // Child 1 of the top bar's foot is the favourite star; the resource its background was
        // created from tells which icon is shown.
        View star = ((ViewGroup) detail.findViewById(R.id.top_view_foot_layout)).getChildAt(1);
        return shadowOf(star.getBackground()).getCreatedFromResId();
    }

    private static boolean favour(String key) {
        // The first server user's favors array holds keys such as "1:1001"; contains compares them
        // as JSON string primitives.
        return ShopServer.state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("favors").contains(new JsonPrimitive(key));
    }

    @Test
    public void productDetailShowsTheProductAndKeepsFavouriteAndCartInStepWithTheServer() {
        Home home = home();
        signIn("13800138000", "123456");
        ProductDetailed detail = detail(home, 1001);
        assertEquals("感冒清热颗粒", text(detail, R.id.medicine_name));
        assertEquals("12g*10袋", text(detail, R.id.medicine_specification));
        assertEquals("￥18.5", text(detail, R.id.medicine_price));
        assertEquals("会员价:￥16.8", text(detail, R.id.medicine_referPrice));
        // The distance depends on the location, so only its form is checked: a three-digit number
        // from 500 to 599 metres.
        assertTrue(text(detail, R.id.km_text), text(detail, R.id.km_text).matches("距离你5\\d\\d米,1小时送到"));
        assertEquals("安康大药房朝外店", text(detail, R.id.drugstore_name));
        assertEquals("说明书", text(detail, R.id.medicine_manual_title));
        ViewGroup manual = detail.findViewById(R.id.medicine_manual);
        // The manual has 16 rows, each holding a label and a value.
        assertEquals(16, manual.getChildCount());
        assertEquals("【药品名称】", ((TextView) ((ViewGroup) manual.getChildAt(0)).getChildAt(0)).getText().toString());
        assertEquals("北京示范制药有限公司", ((TextView) ((ViewGroup) manual.getChildAt(15)).getChildAt(1)).getText().toString());
        XShViewPager images = detail.findViewById(R.id.XShViewPager);
        assertEquals(3, images.getAdapter().getCount());

        // Product 1001 starts as a favourite for this user, so the first click removes it on the
        // server and the second adds it back.
        assertEquals(R.drawable.collect_hava, favourIcon(detail));
        detail.findViewById(R.id.top_view_foot_layout).performClick();
        waitFor(() -> favourIcon(detail) == R.drawable.collect);
        assertEquals("取消收藏成功！", ShadowToast.getTextOfLatestToast());
        assertFalse(favour("1:1001"));
        detail.findViewById(R.id.top_view_foot_layout).performClick();
        waitFor(() -> favourIcon(detail) == R.drawable.collect_hava);
        assertTrue(favour("1:1001"));

        // Without a delivery area on the user, adding to the cart first asks in a dialog;
        // confirming opens SetReceivingInfo.
        detail.findViewById(R.id.add_cart).performClick();
        assertEquals(detail.getString(R.string.medicine_detailed_dialog_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SetReceivingInfo.class.getName(), nextScreen(detail));

        // The quarters are set directly on the stored user, and the screen is cycled through
        // restart so it rereads the address; after that, adding succeeds.
        User user = DBUtil.userDao.loadAll().get(0);
        user.setQuarters("吉祥里小区");
        DBUtil.userDao.update(user);
        started.get(started.size() - 1).pause().stop().restart().start().resume();
        assertEquals("吉祥里小区", text(detail, R.id.delivery_address));
        detail.findViewById(R.id.add_cart).performClick();
        // The badge goes from 2 to 3; adding the same product again only toasts, because the
        // screen treats it as already in the cart.
        waitFor(() -> text(detail, R.id.xsh_cart_number).equals("3"));
        assertEquals(detail.getString(R.string.cart_add_success), ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.add_cart).performClick();
        assertEquals(detail.getString(R.string.medicine_cart_toast_message), ShadowToast.getTextOfLatestToast());

        // Carts answers 0 when the product has left the cart: adding is allowed again
        detail.findViewById(R.id.cart_layout).performClick();
        ShadowActivity.IntentForResult carts = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(Carts.class.getName(), carts.intent.getComponent().getClassName());
        assertEquals(1001, carts.intent.getIntExtra("ProductId", 0));
        // Result code 0 from the Carts request marks the product as gone from the cart, so the
        // next add goes through and the badge reaches 4.
        shadowOf(detail).receiveResult(carts.intent, 0, null);
        detail.findViewById(R.id.add_cart).performClick();
        waitFor(() -> text(detail, R.id.xsh_cart_number).equals("4"));

        detail.findViewById(R.id.drugstore_data).performClick();
        assertEquals(DrugstoreDetailed.class.getName(), nextScreen(detail));

        // Product 1004 has image details instead of a text manual, so the section title changes
        // and the manual rows are hidden.
        ProductDetailed pictures = detail(home, 1004);
        assertEquals("商品详情", text(pictures, R.id.medicine_manual_title));
        assertEquals(2, ((ViewGroup) pictures.findViewById(R.id.medicine_manual_iamge)).getChildCount());
        assertEquals(View.GONE, pictures.findViewById(R.id.medicine_manual).getVisibility());
    }

    @Test
    public void withGiftsEnabledInTheConfigPricesShowTheStruckReferencePrice() {
        // With enableGift set in the server config, the reference line shows the original price
        // struck through instead of the member price.
        ShopServer.state().getAsJsonObject("config").addProperty("enableGift", 1);
        ProductDetailed detail = detail(home(), 1001);
        TextView refer = detail.findViewById(R.id.medicine_referPrice);
        assertEquals("原价:￥22.0", refer.getText().toString());
        assertTrue((refer.getPaintFlags() & android.graphics.Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void pharmacyDetailShowsTheStoreAndOpensItsImages() {
        Home home = home();
        UIHelpUtil.goDrugstoreDetailed(home);
        DrugstoreDetailed store = next(home, DrugstoreDetailed.class);
        assertEquals("安康大药房朝外店", text(store, R.id.drugstore_name));
        assertEquals("北京市朝阳区朝阳门外大街20号", text(store, R.id.drugstore_address));
        assertEquals("010-65000001", text(store, R.id.drugstore_phone));
        assertTrue(text(store, R.id.drugstore_Introduction).startsWith("朝外店营业时间"));
        // Image slots beyond a store's images are INVISIBLE, as the third real-photo slot is for
        // the two real photos below.
        assertEquals(View.VISIBLE, store.findViewById(R.id.aptitude_image2).getVisibility());
        assertEquals(View.INVISIBLE, store.findViewById(R.id.real_image3).getVisibility());

        store.findViewById(R.id.aptitude_layout).performClick();
        Intent browse = shadowOf(store).getNextStartedActivity();
        // Each image group passes its paths as the serializable PhotoBrowse extra and starts the
        // browser at page 0.
        assertEquals(Arrays.asList("upload/store/1/licence.png", "upload/store/1/gsp.png"), browse.getSerializableExtra("PhotoBrowse"));
        store.findViewById(R.id.real_layout).performClick();
        browse = shadowOf(store).getNextStartedActivity();
        assertEquals(PhotoBrowse.class.getName(), browse.getComponent().getClassName());
        assertEquals(Arrays.asList("upload/store/1/hall.png", "upload/store/1/counter.png"), browse.getSerializableExtra("PhotoBrowse"));
        assertEquals(0, browse.getIntExtra("startPage", -1));
    }

    @Test
    public void photoBrowserOpensAtTheTappedPageCountsPagesAndClosesOnTap() {
        ProductDetailed detail = detail(home(), 1001);
        XShViewPager images = detail.findViewById(R.id.XShViewPager);
        // The detail pager is moved to page 1 without animation before the tap, so the browser
        // opens at index 1 and shows 2/3.
        images.setCurrentItem(1, false);
        tap(detail, images);
        PhotoBrowse browse = next(detail, PhotoBrowse.class);
        XShViewPager pages = browse.findViewById(R.id.XShViewPager);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals("2/3", text(browse, R.id.pagetext));
        pages.setCurrentItem(2, false);
        assertEquals("3/3", text(browse, R.id.pagetext));
        // Waits until every laid-out page has replaced the ic_stub placeholder with a loaded image
        // before the closing tap.
        waitFor(() -> IntStream.range(0, pages.getChildCount()).allMatch(i ->
                shadowOf(((PhotoView) pages.getChildAt(i)).getDrawable()).getCreatedFromResId() != R.drawable.ic_stub));
        tap(browse, pages);
        assertTrue(browse.isFinishing());
    }

    @Test
    public void failedRequestsShowTheNetworkPlaceholderAndSpecialsReloadOnReconnect() {
        Home home = home();
        ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored; null makes the app see no
        // connection.
        NetworkInfo connected = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        View tab = specialsTab(home);
        ListView specials = tab.findViewById(R.id.xsh_ListView);
        // Without a network each screen shows the shared loading placeholder in place of its
        // content.
        assertEquals(View.VISIBLE, tab.findViewById(R.id.public_include_loading).getVisibility());
        assertEquals(View.GONE, specials.getVisibility());
        UIHelpUtil.goProductDetailed(home, 1001);
        ProductDetailed detail = next(home, ProductDetailed.class);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.public_include_loading).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.public_scrollView).getVisibility());
        UIHelpUtil.goMedicineClassify(home, new AskProductsBean("感冒"), "");
        MedicineClassify classify = next(home, MedicineClassify.class);
        assertEquals(View.VISIBLE, classify.findViewById(R.id.public_include_loading).getVisibility());

        shadowOf(net).setActiveNetworkInfo(connected);
        // Restoring the network and broadcasting connectivity makes the specials tab reload by
        // itself; the detail and classify screens are not checked again.
        sendConnectivity();
        waitFor(() -> rows(specials) == 4);
        assertEquals(View.VISIBLE, specials.getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.public_include_loading).getVisibility());

        // a refresh without network, then the tab selected again once it is back, reloads
        shadowOf(net).setActiveNetworkInfo(null);
        // A pull without a network hides the list; it returns only when the tab is selected again
        // after the network is back.
        pull(specials);
        assertEquals(View.GONE, specials.getVisibility());
        shadowOf(net).setActiveNetworkInfo(connected);
        home.findViewById(R.id.home_page_layout).performClick();
        specialsTab(home);
        waitFor(() -> specials.getVisibility() == View.VISIBLE && rows(specials) == 4);
    }

    @Test
    public void unknownProductShowsTheServersMessageAndClassifyPagesToTheEndAndRestartsOnSort() {
        addSpecials(9001, 20);
        Home home = home();
        signIn("13800138000", "123456");
        // Uid 42 is not on the server: the screen drops the placeholder but leaves its fields
        // empty, and the server's message appears as a toast once favouriting is tried.
        ProductDetailed unknown = detail(home, 42);
        assertEquals(View.GONE, unknown.findViewById(R.id.public_include_loading).getVisibility());
        assertEquals("", text(unknown, R.id.medicine_name));
        unknown.findViewById(R.id.top_view_foot_layout).performClick();
        waitFor(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));

        AskProductsBean ask = new AskProductsBean();
        // With the 20 copies, category 1 holds 25 products, so paging gives 20 rows, then 25, then
        // the no-more-data footer.
        ask.setCategoryUid(1);
        UIHelpUtil.goMedicineClassify(home, ask, "感冒发烧");
        ListView list = next(home, MedicineClassify.class).findViewById(R.id.xsh_ListView);
        waitFor(() -> rows(list) == 20);
        loadMore(list);
        waitFor(() -> rows(list) == 25);
        loadMore(list);
        assertEquals("没有更多数据了", foot(list).getText().toString());
        // back to the top, a refresh, then more: every page is shown already
        pull(list);
        pull(list);
        // Waiting for the footer text to change shows that the refresh cleared the end state
        // before load-more is tried.
        waitFor(() -> !"没有更多数据了".equals(foot(list).getText().toString()));
        loadMore(list);
        assertEquals("没有更多数据了", foot(list).getText().toString());
        // A new sort restarts paging from the first page, so the next load-more fetches the second
        // page again.
        sortBy((MedicineClassify) list.getContext(), R.id.popup_low_tall);
        waitFor(() -> rows(list) == 20 && shown(list).indexOf("复方甘草片") == 0);
        loadMore(list);
        waitFor(() -> rows(list) == 25);
    }

    @Test
    public void specialsFollowTheStoreChosenInTheAreaPopup() {
        Home home = home();
        signIn("13800138000", "123456");
        // the first load refused (a store unknown to the server), then a pull loads it
        IApplication.getIApplication().setPharmacyID(99);
        View tab = specialsTab(home);
        ListView specials = tab.findViewById(R.id.xsh_ListView);
        IApplication.getIApplication().setPharmacyID(1);
        pull(specials);
        waitFor(() -> rows(specials) == 4);
        home.findViewById(R.id.home_page_layout).performClick();
        home.findViewById(R.id.public_linearlayout).performClick();
        ListView areas = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.xsh_ListView);
        // The area popup lists stores; the row after the first, counting past headers, picks
        // another store, whose three specials replace the list.
        areas.getAdapter().getView(areas.getHeaderViewsCount() + 1, null, areas).performClick();
        waitFor(() -> rows(specials) == 3 && shown(specials).indexOf("布洛芬缓释胶囊") == 0);
        // After the store switch the cart badge is hidden, and with a single banner the page
        // indicator is hidden too.
        waitFor(() -> home.findViewById(R.id.xsh_cart_number).getVisibility() == View.GONE);
        assertEquals(1, ((XShViewPager) tab.findViewById(R.id.XShViewPager)).getAdapter().getCount());
        assertEquals(View.GONE, tab.findViewById(R.id.XShCirclePageIndicator).getVisibility());
    }
}
