package com.fenralia.app.model.interfaces;

/** The answer of a backend call: success with its data, or fault. */
public interface DataInvokeCallBack<T> {
    void success(T data);

    void fault(Object data);
}
