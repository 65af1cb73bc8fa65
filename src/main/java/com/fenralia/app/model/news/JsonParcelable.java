/*
 * Parcels a bean as one Gson JSON string and rebuilds it with the concrete class given to creator.
 * Gson skips transient fields, so those come back null.
 */
package com.fenralia.app.model.news;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.lang.reflect.Array;

/** A bean parcelled as its Gson JSON, so every field travels; creator(type) is its CREATOR. */
public abstract class JsonParcelable implements Parcelable {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static <T> Creator<T> creator(Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                return new Gson().fromJson(in.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                // Array.newInstance builds an array of the real element type, so the unchecked
                // cast holds.
                return (T[]) Array.newInstance(type, size);
            }
        };
    }
}
