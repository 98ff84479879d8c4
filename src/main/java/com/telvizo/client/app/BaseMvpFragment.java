/*
 * BaseFragment that also declares itself a BaseView from the mvp package.
 */
package com.telvizo.client.app;

import com.telvizo.client.mvp.BaseView;

abstract public class BaseMvpFragment extends BaseFragment implements BaseView {

}
