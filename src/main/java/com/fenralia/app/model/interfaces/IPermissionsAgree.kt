package com.fenralia.app.model.interfaces

/** Told whether the user granted a permission. */
interface IPermissionsAgree {
    fun onAgree()
    fun onRefuse()
}
