/*
 * Holds the app's custom MIPUSH_RECEIVE permission name as a constant.
 */
package com.beltetor.client.ym;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.beltetor.client.ym.permission.MIPUSH_RECEIVE";
  }
}
