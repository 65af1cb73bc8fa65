/*
 * Holds one page of a list response: a state and a nested DataDTO with the page's records and a
 * next-page flag. Only getters exist, so values are set directly on the fields.
 */
package com.fenralia.app.quanzi.model;

import java.util.ArrayList;
import java.util.List;

/** A page of a spider list: state (200 when good), data.pageRecords and data.hasNextPage. */
public class BaseDataListBean<T> {
    private int state;
    /**
     * This stays null when unset, so check getData() before reading records.
     */
    private DataDTO<T> data;

    public int getState() {
        return state;
    }

    public DataDTO<T> getData() {
        return data;
    }

    public static class DataDTO<T> {
        /**
         * An empty default gives a page without records a non-null list.
         */
        private List<T> pageRecords = new ArrayList<>();
        private boolean hasNextPage;

        public List<T> getPageRecords() {
            return pageRecords;
        }

        public boolean isHasNextPage() {
            return hasNextPage;
        }
    }
}
