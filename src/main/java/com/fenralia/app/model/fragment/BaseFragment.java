package com.fenralia.app.model.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenralia.app.reslib.R;

/**
 * A fragment built from getLayoutResID(): initView() runs once the view exists, then initOther().
 * A screen's loadingView (a FrameLayout) shows the state view: loading, no content, or a network
 * error whose picture (loadingImage) the screen makes a retry button.
 */
public abstract class BaseFragment extends Fragment {
    public static final String TYPE_LOADING = "loading";
    public static final String TYPE_NO_CONTENT = "noContent";
    public static final String TYPE_NET_NOT_GIVE_FORCE = "netNotGiveForce";

    protected View mRootView;
    protected View loadingView;
    protected ImageView loadingImage;
    protected String currentState;
    private int noContentImage = R.drawable.state_no_content;

    protected abstract int getLayoutResID();

    protected void initView() {
    }

    protected void initOther() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutResID(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initOther();
    }

    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    /** Fills loadingView with the state view, once. */
    protected void initStateView() {
        if (loadingImage == null && loadingView instanceof ViewGroup) {
            LayoutInflater.from(loadingView.getContext()).inflate(R.layout.lib_state_view, (ViewGroup) loadingView, true);
            loadingImage = loadingView.findViewById(R.id.loadingImage);
        }
    }

    /** The picture shown with no content. */
    protected void setImgRes(int resId) {
        noContentImage = resId;
    }

    protected void showStateView(String type, boolean transparent) {
        initStateView();
        currentState = type;
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setBackgroundColor(transparent ? 0 : 0xFFFFFFFF);
        boolean loading = TYPE_LOADING.equals(type);
        ProgressBar progress = loadingView.findViewById(R.id.loadingProgress);
        progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        loadingImage.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingImage.setImageResource(TYPE_NO_CONTENT.equals(type) ? noContentImage : R.drawable.state_net_error);
        TextView text = loadingView.findViewById(R.id.loadingText);
        text.setText(loading ? R.string.state_loading
                : TYPE_NO_CONTENT.equals(type) ? R.string.state_no_content : R.string.state_net_error);
    }

    protected void closeStateView() {
        currentState = null;
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    /** The arguments the fragment was made with. */
    public Bundle getFragmentArguments() {
        return getArguments();
    }

    /** The screen's content (its root view). */
    public View getContentLayout() {
        return mRootView;
    }

    /** Whether the fragment's view is gone (answers arriving now touch nothing). */
    public boolean isDispose() {
        return !isAdded() || getView() == null;
    }
}
