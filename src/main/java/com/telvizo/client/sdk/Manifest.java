/*
 * Holds the name of the custom push-receive permission as a compile-time string constant.
 */
package com.telvizo.client.sdk;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE="com.beltetor.client.ym.permission.MIPUSH_RECEIVE";
  }
}
