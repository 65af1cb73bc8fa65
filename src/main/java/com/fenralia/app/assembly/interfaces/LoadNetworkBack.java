package com.fenralia.app.assembly.interfaces;

/** The outcome of a request: Success with the parsed answer, or Failure with the error. */
public abstract class LoadNetworkBack<T> {
    public abstract void Success(T result);

    public abstract void Failure(Object error);

    /** Any other text the request produces. */
    public void otherData(String result) {
    }
}
