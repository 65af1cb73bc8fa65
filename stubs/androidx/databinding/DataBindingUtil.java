// Stand-in for androidx.databinding.DataBindingUtil (databinding-runtime is not served, and its compiler
// does not run here): bind(View) gives the binding of a data-binding layout's root. Such a root carries
// the tag "binding/<binding class>"; the binding class (written in place of the generated one) has a
// static bind(View).
package androidx.databinding;

import android.view.View;

public class DataBindingUtil {
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(View root) {
        if (root == null) return null;
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("binding/")) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + tag);
        }
        try {
            return (T) Class.forName(((String) tag).substring(8)).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding for " + tag, e);
        }
    }
}
