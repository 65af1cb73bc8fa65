package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** A CMS catalog (column). */
public class CatalogItem implements Parcelable {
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

    /** Parcelled as its JSON, so every field travels. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CatalogItem> CREATOR = new Creator<CatalogItem>() {
        @Override
        public CatalogItem createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), CatalogItem.class);
        }

        @Override
        public CatalogItem[] newArray(int size) {
            return new CatalogItem[size];
        }
    };

    /** The navigation entry this catalog belongs to, when it has one. */
    public com.fenralia.app.reslib.enums.Navigate navigate;

    public com.fenralia.app.reslib.enums.Navigate getNavigate() {
        return navigate;
    }

    /** The catalog's id as the content lists take it. */
    public String id;
}
