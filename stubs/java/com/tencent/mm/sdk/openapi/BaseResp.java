// Replacement for the old WeChat SDK's BaseResp, written for this project (not the SDK maker's
// code). WeChat answers by starting the app's entry activity with the fields in the intent's
// extras (toBundle); IWXAPI.handleIntent reads them back.
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
	static final String KEY_ERR_STR = "_wxapi_baseresp_errstr";
	static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

	public int errCode;
	public String errStr;
	public String transaction;

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_ERR_CODE, errCode);
		bundle.putString(KEY_ERR_STR, errStr);
		bundle.putString(KEY_TRANSACTION, transaction);
	}

	public void fromBundle(Bundle bundle) {
		errCode = bundle.getInt(KEY_ERR_CODE);
		errStr = bundle.getString(KEY_ERR_STR);
		transaction = bundle.getString(KEY_TRANSACTION);
	}
}
