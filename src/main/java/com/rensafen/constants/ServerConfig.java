/*
 * Collects fixed values for talking to the shop server: cookie and session names, result codes,
 * order status numbers, base URLs and endpoint paths. XSH_HOST is read once from the system
 * property shop.server, falling back to a built-in default, when the class is initialized.
 * XSH_HOST_NAME_URL and XSH_APP_URL append /shop and /app to it at that same moment, so setting
 * the property after ServerConfig is first used changes nothing. Endpoint constants hold only a
 * path beginning with "/" and no host. The order status fields are static but not final, so their
 * values can be reassigned at runtime and are not inlined into callers.
 */
package com.rensafen.constants;

/**
 * Every member is static, so the class is used without creating instances.
 */
public class ServerConfig {

	/** 请求内容 */
	public static final String COOKIE = "Cookie";

	/**
	 * The usual servlet session cookie name, kept next to the Cookie header name above.
	 */
	public static final String JSESSIONID = "JSESSIONID";

	/**
	 * 处理结果 成功200 失败201
	 */
	public static final int Successful = 200;
	public static final int failure = 201;

	public static final int CODE_551 = 551;

	public static final int CODE_560 = 560;

	public static final int CODE_561 = 561;

	public static final int CODE_562 = 562;

	public static final int CODE_563 = 563;

	public static final int CODE_564 = 564;
	/** 订单状态 */
    /** 准备配送 */
	public static int Status_Prepare = 10;
	/** 配送中 */
	public static int Status_Sending = 20;
	/** 取消 */
	public static int Status_Cancel = 40;
	/** 订单完成 */
	public static int Status_Finished = 100;
	
	/** 订单关闭完成 */
	public static int Status_CloseFinished = 110;

	/** 服务器主机, 可由系统属性 shop.server 指定 */
	public static final String XSH_HOST = System.getProperty("shop.server", "http://203.0.113.10");
	/**
	 * 服务器地址
	 */
      public static final String XSH_HOST_NAME_URL=XSH_HOST+"/shop";
	/** 接口地址 */
	public static final String XSH_APP_URL = XSH_HOST + "/app";

	/**
	 * 登陆的接口
	 */
	public final static String LOGIN_CODE = "/f/user/loginJson";

	/**
	 * 注册的接口
	 */
	public final static String REGISTER_CODE = "/f/user/registerJson";

	/**
	 * 获取验证码的接口
	 */
	public final static String GET_VERIFY_CODE = "/f/user/getVerifyCodeJson";

	/**
	 * 获取店铺信息的接口
	 */

	public static final String GET_STORE = "/f/getStoreJson";

	/**
	 * 退出登陆
	 */
	public static final String LOGOUTJSON = "/logoutJson";

	/**
	 * 获取会员信息
	 */
	public static final String GET_INFO_JSON = "/f/user/getInfoJson";

	/**
	 * 获取配置信息
	 */

	public static final String GET_CONFIG = "/f/getConfigJson";

	/**
	 * 获取商品接口
	 */
	public static final String GET_PRODUCTS = "/f/getProductsJson";

	/**
	 * 获取商品详细
	 */
	public static final String GET_PRODUCT_DETAILED = "/f/viewProductJson";

	/**
	 * 获取收藏商品
	 */
	public static final String GET_FAVORS = "/f/getFavorsJson";

	/**
	 * 添加收藏商品
	 */

	public static final String GET_ADD_FAVOR = "/f/addFavorJson";

	/**
	 * 删除收藏商品
	 */
	public static final String GET_DELETE_FAVOR = "/f/deleteFavorJson";

	/**
	 * 本地购物车获取
	 */
	public static final String GET_CARTITEMS = "/f/getCartItems";

	/**
	 * 本地购物车添加
	 */
	public static final String SET_CARTITEM = "/f/setCartItem";
	/**
	 * 本地购物车删除单个
	 */
	public static final String DELETE_CARTITEM = "/f/deleteCartItem";
	/** 提交订单 */
	public static final String SUBMIT_ORDER = "/f/submitOrder";

	/** 应用简介 */
	public static final String GET_INTRODUCE = "/f/introduce";
	/** 会员规则说明 */
	public static final String GET_VIP = "/f/memberAndPointsDoc";
	/** 协议 */
	public static final String GET_AGREEMENT = "/f/agreement";
	/** 查看所有订单数据 */
	public static final String GET_LISTORDERS = "/f/listOrders";
	/** 订单取消 */
	public static final String CLOSE_ORDER = "/f/closeOrder";

	/** 重置会员密码 */
	public static final String CHANGEPASSWORD = "/f/user/changePasswordJson";
}
