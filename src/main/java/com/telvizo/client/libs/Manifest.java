/*
 * Holds a custom permission name as a string constant.
 */
package com.telvizo.client.libs;

public final class Manifest {

    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.beltetor.client.ym.permission.MIPUSH_RECEIVE";
    }

}
