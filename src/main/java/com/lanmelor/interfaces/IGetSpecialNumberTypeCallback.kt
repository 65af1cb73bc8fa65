package com.lanmelor.interfaces

/** Hears a page of accounts: success or failure, of a refresh or of a load more. */
interface IGetSpecialNumberTypeCallback<T> {
    fun onRefreshSuccess(result: T?, tagObj: Any?)
    fun onLoadMoreSuccess(result: T?, tagObj: Any?)
    fun onRefreshFailed(tagObj: Any?)
    fun onLoadMoreFailed(tagObj: Any?)
}
