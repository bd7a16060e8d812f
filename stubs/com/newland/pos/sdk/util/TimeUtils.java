// Stand-in for the POS SDK time helper (missing from the first commit): the current time as text.
package com.newland.pos.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    /** Pattern used when the caller gives none: 14 digits, i.e. 7 BCD bytes. */
    public static final String DEFAULT_PATTERN = "yyyyMMddHHmmss";

    private TimeUtils() {
    }

    /** Now, formatted with the SimpleDateFormat pattern (null or "" means {@link #DEFAULT_PATTERN}). */
    public static String getCurrentTime(String pattern) {
        String p = (pattern == null || pattern.isEmpty()) ? DEFAULT_PATTERN : pattern;
        return new SimpleDateFormat(p, Locale.US).format(new Date());
    }
}
