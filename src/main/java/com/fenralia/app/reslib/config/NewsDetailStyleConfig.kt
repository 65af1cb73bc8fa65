package com.fenralia.app.reslib.config

/** A detail page's bottom bar as the app config gives it: the buttons it shows and their remote icons. */
class NewsDetailStyleConfig {
    /** The keys of the buttons shown: share_button, collection_button, good_button, comment_button, comment_box. */
    var linkedHashSet: LinkedHashSet<String>? = null
    var showIcon: ShowIcon? = null

    class ShowIcon {
        var collection_button_on_icon: String? = null
        var collection_button_un_icon: String? = null
        var share_button_un_icon: String? = null
    }
}
