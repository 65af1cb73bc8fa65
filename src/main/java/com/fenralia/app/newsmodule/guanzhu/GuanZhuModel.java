package com.fenralia.app.newsmodule.guanzhu;

import java.util.ArrayList;
import java.util.List;

/** A page of recommended accounts (data.pageRecords, data.hasNextPage). */
public class GuanZhuModel {
    public Data data = new Data();

    public static class Data {
        public boolean hasNextPage;
        public List<PageRecords> pageRecords = new ArrayList<>();
    }
}
