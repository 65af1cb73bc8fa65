package com.fenralia.app.model.component;

import org.json.JSONObject;

/** A component (card) of a catalog page as the server lists it. */
public class ComponentItem {
    public int type;
    public String title;
    public JSONObject orginDataObject;

    public static ComponentItem parse(JSONObject json) {
        ComponentItem item = new ComponentItem();
        item.orginDataObject = json;
        item.type = json.optInt("type");
        item.title = json.optString("title");
        return item;
    }
    public com.fenralia.app.model.news.ShowSwitch mShowSwitch;

    /** 1 when the card's title has the title line. */
    public int getTitle_type() {
        return orginDataObject == null ? 0 : orginDataObject.optInt("title_type");
    }

    /** The component's id (orginDataObject "id"). */
    public String getId() {
        return orginDataObject == null ? "" : orginDataObject.optString("id");
    }

    /** The component's elements as JSON array text ("[]" when it has none). */
    public String getElement() {
        org.json.JSONArray element = orginDataObject == null ? null : orginDataObject.optJSONArray("element");
        return element == null ? "[]" : element.toString();
    }

    public String getNavigate_id() {
        return orginDataObject == null ? "" : orginDataObject.optString("navigate_id");
    }

    public String getStyle_other() {
        return orginDataObject == null ? "" : orginDataObject.optString("style_other");
    }
}
