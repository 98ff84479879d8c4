/*
 * Application subclass that adds nothing to android.app.Application.
 */
package com.telvizo.client.app;

import android.app.Application;

public class BaseApplication extends Application {
}
