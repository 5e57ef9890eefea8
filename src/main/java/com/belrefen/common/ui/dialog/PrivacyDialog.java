package com.belrefen.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belrefen.common.R;
import com.belrefen.common.ui.PrivacyClickSpan;

/**
 * The privacy agreement asked before anything else runs: links to the user agreement and the
 * privacy policy, agree and disagree buttons. It can't be dismissed otherwise.
 */
public class PrivacyDialog extends Dialog {

    public interface Callback {
        void onAgree(View v);

        void onUserAgreement(View v);

        void onPrivacyPolicy(View v);

        void onDisagree(View v);
    }

    private Callback callback;

    public PrivacyDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public PrivacyDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy);
        Context context = getContext();
        String agreement = context.getString(R.string.privacy_user_agreement);
        String policy = context.getString(R.string.privacy_policy);
        String text = context.getString(R.string.privacy_dialog_text, agreement, policy);
        SpannableString span = new SpannableString(text);
        TextView content = (TextView) findViewById(R.id.privacy_text);
        int color = Color.parseColor("#2f80ed");
        float size = content.getTextSize();
        int start = text.indexOf(agreement);
        span.setSpan(new PrivacyClickSpan(color, size, v -> {
            if (callback != null) callback.onUserAgreement(v);
        }), start, start + agreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = text.indexOf(policy);
        span.setSpan(new PrivacyClickSpan(color, size, v -> {
            if (callback != null) callback.onPrivacyPolicy(v);
        }), start, start + policy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(span);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onAgree(v);
        });
        findViewById(R.id.privacy_disagree).setOnClickListener(v -> {
            dismiss();
            if (callback != null) callback.onDisagree(v);
        });
    }
}
