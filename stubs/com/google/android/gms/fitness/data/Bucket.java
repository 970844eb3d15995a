/*
 * Stand-in for Google Fit: the aggregated data of one time bucket.
 */
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class Bucket {

    private final long endMillis;
    private final DataSet dataSet;

    public Bucket(long endMillis, DataSet dataSet) {
        this.endMillis = endMillis;
        this.dataSet = dataSet;
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public List<DataSet> getDataSets() {
        // Always one element, the constructor's data set; a Google Fit bucket may hold several.
        return Collections.singletonList(dataSet);
    }
}
