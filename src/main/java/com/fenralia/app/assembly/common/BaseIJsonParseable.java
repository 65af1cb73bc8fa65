package com.fenralia.app.assembly.common;

import org.json.JSONObject;

/** A server answer as read: its state and the whole JSON. */
public class BaseIJsonParseable {
    public boolean state;
    public JSONObject orginData = new JSONObject();

    public void parse(JSONObject json) {
        orginData = json;
        state = json.optBoolean("state");
    }
}
