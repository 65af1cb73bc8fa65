/*
 * Mirrors a short-video search answer as public fields: a success flag, and a data block holding
 * hasNextPage and one record per video. Each record carries ids, counts, a time string and a
 * duration string. The is- getters only return the flags. Nothing initializes data or pageRecords,
 * so readers must allow for null.
 */
package com.fenralia.app.newsmodule.model;

import java.util.List;

/** A page of the spider CMS's short-video search. */
public class SearchTiktokData {
    public boolean success;
    public DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public static class DataBean {
        public boolean hasNextPage;
        public List<PageRecordsBean> pageRecords;

        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public static class PageRecordsBean {
            public long id;
            public String title;
            public String logo;
            /** "yyyy-MM-dd HH:mm:ss" */
            public String addTime;
            public int hitCount;
            public long commentCount;
            public int favorCount;
            public int referType;
            public int catalogId;
            /** "mm:ss" */
            public String duration;
        }
    }
}
