package com.lanmelor.interfaces

import com.lanmelor.model.attentionlist.PublicNumberType

/** Hears the account tags: the answer, or that it failed. */
interface IGetSubscribeNumberTypeCallback {
    fun updateNumberType(publicNumberType: PublicNumberType?)
    fun updateNumberTypeError()
}
