package com.fenralia.app.newsmodule.model;

import com.fenralia.app.model.news.CatalogItem;

import java.util.List;

/** The sub-catalogs (channels) of a catalog. */
public class NavigateListReciver {
    public List<CatalogItem> catalogs;
}
