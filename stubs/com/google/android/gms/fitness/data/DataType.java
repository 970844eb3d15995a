/*
 * Stand-in for Google Fit: a kind of fitness data.
 */
package com.google.android.gms.fitness.data;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType();
    public static final DataType AGGREGATE_STEP_COUNT_DELTA = new DataType();

    private DataType() {
    }
}
