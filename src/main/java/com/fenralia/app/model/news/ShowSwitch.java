package com.fenralia.app.model.news;

/** Which of an item's details a list shows. */
public class ShowSwitch {
    public boolean allowShowHitCount;
    public boolean allowShowInteractionCount;
    public boolean allowShowPublishDate;
    public boolean allowShowSource;
    public boolean allowShowComment;
}
