/*
 * Models the catalog list answer, with its catalogs held under data.meta.
 */
package com.fenralia.app.newsmodule.fragment.ugc.mod;

import java.util.ArrayList;
import java.util.List;

/** The answer of getCmsCatalogList: data.meta, the catalogs. */
public class CmsCatalogListResult {
    public boolean state;
    /**
     * data starts with an empty meta list, so a fresh instance gives an empty list, not null.
     */
    public Data data = new Data();

    public static class Data {
        private List<CmsCatalog> meta = new ArrayList<>();

        public List<CmsCatalog> getMeta() {
            return meta;
        }

        public void setMeta(List<CmsCatalog> meta) {
            this.meta = meta;
        }
    }

    public static class CmsCatalog {
        public String catid;
        public String catname;
    }
}
