/*
 * Holds the answer to a filter request: a success flag and three string lists. Each list starts
 * empty, so code that reads data before it is filled never sees null.
 */
package com.fenralia.app.newsmodule.fragment.video.vod;

import java.util.ArrayList;
import java.util.List;

/** The film library's filter values: countries, types and years. */
public class CategoryData {
    public boolean success;
    public Data data = new Data();

    public boolean isSuccess() {
        return success;
    }

    public static class Data {
        public List<String> country = new ArrayList<>();
        public List<String> type = new ArrayList<>();
        public List<String> year = new ArrayList<>();
    }
}
