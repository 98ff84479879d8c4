// Replacement for xUtils 2's RequestCallBack, written for this project (not the library maker's
// code). HttpUtils calls it on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** A status below 300. */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** An error status (its code is in error) or no response at all. */
	public abstract void onFailure(HttpException error, String msg);
}
