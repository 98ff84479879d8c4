/*
 * BaseFragmentActivity that also declares itself a BaseView from the mvp package.
 */
package com.telvizo.client.app;

import com.telvizo.client.mvp.BaseView;

public abstract class BaseMvpFragmentActivity extends BaseFragmentActivity implements BaseView {
}
