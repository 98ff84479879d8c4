package com.telvizo.client.common;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
