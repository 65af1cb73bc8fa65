// Stand-in for PictureSelector 2.x (not served): one chosen medium, by its file path.
package com.luck.picture.lib.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Only the path is kept and parcelled; PictureSelector's LocalMedia also carries compressed and
 * cropped paths and type.
 */
public class LocalMedia implements Parcelable {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LocalMedia && path.equals(((LocalMedia) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        public LocalMedia createFromParcel(Parcel in) {
            return new LocalMedia(in.readString());
        }

        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
