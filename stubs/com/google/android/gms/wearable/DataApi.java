/*
 * Stand-in for Google Play services' data layer, in process: the data items of one app (this app
 * plays both paired devices) by path; a write that changes an item tells the listeners on the main
 * looper and the app's WearableListenerService, as Play services does.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DataApi {

    public interface DataListener {
        void onDataChanged(DataEventBuffer dataEvents);
    }

    public static class DataItemResult implements Result {
        private final DataItem dataItem;

        DataItemResult(DataItem dataItem) {
            this.dataItem = dataItem;
        }

        @Override
        public Status getStatus() {
            return Status.SUCCESS;
        }

        /**
         * Null when there is no item at the path.
         */
        public DataItem getDataItem() {
            return dataItem;
        }
    }

    private static class Items {
        final Map<String, DataItem> byPath = new HashMap<>();
        final List<DataListener> listeners = new CopyOnWriteArrayList<>();
    }

    private final Map<Context, Items> itemsByApp = Collections.synchronizedMap(new WeakHashMap<>());

    private Items items(GoogleApiClient client) {
        synchronized (itemsByApp) {
            Items items = itemsByApp.get(client.getContext());
            if (items == null) {
                items = new Items();
                itemsByApp.put(client.getContext(), items);
            }
            return items;
        }
    }

    public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
        items(client).listeners.add(listener);
        return new PendingResult<>(() -> Status.SUCCESS);
    }

    public PendingResult<Status> removeListener(GoogleApiClient client, DataListener listener) {
        items(client).listeners.remove(listener);
        return new PendingResult<>(() -> Status.SUCCESS);
    }

    public PendingResult<DataItemResult> getDataItem(GoogleApiClient client, final Uri uri) {
        final Items items = items(client);
        return new PendingResult<>(() -> {
            synchronized (items) {
                // Items are looked up by path alone, so the URI's host is ignored here, unlike
                // Play services, where the host names the node whose item is read.
                return new DataItemResult(items.byPath.get(uri.getPath()));
            }
        });
    }

    public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
        final Items items = items(client);
        // The item's URI has no host here, unlike Play services, whose data item URIs carry the
        // writing node as host.
        final DataItem dataItem = new DataItem(new Uri.Builder().scheme("wear").path(request.path).build(), request.data);
        DataItem previous;
        synchronized (items) {
            previous = items.byPath.put(request.path, dataItem);
        }
        if (previous == null || !Arrays.equals(previous.getData(), request.data)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                for (DataListener listener : items.listeners) {
                    listener.onDataChanged(new DataEventBuffer(Collections.singletonList(new DataEvent(dataItem))));
                }
            });
            WearableListenerService.deliver(client.getContext(), WearableListenerService.dataChangedIntent(request.path, request.data));
        }
        return new PendingResult<>(() -> new DataItemResult(dataItem));
    }
}
