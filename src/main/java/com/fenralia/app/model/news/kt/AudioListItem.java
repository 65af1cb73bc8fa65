package com.fenralia.app.model.news.kt;

/** An audio programme of a radio station (the radio component's audio grid). */
public class AudioListItem {
    public long id;
    public String title;
    public String logo;

    public long getId() {
        return id;
    }
}
