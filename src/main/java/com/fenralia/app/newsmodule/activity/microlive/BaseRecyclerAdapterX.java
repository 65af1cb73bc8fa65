package com.fenralia.app.newsmodule.activity.microlive;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

/** BaseRecyclerAdapter with its context as a property and rows that need no binding. */
public abstract class BaseRecyclerAdapterX<T> extends BaseRecyclerAdapter<T> {
    protected final Context context;

    public BaseRecyclerAdapterX(Context context) {
        super(context);
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
