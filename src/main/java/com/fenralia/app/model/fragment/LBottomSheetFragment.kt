package com.fenralia.app.model.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/** A bottom sheet built from onLayoutRes(); onViewCreated(root) runs once its view exists. */
abstract class LBottomSheetFragment : BottomSheetDialogFragment() {
    abstract fun onLayoutRes(): Int

    /** Whether the sheet follows a drag (false: only its buttons close it). */
    open fun draggable(): Boolean = true

    abstract fun onViewCreated(mRootView: View)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(onLayoutRes(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(view)
    }

    override fun onStart() {
        super.onStart()
        (dialog as? BottomSheetDialog)?.behavior?.isDraggable = draggable()
    }
}
