/*
 * Looks up the channel list, refresh layout and recycler of txqc_videolive_rightview_layout by id
 * once, then keeps them as fields for the code that holds the binding.
 */
package com.fenralia.app.newsmodule.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.view.XSmartRefreshLayout;

/** The binding of layout txqc_videolive_rightview_layout (written in place of the generated one). */
public class TxqcVideoliveRightviewLayoutBinding extends ViewDataBinding {
    public final RecyclerView channelList;
    public final XSmartRefreshLayout refresh;
    public final RecyclerView recyclerview;

    private TxqcVideoliveRightviewLayoutBinding(View root) {
        super(root);
        channelList = root.findViewById(R.id.channelList);
        refresh = root.findViewById(R.id.refresh);
        recyclerview = root.findViewById(R.id.recyclerview);
    }

    /**
     * The constructor is private, so this is the only way to create one. A root without these ids
     * leaves the matching fields null.
     */
    public static TxqcVideoliveRightviewLayoutBinding bind(View root) {
        return new TxqcVideoliveRightviewLayoutBinding(root);
    }
}
