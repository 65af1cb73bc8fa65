package com.fenralia.app.reslib.enums;

import java.util.ArrayList;
import java.util.List;

/** An entry of the app's navigation (a home tab): its kind of screen, its catalog and its sub-catalogs. */
public class Navigate {
    public String name;
    /** The kind of screen (see NavFragments). */
    public String type;
    public String catid;
    public List<CategoryChildren> categoryChildren = new ArrayList<>();

    public static class CategoryChildren {
        public String name;
        public String type;
        public int programid;
        public String catid;
    }

    /** 1: no banner colours on this page; 2: none while the refresh is at its second level. */
    public int special_effect;
}
