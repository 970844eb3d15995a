package com.ixmelia.raldafen.infinity.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The face's link to the phone. The face starts it with a boolean extra that names its request.
 */
public class ConfigDataListenerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
