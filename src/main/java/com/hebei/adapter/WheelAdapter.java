package com.hebei.adapter;

/** The items of a WheelViewX. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
