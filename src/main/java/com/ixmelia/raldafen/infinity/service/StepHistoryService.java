/*
 * Runs as a started service. Each start connects a Google API client that carries the Fit history
 * and Wearable APIs. Once the client is connected, a worker thread reads the day buckets, sends
 * them to the watch as JSON and stops the service. A failed connection also stops it, nothing is
 * retried, and with START_NOT_STICKY the system does not restart the service if it is killed.
 */
package com.ixmelia.raldafen.infinity.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResult;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.StepHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Reads the daily step totals of today and the three days before from Google Fit and sends them
 * to the watch, oldest first and today last.
 */
public class StepHistoryService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "StepHistoryService";
    private static final int DAYS_BEFORE_TODAY = 3;

    private GoogleApiClient mClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A later start on the same instance reuses the client and only asks it to connect again.
        if (mClient == null) {
            mClient = new GoogleApiClient.Builder(this)
                    .addApi(Fitness.HISTORY_API)
                    .addApi(Wearable.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        mClient.connect();
        return START_NOT_STICKY;
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // The read blocks for up to a minute in await, so it runs on its own thread and not in the
        // connection callback. stopSelf follows whether or not the read succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                sendStepHistory();
                stopSelf();
            }
        }).start();
    }

    private void sendStepHistory() {
        Calendar start = Calendar.getInstance();
        // The range starts at midnight three days back and ends now, so one-day buckets cover
        // three whole days plus today so far.
        start.add(Calendar.DAY_OF_MONTH, -DAYS_BEFORE_TODAY);
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        DataReadRequest request = new DataReadRequest.Builder()
                .aggregate(DataType.TYPE_STEP_COUNT_DELTA, DataType.AGGREGATE_STEP_COUNT_DELTA)
                .bucketByTime(1, TimeUnit.DAYS)
                .setTimeRange(start.getTimeInMillis(), System.currentTimeMillis(), TimeUnit.MILLISECONDS)
                .build();
        // A timeout also ends up in the failure branch, as a result whose status is not success.
        DataReadResult result = Fitness.HistoryApi.readData(mClient, request).await(1, TimeUnit.MINUTES);
        if (!result.getStatus().isSuccess()) {
            Log.e(TAG, "Reading the step history failed: " + result.getStatus().getStatusCode());
            return;
        }
        List<StepHistory> stepHistories = new ArrayList<>();
        for (Bucket bucket : result.getBuckets()) {
            // A bucket may hold several data sets and points, and their step values are all added.
            // A bucket that holds none counts as 0 steps.
            int steps = 0;
            for (DataSet dataSet : bucket.getDataSets()) {
                for (DataPoint dataPoint : dataSet.getDataPoints()) {
                    steps += dataPoint.getValue(Field.FIELD_STEPS).asInt();
                }
            }
            // The last millisecond of the day, so the watch names the day the steps were made on.
            stepHistories.add(new StepHistory(steps, bucket.getEndTime(TimeUnit.MILLISECONDS) - 1));
        }
        DataMap dataMap = new DataMap();
        // The list goes out as Gson JSON under KEY_STEPS_HISTORY, with the buckets in the order
        // Fit returned them.
        dataMap.putString(Constants.KEY_STEPS_HISTORY, new Gson().toJson(stepHistories));
        DataManager.getInstance().sendMessageDataMap(mClient, null, dataMap, Constants.PATH_CONFIG_DATA);
    }

    @Override
    public void onConnectionSuspended(int cause) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Without a connection nothing can be read, so the service stops at once.
        Log.d(TAG, "Google Fit is not connected: " + result);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
