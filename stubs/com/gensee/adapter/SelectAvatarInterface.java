// Stand-in for the Gensee live SDK's com.gensee.adapter.SelectAvatarInterface: an emoticon was
// picked.
package com.gensee.adapter;

import android.graphics.drawable.Drawable;

public interface SelectAvatarInterface {
    void selectAvatar(String key, Drawable drawable);
}
