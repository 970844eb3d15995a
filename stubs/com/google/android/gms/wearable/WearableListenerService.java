/*
 * Stand-in for Google Play services' WearableListenerService: Play services starts it, with an
 * intent that carries the event, for each message to this device and each change of a data item;
 * it hands the event to onMessageReceived or onDataChanged.
 */
package com.google.android.gms.wearable;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Collections;
import java.util.List;

public abstract class WearableListenerService extends Service {

    public static final String BIND_LISTENER_INTENT_ACTION = "com.google.android.gms.wearable.BIND_LISTENER";
    private static final String EXTRA_MESSAGE_PATH = "message_path";
    private static final String EXTRA_DATA_PATH = "data_path";
    private static final String EXTRA_DATA = "data";
    private static final String EXTRA_SOURCE_NODE = "source_node";

    static Intent messageIntent(String path, byte[] data, String sourceNodeId) {
        return new Intent(BIND_LISTENER_INTENT_ACTION).putExtra(EXTRA_MESSAGE_PATH, path)
                .putExtra(EXTRA_DATA, data).putExtra(EXTRA_SOURCE_NODE, sourceNodeId);
    }

    static Intent dataChangedIntent(String path, byte[] data) {
        return new Intent(BIND_LISTENER_INTENT_ACTION).putExtra(EXTRA_DATA_PATH, path).putExtra(EXTRA_DATA, data);
    }

    /**
     * Starts the app's listener service, named in its manifest, with the event.
     */
    static void deliver(final Context context, final Intent event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            List<ResolveInfo> services = context.getPackageManager().queryIntentServices(
                    new Intent(BIND_LISTENER_INTENT_ACTION).setPackage(context.getPackageName()), 0);
            for (ResolveInfo service : services) {
                context.startService(new Intent(event).setComponent(
                        new ComponentName(service.serviceInfo.packageName, service.serviceInfo.name)));
            }
        });
    }

    /**
     * Events reach this stub as start commands on the main thread, unlike Play services, which
     * calls the listener methods on a background thread.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra(EXTRA_MESSAGE_PATH)) {
            onMessageReceived(new MessageEvent(intent.getStringExtra(EXTRA_MESSAGE_PATH),
                    intent.getByteArrayExtra(EXTRA_DATA), intent.getStringExtra(EXTRA_SOURCE_NODE)));
        } else if (intent != null && intent.hasExtra(EXTRA_DATA_PATH)) {
            Uri uri = new Uri.Builder().scheme("wear").path(intent.getStringExtra(EXTRA_DATA_PATH)).build();
            DataEvent event = new DataEvent(new DataItem(uri, intent.getByteArrayExtra(EXTRA_DATA)));
            onDataChanged(new DataEventBuffer(Collections.singletonList(event)));
        }
        return START_NOT_STICKY;
    }

    public void onMessageReceived(MessageEvent messageEvent) {
    }

    public void onDataChanged(DataEventBuffer dataEvents) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // onBind gives null in this stub, unlike Play services, which binds to the service to hand
        // it events.
        return null;
    }
}
