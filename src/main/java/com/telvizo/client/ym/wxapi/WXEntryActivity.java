/*
 * Sends text or webpage shares to WeChat through its SDK and shows the result. The static sendReq
 * and share methods each create an IWXAPI for the given context and register the app id. They
 * check through checkWeixin that WeChat is installed and supports the API, then build a
 * SendMessageToWX.Req whose scene is the caller's flag, and show a toast if sending fails.
 * onCreate passes the incoming intent to the SDK, which calls back onReq or onResp; onResp reports
 * the outcome with a toast and finishes the activity.
 */
package com.telvizo.client.ym.wxapi;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Log;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	/**
	 * The same id creates the API in onCreate and creates and registers it in each send method.
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final int THUMB_SIZE = 20;

    private EditText editText;
    private String string;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 通过 WXAPIFactory 工厂，获取 IWXAPI 的实例
		IWXAPI api = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);

		// 处理微信传入的 Intent
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * @param context
	 * @param flag    : 分享场景
	 * @param text :文本
	 */
	public static void sendReq(Context context,int flag,String text) {
		// Only swaps the argument order for the overload below.
		sendReq(context, text, flag);
	}
	public static void sendReq(Context context, String subject) {

	};
	/**
	 * Each call registers the app again before sending. The text fills both the text object and
	 * the message description.
	 */
	public static void sendReq(Context context, String text, int flag) {
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		wxApi.registerApp(WX_APP_ID);
		boolean request = checkWeixin(context, wxApi);
		if (!request) {
			return;
		}
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds becomes the request's transaction tag.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag;

		// A false return from sendReq gets the same not-found toast that checkWeixin shows.
		boolean sended = wxApi.sendReq(req);
		if (!sended) {
			Toast.makeText(context, "未能发现您手机上的微信", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * share with wx
	 * @param context
	 * @param url : webpageUrl
	 * @param title
	 * @param description
	 * @param res_id : default image
	 * @param uid : user Id
	 * @param flag : scene
	 * @param share_type : weixin share type (1 text, 2 webpage)
	 */
	public static void share(Context context,String url,String title,String description,int res_id,long uid,int flag,int share_type){
		IWXAPI wxApi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		wxApi.registerApp(WX_APP_ID);
		boolean request = checkWeixin(context, wxApi);
		if (!request) {
			return;
		}
		SendMessageToWX.Req req = null;
		
		// Type 2 sends a webpage card. Its thumbnail is the drawable res_id, decoded and turned
		// into bytes by Util.bmpToByteArray, and its tag is "webpage" followed by the millisecond
		// count.
		if (share_type == 2) {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;
			msg.thumbData = Util.bmpToByteArray(BitmapFactory.decodeResource(context.getResources(), res_id), true);
			
			req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = flag;
		} 
		
		// Type 1 sends a fixed invitation text with uid placed into it twice, once in the prose
		// and once as a link parameter.
		if (share_type == 1) {
			String text = "我正在用青禾，既可以做职业发展还可以管理自己的人脉，你也试试。注册时请在邀请人处填写我的青禾号:"
					+ uid + "，我们就能加为好友了。下载地址 https://app.example/user/register?uid=" + uid;
			
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;
			req = new SendMessageToWX.Req();
			
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = flag;
		}
		boolean sended = wxApi.sendReq(req);
		if (!sended) {
			Toast.makeText(context, "未能发现您手机上的微信", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Checks installation first, then API support. Returns false after a toast for the first
	 * failing check and true only when both pass.
	 */
	private static boolean checkWeixin(Context context,IWXAPI wxApi){
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(context, "未能发现您手机上的微信", Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!wxApi.isWXAppSupportAPI()) {
			Toast.makeText(context, "您手机上的微信版本不支持分享", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	} 

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
        // The code and text of every response are logged before the switch.
        Log.v("2222", "resp.errCode:" + resp.errCode + ",resp.errStr:" + resp.errStr);
		// Response codes other than OK, cancel and auth denied show no toast but still finish the
		// activity.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Toast.makeText(this, "分享拒绝", Toast.LENGTH_SHORT).show();
			break;
		}
		finish();
	}
	private static String buildTransaction( String type) {
        // A null type gives only the millisecond count; otherwise the type is the prefix, as in
        // "webpage" followed by the count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
