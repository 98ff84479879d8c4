/*
 * Typed request contract over the framework IRequest that limits the response type to
 * BaseResponse.
 */
package com.telvizo.client.mvp;

import android.app.mvp.core.IRequest;

public interface BaseRequest<T extends BaseResponse> extends IRequest<T> {
}
