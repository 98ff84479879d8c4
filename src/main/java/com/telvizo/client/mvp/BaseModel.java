/*
 * Marker interface that ties this app's models to the framework IModel type and adds no members.
 */
package com.telvizo.client.mvp;

import android.app.mvp.framework.IModel;

public interface BaseModel extends IModel {
}
