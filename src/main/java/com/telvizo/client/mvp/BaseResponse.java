/*
 * Marker interface that places all app responses under the framework IResponse type.
 */
package com.telvizo.client.mvp;

import android.app.mvp.core.IResponse;

public interface BaseResponse extends IResponse {
}
