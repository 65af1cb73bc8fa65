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
}
