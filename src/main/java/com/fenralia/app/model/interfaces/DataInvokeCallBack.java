package com.fenralia.app.model.interfaces;

/** Hears how a data request ended: success with the parsed answer, or fault with what went wrong. */
public interface DataInvokeCallBack<T> {
    void success(T result);

    void fault(Object error);
}
