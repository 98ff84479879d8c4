package com.telvizo.client.libs;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
