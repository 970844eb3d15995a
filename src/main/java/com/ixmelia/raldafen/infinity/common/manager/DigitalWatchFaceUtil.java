package com.ixmelia.raldafen.infinity.common.manager;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

/**
 * Reads and writes the face's settings data item.
 */
public class DigitalWatchFaceUtil {

    public interface FetchConfigDataMapCallback {
        void onConfigDataMapFetched(DataMap config);
    }

    /**
     * Calls back on the main thread with the data item's map, or an empty map when there is none.
     */
    public static void fetchConfigDataMap(GoogleApiClient client, final FetchConfigDataMapCallback callback, String path) {
        Uri uri = new Uri.Builder().scheme("wear").path(path).build();
        Wearable.DataApi.getDataItem(client, uri).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
            @Override
            public void onResult(DataApi.DataItemResult result) {
                DataItem dataItem = result.getDataItem();
                callback.onConfigDataMapFetched(dataItem == null ? new DataMap() : DataMapItem.fromDataItem(dataItem).getDataMap());
            }
        });
    }

    public static void putConfigDataItem(GoogleApiClient client, DataMap config, String path) {
        PutDataMapRequest request = PutDataMapRequest.create(path);
        request.getDataMap().putAll(config);
        Wearable.DataApi.putDataItem(client, request.asPutDataRequest());
    }

    /**
     * Writes the given keys over those of the data item and keeps its other keys.
     */
    public static void overwriteKeysInConfigDataMap(final GoogleApiClient client, final DataMap keys, final String path) {
        fetchConfigDataMap(client, new FetchConfigDataMapCallback() {
            @Override
            public void onConfigDataMapFetched(DataMap config) {
                config.putAll(keys);
                putConfigDataItem(client, config, path);
            }
        }, path);
    }
}
