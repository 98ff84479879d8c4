/*
 * Abstract subclass of BaseSelectImageActivity that adds no members of its own.
 */
package com.telvizo.client.ym.view.home.activity;

public abstract class SelectImageActivity extends BaseSelectImageActivity {
}
