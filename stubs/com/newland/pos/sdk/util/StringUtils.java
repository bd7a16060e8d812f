// Stand-in for the POS SDK string helper (missing from the first commit): emptiness tests and padding.
package com.newland.pos.sdk.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** True for null or "". */
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** True for null, "" or only blanks. */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True when the text is non-empty and every character is a decimal digit 0-9. */
    public static boolean isDigital(String s) {
        if (s == null || s.isEmpty()) return false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c < '0' || c > '9') return false;
        }
        return true;
    }

    /** s followed by padChar up to minLength characters; a longer s is returned unchanged. */
    public static String padEnd(String s, int minLength, char padChar) {
        if (s.length() >= minLength) return s;
        StringBuilder sb = new StringBuilder(minLength).append(s);
        while (sb.length() < minLength) sb.append(padChar);
        return sb.toString();
    }

    /** padChar up to minLength characters, then s; a longer s is returned unchanged. */
    public static String padStart(String s, int minLength, char padChar) {
        if (s.length() >= minLength) return s;
        StringBuilder sb = new StringBuilder(minLength);
        for (int i = s.length(); i < minLength; i++) sb.append(padChar);
        return sb.append(s).toString();
    }

    /** s written count times ("" for count <= 0). */
    public static String repeat(String s, int count) {
        if (count <= 0) return "";
        StringBuilder sb = new StringBuilder(s.length() * count);
        for (int i = 0; i < count; i++) sb.append(s);
        return sb.toString();
    }
}
