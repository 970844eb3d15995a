/*
 * Stand-in for Google Fit's HistoryApi: one history of data points per app; insertData adds to
 * it and readData sums the steps into buckets of the asked length over the asked time range.
 */
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInConsentActivity;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

public class HistoryApi {

    private final Map<Context, List<DataPoint>> histories = Collections.synchronizedMap(new WeakHashMap<>());

    private List<DataPoint> history(GoogleApiClient client) {
        synchronized (histories) {
            return histories.computeIfAbsent(client.getContext(), context -> Collections.synchronizedList(new ArrayList<>()));
        }
    }

    public PendingResult<Status> insertData(GoogleApiClient client, DataSet dataSet) {
        history(client).addAll(dataSet.getDataPoints());
        return new PendingResult<>(() -> Status.SUCCESS);
    }

    /**
     * Every read here is summed as step counts into time buckets, whatever data types the request
     * names, unlike Google Fit, which reads the types asked for.
     */
    public PendingResult<DataReadResult> readData(final GoogleApiClient client, final DataReadRequest request) {
        return new PendingResult<>(() -> {
            List<Bucket> buckets = new ArrayList<>();
            if (!SignInConsentActivity.isGranted(client.getContext())) {
                return new DataReadResult(new Status(ConnectionResult.SIGN_IN_REQUIRED), buckets);
            }
            List<DataPoint> history;
            synchronized (history(client)) {
                history = new ArrayList<>(history(client));
            }
            for (long start = request.startMillis; start < request.endMillis; start += request.bucketMillis) {
                long end = start + request.bucketMillis;
                int steps = 0;
                for (DataPoint point : history) {
                    long pointEnd = point.getEndTime(TimeUnit.MILLISECONDS);
                    if (pointEnd > start && pointEnd <= end) {
                        steps += point.getValue(Field.FIELD_STEPS).asInt();
                    }
                }
                DataSet dataSet = DataSet.create(null);
                if (steps > 0) {
                    DataPoint total = dataSet.createDataPoint().setTimeInterval(start, end, TimeUnit.MILLISECONDS);
                    total.getValue(Field.FIELD_STEPS).setInt(steps);
                    dataSet.add(total);
                }
                buckets.add(new Bucket(end, dataSet));
            }
            return new DataReadResult(Status.SUCCESS, buckets);
        });
    }
}
