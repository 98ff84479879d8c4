// Replacement for the old WeChat SDK's WXWebpageObject, written for this project (not the SDK
// maker's code).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;
}
