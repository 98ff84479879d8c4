/*
 * Returns the client type string and a device identifier. The identifier is looked up once from
 * the telephony service and then kept in a static field. init stores the context that the
 * no-argument getDeviceID uses, so init must run before that call.
 */
package com.telvizo.client.util.provider;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;
import com.telvizo.client.util.BaseUtils;
import com.telvizo.client.util.LogUtil;

/**
 * 获取设备信息, 注册设备
 */
public class DeviceInfoProvider {

	private static final String TAG = DeviceInfoProvider.class.getName();
	
	@Inject
	private static Context mContext;
	
	private static String mDeviceID = null;
	
	public static void init(Context context) {
		mContext = context;
	}
	
	/**
	 * 获取当前客户端标识符
	 * @return
	 */
	public static String getClientType() {
		return "android";
	}
	
    /**
     * 获取当前设备的唯一标识符
     * @return 设备标识，唯一码
     */
    public static String getDeviceID() {
        return getDeviceID(mContext);
    }
	
    /**
	 * 根据提供的上下文返回设备的唯一标识符。
	 * 
	 * @param context
	 *            当前的上下文对象
	 * @return 设备的唯一标识符
	 */
    public static String getDeviceID(Context context) {
        // The lookup runs only while the cached value is empty. After that, every call returns the
        // same value, whatever context is passed.
        if (BaseUtils.isEmpty(mDeviceID)) {
            TelephonyManager telephonyManager = null;
            try {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {
                // A failed service lookup is logged and handled like a missing telephony service.
                LogUtil.e(TAG, "getDeviceID error", e);
            }
            
            // 如果不能读取设备ID, 返回一个固定的字符串
            if (telephonyManager == null) {
                mDeviceID = "no device ID";
            } else {
                mDeviceID = telephonyManager.getDeviceId();
            }
        }
        return mDeviceID;
    }
	
	public static boolean registerDeviceInfo() {
		
		return true;
	}
	
	public static boolean logoutDevice() {
		return true;
	}
	
}
