package com.fenralia.app.assembly.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateParse {
    /** Reads a date in the pattern, "yyyy-MM-dd HH:mm:ss" when none is given. */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern == null ? "yyyy-MM-dd HH:mm:ss" : pattern, Locale.CHINA).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException(text, e);
        }
    }
}
