/*
 * Shows one product's detail screen and keeps its favourite and cart state. The product id from
 * the intent drives an HTTP request, and loadData then fills the image pager, name, prices,
 * pharmacy block, and either description images or labelled manual rows. The header button and the
 * add-to-cart button each send their own request, and they read and update the shared isFavor and
 * isInCart flags. The cart badge count lives in the application object; setCartCount writes it
 * there, and CartCountBus events keep it in step across screens. initData only fetches when
 * productUid is not -1, so it depends on onIntentEvent having stored the extra first.
 */
package com.rensafen.sy.activity.detailed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rensafen.base.BaseActivity;
import com.rensafen.base.IApplication;
import com.rensafen.bean.CartBean;
import com.rensafen.bean.ProductDetailedBean;
import com.rensafen.ben.User;
import com.rensafen.constants.ServerConfig;
import com.rensafen.event.bus.CartCountBus;
import com.rensafen.http.HttpDataCallBack;
import com.rensafen.http.HttpRequestData;
import com.rensafen.sy.R;
import com.rensafen.util.DensityUtil;
import com.rensafen.util.ImageTools;
import com.rensafen.util.ImageUtil;
import com.rensafen.util.LogUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.UIHelpUtil;
import com.rensafen.view.XShRelativeLayout;
import com.rensafen.view.pageView.XShCirclePageIndicator;
import com.rensafen.view.pageView.XShPageAdapter;
import com.rensafen.view.pageView.XShViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:药品详情
 */
public class ProductDetailed extends BaseActivity {
    /**
     * Pager pages, one ImageView per image URL. Created in initData and cleared and refilled by
     * every loadData call.
     */
    private List<View> listPagerView;
    private ImageView collectImage;// 收藏imageView
    /**
     * Stays -1 when the intent carries no "productUid" extra. In that case no detail request is
     * made.
     */
    private int productUid;
    private RelativeLayout cartLayout;// 购物车
    private TextView xsh_cart_number;//购物车剩余数量
    private Button addCart;
    private ScrollView publicScrollView;
    private RelativeLayout emptyViewNetWork;
    private TextView medicineName;//药品名字
    private TextView medicineSpecification;//药品规格
    private TextView medicineIntroduce;//药品介绍
    private EditText delivery_address;//配送地址
    private ImageView drugstoreImg;//药店logo或头像
    private TextView drugstoreName;//药店名称
    private TextView medicinePrice;//药品销售价格
    private TextView medicineReferPrice;//药品参考价格
    private LinearLayout drugstoreData;// 查看药店资料

    private LinearLayout medicineManual;// 药品说明书
    private TextView kmText;// 距离
    /**
     * Read by the header click to choose between adding and removing the favourite. It changes
     * only when the detail response arrives or a favourite request succeeds. Before details load
     * it is 0, so a click adds.
     */
    private int isFavor;// 0没有收藏，1,收藏
    private LayoutInflater layoutInflater;
    private TextView medicineManualTitle;// 说明书title
    private LinearLayout medicineManualImage;// 说明书图片
    /**
     * Kept as a field so PageClick can pass the whole list and the tapped index to the photo
     * browser.
     */
    private List<String> images;//图片list
    private XShViewPager mXShViewPager;//滑动viewPager
    private XShCirclePageIndicator mXShCirclePageIndicator;
    /**
     * -1 until the detail response sets it. It is also overwritten by a request-code-0 result and
     * set to 1 after a successful add. Only the value 1 blocks another add.
     */
    private int isInCart = -1; // 是否在购物车中,1在

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine_detailed);
    }

    @Override
    protected void onIntentEvent(Intent intent) {
        super.onIntentEvent(intent);
        // -1 is the default for a missing extra. initData then skips the request, and the pager
        // list and inflater stay null.
        productUid = intent.getIntExtra("productUid", -1);
    }

    @Override
    public void initLayout() {
        publicScrollView = (ScrollView) findViewById(R.id.public_scrollView);
        emptyViewNetWork = (RelativeLayout) findViewById(R.id.public_include_loading);
        cartLayout = (RelativeLayout) findViewById(R.id.cart_layout);
        xsh_cart_number = (TextView) findViewById(R.id.xsh_cart_number);
        addCart = (Button) findViewById(R.id.add_cart);
        medicineName = (TextView) findViewById(R.id.medicine_name);
        medicineSpecification = (TextView) findViewById(R.id.medicine_specification);
        medicineIntroduce = (TextView) findViewById(R.id.medicine_introduce);
        mXShViewPager = (XShViewPager) findViewById(R.id.XShViewPager);
        mXShCirclePageIndicator = (XShCirclePageIndicator) findViewById(R.id.XShCirclePageIndicator);
        delivery_address = (EditText) findViewById(R.id.delivery_address);
        drugstoreImg = (ImageView) findViewById(R.id.drugstore_img);
        drugstoreName = (TextView) findViewById(R.id.drugstore_name);
        medicinePrice = (TextView) findViewById(R.id.medicine_price);
        medicineReferPrice = (TextView) findViewById(R.id.medicine_referPrice);
        medicineManualTitle = (TextView) findViewById(R.id.medicine_manual_title);
        medicineManual = (LinearLayout) findViewById(R.id.medicine_manual);
        medicineManualImage = (LinearLayout) findViewById(R.id.medicine_manual_iamge);
        drugstoreData = (LinearLayout) findViewById(R.id.drugstore_data);
        kmText = (TextView) findViewById(R.id.km_text);
    }

    @Override
    public void initListener() {
        cartLayout.setOnClickListener(this);
        addCart.setOnClickListener(this);
        delivery_address.setOnClickListener(this);
        drugstoreData.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Registration happens even when no product id was given. It is what lets
        // onEventMainThread receive cart-count events, and onDestroy undoes it.
        EventBus.getDefault().register(this);
        if (productUid != -1) {
            // The list and inflater must exist before the response arrives, because loadData and
            // getRLayout use them.
            listPagerView = new ArrayList<View>();
            layoutInflater = LayoutInflater.from(activity);
            httpGetProductDetailed(productUid);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        User defUser = null;
        // Runs each time the screen becomes visible, so the badge picks up changes made on other
        // screens. setCartCount also stores the value back into the application.
        setCartCount(mXShIApplication.getStoreCartItemsCount());
        List<User> users = mXShIApplication.getListDBUser();
        // Only the first stored user is used. Its quarters value fills the address field, which
        // later gates add-to-cart.
        if (users != null && users.size() > 0) {
            defUser = users.get(0);
            String qt = defUser.getQuarters();
            // A literal "null" string is treated like an empty value, so it never appears as an
            // address.
            if (!TextUtils.isEmpty(qt) && !qt.equals("null")) {
                delivery_address.setText(qt);
            }
        }
    }

    @Override
    protected void onHeadLayout(XShRelativeLayout headLeft, LinearLayout headBody, XShRelativeLayout headFoot) {
        super.onHeadLayout(headLeft, headBody, headFoot);
        // Assumes the header body's first child is the title TextView and the foot's second child
        // is the favourite icon.
        TextView bText = (TextView) headBody.getChildAt(0);
        bText.setText(getResources().getString(R.string.medicine_message));
        collectImage = (ImageView) headFoot.getChildAt(1);
        collectImage.setVisibility(View.VISIBLE);
        collectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect));
        // A click sends add when isFavor is 0 and delete for any other value. The flag and icon
        // flip only in the success callbacks, so a failed request leaves them as they were.
        headFoot.setOnItemClick(headFoot.getId(), new XShRelativeLayout.OnItemClick() {
            @Override
            public void onClick(int position, View view) {
                if (isFavor == 0) {
                    httpAddFavors(productUid);
                } else {
                    deleteFavors(productUid);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code for request code 0 is stored directly as the in-cart flag. A returned 1
        // therefore blocks the next add, and any other code allows it.
        if (requestCode == 0) {
            isInCart = resultCode;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == cartLayout) {
            UIHelpUtil.goCarts(activity, productUid);
        } else if (view == addCart) {
            // The server says the item is already in the cart, so only a toast is shown and no
            // request is sent.
            if (isInCart == 1) {
                ToastUtil.showText(getResources().getString(R.string.medicine_cart_toast_message));
            } else {
                String address = delivery_address.getText().toString();
                // The address text is only a gate and is not sent with the cart request. When it
                // is empty, a dialog offers to open the receiving-info screen, and cancelling does
                // nothing.
                if (TextUtils.isEmpty(address)) {
                    UIHelpUtil.goDialog(activity, "提示", getResources().getString(R.string.medicine_detailed_dialog_message), "去设置", "取消", new UIHelpUtil.DialogCallBack() {
                        @Override
                        public void onYse() {
                            UIHelpUtil.goSetReceivingInfo(activity);
                        }

                        @Override
                        public void onNo() {

                        }
                    });
                } else {
                    // Always adds a quantity of 1.
                    httpSetCartItem(productUid, 1);
                }
            }
        } else if (view == delivery_address) {
            UIHelpUtil.goSetReceivingInfo(activity);
        } else if (view == drugstoreData) {
            UIHelpUtil.goDrugstoreDetailed(activity);
        }
    }

    /***
     * 访问网络获取药品详情
     *
     * @param productUid
     */
    private void httpGetProductDetailed(int productUid) {
        // The pharmacy id comes from the application singleton, so the details are scoped to the
        // currently selected pharmacy.
        HttpRequestData.httpGetProductDetailed(IApplication.getIApplication().getPharmacyID(), productUid, new HttpDataCallBack<ProductDetailedBean>() {
            @Override
            public ProductDetailedBean onSuccess(int statusCode, ProductDetailedBean responseBody) {
                // The content area is shown even when the body is null. In that case the layout
                // keeps its default texts.
                emptyViewNetWork.setVisibility(View.GONE);
                publicScrollView.setVisibility(View.VISIBLE);
                if (responseBody != null) {
                    LogUtil.log(responseBody.toString());
                    loadData(responseBody);
                }
                return null;
            }

            @Override
            public void onStart() {
                mXShProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                mXShProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                // Status -1 shows the full-screen empty or network view. Any other failure code
                // shows the unfilled content area instead.
                if (statusCode == -1) {
                    emptyViewNetWork.setVisibility(View.VISIBLE);
                    publicScrollView.setVisibility(View.GONE);
                } else {
                    emptyViewNetWork.setVisibility(View.GONE);
                    publicScrollView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /****
     * 填充药品详情数据
     *
     * @param productDetailedBean
     */
    private void loadData(ProductDetailedBean productDetailedBean) {
        // The distance text comes from the application, not from the product response.
        kmText.setText(mXShIApplication.getKmDistance());
        isFavor = productDetailedBean.getIsFavor();
        isInCart = productDetailedBean.getIsInCart();
        // Any value other than 0 shows the filled favourite icon.
        if (isFavor == 0) {// 没有收藏
            collectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect));
        } else {
            collectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_hava));
        }
        images = productDetailedBean.getImages();//图片展示
        // Clearing first stops a second response from duplicating pager pages.
        listPagerView.clear();
        if (images != null) {
            // With exactly one image the dot indicator is hidden, since there is nothing to page
            // between.
            if (images.size() == 1) {
                mXShCirclePageIndicator.setVisibility(View.GONE);
            }
            // Each page captures its own position. For three images, tapping the second page opens
            // the photo browser at index 1.
            int position = 0;
            for (String src : images) {
                ImageView imageView = new ImageView(activity);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                listPagerView.add(imageView);
                ImageUtil.displayShortImageNetWork(src, imageView);
                imageView.setOnClickListener(new PageClick(position));
                position++;
            }
            // The adapter is built only after every page view has been added, and the indicator is
            // bound to the pager after that.
            mXShViewPager.setAdapter(new XShPageAdapter(listPagerView));
            mXShCirclePageIndicator.setViewPager(mXShViewPager);
        }

        // 药品简介
        medicineName.setText(productDetailedBean.getName());
        // 规格
        medicineSpecification.setText(productDetailedBean.getSpecification());
        // 介绍
        medicineIntroduce.setText(productDetailedBean.getFunction());
        // The short introduction is hidden when the function text is empty or null. The same text
        // is reused as the "功能主治" manual row.
        if (TextUtils.isEmpty(productDetailedBean.getFunction())) {
            medicineIntroduce.setVisibility(View.GONE);
        }
        /***
         * 药店详情
         */
        ImageUtil.displayShortImageNetWork(mXShIApplication.getPharmacyBean().getLogoUrl(), drugstoreImg);
        drugstoreName.setText(mXShIApplication.getPharmacyBean().getName());
        // 价格
        float referPrice = productDetailedBean.getReferPrice();
        float price = productDetailedBean.getPrice();
        float memberPrice = productDetailedBean.getMemberPrice();
        // When the gift flag is 1, the crossed-out reference price shows only if it beats the sale
        // price. For example, refer 30.0 and price 25.5 show "原价:￥30.0" struck through above
        // "￥25.5". If the reference price is not higher, the view keeps its layout visibility. Any
        // other flag value always shows the member price.
        if (IApplication.getIApplication().getEnableGift() == 1) { // 显示原价
            if (referPrice > price) {
                medicineReferPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                medicineReferPrice.setVisibility(View.VISIBLE);
                medicineReferPrice.setText("原价:￥" + referPrice);
            }
        } else {// 显示会员价
            medicineReferPrice.setVisibility(View.VISIBLE);
            medicineReferPrice.setText("会员价:￥" + memberPrice);
        }
        // Float concatenation prints whole values with one decimal, so a price of 25 shows as
        // "￥25.0".
        medicinePrice.setText("￥" + price);

        /***
         * 说明书
         */
        List<String> descImages = productDetailedBean.getDescImages();// 商品详情
        // Description images take priority. When at least one exists, the text manual is hidden
        // and only the images are shown.
        if (descImages != null && descImages.size() > 0) {
            medicineManualTitle.setText("商品详情");
            for (String imageUri : descImages) {
                // Each image gets its own inflated wrapper, added full width with wrap-content
                // height.
                RelativeLayout relativeLayoutImage = getRLayoutImage();
                medicineManualImage.addView(relativeLayoutImage, new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                // The view is final so each loader callback updates the image that belongs to its
                // own URL.
                final ImageView imageView = (ImageView) relativeLayoutImage
                        .findViewById(R.id.public_imageview);
                // Each entry is a path appended to the configured server prefix. It is not a full URL.
                ImageUtil.displayImage(ServerConfig.XSH_HOST_NAME_URL + "/" + imageUri, imageView, new ImageLoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap oldBitmap) {
                        // On success the bitmap is rescaled to the display width. The height comes
                        // from DensityUtil using that width and the bitmap's own dimensions, and a
                        // zoomed copy replaces the loaded image.
                        if (oldBitmap != null) {
                            int pWidth = DensityUtil.getDisplay(activity, true);
                            int height = DensityUtil.getHeightDensity(pWidth, oldBitmap.getWidth(),
                                    oldBitmap.getHeight());
                            Bitmap newBitmap = ImageTools.zoomImage(oldBitmap, pWidth, height);
                            imageView.setImageBitmap(newBitmap);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            }
            medicineManualImage.setVisibility(View.VISIBLE);
            medicineManual.setVisibility(View.GONE);
        } else {// 说明书
            // Fallback used when there are no description images. Every non-empty field below adds
            // one label and content row, in the order written here.
            medicineManualTitle.setText("说明书");
            medicineManualImage.setVisibility(View.GONE);
            medicineManual.setVisibility(View.VISIBLE);
            // Each row inflates include_medicine_manual. Child 0 takes the bracketed label and
            // child 1 the value. TextUtils.isEmpty also skips null fields.
            if (!TextUtils.isEmpty(productDetailedBean.getMedicineName())) { // 药品名称
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【药品名称】");
                tCotent.setText(productDetailedBean.getMedicineName());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getMedicineUnit())) {// 单位
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                // Two-character labels are padded with spaces so they line up with the
                // four-character labels.
                tName.setText("【单        位】");
                tCotent.setText(productDetailedBean.getMedicineUnit());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getComposition())) {// 成分
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【成        分】");
                tCotent.setText(productDetailedBean.getComposition());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getMedicineTraits())) {// 性状
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【性        状】");
                tCotent.setText(productDetailedBean.getMedicineTraits());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // The function text appears here and also in the introduction above, when it is
            // non-empty.
            if (!TextUtils.isEmpty(productDetailedBean.getFunction())) { // 功能主治
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【功能主治】");
                tCotent.setText(productDetailedBean.getFunction());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getSpecification())) {// 规格
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【规        格】");
                tCotent.setText(productDetailedBean.getSpecification());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getUsage())) {// 用法用量
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【用法用量】");
                tCotent.setText(productDetailedBean.getUsage());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getReaction())) {// 不良反应
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【不良反应】");
                tCotent.setText(productDetailedBean.getReaction());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getTaboo())) {// 禁忌
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【禁        忌】");
                tCotent.setText(productDetailedBean.getTaboo());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getAttention())) {// 注意事项
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【注意事项】");
                tCotent.setText(productDetailedBean.getAttention());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getInteraction())) {// 相互作用
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【相互作用】");
                tCotent.setText(productDetailedBean.getInteraction());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getStore())) {// 贮藏
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【贮        藏】");
                tCotent.setText(productDetailedBean.getStore());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getPacking())) {// 包装
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【包        装】");
                tCotent.setText(productDetailedBean.getPacking());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // The three-character label is spaced out to the same visual width as the others.
            if (!TextUtils.isEmpty(productDetailedBean.getValidityPeriod())) {// 有效期
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【有  效  期】");
                tCotent.setText(productDetailedBean.getValidityPeriod());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            if (!TextUtils.isEmpty(productDetailedBean.getApprovalNumber())) {// 批准文号
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【批准文号】");
                tCotent.setText(productDetailedBean.getApprovalNumber());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            // The last row added, so the manufacturer always appears at the bottom of the manual.
            if (!TextUtils.isEmpty(productDetailedBean.getEnterprise())) {// 生产企业
                RelativeLayout relativeLayout = getRLayout();
                TextView tName = (TextView) relativeLayout.getChildAt(0);
                TextView tCotent = (TextView) relativeLayout.getChildAt(1);
                tName.setText("【生产企业】");
                tCotent.setText(productDetailedBean.getEnterprise());
                medicineManual.addView(relativeLayout,new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    /**
     * The index is fixed when the page is built. The images field is read at click time, so the
     * browser gets whatever list the latest loadData stored.
     */
    private class PageClick implements View.OnClickListener {
        private int index;

        public PageClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            UIHelpUtil.goPhotoBrowse(activity, images, index);
        }
    }

    /**
     * Inflated with no parent. Callers supply the layout params when they add the row to
     * medicineManual.
     */
    private RelativeLayout getRLayout() {
        return (RelativeLayout) layoutInflater.inflate(R.layout.include_medicine_manual, null);
    }

    /**
     * 获取说明书图片
     *
     * @return
     */
    private RelativeLayout getRLayoutImage() {
        // Like getRLayout, this has no parent. The loader looks up R.id.public_imageview inside
        // the returned wrapper.
        return (RelativeLayout) layoutInflater.inflate(R.layout.include_medicine_image, null);
    }

    /***
     * 收藏商品
     *
     * @param productUid
     */
    private void httpAddFavors(int productUid) {
        // On success the flag becomes 1 and the filled icon is set. On failure the server's
        // response text is shown as a toast and nothing changes.
        HttpRequestData.httpAddFavors(productUid, new HttpDataCallBack<String>() {
            @Override
            public String onSuccess(int statusCode, String responseBody) {
                ToastUtil.showText("收藏成功！");
                isFavor = 1;
                collectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect_hava));
                return null;
            }

            @Override
            public void onStart() {
                mXShProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                mXShProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                ToastUtil.showText(responseBody);
            }
        });
    }

    /***
     * 取消收藏
     *
     * @param productUid
     */
    private void deleteFavors(int productUid) {
        // Mirror of httpAddFavors. Success sets the flag to 0 and restores the empty icon, while
        // failure only toasts the response text.
        HttpRequestData.httpDeleteFavors(productUid, new HttpDataCallBack<String>() {
            @Override
            public String onSuccess(int statusCode, String responseBody) {
                ToastUtil.showText("取消收藏成功！");
                isFavor = 0;
                collectImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.collect));
                return null;
            }

            @Override
            public void onStart() {
                mXShProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                mXShProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                ToastUtil.showText(responseBody);
            }
        });
    }

    /**
     * 添加商品到购物车
     *
     * @param productUid
     * @param count
     */
    private void httpSetCartItem(int productUid, int count) {
        // Sends the product id and quantity. The progress bar brackets the request through onStart
        // and onFinish.
        HttpRequestData.httpSetCartItem(productUid, count, new HttpDataCallBack<CartBean>() {
            @Override
            public CartBean onSuccess(int statusCode, CartBean responseBody) {
                // A null body counts as no change: the flag stays as it was and no count event is
                // posted.
                if (responseBody != null) {
                    isInCart = 1;
                    ToastUtil.showText(getResources().getString(R.string.cart_add_success));
                    int count = mXShIApplication.getStoreCartItemsCount();
                    // The count is pre-incremented before posting. If the application holds 3, the
                    // event carries 4, and this activity's own handler shows "4" and stores 4
                    // back.
                    EventBus.getDefault().post(new CartCountBus(++count));
                }
                return null;
            }

            @Override
            public void onStart() {
                mXShProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                mXShProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, String responseBody) {
                ToastUtil.showText(responseBody);
            }
        });
    }

    @Override
    protected String getPagerName() {
        return "药品详细信息";
    }

    /**
     * EventBus delivers CartCountBus to this method on the main thread because of its name, so it
     * can touch views. It only fires while registered, between initData and onDestroy.
     */
    public void onEventMainThread(CartCountBus event) {
        if (event != null) {
            setCartCount(event.getCount());
        }
    }

    /**
     * The count is always saved to the application. The badge shows it only when a stored user
     * exists and shows "0" otherwise.
     */
    private void setCartCount(int count) {
        mXShIApplication.setStoreCartItemsCount(count);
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
        // Pairs with the registration in initData, so a destroyed activity receives no further
        // events.
        EventBus.getDefault().unregister(this);
    }
}
