/*
 * Three setup hooks that an implementing screen supplies; the interface itself fixes no call
 * order.
 */
package com.telvizo.client.app;

/**
 * Activity/Fragment的初始化实现
 */
public interface Initialized {
    void initView();

    void initEvent();

    void initData();
}
