/*
 * Backs one component card whose content is the "element" JSON array of its component. The
 * constructor can inflate a layout into the container frame. setComponent stores the component and
 * that array. getElementList turns the array into ArticleItems, and on its first run writes a
 * display-switch object back onto the ComponentItem so that later builds reuse it. A click opens
 * the component through ComponentClickUtils and reports a "more" click, so setComponent should run
 * before either.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.eventTrack.ReportManager
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.news.ShowSwitch
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ComponentClickUtils
import com.fenralia.app.reslib.enums.GlobalSwitch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class BaseComponentHolder(private val view: View, layoutId: Int?) : XAbsComponentHolder(view) {

    /**
     * The passed view must contain a FrameLayout with id container, or this non-null assignment
     * throws a NullPointerException during construction.
     */
    private val container: FrameLayout = view.findViewById(R.id.container)
    private var componentItem: ComponentItem? = null
    private var element: JSONArray? = null
    /**
     * When true, onClick passes the first element as the item to open. When false, it opens the
     * component with no item.
     */
    var moreOpenDetail: Boolean = false

    init {
        // With attachToRoot set to true, the inflated layout becomes a child of container. A null
        // layoutId leaves the container empty.
        if (layoutId != null)
            LayoutInflater.from(view.context).inflate(layoutId, container, true)
    }

    override fun setComponent(componentItem: ComponentItem) {
        super.setComponent(componentItem)
        this.componentItem = componentItem
        val orginDataObject = componentItem.orginDataObject
        // A missing orginDataObject or "element" key leaves element null, so getElementList then
        // returns an empty list.
        element = orginDataObject?.optJSONArray("element")
    }

    override fun onClick(v: View?) {
        var firstElement: JSONObject? = null
        // Only the first element is forwarded, and only when moreOpenDetail is set. Otherwise
        // firstElement stays null and the component is opened without an item.
        if (moreOpenDetail && element != null && element!!.length() > 0) {
            firstElement = element?.optJSONObject(0)
            if (firstElement != null) {
                try {
                    // The title is written into the cached array's own object, so later
                    // getElementList calls also see it.
                    firstElement.put("title", componentItem?.title)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        }

        ComponentClickUtils.OpenItemComponent(view.context, componentItem, firstElement)
        // The report is sent on every click, with an empty CatalogItem as its catalog argument.
        ReportManager.getInstance().click_more_of_segment(componentItem, CatalogItem())
    }

    fun getView(): View {
        return view
    }

    fun getContainer(): FrameLayout {
        return container
    }

    fun getComponentItem(): ComponentItem? {
        return componentItem
    }

    fun setComponentItem(componentItem: ComponentItem?) {
        this.componentItem = componentItem
    }

    override fun isDetail(): Boolean {
        return false
    }

    fun getElement(): JSONArray? {
        return element
    }

    fun setElement(element: JSONArray?) {
        this.element = element
    }

    /**
     * Returns a new list on each call. Array entries that are not JSON objects are skipped. Any
     * exception ends parsing and returns the items parsed before it.
     */
    fun getElementList(): List<ArticleItem> {
        val list: MutableList<ArticleItem> = ArrayList()
        try {
            val element = this.element
            if (element != null) {
                val length = element.length()
                if (length > 0) {
                    var index = 0
                    // A do-while is only reached when length is greater than 0, so index 0 is
                    // always valid.
                    do {
                        val jsonObject = element.optJSONObject(index)
                        if (jsonObject != null) {
                            val item = ArticleItem.parse(jsonObject)
                            componentItem?.let {
                                // The switch is resolved once per ComponentItem. Each flag from
                                // show_switch is true only when its value is exactly 1. For
                                // example, {"show_source":1,"show_comment":2} gives source true
                                // and comment false, and a missing key gives false.
                                if (it.mShowSwitch == null) {
                                    val orginDataObject = it.orginDataObject
                                    val jsonObjectSwitch = orginDataObject?.optJSONObject("show_switch")
                                    if (jsonObjectSwitch != null) {
                                        componentItem?.mShowSwitch = ShowSwitch()
                                        componentItem?.mShowSwitch?.allowShowHitCount = jsonObjectSwitch.optInt("show_hit_count", 0) == 1
                                        componentItem?.mShowSwitch?.allowShowInteractionCount = jsonObjectSwitch.optInt("show_interaction_count", 0) == 1
                                        componentItem?.mShowSwitch?.allowShowPublishDate = jsonObjectSwitch.optInt("show_publish_date", 0) == 1
                                        componentItem?.mShowSwitch?.allowShowSource = jsonObjectSwitch.optInt("show_source", 0) == 1
                                        componentItem?.mShowSwitch?.allowShowComment = jsonObjectSwitch.optInt("show_comment", 0) == 1
                                    }
                                    // With no show_switch object, every flag falls back to the
                                    // matching GlobalSwitch value.
                                    if (it.mShowSwitch == null) {
                                        componentItem?.mShowSwitch = ShowSwitch()
                                        componentItem?.mShowSwitch?.allowShowHitCount = GlobalSwitch.allowShowHitCount
                                        componentItem?.mShowSwitch?.allowShowInteractionCount = GlobalSwitch.allowShowInteractionCount
                                        componentItem?.mShowSwitch?.allowShowPublishDate = GlobalSwitch.allowShowPublishDate
                                        componentItem?.mShowSwitch?.allowShowSource = GlobalSwitch.allowShowSource
                                        componentItem?.mShowSwitch?.allowShowComment = GlobalSwitch.allowShowComment
                                    }
                                }
                                // Every item gets the same ShowSwitch instance, so changing it on
                                // one item changes it on all. With a null componentItem, the
                                // switch set by parse is kept.
                                item.mShowSwitch = componentItem?.mShowSwitch
                            }
                            // optString returns an empty string when the element has no "logo".
                            item.logo = jsonObject.optString("logo")
                            item.cmsCustomStyle = null
                            list.add(item)
                        }
                    } while (++index < length)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }
}
