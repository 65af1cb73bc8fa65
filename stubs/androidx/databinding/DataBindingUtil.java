// Stand-in for androidx.databinding's DataBindingUtil (see ViewDataBinding). bind() finds the
// binding class that the layout's root names in its android:tag (where the data-binding compiler
// would put its own tag) and calls its static bind(View).
package androidx.databinding;

import android.view.View;

public class DataBindingUtil {
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        try {
            return (T) Class.forName(String.valueOf(root.getTag())).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("View is not a binding layout: " + root.getTag(), e);
        }
    }
}
