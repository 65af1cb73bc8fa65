/*
 * Opens SearchResultActivity, passing the typed text as its keyword extra, when the keyboard's
 * search action is pressed.
 */
package com.fenralia.app.appfactory.activity.search

import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.fenralia.app.appfactory.R
import com.fenralia.app.model.activity.BaseBackActivity

/** The search box: the typed keyword opens its results (SearchResultActivity). */
class SearchActivity : BaseBackActivity() {
    override fun getLayoutResID() = R.layout.activity_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "搜索"
        val input = findViewById<EditText>(R.id.search_input)
        input.setOnEditorActionListener { _, action, _ ->
            if (action == EditorInfo.IME_ACTION_SEARCH && input.text.isNotBlank()) {
                startActivity(Intent(this, SearchResultActivity::class.java).putExtra("keyword", input.text.toString()))
            }
            // Every editor action is reported as handled, whether or not it started a search.
            true
        }
    }
}
