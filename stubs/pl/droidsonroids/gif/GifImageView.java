// Stand-in for android-gif-drawable's GifImageView (its GIF decoder is native and can't load on a JVM):
// a plain ImageView that shows the first frame as a still image.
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
}
