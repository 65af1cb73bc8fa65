/*
 * Shows short toasts centred on the screen, with either text or a view the caller builds.
 */
package com.fenralia.app.assembly.util

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.Toast

/** A toast in the middle of the screen. */
fun Activity.toastCenter(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).apply { setGravity(Gravity.CENTER, 0, 0) }.show()
}

fun Activity.toastCenter(view: View) {
    // The given view replaces the toast's own layout.
    Toast(this).apply { this.view = view; duration = Toast.LENGTH_SHORT; setGravity(Gravity.CENTER, 0, 0) }.show()
}
