// Stand-in for the Gensee live SDK's com.gensee.chat.msg.PublicMessage: a line of the public chat.
package com.gensee.chat.msg;

public class PublicMessage extends AbsChatMessage {
}
