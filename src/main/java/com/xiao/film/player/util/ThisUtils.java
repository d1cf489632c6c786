/*
 * Formats milliseconds as minutes:seconds with no hour field, so 3725000 ms gives "62:05".
 */
package com.xiao.film.player.util;

import java.util.Locale;

public class ThisUtils {

    // Milliseconds as "mm:ss".
    public static String updateTime(int ms) {
        int s = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
