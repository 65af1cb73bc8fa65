package com.fenralia.app.newsmodule.adaptor.search

/** Search result rows' shared marking of the keyword. */
class SearchListItemRecyclerAdaptor {
    companion object {
        /** The text with each occurrence of the keyword (its spaces dropped) in a font tag of the colour, for Html.fromHtml. */
        @JvmStatic
        fun parseSearchKwData(text: String?, kw: String?, color: String): String {
            val key = kw?.replace(" ", "") ?: ""
            if (text == null || key.isEmpty()) return text ?: ""
            return text.replace(key, "<font color=\"$color\">$key</font>")
        }
    }
}
