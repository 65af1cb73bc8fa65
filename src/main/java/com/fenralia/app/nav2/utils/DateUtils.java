package com.fenralia.app.nav2.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /** The time (milliseconds) written in the pattern, e.g. "yyyy.MM.dd". */
    public static String getDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** Today as the programme guide names its days ("yyyy-MM-dd"). */
    public static String getDateFormatProgram() {
        return getDate(System.currentTimeMillis(), "yyyy-MM-dd");
    }
}
