// Stand-in for android-gif-drawable's pl.droidsonroids.gif.GifImageView. The real view (Maven
// Central, 1.2.x) decodes GIF resources with native code as soon as the layout gives it a src,
// which cannot run under Robolectric; this one is a plain ImageView (GIFs show their first frame).
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
