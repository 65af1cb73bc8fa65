package com.fenralia.app.newsmodule.fragment.comment

import android.view.View

/** Holds a comment list's share layer (the view the comments are shared from). */
class ShareViewHolder(val shareLayer: View)
