// Stand-in for the Gensee live SDK's chat input (com.gensee.view.ChatEditText): an EditText whose
// emoticons are spans over their text keys (see SpanResource), so the rich text and the chat text
// are both the typed text with the keys in it.
package com.gensee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class ChatEditText extends EditText {

    public ChatEditText(Context context) {
        super(context);
    }

    public ChatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public String getChatText() {
        return getText().toString();
    }

    public String getRichText() {
        return getText().toString();
    }
}
