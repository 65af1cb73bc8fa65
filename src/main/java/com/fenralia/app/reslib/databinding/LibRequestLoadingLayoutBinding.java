/*
 * Wraps an inflated loading layout. Its progress bar, image and text are looked up once in the
 * constructor and kept as final fields, and bind is the only way to create an instance.
 */
package com.fenralia.app.reslib.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.fenralia.app.reslib.R;

/** The binding of layout lib_request_loading_layout (written in place of the generated one). */
public class LibRequestLoadingLayoutBinding extends ViewDataBinding {
    public final ProgressBar loadingProgress;
    public final ImageView loadingImage;
    public final TextView loadingText;

    private LibRequestLoadingLayoutBinding(View root) {
        super(root);
        // findViewById returns null for an id absent from root, so a field is null when root is
        // some other layout.
        loadingProgress = root.findViewById(R.id.loadingProgress);
        loadingImage = root.findViewById(R.id.loadingImage);
        loadingText = root.findViewById(R.id.loadingText);
    }

    public static LibRequestLoadingLayoutBinding bind(View root) {
        return new LibRequestLoadingLayoutBinding(root);
    }
}
