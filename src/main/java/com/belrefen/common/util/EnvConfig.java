package com.belrefen.common.util;

import com.ixberix.tiku.zqcy.BuildConfig;

/**
 * Which server environment the app talks to.
 */
public class EnvConfig {
    public static boolean isDebug = BuildConfig.DEBUG;
    public static boolean isPre = false;
    public static boolean isTestEnv = isDebug && !isPre;
    /**
     * Base URL that replaces every server host when the system property "zqcy.server" is set
     * (the stand-in server); null keeps the hosts of ApiUrls.
     */
    public static final String server = System.getProperty("zqcy.server");

    /** The stand-in server's folder for one host, or null when no server is set. */
    public static String serverFor(String host) {
        return server == null ? null : server + host + "/";
    }
}
