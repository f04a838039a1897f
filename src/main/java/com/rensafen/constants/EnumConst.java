/*
 * Groups the app's enums as nested types. Some carry a server code read through getCode, some
 * carry a label read through getName, and the rest rely only on their names.
 */
package com.rensafen.constants;

/**
 * 应用中使用的枚举类型
 */
public class EnumConst {

	/** 首页的四个标签页 */
	public enum FragmentType {
		home, activity, Cart, myself
	}

	/** 协议文本：用户协议、产品介绍、会员与积分说明 */
	public enum AgreemenType {
		agreement, introduce, vip
	}

	/** 验证码页面的状态：注册、找回密码 */
	public enum UserLoginState {
		login, findPassWord
	}

	/** 密码页面的状态 */
	public enum PassWordState {
		/**
		 * Each state carries its page title, read through getName.
		 */
		updataPW("修改密码"), setPW("设置密码");

		private final String name;

		PassWordState(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/** 获取验证码的类别（提交给服务端的 category） */
	public enum CodeType {
		/** 注册 */
		login(1),
		/** 找回密码 */
		findPassWord(2),
		/** 快速登录 */
		signIn(3);

		/**
		 * This is the number submitted; for example, CodeType.findPassWord.getCode() returns 2.
		 */
		private final int code;

		CodeType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/** 商品状态（提交给服务端的 status） */
	public enum Statustype {
		/** 活动商品 */
		activity(1);

		private final int code;

		Statustype(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/** 列表加载方式：首次加载、下拉刷新、加载更多 */
	public enum LoadType {
		Default, Refresh, Loading
	}

	/** 商品排序方式（提交给服务端的 orderType） */
	public enum SortType {
		/** 推荐 */
		recommend(1),
		/** 销量 */
		hot_sell(2),
		/** 价格从低到高 */
		low_tall(3),
		/** 价格从高到低 */
		tall_low(4);

		/**
		 * getCode gives the orderType value; for example, low_tall yields 3 and tall_low yields 4.
		 */
		private final int code;

		SortType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	/** 图片加载方式 */
	public enum ImageType {
		netWork, local, shortNetWork
	}

	/** 支付方式 */
	public enum OrderPayMode {
		/**
		 * Only one pay mode exists, and getName returns its label.
		 */
		delivery("货到付款");

		private final String name;

		OrderPayMode(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
