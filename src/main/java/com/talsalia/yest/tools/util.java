/*
 * Formats a number of seconds as a clock string.
 */
package com.talsalia.yest.tools;

public class util {

    /**
     * 秒数转为 HH:mm:ss
     */
    public static String secToTime(int seconds) {
        // 3725 gives "01:02:05". Hours are not capped, so 90000 gives "25:00:00".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
