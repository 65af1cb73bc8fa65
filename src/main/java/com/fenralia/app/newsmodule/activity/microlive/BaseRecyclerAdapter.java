package com.fenralia.app.newsmodule.activity.microlive;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over data whose rows report taps to an ItemClickListener (see clickOn). */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface ItemClickListener {
        void onItemClick(int index, boolean isFromAdaptor, BaseRecyclerAdapter adapter);
    }

    protected final Context mContext;
    protected final List<T> data = new ArrayList<>();
    private ItemClickListener itemClickListener;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
    }

    public List<T> getData() {
        return data;
    }

    /** The item at the position, or null past the data. */
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /** Makes a tap on the holder's row reach the listener with its position. */
    protected void clickOn(RecyclerView.ViewHolder holder) {
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onItemClick(position, true, this);
            }
        });
    }
}
