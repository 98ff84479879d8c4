package com.telvizo.client.core;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
