package com.beltetor.client.ym;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
