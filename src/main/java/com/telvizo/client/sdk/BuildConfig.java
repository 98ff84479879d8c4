package com.telvizo.client.sdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
