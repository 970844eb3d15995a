/*
 * Tests the watch side of the config exchange, using a WatchFaceStart face and the ConfigData it
 * stores in preferences. Keys sent from the phone side on "/infinity_config_data" must change both
 * the stored config and the drawn time. A face given premium before its first frame must fetch the
 * phone's battery level and draw it as a bar. Taps on the player area must step the music volume
 * and dispatch media keys. A text colour stepped on the watch must be saved into the phone's
 * preference and announced with an UPDATE_COLORS broadcast.
 */
package com.ixmelia.raldafen.infinity.common.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.view.KeyEvent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.ixmelia.raldafen.infinity.WatchFaceStart;
import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.raldafen.watch.common.manager.DataManager;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfigDataListenerServiceTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final WatchFaceStart face = new WatchFaceStart();

    private ConfigData faceConfig() {
        return PreferencesUtil.getConfigData(context, ConfigData.class);
    }

    /** Sends keys from the phone side, as MainFragment and the weather service do. */
    private void sendFromPhone(DataMap keys) {
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        client.connect();
        // The first idle lets the client finish connecting before the send. The second lets the
        // face handle the message before the caller asserts.
        face.idle();
        DataManager.getInstance().sendMessageDataMap(client, null, keys, "/infinity_config_data");
        face.idle();
    }

    @Test
    public void aSettingSentFromThePhoneReachesTheRunningFace() {
        face.launch();
        DataMap keys = new DataMap();
        // The message sets a fixed GMT+13:00 zone and 24-hour format, so the drawn time must be
        // the current time in that zone formatted as HH:mm.
        keys.putString("infinity_key_timezone_id", "GMT+13:00");
        keys.putBoolean("infinity_use_24h_format", true);
        sendFromPhone(keys);
        assertTrue(faceConfig().isUse24hFormat());

        assertTrue(face.texts.toString(), face.showsTime("GMT+13:00", "HH:mm"));
    }

    @Test
    public void theFaceAsksForThePhoneBatteryAndDrawsItsLevel() {
        // A sticky broadcast with level 42 on a scale of 100 is delivered at once to any receiver
        // that registers for it later.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Premium is sent before the face launches, so the face must pick it up from stored config
        // rather than from a live message.
        DataMap premium = new DataMap();
        premium.putBoolean("infinity_premium", true);
        sendFromPhone(premium);
        face.launch();
        assertTrue("premium, applied before the first frame", faceConfig().isUsePremium());

        // The level is stored only after a frame and an idle pass; a second frame is needed before
        // the bar is drawn with it.
        face.frame();
        face.idle();
        assertEquals(42, faceConfig().getBatteryLevel());
        face.frame();
        assertEquals("the bar reaches 42 %", Color.WHITE, face.screen.getPixel(200, 243));
        assertNotEquals("and stops there", Color.WHITE, face.screen.getPixel(215, 243));
    }

    @Test
    public void playerTapsChangeThePhoneVolumeAndSendMediaKeys() {
        face.launch();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5 gives room to step in both directions. One tap at (225, 134) raises it to
        // 6, and two taps at (90, 134) take it 6 → 5 → 4, which is volume − 1.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int volume = 5;
        face.tap(235, 86);

        face.tap(225, 134);
        assertEquals(volume + 1, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        face.tap(90, 134);
        face.tap(90, 134);
        assertEquals(volume - 1, audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        face.tap(90, 200);
        face.tap(160, 200);
        face.tap(225, 200);
        // Only ACTION_DOWN events are collected, so each press counts once whatever up events are
        // also dispatched. The expected order matches the three taps from left to right.
        List<Integer> keys = new ArrayList<>();
        for (KeyEvent event : shadowOf(audioManager).getDispatchedMediaKeyEvents()) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                keys.add(event.getKeyCode());
            }
        }
        assertEquals(List.of(KeyEvent.KEYCODE_MEDIA_REWIND, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD), keys);
    }

    @Test
    public void aTextColourSteppedOnTheWatchBecomesThePhones() {
        face.launch();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Cleared so that only broadcasts caused by the tap can match.
        broadcasts.clear();
        face.tap(258, 55);
        // One tap at (258, 55) must store #FF0000 as the phone's text colour.
        assertEquals(Color.parseColor("#FF0000"), PreferencesUtil.getPrefs(context, "infinity_text_color", 0));
        assertTrue(broadcasts.stream().anyMatch(intent -> "UPDATE_COLORS".equals(intent.getAction())));
    }
}
