/*
 * Each constant pairs an interval in milliseconds with a display title and a schedule expression.
 * Static lookups find a constant, or its ordinal, by interval or by an exact expression match.
 */
package com.raldafen.watch.common.weather.service.model;

/**
 * Auto refresh type for weather update
 */
public enum WeatherRefreshType {
    M_10(1000 * 60 * 10, "Every 10 min", "0 0/10 * 1/1 * ? *"),
    M_30(1000 * 60 * 30, "Every 30 min", "0 0/30 * 1/1 * ? *"),
    H_1(1000 * 60 * 60, "Every hour", "0 0 0/1 1/1 * ? *"),
    H_4(1000 * 60 * 60 * 4, "Every 4 hours", "0 0 0/4 1/1 * ? *"),
    H_12(1000 * 60 * 60 * 12, "Every 12 hours", "0 0 0/12 1/1 * ? *");

    /**
     * Milliseconds; the largest, 12 hours, is 43,200,000 and fits in an int.
     */
    private int refreshTime;
    private String title;
    private String expression;

    WeatherRefreshType(int refreshTime, String title, String expression) {
        this.refreshTime = refreshTime;
        this.title = title;
        this.expression = expression;
    }

    /**
     * Returns the ordinal of the first match, so 3,600,000 gives 2 (H_1). With no match it gives
     * 0, M_10's position, whereas getTypeByTime falls back to H_4.
     */
    public static int getTypePositionByTime(int refreshTime) {
        int i = 0;
        for (WeatherRefreshType type : WeatherRefreshType.values())
            if (type.getRefreshTime() == refreshTime) {
                i = type.ordinal();
                break;
            }
        return i;
    }

    public static WeatherRefreshType getTypeByTime(int refreshTime) {
        for (WeatherRefreshType type : WeatherRefreshType.values())
            if (type.getRefreshTime() == refreshTime)
                return type;

        return H_4;
    }

    /**
     * Uses an exact, case-sensitive match; a null or unknown expression gives 0.
     */
    public static int getTypePositionByExpression(String expression) {
        int i = 0;
        for (WeatherRefreshType type : WeatherRefreshType.values())
            if (type.getExpression().equals(expression)) {
                i = type.ordinal();
                break;
            }
        return i;
    }

    public int getRefreshTime() {
        return refreshTime;
    }

    public String getTitle() {
        return title;
    }

    public String getExpression() {
        return expression;
    }
}
