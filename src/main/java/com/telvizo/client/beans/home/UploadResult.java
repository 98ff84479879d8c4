package com.telvizo.client.beans.home;

import com.telvizo.client.beans.UploadResponse;

/**
 * 上传图片的返回，见 UploadResponse。
 */
public class UploadResult extends UploadResponse {
}
