/*
 * Holds one page of public accounts. Data carries the meta list and a paging of total and
 * currentPage, reachable as public fields or through getters.
 */
package com.lanmelor.model.attentionlist;

import java.util.ArrayList;
import java.util.List;

/** A page of public accounts (data.meta) and its paging (total pages, current page). */
public class PublicNumberList {
    /**
     * Every field starts as an empty object or list, so on a fresh instance the getters return an
     * empty page rather than null.
     */
    public Data data = new Data();

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<PublicNumber> meta = new ArrayList<>();
        public Paging paging = new Paging();

        public List<PublicNumber> getMeta() {
            return meta;
        }

        public Paging getPaging() {
            return paging;
        }
    }

    public static class Paging {
        public int total;
        public int currentPage;

        public int getTotal() {
            return total;
        }

        public int getCurrentPage() {
            return currentPage;
        }
    }
}
