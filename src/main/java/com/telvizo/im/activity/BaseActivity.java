/*
 * Empty subclass giving IM screens the client app's base activity behaviour.
 */
package com.telvizo.im.activity;

public class BaseActivity extends com.telvizo.client.app.BaseActivity {
}
