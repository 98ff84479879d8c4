/*
 * Sends RPC requests and file uploads through HttpUtils and turns failures into log entries and
 * user prompts. Each request overload fills in defaults, with showing messages and checking the
 * result both true, and ends in the List-based request. That method builds the parameters,
 * refreshes the stored token, runs the call and then checkResult. Exceptions go to handleException
 * and are not rethrown, so a thrown call yields null.
 */
package com.telvizo.client.util;

import com.telvizo.client.api.Membership;
import com.telvizo.client.beans.rpc.RPCMessage;
import com.telvizo.client.enums.MessageException;
import com.telvizo.client.enums.RequestTypes;
import com.telvizo.client.util.provider.RemotingSyncProvider;

import java.io.File;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ServiceUtils {

	private static final String TAG = ServiceUtils.class.getName();

	/**
	 * 请求
	 * 
	 * @param requestType
	 *            请求方式
	 * @param action
	 *            请求action
	 * @param logTip
	 *            错误提示
	 * @param returnType
	 *            返回类型
	 * @param keyValueList
	 *            参数列表，key-value交替排列
	 */
	public static <T extends RPCMessage> T request(RequestTypes requestType,
			String action, String logTip, Class<T> returnType,
			Object... keyValueList) {
		return request(requestType, action, logTip, true, returnType,
				keyValueList);
	}

	/**
	 * 请求
	 * 
	 * @param requestType
	 *            请求方式
	 * @param action
	 *            请求action
	 * @param logTip
	 *            错误提示
	 * @param returnType
	 *            返回类型
	 * @param keyValueList
	 *            参数列表，key-value交替排列
	 */
	public static <T extends RPCMessage> T request(RequestTypes requestType,
			String action, String logTip, boolean isNeedCheckResult,
			Class<T> returnType, Object... keyValueList) {
		return request(true, requestType, action, logTip, isNeedCheckResult,
				returnType, keyValueList);
	}

	/**
	 * 请求
	 * 
	 * @param isShowMessage
	 *            是否显示消息
	 * @param requestType
	 *            请求方式
	 * @param action
	 *            请求action
	 * @param logTip
	 *            错误提示
	 * @param returnType
	 *            返回类型
	 * @param keyValueList
	 *            参数列表，key-value交替排列
	 */
	public static <T extends RPCMessage> T request(boolean isShowMessage,
			RequestTypes requestType, String action, String logTip,
			Class<T> returnType, Object... keyValueList) {
		return request(isShowMessage, requestType, action, logTip, true,
				returnType, keyValueList);
	}

	/**
	 * 请求
	 * 
	 * @param isShowMessage
	 *            是否显示消息
	 * @param requestType
	 *            请求方式
	 * @param action
	 *            请求action
	 * @param logTip
	 *            错误提示
	 * @param returnType
	 *            返回类型
	 * @param keyValueList
	 *            参数列表，key-value交替排列
	 */
	public static <T extends RPCMessage> T request(boolean isShowMessage,
			RequestTypes requestType, String action, String logTip,
			boolean isNeedCheckResult, Class<T> returnType,
			Object... keyValueList) {
		return request(isShowMessage, requestType, action, logTip,
				isNeedCheckResult, returnType, Arrays.asList(keyValueList));
	}

	/**
	 * 请求
	 * 
	 * @param isShowMessage
	 *            是否显示消息
	 * @param requestType
	 *            请求方式
	 * @param action
	 *            请求action
	 * @param logTip
	 *            错误提示
	 * @param returnType
	 *            返回类型
	 * @param keyValueList
	 *            参数列表，key-value交替排列
	 */
	public static <T extends RPCMessage> T request(boolean isShowMessage,
			RequestTypes requestType, String action, String logTip,
			Class<T> returnType, List<Object> keyValueList) {
		return request(isShowMessage, requestType, action, logTip, true,
				returnType, keyValueList);
	}

	/**
	 * 请求
	 * 
	 * @param isShowMessage
	 *            是否显示消息
	 * @param requestType
	 *            请求方式
	 * @param action
	 *            请求action
	 * @param logTip
	 *            错误提示
	 * @param returnType
	 *            返回类型
	 * @param keyValueList
	 *            参数列表，key-value交替排列；少于两项时原样传入
	 */
	public static <T extends RPCMessage> T request(boolean isShowMessage,
			RequestTypes requestType, String action, String logTip,
			boolean isNeedCheckResult, Class<T> returnType,
			List<Object> keyValueList) {
		// Called with the bare action, before any parameters or query text are added to it.
		RemotingSyncProvider.remotingSync(action);
		T t = null;
		Object params = keyValueList;
		// 获取自定义请求参数集合（key-value）
		if (keyValueList != null && keyValueList.size() >= 2) {
			Map<String, Object> parameterMap = new HashMap<String, Object>();
			int count = keyValueList.size() / 2;
			for (int i = 0; i < count; i++) {
				parameterMap.put(keyValueList.get(i * 2).toString(),
						keyValueList.get(i * 2 + 1));
			}
			params = parameterMap;
		}
		// 如果有token则传入
		if (!BaseUtils.isEmpty(Membership.getToken())) {
			HttpUtils.setToken(Membership.getToken());
		}
		// For GET, map parameters move into the query string and the body is cleared; only a map
		// qualifies, so a short list is still sent as params. Null values are skipped, and key
		// order follows HashMap iteration.
		if (requestType == RequestTypes.GET && params instanceof Map<?, ?>) {
			action += "?";
			for (String key : ((Map<String, Object>) params).keySet()) {
				Object value = ((Map<String, Object>) params).get(key);
				if (value == null)
					continue;
				action += key + "=" + value + "&";
			}
			// Drops the last character: "list?id=3&" becomes "list?id=3", and with no non-null
			// values "list?" becomes "list".
			action = action.substring(0, action.length() - 1);
			params = null;
		}
		try {
			t = HttpUtils.request(requestType, action, params, returnType);
			// When checking is off, the raw result is returned even if it reports failure.
			if (isNeedCheckResult) {
				t = checkResult(t, isShowMessage);
			}
		} catch (Exception e) {
			// The exception is not rethrown, so the caller sees null whenever HttpUtils throws.
			handleException(logTip, e, isShowMessage);
		}
		return t;
	}

	/**
	 * 上传文件
	 * 
	 * @param action
	 *            请求action
	 * @param logTip
	 *            错误提示
	 * @param returnType
	 *            返回类型
	 * @param file
	 *            上传文件
	 */
	public static <T extends RPCMessage> T uploadFile(String action,
			String logTip, Class<T> returnType, File file) {
		T t = null;
		// 如果有token则传入
		if (!BaseUtils.isEmpty(Membership.getToken())) {
			HttpUtils.setToken(Membership.getToken());
		}
		try {
			t = HttpUtils.uploadFile(action, file, returnType);
			// Uploads always check the result and show prompts; no flag turns this off.
			t = checkResult(t, true);
		} catch (Exception e) {
			handleException(logTip, e);
		}
		return t;
	}

	/**
	 * 检测返回消息对象
	 */
	public static <T extends RPCMessage> T checkResult(T t) {
		return checkResult(t, true);
	}

	/**
	 * 检测返回消息对象
	 * 
	 * @param isShowMessage
	 *            是否需要弹出提示消息
	 */
	public static <T extends RPCMessage> T checkResult(T t,
			boolean isShowMessage) {
		// Returns null for a null result, and for a failed result only when prompts are shown;
		// with isShowMessage false a failed result is returned unchanged, so the caller must test
		// isSuccess itself. A failure with an empty message is logged but shows no prompt.
		if (t == null) {
			LogUtil.e(TAG, "请求返回结果为空");
			if (isShowMessage) {
				showMessage("未请求到数据，请稍后重试");
			}
		} else if (!t.isSuccess()) {
			LogUtil.e(TAG, "请求返回结果错误：" + t.getMessage() + "\n" + "result=" + t);
			if (isShowMessage) {
				if (!BaseUtils.isEmpty(t.getMessage())) {
					showMessage(t.getMessage());
				}
				t = null;
			}
		}
		return t;
	}

	public static void handleException(String logTip, Exception e) {
		handleException(logTip, e, true);
	}

	/**
	 * @param isShowMessage
	 *            是否需要弹出提示消息
	 */
	public static void handleException(String logTip, Exception e,
			boolean isShowMessage) {
		// MessageException is logged as a warning and its info is shown with logTip in front. The
		// four network exception types each get a fixed prompt and are logged as errors with the
		// stack trace, and anything else is reported as an unknown error.
		if (e instanceof MessageException) {
			String message = ((MessageException) e).getInfo();
			LogUtil.w(TAG, logTip + message);
			if (isShowMessage)
				showMessage(logTip + "：" + message);
		} else if (e instanceof ConnectException) {
			LogUtil.e(TAG, "网络连接异常，请检查网络：" + logTip, e);
			if (isShowMessage)
				showMessage("网络连接异常，请检查网络");
		} else if (e instanceof UnknownHostException) {
			LogUtil.e(TAG, "网络未知主机异常，请检查网络：" + logTip, e);
			if (isShowMessage)
				showMessage("网络连接异常，请检查网络");
		} else if (e instanceof UndeclaredThrowableException) {
			LogUtil.e(TAG, "网络无法访问异常，请稍后重试：" + logTip, e);
			if (isShowMessage)
				showMessage("网络连接异常，请稍后重试");
		} else if (e instanceof SocketTimeoutException) {
			LogUtil.e(TAG, "网络请求超时，请稍后重试：" + logTip, e);
			if (isShowMessage)
				showMessage("网络请求超时，请稍后重试");
		} else {
			LogUtil.e(TAG, "未知错误：" + logTip, e);
			if (isShowMessage)
				showMessage("未知错误");
		}
	}

	/**
	 * 显示操作提示消息
	 * 
	 * @param msg
	 */
	public static void showMessage(String msg) {
		MessageUtil.showMessage(msg);
	}

}
