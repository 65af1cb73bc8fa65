// Stand-in for SmartRefreshLayout 1.x (not served): how a header or footer moves (drawn the same here).
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    Translate, Scale, FixedBehind
}
