/*
 * Screen-time choices in milliseconds, each with a display title; a lookup maps a stored time back
 * to its list position.
 */
package com.raldafen.watch.lib.common;

public enum ScreenTimeType {
    S_3(3000, "Default"),
    S_5(5000, "5 seconds"),
    S_10(10000, "10 seconds"),
    S_15(15000, "15 seconds"),
    S_20(20000, "20 seconds"),
    S_25(25000, "25 seconds");

    private int screenTime;
    private String title;

    ScreenTimeType(int screenTime, String title) {
        this.screenTime = screenTime;
        this.title = title;
    }

    /**
     * Returns the ordinal of the matching entry, so 15000 gives 3. A time with no entry, such as
     * 7000, gives 0, which is the S_3 entry.
     */
    public static int getTypePositionByTime(int screenTime) {
        int pos = 0;

        for (ScreenTimeType screenTimeTypes : ScreenTimeType.values()) {
            if (screenTimeTypes.getScreenTime() == screenTime) {
                pos = screenTimeTypes.ordinal();
                break;
            }
        }
        return pos;
    }

    public int getScreenTime() {
        return screenTime;
    }


    public String getTitle() {
        return title;
    }

}
