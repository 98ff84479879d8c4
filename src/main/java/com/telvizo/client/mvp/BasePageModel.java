/*
 * Combines the app model type with the framework paged-model contract and declares nothing of its
 * own.
 */
package com.telvizo.client.mvp;

import android.app.mvp.framework.IPageModel;

public interface BasePageModel extends BaseModel, IPageModel {
}
