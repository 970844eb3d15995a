package com.ixmelia.raldafen.infinity.common.util;

/**
 * Sweep angles of the clock arcs, drawn clockwise from 12 o'clock.
 */
public class TimeUtil {

    public static float getSecondDegrees(float seconds) {
        return seconds * 6f;
    }

    public static float getMinuteDegrees(float minutes) {
        return minutes * 6f;
    }

    /**
     * Takes 0–23 hours as well; 13 sweeps as far as 1.
     */
    public static float getHourDegrees(float hours) {
        return (hours % 12) * 30f;
    }
}
