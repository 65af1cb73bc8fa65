/*
 * Shows the dialog_simple layout in a dialog that the back key can't cancel, so it stays until
 * code dismisses it.
 */
package com.fenralia.app.reslib.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.fenralia.app.reslib.R;

/** A small modal "please wait" dialog. */
public class SimpleDialog extends Dialog {
    public SimpleDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_simple);
        setCancelable(false);
    }
}
