/*
 * Formats millisecond durations as zero-padded clock strings, each field taking the remainder left
 * after the larger unit.
 */
package de.blinkt.openvpn.utils;

import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * Hours are not wrapped at 24; 3,725,000 ms gives 01:02:05.
     */
    public static String getTime(long ms) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(ms),
                TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
                TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))
        );
    }

    /**
     * Hours are dropped entirely, so 3,725,000 ms gives 02:05 and 3,600,000 ms gives 00:00.
     */
    public static String getTimeMinute(long ms) {
        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(ms) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(ms)),
                TimeUnit.MILLISECONDS.toSeconds(ms) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(ms))
        );
    }
}
