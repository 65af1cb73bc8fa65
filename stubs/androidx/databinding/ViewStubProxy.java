// Stand-in for androidx.databinding's ViewStubProxy (see ViewDataBinding): a layout's ViewStub
// until it is inflated, then the view it became.
package androidx.databinding;

import android.view.ViewStub;

public class ViewStubProxy {
    private ViewStub viewStub;
    private ViewStub.OnInflateListener listener;

    public ViewStubProxy(ViewStub stub) {
        viewStub = stub;
        stub.setOnInflateListener((s, inflated) -> {
            viewStub = null;
            if (listener != null) listener.onInflate(s, inflated);
        });
    }

    public boolean isInflated() {
        return viewStub == null;
    }

    /** The stub, or null once inflated. */
    public ViewStub getViewStub() {
        return viewStub;
    }

    public void setOnInflateListener(ViewStub.OnInflateListener listener) {
        this.listener = listener;
    }
}
