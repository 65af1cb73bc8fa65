package com.fenralia.app.model.interfaces;

/** The answer to a permission request. */
public interface IPermissionsAgree {
    void onAgree();

    void onReject();
}
