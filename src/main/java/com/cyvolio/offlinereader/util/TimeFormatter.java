package com.cyvolio.offlinereader.util;

import java.util.Locale;

/**
 * Formats video durations and tidies titles for display.
 */
public final class TimeFormatter {

    private TimeFormatter() {}

    /**
     * Seconds as "m:ss", minutes not capped: 185 gives "3:05", 3725 gives "62:05".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Turns full-width forms (U+FF01 to U+FF5E, and the ideographic space) into their ASCII
     * counterparts, one character for one, so the length stays.
     */
    public static String formatText(String text) {
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] >= '\uFF01' && c[i] <= '\uFF5E') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /**
     * Puts the title on one line: each line break or tab becomes a space, so the length stays.
     */
    public static String normalizeText(String text) {
        return text.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
    }
}
