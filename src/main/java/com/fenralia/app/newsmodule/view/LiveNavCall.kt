/*
 * Declares the callback for a channel's content list, plus top-level helpers that switch a shared
 * loading overlay. The overlay's states are spinner, no content, network error and hidden. The
 * visible states all go through show, which chooses between spinner and image and sets the text.
 */
package com.fenralia.app.newsmodule.view

import android.view.View
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.reslib.R
import com.fenralia.app.reslib.databinding.LibRequestLoadingLayoutBinding

/** Told when a channel's content list has loaded or failed. */
interface LiveNavCall {
    fun success(channelContentList: ArticleListData)
    fun fault()
}

/** The request overlay: a spinner while loading. */
fun showLoading(loading: LibRequestLoadingLayoutBinding) =
    show(loading, true, 0, R.string.state_loading)

/**
 * Shows the no-content image and text in place of the spinner.
 */
fun showNoContent(loading: LibRequestLoadingLayoutBinding) =
    show(loading, false, R.drawable.state_no_content, R.string.state_no_content)

/**
 * Shows the network-error image and text in place of the spinner.
 */
fun showNetError(loading: LibRequestLoadingLayoutBinding) =
    show(loading, false, R.drawable.state_net_error, R.string.state_net_error)

fun closeLoading(loading: LibRequestLoadingLayoutBinding) {
    // GONE takes the overlay out of the layout, not just out of sight.
    loading.root.visibility = View.GONE
}

private fun show(loading: LibRequestLoadingLayoutBinding, spinning: Boolean, image: Int, text: Int) {
    loading.root.visibility = View.VISIBLE
    // The spinner and the image are exclusive; exactly one of them is visible.
    loading.loadingProgress.visibility = if (spinning) View.VISIBLE else View.GONE
    loading.loadingImage.visibility = if (spinning) View.GONE else View.VISIBLE
    // While spinning the image is left untouched, so the 0 passed by showLoading is never used as
    // a resource.
    if (!spinning) loading.loadingImage.setImageResource(image)
    loading.loadingText.setText(text)
}
