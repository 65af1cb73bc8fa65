package com.hebei.adapter;

/** The entries of a WheelViewX. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
