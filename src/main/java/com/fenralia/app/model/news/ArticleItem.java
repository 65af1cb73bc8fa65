package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/** A CMS content item (article, video, live, programme...) as the server lists it. */
public class ArticleItem implements Parcelable {
    public long id;
    public int type;
    public String title;
    public String logo;
    public String url;
    public int catalogId;
    public String content;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public static final Creator<ArticleItem> CREATOR = new Creator<ArticleItem>() {
        @Override
        public ArticleItem createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), ArticleItem.class);
        }

        @Override
        public ArticleItem[] newArray(int size) {
            return new ArticleItem[size];
        }
    };

    public long commentCount;
    public String favorCount_format;
    public String referTarget;
    public String publishDate_format;
}
