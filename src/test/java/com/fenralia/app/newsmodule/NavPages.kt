/*
 * Shared test helpers for the news module. They open the home activity, or a single navigation
 * page in NavFragmentActivity chosen by "type" and "id" extras. They also read what a page shows:
 * views of a fragment, an adapter's item count, and the texts of one RecyclerView row. The row
 * helper lays out the list at a fixed size so that view holders exist without a window.
 */
package com.fenralia.app.newsmodule

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.newsmodule.activity.NavFragmentActivity
import com.fenralia.app.newsmodule.activity.NavigateActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** Test helpers: the home, a nav page in the plain host, and what a page shows. */
fun openHome(): NavigateActivity = Robolectric.buildActivity(NavigateActivity::class.java).setup().get()

/**
 * The page to host is chosen only by the "type" and "id" string extras.
 */
fun openNavPage(type: String, id: String): NavFragmentActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), NavFragmentActivity::class.java)
        .putExtra("type", type).putExtra("id", id)
    return Robolectric.buildActivity(NavFragmentActivity::class.java, intent).setup().get()
}

/**
 * requireView throws if the fragment has no view yet.
 */
fun <T : View> Fragment.v(id: Int): T = requireView().findViewById(id)

/**
 * Throws if the list has no adapter yet.
 */
fun RecyclerView.count() = adapter!!.itemCount

/** The texts of a row's TextViews, joined by "|". */
fun RecyclerView.rowText(position: Int): String {
    // Measures and lays out at a fixed 1080×4000 so that holders get created;
    // findViewHolderForAdapterPosition throws if the row is still unbound.
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 4000)
    scrollToPosition(position)
    val row = findViewHolderForAdapterPosition(position)!!.itemView
    return texts(row).joinToString("|")
}

/**
 * Walks the views depth-first, in child order. Any TextView subclass counts, and other leaf views
 * add nothing.
 */
fun texts(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
