/*
 * Reads a channel's programme guide from a server answer. Gson turns each day object under
 * data.meta into a ProgramWeekItem, including its programList, matching JSON keys to field names.
 */
package com.fenralia.app.model.news;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A channel's programme guide, one entry per day (data.meta). */
public class LiveProgramListReciver extends BaseMessageReciver {
    public List<ProgramWeekItem> programListItems = new ArrayList<>();

    @Override
    public void readFromJson(JSONObject json) {
        super.readFromJson(json);
        JSONObject data = json.optJSONObject("data");
        // A missing data object or meta array leaves the guide empty.
        JSONArray days = data == null ? null : data.optJSONArray("meta");
        for (int i = 0; days != null && i < days.length(); i++) {
            // Each element must be an object; anything else would fail on toString.
            programListItems.add(new Gson().fromJson(days.optJSONObject(i).toString(), ProgramWeekItem.class));
        }
    }

    /** One day of a channel's programme guide (week: "0" Sunday .. "6" Saturday). */
    public static class ProgramWeekItem {
        public String date;
        public String week;
        public List<ProgramListItem> programList = new ArrayList<>();

        public String getDate() {
            return date;
        }
    }
}
