package com.fenralia.app.model.fragment;

/** A tab page that hears when its tab is chosen. */
public interface INaviateState {
    void choosed();
}
