/*
 * Models an author-menu answer as plain fields: a state flag behind a getter and setter, and data
 * that pairs paging (current and last page) with the Meta content.
 */
package com.lanmelor.details.been.menufragmentlist;

/** The answer to an author menu's content call. */
public class AuthorMenuItemResult2 {
    private boolean state;
    public Data data;

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public static class Data {
        public Paging paging;
        public Meta meta;
    }

    public static class Paging {
        public int currentPage;
        public int lastPage;
    }
}
