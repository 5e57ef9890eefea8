// Stand-in for ShareSDK cn.sharesdk.framework.PlatformDb: the signed-in account of a platform,
// always empty here (sign-in never succeeds without the client).
package cn.sharesdk.framework;

public class PlatformDb {

    public String get(String key) { return null; }

    public String getToken() { return null; }

    public String getUserId() { return null; }

    public String getUserName() { return null; }

    public String getUserIcon() { return null; }
}
