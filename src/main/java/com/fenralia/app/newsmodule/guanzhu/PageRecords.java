package com.fenralia.app.newsmodule.guanzhu;

/** A recommended account: id, name, avatar, intro. */
public class PageRecords {
    public String userId;
    public String userNickName;
    public String userImage;
    public String userDescription;
}
