/*
 * Holds the app's JPush message permission name as a string constant.
 */
package com.caldetro.seller;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.caldetro.seller.permission.JPUSH_MESSAGE";
    }
}
