/*
 * Shows a paged, sortable product list for one category or a keyword search, loaded through
 * HttpRequestData into a CustomListView. The AskProductsBean taken from the launching intent is
 * the single shared request: search, a sort choice, refresh and load-more each change its keyword,
 * order type or page number and then call getProducts. The getProducts callback passes each result
 * to loadDataUpdata, whose LoadType decides whether the list is replaced, appended to or prepended
 * to. initData needs the views from initContent and initLayout and the extras from onIntentEvent,
 * and it starts the first load. The cart badge tracks CartCountBus events from registration in
 * initData until onDestroy.
 */
package com.rensafen.sy.activity.classify;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.rensafen.adapter.ActivityProductAdapter;
import com.rensafen.base.BaseActivity;
import com.rensafen.base.IApplication;
import com.rensafen.bean.AskProductsBean;
import com.rensafen.bean.ProductBean;
import com.rensafen.bean.ProductsBean;
import com.rensafen.ben.User;
import com.rensafen.constants.EnumConst.LoadType;
import com.rensafen.constants.EnumConst.SortType;
import com.rensafen.event.bus.CartCountBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.XShPopupWindow;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.listView.CustomListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MedicineClassify extends BaseActivity implements CustomListView.XSHListViewListener {
    /**
     * Backing list handed to the adapter; loadDataUpdata changes it in place so the adapter keeps
     * seeing the same object.
     */
    private List<ProductBean> mListData;
    private CustomListView mCustomListView;
    private ActivityProductAdapter productAdapter;

    private LinearLayout searchLayout;
    private EditText searchWord;
    private TextView searchText;
    private RelativeLayout cartLayout;

    /**
     * Shared request built by the launching screen; every load reads it and the search, sort and
     * paging paths mutate it.
     */
    private AskProductsBean askBean;
    private String categoryName;

    private TextView popup_recommend, popup_hot_sell, popup_tall_low, popup_low_tall;
    private XShPopupWindow mXShPopupWindow;

    /**
     * pageCount is set only by Default loads. refreshnum is an insertion index used only inside
     * the Refresh branch and is back at 0 after each refresh.
     */
    private int pageCount, refreshnum = 0;
    private final int FIRSTPAGE = 1;

    private SortType sortType = SortType.recommend;
    /**
     * Color ints loaded in initData; they stay 0 until then and are used only to mark the chosen
     * sort entry.
     */
    private int white = 0;
    private int fontprice = 0;
    private RelativeLayout emptyViewNetWork;
    private TextView xsh_cart_number, searchTextTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_classify);
    }

    @Override
    protected void onIntentEvent(Intent intent) {
        super.onIntentEvent(intent);
        askBean = (AskProductsBean) intent.getSerializableExtra("AskProductsBean");
        categoryName = intent.getStringExtra("categoryName");
    }

    @Override
    protected void initContent(LayoutInflater mLayoutInflater) {
        super.initContent(mLayoutInflater);
        //search bar;
        searchLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.include_search_box, null);
        searchWord = (EditText) searchLayout.findViewById(R.id.search_word);
        searchText = (TextView) searchLayout.findViewById(R.id.search_text);
    }

    @Override
    public void initLayout() {
        mCustomListView = (CustomListView) findViewById(R.id.xsh_ListView);
        cartLayout = (RelativeLayout) findViewById(R.id.cart_layout);
        xsh_cart_number = (TextView) findViewById(R.id.xsh_cart_number);
        searchTextTitle = (TextView) findViewById(R.id.search_text_title);
        emptyViewNetWork = (RelativeLayout) findViewById(R.id.public_include_loading);
    }

    @Override
    public void initListener() {
        cartLayout.setOnClickListener(this);
        searchText.setOnClickListener(this);
        searchWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                // Same steps as tapping the search text in onClick: new keyword, reset paging,
                // sort back to recommend, full reload.
                askBean.setKeyword(searchWord.getText().toString());
                askBean.pageReduction();
                askBean.setOrderType(SortType.recommend.getCode());
                getProducts(askBean, LoadType.Default);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        setCartCount(mXShIApplication.getStoreCartItemsCount());

        if (!TextUtils.isEmpty(categoryName)) {
            // The search header is shown only when browsing a category, not on a plain search
            // result page.
            mCustomListView.addHeaderView(searchLayout);
        }
        white = getResources().getColor(R.color.white);
        fontprice = getResources().getColor(R.color.fontprice_color);
        getProducts(askBean, LoadType.Default);

        mListData = new ArrayList<ProductBean>();
        productAdapter = new ActivityProductAdapter(activity, mListData, false);
        mCustomListView.setAdapter(productAdapter);
        mCustomListView.setmListViewListener(this);
        mCustomListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position size + header count is the row just past the products, for example 11
                // with one header and 10 items, and has no product behind it.
                if (position != mListData.size() + mCustomListView.getHeaderViewsCount()) {
                    UIHelpUtil.goProductDetailed(activity, mListData.get(position - mCustomListView.getExcessCount()).getUid());
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics event id is "360" joined to the category uid, so each category is counted
        // separately.
        MobclickAgent.onEvent(this, "360" + askBean.getCategoryUid());
    }

    @Override
    protected void onHeadLayout(XShRelativeLayout headLeft, LinearLayout headBody, XShRelativeLayout headFoot) {
        super.onHeadLayout(headLeft, headBody, headFoot);
        TextView textView = (TextView) headBody.getChildAt(0);

        // The title falls back to a fixed search-results text when no category name came with the
        // intent.
        if (!TextUtils.isEmpty(categoryName)) {
            textView.setText(categoryName);
        } else {
            textView.setText("搜索结果");
        }
        TextView fTextView = (TextView) headFoot.getChildAt(0);
        fTextView.setVisibility(View.VISIBLE);
        fTextView.setText(getResources().getString(R.string.medicine_classify_filter_message));
        // The footer text acts as the filter button that opens the sort popup.
        headFoot.setOnItemClick(headFoot.getId(), new XShRelativeLayout.OnItemClick() {
            @Override
            public void onClick(int position, View view) {
                openPopupWindow(view);
            }
        });
    }

    @SuppressLint("NewApi")
    private void openPopupWindow(View v) {
        // The popup and its four entries are built once and reused, so the entry fields stay null
        // until the first open.
        if (mXShPopupWindow == null) {
            ViewGroup viewGoup = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.poupwindow_medicine_filter, null, true);

            popup_recommend = (TextView) viewGoup.findViewById(R.id.popup_recommend);
            popup_hot_sell = (TextView) viewGoup.findViewById(R.id.popup_hot_sell);
            popup_tall_low = (TextView) viewGoup.findViewById(R.id.popup_tall_low);
            popup_low_tall = (TextView) viewGoup.findViewById(R.id.popup_low_tall);

            popup_recommend.setOnClickListener(this);
            popup_hot_sell.setOnClickListener(this);
            popup_low_tall.setOnClickListener(this);
            popup_tall_low.setOnClickListener(this);

            mXShPopupWindow = new XShPopupWindow(viewGoup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mXShPopupWindow.showAsDropDown(v, (int) getResources().getDimension(R.dimen.popup_right_minus), getResources().getDimensionPixelSize(R.dimen.popup_top_minus));
    }

    /**
     * Resets all four entries to white, then marks the current sortType with the price color. It
     * needs the popup views, which exist here because it runs only from a popup click.
     */
    private void changeTextColor() {
        reductionTextColor();
        switch (sortType) {
            case recommend:
                popup_recommend.setTextColor(fontprice);
                break;
            case hot_sell:
                popup_hot_sell.setTextColor(fontprice);
                break;
            case tall_low:
                popup_tall_low.setTextColor(fontprice);
                break;
            case low_tall:
                popup_low_tall.setTextColor(fontprice);
                break;
        }
    }

    private void reductionTextColor() {
        popup_recommend.setTextColor(white);
        popup_hot_sell.setTextColor(white);
        popup_low_tall.setTextColor(white);
        popup_tall_low.setTextColor(white);
    }

    private void getProducts(final AskProductsBean ask, final LoadType loadType) {
        HttpRequestData.httpGetProducts(ask, new HttpDataCallBack<ProductsBean>() {

            @Override
            public ProductsBean onSuccess(int statusCode, ProductsBean productsData) {
                // Any success hides the network error view, even when productsData is null and the
                // list is left unchanged.
                emptyViewNetWork.setVisibility(View.GONE);
                mCustomListView.setVisibility(View.VISIBLE);
                if (null != productsData) {
                    // The not-found message appears when the product list is missing, or when it
                    // is empty for a non-empty keyword. An empty result with no keyword just hides
                    // it.
                    if (null != productsData.getProducts() && (productsData.getProducts().size() != 0 || null == ask || TextUtils.isEmpty(ask.getKeyword()))) {
                        searchTextTitle.setVisibility(View.GONE);
                    } else {
                        searchTextTitle.setVisibility(View.VISIBLE);
                        searchTextTitle.setText("抱歉,没有找到[" + ask.getKeyword() + "]相关的商品");
                    }
                    loadDataUpdata(productsData, loadType);
                }
                return null;
            }

            @Override
            public void onStart() {
                // Only Default loads drive the progress bar. Refresh and load-more are ended
                // through the list's stopRefresh and stopLoad.
                if (loadType == LoadType.Default) {
                    mXShProgressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFinish() {
                if (loadType == LoadType.Default) {
                    mXShProgressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                mCustomListView.stopRefresh();
                mCustomListView.stopLoad();
                // Status -1 swaps the list for the error view. Any other failure code keeps the
                // list and its current items visible.
                if (statusCode == -1) {
                    emptyViewNetWork.setVisibility(View.VISIBLE);
                    mCustomListView.setVisibility(View.GONE);
                } else {
                    emptyViewNetWork.setVisibility(View.GONE);
                    mCustomListView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void loadDataUpdata(ProductsBean productsData, LoadType loadType) {
        switch (loadType) {
            case Default:
                // A Default result replaces the whole list and records the total page count that
                // onLoadMore checks against.
                pageCount = productsData.getPageCount();
                if (null == mListData) {
                    mListData = productsData.getProducts();
                    productAdapter.setmListData(mListData);
                } else {
                    mListData.clear();
                    mListData.addAll(productsData.getProducts());
                    mCustomListView.stopLoad();
                    mCustomListView.setItemTop();
                }
                askBean.pageAdd();
                break;
            case Loading:
                List<ProductBean> productBeans = productsData.getProducts();
                // Load-more appends only products that contains() does not already find in the
                // list, so overlapping pages add no duplicates.
                for (ProductBean productBean : productBeans) {
                    if (!mListData.contains(productBean)) {
                        mListData.add(productBean);
                    }
                }
                askBean.pageAdd();
                mCustomListView.stopLoad();
                break;
            case Refresh:
                List<ProductBean> refbeans = productsData.getProducts();
                // New products go to the front in server order. For list [C,D] and refresh result
                // [A,B,C], A goes in at 0 and B at 1, C is skipped, giving [A,B,C,D]. The page
                // number and pageCount are not changed.
                for (ProductBean productBean : refbeans) {
                    if (!mListData.contains(productBean)) {
                        mListData.add(refreshnum, productBean);
                        refreshnum++;
                    }
                }
                refreshnum = 0;
                mCustomListView.stopRefresh();
                break;
        }
        productAdapter.notifyDataSetChanged();
    }

    @Override
    public void onReresh() {
        // Refresh asks for the first page, then the page that load-more asks for next is put back,
        // since the pages already shown stay in the list.
        int pageNumber = askBean.getPageNumber();
        askBean.setPageNumber(FIRSTPAGE);
        getProducts(askBean, LoadType.Refresh);
        askBean.setPageNumber(pageNumber);
    }

    @Override
    public void onLoadMore() {
        // The current page number is compared with pageCount from the last Default load. For
        // example, with pageCount 3, page 3 is still requested and page 4 shows the end message
        // without a request.
        int pageNumber = askBean.getPageNumber();
        if (pageNumber > pageCount) {
            mCustomListView.onLoadEndMessage();
        } else {
            getProducts(askBean, LoadType.Loading);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == searchText) {
            askBean.setKeyword(searchWord.getText().toString());
            askBean.pageReduction();
            askBean.setOrderType(SortType.recommend.getCode());
            getProducts(askBean, LoadType.Default);
        } else if (v == cartLayout) {
            // The -1 argument is passed through unchanged to the cart screen.
            UIHelpUtil.goCarts(activity, -1);
        } else {
            // The four popup entries register this activity as their click listener. Any view not
            // matched to hot_sell, tall_low or low_tall falls back to recommend.
            if (v == popup_hot_sell) {
                sortType = SortType.hot_sell;
            } else if (v == popup_tall_low) {
                sortType = SortType.tall_low;
            } else if (v == popup_low_tall) {
                sortType = SortType.low_tall;
            } else {
                sortType = SortType.recommend;
            }
            changeTextColor();
            mXShPopupWindow.dismiss();
            // A new sort restarts paging and reloads in Default mode, so the list is replaced and
            // scrolled to the top.
            askBean.pageReduction();
            askBean.setOrderType(sortType.getCode());
            getProducts(askBean, LoadType.Default);
        }
    }

    @Override
    protected String getPagerName() {
        return "药品分类";
    }

    /**
     * greenrobot EventBus calls this on the main thread for each posted CartCountBus, so the badge
     * can be set directly.
     */
    public void onEventMainThread(CartCountBus cartCountBus) {
        if (cartCountBus != null) {
            setCartCount(cartCountBus.getCount());
        }
    }

    private void setCartCount(int count) {
        // The count is shown only when at least one stored user exists; otherwise the badge reads
        // 0 whatever count is passed.
        List<User> users = IApplication.getIApplication().getListDBUser();
        if (users != null && users.size() > 0) {
            xsh_cart_number.setText("" + count);
        } else {
            xsh_cart_number.setText("0");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in initData so the bus holds no reference to
        // a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
