// Stand-in for SmartRefreshLayout 1.x (not served): the states of the refresh layout that the app reads.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing, Loading, TwoLevel
}
