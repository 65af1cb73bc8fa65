/*
 * Carries one author-page tab between Android components as a Parcel. writeToParcel writes id and
 * then type, and CREATOR reads them back in that same order through the constructor.
 */
package com.lanmelor.details.been.menu;

import android.os.Parcel;
import android.os.Parcelable;

/** One tab of an author's page: its id and kind (1 lists the author's content). */
public class AuthorMenuItem implements Parcelable {
    public String id;
    public int type;

    public AuthorMenuItem(String id, int type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AuthorMenuItem> CREATOR = new Creator<AuthorMenuItem>() {
        public AuthorMenuItem createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the string is read before the int, which
            // matches the order writeToParcel wrote them in.
            return new AuthorMenuItem(in.readString(), in.readInt());
        }

        public AuthorMenuItem[] newArray(int size) {
            return new AuthorMenuItem[size];
        }
    };
}
