package com.fenralia.app.view

import android.content.Context
import androidx.appcompat.widget.AppCompatImageView

/** An image of the top (tool) bar, such as an action's icon. */
open class ToolBarBgImage(context: Context) : AppCompatImageView(context)
