/*
 * Sends POST requests to the app server through one shared async client, either as form parameters
 * (from a map or from an object's getters) or as a JSON body. Response text goes to a
 * HttpMessgeCallback, while start, finish and failure go to a HttpDataCallBack. Cookies persist in
 * a store attached when the class loads, and form posts carry the session id kept by DBUtil as
 * their Cookie header. When a form post answers with CODE_560 while a session and a stored user
 * exist, againLogin posts a login for that user and then reissues the original request.
 */
package com.rensafen.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.rensafen.base.IApplication;
import com.rensafen.bean.ConnFormat;
import com.rensafen.bean.ParameterBean;
import com.rensafen.bean.RegisterBean;
import com.rensafen.ben.User;
import com.rensafen.constants.ServerConfig;
import com.rensafen.util.DBUtil;
import com.rensafen.util.DataUtil;
import com.rensafen.util.LogUtil;
import com.rensafen.util.NetworkUtil;
import com.rensafen.util.ToastUtil;
import com.rensafen.util.aes256.AECUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

public class HttpUtil {
	/**
	 * A single client serves every request, so the cookie store set in the static block applies to
	 * all calls.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static IApplication iApplication = IApplication.getIApplication();
	/** 定义处理Cookie的PersistentCookieStore用于管理Cookie */
	private static PersistentCookieStore myCookieStore = new PersistentCookieStore(iApplication);
	/**
	 * Sent only with JSON posts; form posts use getHeader instead.
	 */
	private static final Header[] BASIC_HEADER;
	static {
		// Because the store is attached before any request runs, cookies from every response land
		// in it; with omit set to true, cookies that have no expiry are not persisted.
		client.setCookieStore(myCookieStore);
		myCookieStore.setOmitNonPersistentCookies(true);
		Header[] BASIC_HEADERS = new Header[4];
		BASIC_HEADERS[0] = new BasicHeader("deviceId", "");
		BASIC_HEADERS[1] = new BasicHeader("deviceType", "2");
		BASIC_HEADERS[2] = new BasicHeader("version", "2.1");
		BASIC_HEADERS[3] = new BasicHeader("User-Agent", "Android 2.4.7; k900");
		BASIC_HEADER = BASIC_HEADERS;
	}

	/**
	 * 删除cookie
	 */
	public static void clearCookie() {
		// Clears both the session id kept through DBUtil and the cookies held in the store.
		DBUtil.clearCookie();
		if (myCookieStore != null)
			myCookieStore.clear();
	}

	/**
	 * Receives the raw response body; called only on HTTP success, and for form posts possibly
	 * after a re-login round trip.
	 */
	public interface HttpMessgeCallback {
		void onSuccess(String responseMessage);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static RequestHandle executeSample(String loaclUrl, Header[] headers, Map<String, Object> valueMap,
			final HttpDataCallBack<?> httpDataCallBack, final HttpMessgeCallback httpMessageCallback,
			final boolean isSaveSession) {
		// The relative path is appended to the server base, so "/f/user/loginJson" becomes
		// XSH_APP_URL + "/f/user/loginJson".
		final String url = ServerConfig.XSH_APP_URL + loaclUrl;
		RequestHandle requestHandle = null;
		RequestParams rp = new RequestParams();
		StringBuffer sbffer = new StringBuffer();
		// Each entry becomes a form parameter and is also logged as "key=value,", so {a=1, b=null}
		// logs "a=1,b=null," in the map's iteration order.
		if (valueMap != null) {
			Iterator iter = valueMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				rp.put((String) entry.getKey(), entry.getValue());
				sbffer.append(entry.getKey() + "=");
				if (entry.getValue() == null) {
					sbffer.append("null,");
				} else {
					sbffer.append(entry.getValue() + ",");
				}
			}
			rp.setAutoCloseInputStreams(true);
		}

		LogUtil.log("HttpUtil ***** 请求Url:" + url);

		LogUtil.log("HttpUtil ***** 请求body:" + sbffer.toString());
		// With no connection (-1), the failure callback gets -1 at once, no request is made, the
		// returned handle is null, and onStart/onFinish never fire.
		if (NetworkUtil.getConnectedType(iApplication) == -1) {
			httpDataCallBack.onFailure(-1, "请检查你的网络");
		} else {
			// The request carries only the single Cookie header built by getHeader.
			requestHandle = client.post(iApplication, url, getHeader(), rp, null, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {
					// For session-saving requests, the placeholder "Session" is stored first, then
					// any response header whose name contains "Cookie" and whose value contains
					// "JSESSIONID" is stored after it.
					if (isSaveSession) {
						// 初始化sessionid
						DBUtil.insertCookie("Session");
						if (responseHeaders != null && responseHeaders.length > 0) {
							for (Header headerBean : responseHeaders) {
								LogUtil.log("response:" + headerBean.getName());
								if (headerBean.getName().contains("Cookie")
										&& headerBean.getValue().contains("JSESSIONID")) {
									DBUtil.insertCookie(headerBean.getValue());
								}
							}
						}
					}
					// Decoded with the platform default charset.
					String responseString = new String(responseBody);
					List<User> userList = iApplication.getListDBUser();
					// Re-login runs only when this request is not itself session-saving, a session
					// id is stored, the response code equals CODE_560 and at least one user
					// exists. The login posts with the flag true, so its own reply can never start
					// another re-login; every other case hands the body straight to the caller.
					if (!isSaveSession && !TextUtils.isEmpty(DBUtil.getSessionId())
							&& checkCodeState(responseString, ServerConfig.CODE_560) && null != userList
							&& userList.size() > 0) {
						againLogin(userList, loaclUrl,headers,valueMap,httpDataCallBack,httpMessageCallback,isSaveSession);
					} else {
						httpMessageCallback.onSuccess(responseString);
					}

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					// Failure shows a toast and reports the status to the data callback; the
					// message callback is not called.
					ToastUtil.showText("请求网络失败!");
					httpDataCallBack.onFailure(statusCode, "请求网络失败!");
				}

				@Override
				public void onStart() {
					super.onStart();
					httpDataCallBack.onStart();
				}

				@Override
				public void onFinish() {
					super.onFinish();
					httpDataCallBack.onFinish();
				}
			});
		}
		return requestHandle;
	}

	/**
	 * JSON path: it sends BASIC_HEADER rather than the session cookie, with no connectivity check
	 * and no re-login.
	 */
	private static RequestHandle executeSample(String loaclUrl, Header[] headers, String json,
			final HttpDataCallBack<?> httpDataCallBack, final HttpMessgeCallback httpMessageCallback) {
		RequestHandle requestHandle = null;
		String url = ServerConfig.XSH_APP_URL + loaclUrl;
		try {
			requestHandle = client.post(iApplication, url, BASIC_HEADER, new StringEntity(json, "UTF-8"),
					"application/json; charset=UTF-8", new AsyncHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String responseString = new String(responseBody);
							httpMessageCallback.onSuccess(responseString);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							httpDataCallBack.onFailure(statusCode, "请求网络失败!");
						}

						@Override
						public void onStart() {
							super.onStart();
							httpDataCallBack.onStart();
						}

						@Override
						public void onFinish() {
							super.onFinish();
							httpDataCallBack.onFinish();
						}
					});
		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		return requestHandle;
	}

	public static RequestHandle postJson(String loaclUrl, String json, final HttpDataCallBack<?> httpDataCallBack,
			final HttpMessgeCallback httpMessageCallback) {
		// A string is sent as is; the object and map overloads below first serialize through
		// JsonUtil.object2Json.
		return executeSample(loaclUrl, null, json, httpDataCallBack, httpMessageCallback);
	}

	/**
	 * 以json提交实体对象
	 * 
	 * @param loaclUrl
	 *            调转地址
	 * @param poJon
	 *            类属性
	 * @param httpDataCallBack
	 *            httpDataCallBack
	 * @return RequestHandle
	 */
	public static RequestHandle postJson(String loaclUrl, Object poJon, final HttpDataCallBack<?> httpDataCallBack,
			final HttpMessgeCallback httpMessageCallback) {
		return executeSample(loaclUrl, null, JsonUtil.object2Json(poJon), httpDataCallBack, httpMessageCallback);
	}

	/**
	 * 以json提交Map
	 * 
	 * @param loaclUrl
	 *            调转地址
	 * @param entity
	 *            Map<String,Object> entity
	 * @param httpDataCallBack
	 *            httpDataCallBack
	 * @return RequestHandle
	 */
	public static RequestHandle postJson(String loaclUrl, Map<String, Object> entity,
			final HttpDataCallBack<?> httpDataCallBack, final HttpMessgeCallback httpMessageCallback) {
		return executeSample(loaclUrl, null, JsonUtil.object2Json(entity), httpDataCallBack, httpMessageCallback);
	}

	/**
	 * Only the first flag is read; when no flag is given, the session is not saved.
	 */
	private static RequestHandle postParamMap(String loaclUrl, Map<String, Object> entity,
			final HttpDataCallBack<?> httpDataCallBack, final HttpMessgeCallback httpMessageCallback,
			boolean... saveSessionFlags) {
		boolean isSave = false;
		if (saveSessionFlags != null && saveSessionFlags.length > 0) {
			isSave = saveSessionFlags[0];
		}
		return executeSample(loaclUrl, null, entity, httpDataCallBack, httpMessageCallback, isSave);
	}

	@SuppressWarnings("unchecked")
	public static RequestHandle postParam(String loaclUrl, Object poJon, final HttpDataCallBack<?> httpDataCallBack,
			final HttpMessgeCallback httpMessageCallback, boolean... saveSessionFlags) {
		boolean isSave = false;
		if (saveSessionFlags != null && saveSessionFlags.length > 0) {
			isSave = saveSessionFlags[0];
		}
		RequestHandle requestHandle = null;
		// Dispatches on the runtime type: Map entries become parameters directly, a String posts
		// an empty parameter map, and anything else is flattened by classToMapValues; a null poJon
		// reaches executeSample as a null map and sends no parameters.
		if (poJon instanceof Map) {
			requestHandle = postParamMap(loaclUrl, (Map<String, Object>) poJon, httpDataCallBack, httpMessageCallback, isSave);
		} else if (poJon instanceof String) {
			Map<String, Object> map = new HashMap<>();
			requestHandle = postParamMap(loaclUrl, map, httpDataCallBack, httpMessageCallback, isSave);
		} else {
			requestHandle = executeSample(loaclUrl, null, classToMapValues(poJon), httpDataCallBack, httpMessageCallback,
					isSave);
		}
		return requestHandle;
	}

	public static RequestHandle get(Context context, String url, Header[] headers, RequestParams params,
			ResponseHandlerInterface responseHandler) {
	
		RequestHandle requestHandle = client.get(iApplication,
				"https://httpbin.org/get?show_env=1", new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The outcome is only logged; the caller gets nothing but the handle.
						LogUtil.log("HttpUtil ***** 请求成功");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						LogUtil.log("HttpUtil ***** 请求失败"+statusCode);
					}
				});
		return requestHandle;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static<T extends Serializable> Map<String, Object> classToMapValues(Object o) {
		if (null == o) {
			return null;
		}
		Map<String, Object> valueMap = new HashMap<>();
		try {
			Class clazz = Class.forName(o.getClass().getName());
			Field[] fields = clazz.getDeclaredFields();
			for (Field f : fields) {
				String pName = f.getName();
				Object object = getFieldValueByName(pName, o);
				if (object == null) {
					continue;
				}
				// 值为0的Integer字段不提交
				if (object instanceof Integer) {
					if ((int) object == 0) {
						continue;
					}
				}
				valueMap.put(pName, object);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return valueMap;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@SuppressLint("DefaultLocale")
	private static Object getFieldValueByName(String fieldName, Object o) {
		try {
			// Capitalizes the first letter to form the getter name: "username" becomes
			// "getUsername". Any failure, such as a missing public getter or an exception inside
			// it, returns null, so the caller skips that field.
			String firstLetter = fieldName.substring(0, 1).toUpperCase();
			String getter = "get" + firstLetter + fieldName.substring(1);
			Method method = o.getClass().getMethod(getter, new Class[] {});
			Object value = method.invoke(o, new Object[] {});
			return value;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The header value is exactly what DBUtil.getSessionId returns.
	 */
	private static Header[] getHeader() {
		StringBuffer sb = new StringBuffer();
		sb.append(DBUtil.getSessionId());

		LogUtil.log("requestCookies length:" + sb.length());
		Header[] header = new Header[1];
		header[0] = new BasicHeader("Cookie", sb.toString());
		return header;
	}

	// 合并两个数组
	private static Header[] concatTowArrays(Header[] arr1, Header[] arr2) {
		Header[] temp = null;
		if (arr1 != null && arr2 == null) {
			temp = arr1;
		} else if (arr1 == null && arr2 != null) {
			temp = arr2;
		} else if (arr1 != null && arr2 != null) {
			int _length1 = arr1.length;
			int _length2 = arr2.length;
			temp = new Header[_length1 + _length2];
			for (int i = 0; i < _length1; i++) {
				temp[i] = arr1[i];
			}
			for (int i = 0; i < _length2; i++) {
				temp[_length1 + i] = arr2[i];
			}
		} else {
			temp = new Header[0];
		}
		return temp;
	}

	/**
	 * True only when formatResp gives a non-null result whose code equals code2; a null result
	 * yields false.
	 */
	private static boolean checkCodeState(String responseString, int code2) {

		ConnFormat connFormat = JsonUtil.formatResp(responseString);
		if (null != connFormat && connFormat.getCode() == code2) {
			return true;
		}
		return false;
	}

	private static void againLogin(List<User> userList, final String url, final Header[] headers,
			final Map<String, Object> valueMap, final HttpDataCallBack<?> httpDataCallBack,
			final HttpMessgeCallback httpMessageCallback, final boolean isSaveSession) {
		// Always uses the first stored user; the password is decrypted here and encrypted again
		// for the request.
		User user = userList.get(0);
		String username = user.getUsername();
		String password = AECUtil.decryp(user.getPassword());
		String code = user.getCode();
		RegisterBean registerBean = null;
		// With a usable code (not empty and not the literal "null"), the login sends the encrypted
		// username and the code. Otherwise it sends the encrypted username and password, time t,
		// and v = MD5 of username + password + t concatenated as plain text.
		if (!TextUtils.isEmpty(code) && !code.equals("null")) {
			registerBean = new RegisterBean(AECUtil.encryp(username), null, code, null, null, null);
		}else{
			registerBean = new RegisterBean();
			String time = DataUtil.getSystemTime() + "";
			registerBean.setUsername(AECUtil.encryp(username));
			registerBean.setPassword(AECUtil.encryp(password));
			registerBean.setT(time);
			registerBean.setV(AECUtil.getMD5((username + password + time).getBytes()));
		}
		if (registerBean != null) {
			// Posted with the session-saving flag true, so the reply stores the new JSESSIONID.
			postParam("/f/user/loginJson", registerBean, new HttpDataCallBack<ParameterBean>() {

				@Override
				public ParameterBean onSuccess(int statusCode, ParameterBean responseBody) {
					return null;
				}

				@Override
				public void onFailure(int statusCode, String responseBody) {
					// A login failure is reported to the original caller's data callback; the
					// login's start and finish are not forwarded.
					httpDataCallBack.onFailure(statusCode, responseBody);
				}

				@Override
				public void onStart() {

				}

				@Override
				public void onFinish() {

				}
			}, new HttpMessgeCallback() {

				@Override
				public void onSuccess(String responseMessage) {
					if (!TextUtils.isEmpty(responseMessage)) {
						// On CODE_561 or CODE_563, stored users and cookies are wiped and the
						// original request is resent as session-saving. On Successful it is resent
						// with its own flag. An empty reply calls nothing.
						if (checkCodeState(responseMessage, ServerConfig.CODE_561) || checkCodeState(responseMessage, ServerConfig.CODE_563)) {
							DBUtil.userDao.deleteAll();
							HttpUtil.clearCookie();
							executeSample(url, headers, valueMap, httpDataCallBack, httpMessageCallback, true);
						}else if (checkCodeState(responseMessage, ServerConfig.Successful)) {
							executeSample(url,headers,valueMap,httpDataCallBack,httpMessageCallback,isSaveSession);
						}else{
							// 重新登录没有成功: 把登录的应答交给调用方, 不再重复请求
							httpMessageCallback.onSuccess(responseMessage);
						}
					}

				}
			},true);

		}

	}
}
