package com.fenralia.app.newsmodule.fragment.baoliao.model.add;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.Objects;

/** A column a user's report (baoliao) can be posted to; two are the same column when their ids are. */
public class Catalog implements Parcelable {
    public String id;
    public String name;

    @Override
    public boolean equals(Object other) {
        return other instanceof Catalog && Objects.equals(id, ((Catalog) other).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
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

    public static final Creator<Catalog> CREATOR = new Creator<Catalog>() {
        @Override
        public Catalog createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), Catalog.class);
        }

        @Override
        public Catalog[] newArray(int size) {
            return new Catalog[size];
        }
    };
}
