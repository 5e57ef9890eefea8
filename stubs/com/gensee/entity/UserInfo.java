// Stand-in for the Gensee live SDK's com.gensee.entity.UserInfo.
package com.gensee.entity;

public class UserInfo {
    private String name;
    private long userId;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public long getUserId() { return userId; }

    public void setUserId(long userId) { this.userId = userId; }
}
