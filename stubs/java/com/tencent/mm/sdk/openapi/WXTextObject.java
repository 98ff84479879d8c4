// Replacement for the old WeChat SDK's WXTextObject, written for this project (not the SDK maker's
// code).
package com.tencent.mm.sdk.openapi;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;
}
