package com.fenralia.app.model.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.fenralia.app.model.utils.DefaultBgUtil;

/** A screen that draws its own top bar: the status bar takes getStatusBarColor(), then the layout. */
public abstract class BaseBackActivity4NoDetail extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setStatusBarColor(getStatusBarColor());
        setContentView(getLayoutResID());
    }

    protected abstract int getLayoutResID();

    public int getStatusBarColor() {
        return DefaultBgUtil.getTintColor(this);
    }

    /** Whether the status-bar text keeps its default (dark on light) colour. */
    public boolean getBarTextColorIsDefault() {
        return true;
    }

    /** Whether the content stays clear of the status bar. */
    public boolean getFitSystemWindow() {
        return true;
    }

    /** The screen's state view (loading, no content, network error), as BaseFragment's. */
    protected android.view.View loadingView;
    protected String currentState;
    private android.widget.ImageView stateImage;

    protected void initStateView() {
        if (stateImage == null && loadingView instanceof android.view.ViewGroup) {
            getLayoutInflater().inflate(com.fenralia.app.reslib.R.layout.lib_state_view, (android.view.ViewGroup) loadingView, true);
            stateImage = loadingView.findViewById(com.fenralia.app.reslib.R.id.loadingImage);
        }
    }

    protected void showStateView(String type, boolean transparent) {
        initStateView();
        currentState = type;
        loadingView.setVisibility(android.view.View.VISIBLE);
        loadingView.setBackgroundColor(transparent ? 0 : 0xFFFFFFFF);
        boolean loading = "loading".equals(type), none = "noContent".equals(type);
        loadingView.findViewById(com.fenralia.app.reslib.R.id.loadingProgress).setVisibility(loading ? android.view.View.VISIBLE : android.view.View.GONE);
        stateImage.setVisibility(loading ? android.view.View.GONE : android.view.View.VISIBLE);
        stateImage.setImageResource(none ? com.fenralia.app.reslib.R.drawable.state_no_content : com.fenralia.app.reslib.R.drawable.state_net_error);
        ((android.widget.TextView) loadingView.findViewById(com.fenralia.app.reslib.R.id.loadingText)).setText(loading
                ? com.fenralia.app.reslib.R.string.state_loading : none ? com.fenralia.app.reslib.R.string.state_no_content : com.fenralia.app.reslib.R.string.state_net_error);
    }

    protected void closeStateView() {
        currentState = null;
        if (loadingView != null) loadingView.setVisibility(android.view.View.GONE);
    }

    /** Lets a screen register on the event bus without handlers of its own (EventBus refuses a class with none). */
    @org.greenrobot.eventbus.Subscribe
    public void onBaseLoginEvent(com.fenralia.app.model.eventbus.event.LoginEvent event) {
    }
}
