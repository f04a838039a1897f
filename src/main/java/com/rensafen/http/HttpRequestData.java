/*
 * Wraps each server endpoint the app uses in one static method: account actions, pharmacy and
 * product lookups, favorites, the cart, orders and document pages. Each method passes a path and a
 * parameter value (a bean, a HashMap, an ID or an empty string) to HttpUtil.postParam, together
 * with the caller's HttpDataCallBack and an anonymous HttpMessgeCallback. That inner callback logs
 * the raw reply and parses it with JsonUtil.formatResp into a ConnFormat. A null result goes to
 * onFailure(-1, ...), and a code other than ServerConfig.Successful goes to onFailure with the
 * server's code and message; otherwise onSuccess gets the data field, either mapped to a bean or
 * left as a string. httpAgreement skips ConnFormat parsing, and several methods read the current
 * pharmacy ID from the IApplication singleton when they are called.
 */
package com.rensafen.http;

import android.text.TextUtils;

import com.rensafen.base.IApplication;
import com.rensafen.bean.AskOrderBean;
import com.rensafen.bean.AskProductsBean;
import com.rensafen.bean.AskUpdataPassWord;
import com.rensafen.bean.CartBean;
import com.rensafen.bean.CartsBean;
import com.rensafen.bean.ConnFormat;
import com.rensafen.bean.OrdersBean;
import com.rensafen.bean.ParameterBean;
import com.rensafen.bean.PharmacyBean;
import com.rensafen.bean.ProductDetailedBean;
import com.rensafen.bean.ProductsBean;
import com.rensafen.bean.RegisterBean;
import com.rensafen.bean.StoresBean;
import com.rensafen.bean.UserInfoBean;
import com.rensafen.constants.EnumConst;
import com.rensafen.constants.ServerConfig;
import com.rensafen.util.LogUtil;
import com.rensafen.util.aes256.AECUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state, and every method is static and void, so results reach the caller only through
 * the HttpDataCallBack it was given.
 */
public class HttpRequestData {

    /**
     * 获取用户信息
     * @param httpDataCallBack
     */
    public static void httGetUserInfo(final HttpDataCallBack<UserInfoBean> httpDataCallBack) {
        // The pharmacy ID from the IApplication singleton is passed directly as the parameter
        // argument, not wrapped in a map. The caller's callback is handed to postParam next to the
        // inner callback, and it is final because the anonymous class captures it.
        HttpUtil.postParam("/f/user/getInfoJson",IApplication.getIApplication().getPharmacyID(),httpDataCallBack,new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("获取用户信息："+message);
                // The null check must come before getCode is read, or an empty or unparsable reply
                // would throw a NullPointerException inside the callback. Every method here uses
                // -1 as the local code for this case.
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    // Only a reply whose code equals ServerConfig.Successful reaches this mapping:
                    // JsonUtil.Json2Object turns the data field into a UserInfoBean, and the
                    // server's code is forwarded with it.
                    UserInfoBean userInfoBean = JsonUtil.Json2Object(connFormat.getData(),UserInfoBean.class);
                    httpDataCallBack.onSuccess(connFormat.getCode(),userInfoBean);
                }
            }
        });
    }

    /**
     * 登录
     * @param registerBean
     * @param httpDataCallBack
     */
    public static void httpLogin(RegisterBean registerBean,final HttpDataCallBack<ParameterBean> httpDataCallBack){

        // The path and the trailing true argument are the same as in httpQuickSignin, so the two
        // requests differ only in the bean contents and the log text.
        HttpUtil.postParam("/f/user/loginJson", registerBean, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("登录："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    // On success the data field becomes a ParameterBean, and on failure the
                    // server's own code and msg are passed through unchanged.
                    ParameterBean parameterBean = JsonUtil.Json2Object(connFormat.getData(),ParameterBean.class);
                    httpDataCallBack.onSuccess(connFormat.getCode(),parameterBean);
                }
            }
        },true);
    }

    /**
     * 登出
     * @param httpDataCallBack
     */
    public static void httpLogoutJson(final HttpDataCallBack<String> httpDataCallBack){

        // An empty string is sent as the parameter value because logging out needs no fields, and
        // the data field is returned as a raw string.
        HttpUtil.postParam("/logoutJson", "", httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("退出登录："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    httpDataCallBack.onSuccess(connFormat.getCode(),connFormat.getData());
                }
            }
        });
    }

    /**
     *  注册
     * @param registerBean
     * @param httpDataCallBack
     */
    public static void httpRegister(RegisterBean registerBean, final HttpDataCallBack<String> httpDataCallBack) {
        // The data field is passed back as a raw string and not mapped to a bean.
        HttpUtil.postParam("/f/user/registerJson", registerBean, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("注册："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    httpDataCallBack.onSuccess(connFormat.getCode(),connFormat.getData());
                }
            }
        });

    }

    /**
     * 修改密码
     * @param mAskUpdataPassWord
     * @param httpDataCallBack
     */
    public static void httpChangePassword(AskUpdataPassWord mAskUpdataPassWord, final HttpDataCallBack<String> httpDataCallBack){

        // The AskUpdataPassWord bean is sent as given. On success the caller gets the data field
        // as an unparsed string, so any fields inside it have to be read by the caller.
        HttpUtil.postParam("/f/user/changePasswordJson", mAskUpdataPassWord, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("修改密码："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    httpDataCallBack.onSuccess(connFormat.getCode(),connFormat.getData());
                }
            }
        });
    }

    /**
     * 快速登录
     * @param registerBean
     * @param httpDataCallBack
     */
    public static void httpQuickSignin(RegisterBean registerBean, final HttpDataCallBack<ParameterBean> httpDataCallBack){
        // Same path and trailing true as httpLogin. The reply is mapped to ParameterBean in the
        // same way.
        HttpUtil.postParam("/f/user/loginJson", registerBean, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("快速登录："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    ParameterBean parameterBean = JsonUtil.Json2Object(connFormat.getData(),ParameterBean.class);
                    httpDataCallBack.onSuccess(connFormat.getCode(),parameterBean);
                }
            }
        },true);
    }

    /**
     * 获取验证码
     * @param username
     * @param category
     * @param httpDataCallBack
     */
    public static void httpGetfvcCode(String username, int category, final HttpDataCallBack<String> httpDataCallBack){

        // Builds the form as a map in which username and category come from the caller and
        // userCategory is fixed at 1 for every request. For example, username "user" with category
        // 2 yields username=user, category=2, userCategory=1.
        Map<String,Object> mapValues = new HashMap<>();
        mapValues.put("username",username);
        mapValues.put("category",category);
        mapValues.put("userCategory", 1);
        HttpUtil.postParam("/f/user/getVerifyCodeJson", mapValues, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("获取验证码："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    // Unlike the other string-returning methods here, the caller gets only the
                    // verifyCode field, which JsonUtil.jsonToString pulls out of the data JSON,
                    // not the whole data string.
                    httpDataCallBack.onSuccess(connFormat.getCode(),JsonUtil.jsonToString(connFormat.getData(),"verifyCode"));
                }
            }
        });
    }

    /**
     * 获取药店列表
     * @param httpDataCallBack
     */
    public static void httpGetConfig( final HttpDataCallBack<StoresBean> httpDataCallBack){

        Map<String,Object> mapValues = new HashMap<>();
        mapValues.put("status",3);
        // No caller argument reaches this request, since both the path and the empty-string
        // parameter are fixed. The data field is mapped to a StoresBean.
        HttpUtil.postParam("/f/getConfigJson", "", httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("获取药店列表："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    StoresBean storesBean = JsonUtil.Json2Object(connFormat.getData(),StoresBean.class);
                    httpDataCallBack.onSuccess(connFormat.getCode(),storesBean);
                }
            }
        });
    }

    /**
     * 获取一个药店信息
     * @param storeUid
     * @param httpDataCallBack
     */
    public static void httpGetStore(int  storeUid, final HttpDataCallBack<PharmacyBean> httpDataCallBack){
        // storeUid comes from the argument here and not from IApplication, so any store can be
        // looked up, not only the current pharmacy.
        Map<String,Object> mapValues = new HashMap<>();
        mapValues.put("storeUid",storeUid);
        HttpUtil.postParam("/f/getStoreJson", mapValues, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("获取一个药店信息："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    // Mapped to a single PharmacyBean, while httpGetConfig maps its reply to a
                    // StoresBean.
                    PharmacyBean pharmacyBean = JsonUtil.Json2Object(connFormat.getData(),PharmacyBean.class);
                    httpDataCallBack.onSuccess(connFormat.getCode(),pharmacyBean);
                }
            }
        });
    }

    /**
     * 获取药店商品列表
     * @param askBean
     * @param httpDataCallBack
     */
    public static void httpGetProducts(AskProductsBean askBean, final HttpDataCallBack<ProductsBean> httpDataCallBack){
        // Writes the current pharmacy ID into the caller's bean before sending. Any storeUid the
        // caller set is replaced, and the bean keeps the new value after this method returns.
        askBean.setStoreUid(IApplication.getIApplication().getPharmacyID());
        HttpUtil.postParam("/f/getProductsJson", askBean, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("获取药店数据："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    ProductsBean productsBean = JsonUtil.Json2Object(connFormat.getData(),ProductsBean.class);
                    httpDataCallBack.onSuccess(connFormat.getCode(),productsBean);
                }
            }
        });
    }

    /**
     * 获取药品详细信息
     * @param storeUid
     * @param productUid
     * @param httpDataCallBack
     */
    public static void httpGetProductDetailed(int storeUid, int productUid, final HttpDataCallBack<ProductDetailedBean> httpDataCallBack){
        // storeUid is sent as a plain int, but productUid is first turned into its decimal string
        // and passed through AECUtil.encryp. For example, productUid 57 becomes "57" before
        // encryption, so the server receives the two IDs in different forms.
        Map<String,Object> mapValues = new HashMap<>();
        mapValues.put("storeUid",storeUid);
        mapValues.put("productUid", AECUtil.encryp(productUid+""));
        HttpUtil.postParam("/f/viewProductJson", mapValues, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("药店详细信息："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    ProductDetailedBean productDetailedBean = JsonUtil.Json2Object(connFormat.getData(),ProductDetailedBean.class);
                    httpDataCallBack.onSuccess(connFormat.getCode(),productDetailedBean);
                }
            }
        });

    }

    /**
     * 获取我的收藏数据
     * @param askBean
     * @param httpDataCallBack
     */
    public static void httpGetFavors(AskProductsBean askBean, final HttpDataCallBack<ProductsBean> httpDataCallBack){
        // As in httpGetProducts, the caller's bean is changed in place, and the reply is mapped to
        // the same ProductsBean shape as the product list.
        askBean.setStoreUid(IApplication.getIApplication().getPharmacyID());
        HttpUtil.postParam("/f/getFavorsJson", askBean, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("获取我的收藏数据："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    ProductsBean productsBean = JsonUtil.Json2Object(connFormat.getData(),ProductsBean.class);
                    httpDataCallBack.onSuccess(connFormat.getCode(),productsBean);
                }
            }
        });
    }

    /**
     * 删除一条收藏
     * @param productUid
     * @param httpDataCallBack
     */
    public static void httpDeleteFavors(int productUid, final HttpDataCallBack<String> httpDataCallBack){

        // The store comes from the IApplication singleton, and productUid is sent as a plain int
        // without the AECUtil.encryp step that httpGetProductDetailed and httpSetCartItem use.
        Map<String,Object> mapValues = new HashMap<>();
        mapValues.put("storeUid",IApplication.getIApplication().getPharmacyID());
        mapValues.put("productUid",productUid);
        HttpUtil.postParam("/f/deleteFavorJson", mapValues, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("删除一条收藏："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    httpDataCallBack.onSuccess(connFormat.getCode(),connFormat.getData());
                }
            }
        });

    }

    /**
     * 增加一条收藏数据
     * @param productUid
     * @param httpDataCallBack
     */
    public static void httpAddFavors(int productUid, final HttpDataCallBack<String> httpDataCallBack){

        // Builds the same map as httpDeleteFavors, and only the path and log label differ, so a
        // change to the parameter format has to be made in both methods.
        Map<String,Object> mapValues = new HashMap<>();
        mapValues.put("storeUid",IApplication.getIApplication().getPharmacyID());
        mapValues.put("productUid",productUid);
        HttpUtil.postParam("/f/addFavorJson", mapValues, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("添加一条收藏："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    httpDataCallBack.onSuccess(connFormat.getCode(),connFormat.getData());
                }
            }
        });
    }


    /**
     * 添加一个商品至购物车
     * @param productUid
     * @param count
     * @param httpDataCallBack
     */
    public static void httpSetCartItem(int productUid, int count, final HttpDataCallBack<CartBean> httpDataCallBack){
        // productUid is encrypted as in httpGetProductDetailed, while count is sent as given.
        // Nothing here checks count, so zero or negative values reach the server unchanged.
        Map<String,Object> mapValues = new HashMap<>();
        mapValues.put("storeUid",IApplication.getIApplication().getPharmacyID());
        mapValues.put("productUid", AECUtil.encryp(productUid+""));
        mapValues.put("count",count);

        HttpUtil.postParam("/f/setCartItem", mapValues, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("添加一个商品至购物车："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    // The reply data is mapped to a single CartBean, not the CartsBean list that
                    // httpGetCartItems produces.
                    CartBean cartBean = JsonUtil.Json2Object(connFormat.getData(),CartBean.class);
                    httpDataCallBack.onSuccess(connFormat.getCode(),cartBean);
                }
            }
        });
    }

    /**
     * 删除购物车一项物品
     * @param cartItemUid
     * @param httpDataCallBack
     */
    public static void httpDeleteCartitem(int cartItemUid, final HttpDataCallBack<String> httpDataCallBack){
        // The cart item is identified by its cartItemUid alone. No store ID is added, unlike the
        // other cart calls.
        Map<String,Object> mapValues = new HashMap<>();
        mapValues.put("cartItemUid",cartItemUid);

        HttpUtil.postParam("/f/deleteCartItem", mapValues, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("删除购物车一项物品："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    httpDataCallBack.onSuccess(connFormat.getCode(),connFormat.getData());
                }
            }
        });
    }

    /**
     * 获取购物车列表
     * @param httpDataCallBack
     */
    public static void httpGetCartItems(final HttpDataCallBack<CartsBean> httpDataCallBack){

        // Lists the cart for the current pharmacy only, because storeUid is read from IApplication
        // when the method is called.
        Map<String,Object> mapValues = new HashMap<>();
        mapValues.put("storeUid",IApplication.getIApplication().getPharmacyID());
        HttpUtil.postParam("/f/getCartItems", mapValues, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("获取购物车列表："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    CartsBean cartsBean = JsonUtil.Json2Object(connFormat.getData(),CartsBean.class);
                    httpDataCallBack.onSuccess(connFormat.getCode(),cartsBean);
                }
            }
        });
    }

    /**
     * 提交订单
     * @param askOrderBean
     * @param httpDataCallBack
     */
    public static void httpSubmitOrder(AskOrderBean askOrderBean, final HttpDataCallBack<String> httpDataCallBack){

        // The AskOrderBean is sent as given with no store ID added here, and the data field comes
        // back as a raw string.
        HttpUtil.postParam("/f/submitOrder", askOrderBean, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("提交订单："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    httpDataCallBack.onSuccess(connFormat.getCode(),connFormat.getData());
                }
            }
        });
    }

    /**
     * 获取订单列表
     * @param isState
     * @param httpDataCallBack
     */
    public static void httpListOrders(boolean isState, final HttpDataCallBack<OrdersBean> httpDataCallBack){

        Map<String,Object> mapValues = new HashMap<>();
        mapValues.put("storeUid",IApplication.getIApplication().getPharmacyID());
        // Exactly one filter key goes into the map: true adds status 100, and false adds
        // exceptStatuses as the comma-separated string "40,100,110". For isState false the map
        // holds storeUid with the current pharmacy ID and exceptStatuses, and no status key is
        // sent.
        if(isState){
            mapValues.put("status",100);
        }else{
            mapValues.put("exceptStatuses","40,100,110");
        }
        HttpUtil.postParam("/f/listOrders", mapValues, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("获取订单列表："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    // Both filter variants share this mapping into OrdersBean.
                    OrdersBean ordersBean = JsonUtil.Json2Object(connFormat.getData(),OrdersBean.class);
                    httpDataCallBack.onSuccess(connFormat.getCode(),ordersBean);
                }
            }
        });
    }

    /**
     * 删除订单
     * @param orderUid
     * @param httpDataCallBack
     */
    public static void httpCloseOrder(int orderUid, final HttpDataCallBack<String> httpDataCallBack){
        // Only orderUid is sent, to the closeOrder path, and the data field is returned unparsed.
        Map<String,Object> mapValues = new HashMap<>();
        mapValues.put("orderUid",orderUid);

        HttpUtil.postParam("/f/closeOrder", mapValues, httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("删除订单："+message);
                ConnFormat connFormat = JsonUtil.formatResp(message);
                if(connFormat == null){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else if(connFormat.getCode()!=ServerConfig.Successful){
                    httpDataCallBack.onFailure(connFormat.getCode(),connFormat.getMsg());
                }else{
                    httpDataCallBack.onSuccess(connFormat.getCode(),connFormat.getData());
                }
            }
        });
    }

    /**
     * 获取协议
     * @param agreemenType
     * @param httpDataCallBack
     */
    public static void httpAgreement(final EnumConst.AgreemenType agreemenType, final HttpDataCallBack<String> httpDataCallBack){

        // uri starts empty, so an enum value that matches no case below leaves it as "" and
        // postParam is then called with an empty path. A null agreemenType throws
        // NullPointerException at the switch, because a Java switch on an enum reads its ordinal.
        String uri = "";
        switch (agreemenType){
            case agreement:
                uri = "/f/agreement";
                break;
            case introduce:
                uri = "/f/introduce";
                break;
            case vip:
                uri = "/f/memberAndPointsDoc";
                break;
            default:
                break;
        }

        HttpUtil.postParam(uri, "", httpDataCallBack, new HttpUtil.HttpMessgeCallback() {
            @Override
            public void onSuccess(String message) {
                LogUtil.log("协议："+message);
                // The reply is not parsed into ConnFormat, so any non-empty body goes to onSuccess
                // whatever it contains. TextUtils.isEmpty treats both null and "" as empty, and
                // both go to onFailure.
                if(TextUtils.isEmpty(message)){
                    httpDataCallBack.onFailure(-1,"服务端返回空！");
                }else{
                    // Code 0 is a fixed value, not a server code, because no code is read from
                    // this reply.
                    httpDataCallBack.onSuccess(0,message);
                }
            }
        });
    }
}
