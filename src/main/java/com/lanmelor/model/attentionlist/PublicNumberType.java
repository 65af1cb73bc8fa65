/*
 * Each Tag pairs an authorTagId with its authorTagName. Data and its meta list start empty, so a
 * fresh instance has no tags.
 */
package com.lanmelor.model.attentionlist;

import java.util.ArrayList;
import java.util.List;

/** The account tags (data.meta). */
public class PublicNumberType {
    public Data data = new Data();

    public static class Data {
        public List<Tag> meta = new ArrayList<>();
    }

    public static class Tag {
        public String authorTagId;
        public String authorTagName;
    }
}
