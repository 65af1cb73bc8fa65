package com.fenralia.app.model.fragment

import android.view.View
import com.fenralia.app.assembly.util.Utility
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * A bottom sheet built from getLayoutResID(); initView() runs once its view (mRootView) exists.
 * With setTopOffset(dp) it opens fully expanded, reaching up to that distance below the screen's top.
 */
abstract class BaseDialogFragment : LBottomSheetFragment() {
    lateinit var mRootView: View
    private var topOffset = -1

    abstract fun getLayoutResID(): Int

    abstract fun initView()

    fun setTopOffset(offset: Int) {
        topOffset = offset
    }

    override fun onLayoutRes(): Int = getLayoutResID()

    override fun onViewCreated(mRootView: View) {
        this.mRootView = mRootView
        initView()
    }

    override fun onStart() {
        super.onStart()
        val sheet = dialog?.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (topOffset < 0 || sheet == null) return
        sheet.layoutParams.height = Utility.getScreenSize(requireContext())[1] - Utility.dpToPx(requireContext(), topOffset.toFloat())
        sheet.requestLayout()
        (dialog as BottomSheetDialog).behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
