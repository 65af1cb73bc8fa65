package com.fenralia.app.model.news;

import com.fenralia.app.assembly.util.DateParse;

/** A programme of a channel's guide; its state follows the clock against its start and end. */
public class ProgramListItem {
    public enum GuideItemState {REPLAY, LIVE, COMING_SOON, APPOINTMENTED}

    public int id;
    public String name;
    public String channelid;
    /** "yyyy-MM-dd HH:mm:ss" */
    public String starttime;
    public String endtime;
    public boolean appointment;
    public int appointmentId;

    public long getStartLong() {
        return DateParse.parseDate(starttime, null).getTime();
    }

    public long getEndLong() {
        return DateParse.parseDate(endtime, null).getTime();
    }

    public static GuideItemState getItemState(ProgramListItem item) {
        long now = System.currentTimeMillis();
        if (now >= item.getEndLong()) return GuideItemState.REPLAY;
        if (now >= item.getStartLong()) return GuideItemState.LIVE;
        return item.appointment ? GuideItemState.APPOINTMENTED : GuideItemState.COMING_SOON;
    }

    /** True for the row that plays (a radio component's schedule). */
    public boolean selected;
    /** Set by the server for a programme that copyright keeps from being heard. */
    public String imageUrl;

    public String getName() {
        return name;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }
}
