// Stand-in for androidx.databinding (databinding-runtime is not served, and its compiler, which
// writes a binding class per layout, runs only under Gradle): the base of the binding classes.
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
