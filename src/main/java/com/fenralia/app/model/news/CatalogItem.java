package com.fenralia.app.model.news;

/** A CMS catalog (column). */
public class CatalogItem extends JsonParcelable {
    public String catid;
    public String catname;

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public static final Creator<CatalogItem> CREATOR = creator(CatalogItem.class);

    /** The navigation entry this catalog belongs to, when it has one. */
    public com.fenralia.app.reslib.enums.Navigate navigate;

    public com.fenralia.app.reslib.enums.Navigate getNavigate() {
        return navigate;
    }

    /** The catalog's id as the content lists take it: its catid. */
    public String getId() {
        return catid;
    }

    /** The component style a catalog opened from a component carries. */
    public String styleOther;

    public void setStyleOther(String styleOther) {
        this.styleOther = styleOther;
    }
}
