package com.fenralia.app.model.news;

import org.json.JSONObject;

/** A server answer: its state and the whole JSON it came from. */
public class BaseMessageReciver {
    public boolean state;
    public JSONObject orginData = new JSONObject();

    public void readFromJson(JSONObject json) {
        orginData = json;
        state = json.optBoolean("state");
    }
}
