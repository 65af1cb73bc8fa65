package com.torvarex.project.yunfu.net

import androidx.lifecycle.MutableLiveData

/** The LiveData that MemberViewModel posts each answer to. */
open class MutableLiveDataX<T> : MutableLiveData<T>()
