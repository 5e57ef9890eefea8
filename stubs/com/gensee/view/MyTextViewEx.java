// Stand-in for the Gensee live SDK's chat text view (com.gensee.view.MyTextViewEx): shows rich chat
// text with its emoticon keys drawn as emoticons (see SpanResource).
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.gensee.chat.gif.SpanResource;

public class MyTextViewEx extends TextView {

    public MyTextViewEx(Context context) {
        super(context);
    }

    public MyTextViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRichText(String rich) {
        setText(rich == null ? "" : SpanResource.convetToSpan(rich, getContext()));
    }
}
