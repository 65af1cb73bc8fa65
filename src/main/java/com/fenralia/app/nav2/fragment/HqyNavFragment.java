package com.fenralia.app.nav2.fragment;

import android.os.Bundle;

import com.fenralia.app.model.fragment.BaseFragment;
import com.fenralia.app.model.fragment.INaviateState;

/** A page of the home's navigation: initArgs() reads its arguments; choosed() when its tab is chosen. */
public abstract class HqyNavFragment extends BaseFragment implements INaviateState {
    public final String TAG = getClass().getSimpleName();
    protected boolean hadChoosed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArgs();
    }

    protected void initArgs() {
    }

    public Bundle getFragmentArguments() {
        return getArguments();
    }

    @Override
    public void choosed() {
        hadChoosed = true;
    }

    public void unChosoed() {
    }

    /** A copy of the arguments, for when they are gone. */
    public Bundle saveInstanceArguments;
    private com.fenralia.app.reslib.enums.Navigate navigate;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    private com.fenralia.app.model.view.floatwin.FloatButtonGroup floatWin;

    /** The navigation entry this page shows. */
    public com.fenralia.app.reslib.enums.Navigate getNavigate() {
        return navigate;
    }

    public void setNavigate(com.fenralia.app.reslib.enums.Navigate navigate) {
        this.navigate = navigate;
    }

    public io.reactivex.disposables.CompositeDisposable getCompositeDisposable() {
        if (compositeDisposable == null) compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        return compositeDisposable;
    }

    /** Shows the page's floating button (see FloatButtonGroup.haveFloatField). */
    public void initFloatWin(org.json.JSONObject data) {
        if (floatWin == null && mRootView instanceof android.view.ViewGroup) {
            floatWin = new com.fenralia.app.model.view.floatwin.FloatButtonGroup(mRootView.getContext());
            ((android.view.ViewGroup) mRootView).addView(floatWin, 160, 160);
        }
        if (floatWin != null) floatWin.show(data);
    }

    public void hideFloatWin() {
        if (floatWin != null) floatWin.setVisibility(android.view.View.GONE);
    }

    private int scrollerFlag;

    /** The page's scroll state as it last reported it (what a reselect of its tab should do). */
    public void setScrollerFlag(int flag) {
        scrollerFlag = flag;
    }

    public boolean hasScrollerFlag(int flag) {
        return scrollerFlag == flag;
    }

    /** A reselect of the page's tab; true when the page acted on it. */
    public boolean dispatchScroller() {
        return false;
    }

    /** The view behind the page's top bar that a banner colours (none on most pages). */
    public android.widget.ImageView top_back_ground;
    /** True once a banner component on this page colours the bars above it. */
    public boolean hasCmp26;

    public void addCMP26Flag() {
        hasCmp26 = true;
    }

    /** The page's view carries the page, so a component inside it finds the nav it sits in. */
    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        view.setTag(com.fenralia.app.appfactory.R.id.topLevelNav, this);
        super.onViewCreated(view, savedInstanceState);
    }

    /** A page with @Subscribe methods hears the event bus while it is attached (a sign-in, a detail answer...). */
    @Override
    public void onAttach(android.content.Context context) {
        super.onAttach(context);
        for (java.lang.reflect.Method method : getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(org.greenrobot.eventbus.Subscribe.class)) {
                if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) org.greenrobot.eventbus.EventBus.getDefault().register(this);
                return;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }
}
