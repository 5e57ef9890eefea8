// Stand-in for Umeng push com.umeng.message.entity.UMessage: a received push message.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
    public String url;
    public String activity;
    public Map<String, String> extra;
}
