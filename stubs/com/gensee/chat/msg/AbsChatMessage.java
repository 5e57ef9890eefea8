// Stand-in for the Gensee live SDK's com.gensee.chat.msg.AbsChatMessage: one chat line.
package com.gensee.chat.msg;

public abstract class AbsChatMessage {
    private String sendUserName;
    private String rich;

    public String getSendUserName() { return sendUserName; }

    public void setSendUserName(String sendUserName) { this.sendUserName = sendUserName; }

    public String getRich() { return rich; }

    public void setRich(String rich) { this.rich = rich; }
}
