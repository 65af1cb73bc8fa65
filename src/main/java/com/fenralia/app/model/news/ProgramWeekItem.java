package com.fenralia.app.model.news;

import java.util.ArrayList;
import java.util.List;

/** One day of a channel's programme guide. */
public class ProgramWeekItem {
    public String date;
    public List<ProgramListItem> programList = new ArrayList<>();

    public String getDate() {
        return date;
    }
}
