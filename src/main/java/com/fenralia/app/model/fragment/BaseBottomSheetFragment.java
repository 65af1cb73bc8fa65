package com.fenralia.app.model.fragment;

import android.app.Dialog;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/** A bottom sheet getHeight() pixels tall, shown at that height at once. */
public abstract class BaseBottomSheetFragment extends BottomSheetDialogFragment {
    /** The sheet's height in pixels; 0 or less leaves it wrapping its content. */
    public int getHeight() {
        return 0;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        View sheet = dialog == null ? null : dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        if (sheet != null && getHeight() > 0) {
            sheet.getLayoutParams().height = getHeight();
            sheet.requestLayout();
            BottomSheetBehavior.from(sheet).setPeekHeight(getHeight());
        }
    }
}
