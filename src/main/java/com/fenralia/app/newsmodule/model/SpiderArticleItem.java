package com.fenralia.app.newsmodule.model;

/** An article in the search results, with its author (spiderInfo) and whether the user follows them. */
public class SpiderArticleItem {
    public long id;
    public int type;
    public String title;
    public String url;
    public String logo;
    public Integer catalogId;
    public SpiderInfo spiderInfo;

    public static class SpiderInfo {
        public String userId;
        public String nickName;
        public String avatar;
        public boolean attention;
    }
}
