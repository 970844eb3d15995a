/*
 * Stand-in for Google Fit: a step count over a time interval.
 */
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final Value steps = new Value();
    private long endMillis;

    DataPoint() {
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        endMillis = timeUnit.toMillis(endTime);
        return this;
    }

    /**
     * Every field gives the one step value in this stub, unlike Google Fit.
     */
    public Value getValue(Field field) {
        return steps;
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }
}
