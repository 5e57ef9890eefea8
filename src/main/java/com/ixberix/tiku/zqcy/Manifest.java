/*
 * Declares the app's own permission name as a string constant.
 */
package com.ixberix.tiku.zqcy;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.ixberix.tiku.zqcy.permission.JPUSH_MESSAGE";
    }
}
