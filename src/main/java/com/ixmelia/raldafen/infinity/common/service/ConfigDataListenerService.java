/*
 * Bridges watch and phone through one service whose GoogleApiClient connects only on demand.
 * Outgoing work goes through runConnected, which runs an action at once when connected or else
 * queues it in whenConnected and connects. onConnected then runs the queue in order and empties
 * it. onStartCommand turns boolean extras into messages, and onMessageReceived dispatches each
 * incoming message by its path.
 */
package com.ixmelia.raldafen.infinity.common.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.ixmelia.raldafen.infinity.common.manager.DigitalWatchFaceUtil;
import com.ixmelia.raldafen.infinity.service.StepHistoryService;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.lib.common.Constants;
import com.raldafen.watch.lib.common.PreferencesUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The link between the face and the phone, on both devices. On the watch it sends the face's
 * requests (a boolean extra named by the request) to the phone and writes the settings the phone
 * sends into the face's data item. On the phone it answers the watch's requests and takes over a
 * text colour stepped on the watch.
 */
public class ConfigDataListenerService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = "ConfigDataListener";

    /**
     * The face's request keys and the message paths they are sent on.
     */
    private static final Map<String, String> REQUEST_PATHS = new LinkedHashMap<>();

    static {
        // A LinkedHashMap keeps this order, so an intent with several flags sends its messages in
        // this order; the keys are extra names as they stand, some with a leading slash and some
        // without.
        REQUEST_PATHS.put("/infinity_check_steps", Constants.PATH_CHECK_STEPS);
        REQUEST_PATHS.put("infinity_start_watch_face", Constants.PATH_START_WATCH_FACE);
        REQUEST_PATHS.put("/infinity_volume_down", Constants.PATH_VOLUME_DOWN);
        REQUEST_PATHS.put("/infinity_volume_up", Constants.PATH_VOLUME_UP);
        REQUEST_PATHS.put("infinity_rewind_player", Constants.PATH_COMMAND_PLAYER_REWIND);
        REQUEST_PATHS.put("infinity_start_stop_player", Constants.PATH_COMMAND_PLAYER_START_STOP);
        REQUEST_PATHS.put("infinity_ff_player", Constants.PATH_COMMAND_PLAYER_FF);
        REQUEST_PATHS.put("/infinity_battery_data", Constants.PATH_BATTERY_DATA);
        REQUEST_PATHS.put("infinity_stop_watch_face", Constants.PATH_STOP_WATCH_FACE);
    }

    private GoogleApiClient mGoogleApiClient;
    private final List<Runnable> whenConnected = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // The client is only built here; runConnected connects it the first time something has to
        // be sent.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .build();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        for (Map.Entry<String, String> request : REQUEST_PATHS.entrySet()) {
            // A null intent, as when the service is restarted, sends nothing; every key whose
            // extra is true sends one message.
            if (intent != null && intent.getBooleanExtra(request.getKey(), false)) {
                // The message body is an empty map, so the path alone carries the request.
                sendToPeer(new DataMap(), request.getValue());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        String path = messageEvent.getPath();
        Log.d(TAG, "Message " + path);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // A settings message is merged into this device's data item once the client is connected.
        if (Constants.PATH_CONFIG_DATA.equals(path)) {
            final DataMap keys = DataMap.fromByteArray(messageEvent.getData());
            runConnected(new Runnable() {
                @Override
                public void run() {
                    DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(mGoogleApiClient, keys, Constants.PATH_CONFIG_DATA);
                }
            });
        } else if (Constants.PATH_BATTERY_DATA.equals(path)) {
            // A null receiver only reads the last sticky battery broadcast without registering
            // anything; the result is null when none has been sent.
            Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            DataMap level = new DataMap();
            // Percent from level and scale with integer division: level 45 of scale 50 gives 45 *
            // 100 / 50 = 90, and with no battery intent 0 is sent.
            level.putInt(Constants.KEY_PHONE_BATTERY_LEVEL, battery == null ? 0
                    : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100));
            // The reply goes out on the settings path, so the peer's PATH_CONFIG_DATA branch
            // merges the level into its data item.
            sendToPeer(level, Constants.PATH_CONFIG_DATA);
        } else if (Constants.PATH_CHECK_STEPS.equals(path)) {
            startService(new Intent(this, StepHistoryService.class));
        } else if (Constants.PATH_VOLUME_UP.equals(path)) {
            // Flags 0 change the music volume by one step without showing the volume panel.
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        } else if (Constants.PATH_VOLUME_DOWN.equals(path)) {
            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        } else if (Constants.PATH_COMMAND_PLAYER_REWIND.equals(path)) {
            sendMediaKey(audioManager, KeyEvent.KEYCODE_MEDIA_REWIND);
        } else if (Constants.PATH_COMMAND_PLAYER_START_STOP.equals(path)) {
            sendMediaKey(audioManager, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        } else if (Constants.PATH_COMMAND_PLAYER_FF.equals(path)) {
            sendMediaKey(audioManager, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        }
    }

    /**
     * A text colour stepped on the watch becomes the phone's, and its settings screen shows it.
     */
    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        for (DataEvent dataEvent : dataEvents) {
            if (!Constants.PATH_CONFIG_DATA.equals(dataEvent.getDataItem().getUri().getPath())) {
                continue;
            }
            DataMap config = DataMapItem.fromDataItem(dataEvent.getDataItem()).getDataMap();
            // Without this check, a settings item lacking the key would store getInt's default of
            // 0 as the colour.
            if (config.containsKey(Constants.KEY_TEXT_COLOR)) {
                int textColor = config.getInt(Constants.KEY_TEXT_COLOR);
                // Saving and broadcasting only on a change keeps an item that repeats the stored
                // colour from refreshing the settings screen again.
                if (textColor != PreferencesUtil.getPrefs(this, Constants.KEY_TEXT_COLOR, Constants.DEFAULT_TEXT_COLOR_VALUE)) {
                    PreferencesUtil.savePrefs(this, Constants.KEY_TEXT_COLOR, textColor);
                    sendBroadcast(new Intent(Constants.UPDATE_COLORS));
                }
            }
        }
        dataEvents.close();
    }

    private void sendMediaKey(AudioManager audioManager, int keyCode) {
        // A key press is a down followed by an up; the player receives both, so it sees one
        // complete press.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private void sendToPeer(final DataMap dataMap, final String path) {
        runConnected(new Runnable() {
            @Override
            public void run() {
                DataManager.getInstance().sendMessageDataMap(mGoogleApiClient, null, dataMap, path);
            }
        });
    }

    private void runConnected(Runnable action) {
        // connect() is called for each action queued while not yet connected, and the queue holds
        // them all until onConnected.
        if (mGoogleApiClient.isConnected()) {
            action.run();
        } else {
            whenConnected.add(action);
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        for (Runnable action : whenConnected) {
            action.run();
        }
        // Clearing after the loop keeps a queued action from running again on the next connection.
        whenConnected.clear();
    }

    /**
     * Nothing is done on suspension: actions queued afterwards wait for the next onConnected.
     */
    @Override
    public void onConnectionSuspended(int cause) {
    }
}
