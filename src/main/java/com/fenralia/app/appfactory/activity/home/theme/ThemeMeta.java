/*
 * Holds one theme skin and carries it between screens as a Parcelable. The Parcel constructor and
 * writeToParcel form a pair, so each field is written and read back in the same order. Navigate
 * does the same for each tab and reduces every Background to its colour string. ThemeManager
 * compares against a shared no-argument instance to recognise the default skin.
 */
package com.fenralia.app.appfactory.activity.home.theme;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** A theme skin as the server lists it; times are in seconds. */
public class ThemeMeta implements Parcelable {
    public String id;
    public String title;
    public String logo;
    /** The theme's colour, "#RRGGBB". */
    public String color;
    /** 1: applied automatically between use_start_time and use_end_time. */
    public int use_type;
    public long use_start_time;
    public long use_end_time;
    /** One entry per bottom navigation tab. */
    public List<Navigate> navigate;

    public ThemeMeta() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must go at the
     * same place in both, or every later field reads the wrong bytes.
     */
    protected ThemeMeta(Parcel in) {
        id = in.readString();
        title = in.readString();
        logo = in.readString();
        color = in.readString();
        use_type = in.readInt();
        use_start_time = in.readLong();
        use_end_time = in.readLong();
        // A list written as null comes back as null, not as an empty list.
        navigate = in.createTypedArrayList(Navigate.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(logo);
        dest.writeString(color);
        dest.writeInt(use_type);
        dest.writeLong(use_start_time);
        dest.writeLong(use_end_time);
        dest.writeTypedList(navigate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild a ThemeMeta from its written form, for example when it arrives
     * as an Intent extra.
     */
    public static final Creator<ThemeMeta> CREATOR = new Creator<ThemeMeta>() {
        @Override
        public ThemeMeta createFromParcel(Parcel in) {
            return new ThemeMeta(in);
        }

        @Override
        public ThemeMeta[] newArray(int size) {
            return new ThemeMeta[size];
        }
    };

    public static class Background {
        public String color;
    }

    /** A tab's bar colours and its icons: icon[0] normal, icon[1] selected. */
    public static class Navigate implements Parcelable {
        public Background top_background;
        public Background bottom_background;
        public List<String> icon;

        /**
         * The order mirrors Navigate.writeToParcel: top colour, then bottom colour, then the icon
         * list.
         */
        protected Navigate(Parcel in) {
            top_background = readBackground(in);
            bottom_background = readBackground(in);
            icon = in.createStringArrayList();
        }

        /**
         * A null colour stands for a missing Background. So a Background whose colour was null
         * also comes back as null, not as an empty object.
         */
        private static Background readBackground(Parcel in) {
            String color = in.readString();
            if (color == null) return null;
            Background background = new Background();
            background.color = color;
            return background;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(top_background == null ? null : top_background.color);
            dest.writeString(bottom_background == null ? null : bottom_background.color);
            // A null icon list stays null through the parcel.
            dest.writeStringList(icon == null ? null : new ArrayList<>(icon));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Navigate> CREATOR = new Creator<Navigate>() {
            @Override
            public Navigate createFromParcel(Parcel in) {
                return new Navigate(in);
            }

            @Override
            public Navigate[] newArray(int size) {
                return new Navigate[size];
            }
        };
    }
}
