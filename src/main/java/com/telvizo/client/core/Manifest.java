/*
 * Holds one permission name as a static string constant for code to reference.
 */
package com.telvizo.client.core;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String MIPUSH_RECEIVE="com.beltetor.client.ym.permission.MIPUSH_RECEIVE";
    }
}
