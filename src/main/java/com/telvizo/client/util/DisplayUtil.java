/*
 * Pixel size for a dp value: ViewUtil's result plus 0.5, truncated to an int.
 */
package com.telvizo.client.util;

import android.content.Context;

public class DisplayUtil {

	public static int dip2px(float dpValue, Context context) {
		return (int) (ViewUtil.dip2px(context, dpValue) + 0.5f);
	}
}
