/*
 * Robolectric tests that drive the watch face through WatchFaceStart, which is launched fresh for
 * each test and plays both the phone and the user. Settings reach the face as keys merged into the
 * data item at CONFIG_PATH, followed by a settle. Taps go to fixed points of the 320x320 round
 * screen. Each check reads the ConfigData the face stored in preferences, the data item itself,
 * the texts and pixels of the last frame, or the activity the face started.
 */
package com.ixmelia.raldafen.infinity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.WatchModelUtil;
import com.ixmelia.raldafen.infinity.common.manager.DigitalWatchFaceUtil;
import com.ixmelia.raldafen.infinity.common.util.WatchOption;
import com.ixmelia.raldafen.infinity.component.SecondsDigitalComponent;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.DayForecast;
import com.raldafen.watch.lib.common.PreferencesUtil;
import com.raldafen.watch.lib.common.StepHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DigitalRaldaFenServiceTest {

    private static final String CONFIG_PATH = "/infinity_config_data";
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final Context context = RuntimeEnvironment.getApplication();
    private final WatchFaceStart face = new WatchFaceStart();

    @Before
    public void launch() {
        face.launch();
    }

    /** Writes keys into the settings data item, as the phone's link does. */
    private void put(DataMap keys) {
        // Only the given keys are overwritten, so a later put leaves earlier settings in place.
        // The settle afterwards lets the face receive, apply and store the change before the
        // caller asserts.
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        DigitalWatchFaceUtil.overwriteKeysInConfigDataMap(client, keys, CONFIG_PATH);
        face.idle();
    }

    private DataMap configDataItem() {
        // A one-element array lets the callback store the map. The callback runs while face.idle()
        // settles, so the result is read only after that.
        final DataMap[] item = new DataMap[1];
        GoogleApiClient client = new GoogleApiClient.Builder(context).addApi(Wearable.API).build();
        DigitalWatchFaceUtil.fetchConfigDataMap(client, config -> item[0] = config, CONFIG_PATH);
        face.idle();
        return item[0];
    }

    private ConfigData stored() {
        return PreferencesUtil.getConfigData(context, ConfigData.class);
    }

    /** A zone whose time of day is now 15:xx. */
    private static String zoneAtThreePm() {
        // Worked example: at 09:xx UTC, floorMod(15 - 9, 24) is 6, giving GMT+06:00. At 20:xx it
        // is 19, which is past 14 and becomes -5, giving GMT-05:00. Offsets stay within -9..+14,
        // and %+03d prints the sign and two digits.
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = Math.floorMod(15 - hour, 24);
        if (offset > 14) {
            offset -= 24;
        }
        return String.format(Locale.US, "GMT%+03d:00", offset);
    }

    /** Makes the device zone one whose minute is now 15-44, as a zone change does. */
    private void deviceZoneAtHalfPast() {
        // UTC is kept when its own minute is already 15-44. Otherwise Asia/Kolkata's extra half
        // hour moves the minute into that range, e.g. minute 50 reads 20 and minute 5 reads 35.
        int minute = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.MINUTE);
        TimeZone.setDefault(TimeZone.getTimeZone(minute >= 15 && minute < 45 ? "UTC" : "Asia/Kolkata"));
        context.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        face.idle();
    }

    private void assertDrawnTime(String zone, String pattern) {
        assertTrue(face.texts.toString(), face.showsTime(zone, pattern));
    }

    @Test
    public void clockFollowsTimeFormatAndZoneAndAmbientDrawsDigitalClockOnBlack() {
        TimeZone deviceZone = TimeZone.getDefault();
        deviceZoneAtHalfPast();
        face.frame();
        TimeZone.setDefault(deviceZone);
        // The minute arc (radius 142) runs clockwise from 12 to the minute: past 10, short of 50.
        assertEquals(Color.WHITE, face.screen.getPixel(284, 88));
        assertNotEquals(Color.WHITE, face.screen.getPixel(36, 88));

        // At 15:xx the 24-hour pattern yields 15:mm while the 12-hour one yields 03:mm, so only
        // the chosen format can match the drawn text.
        String zone = zoneAtThreePm();
        DataMap keys = new DataMap();
        keys.putString("infinity_key_timezone_id", zone);
        keys.putBoolean("infinity_use_24h_format", true);
        put(keys);
        assertDrawnTime(zone, "HH:mm");

        keys = new DataMap();
        keys.putBoolean("infinity_use_24h_format", false);
        put(keys);
        assertDrawnTime(zone, "hh:mm");
        assertTrue(face.texts.contains("PM"));

        // Only the zone key is sent, so the 12-hour setting from the previous put stays in effect,
        // which is why the pattern is still hh:mm.
        keys = new DataMap();
        keys.putString("infinity_key_timezone_id", "GMT+14:00");
        put(keys);
        assertDrawnTime("GMT+14:00", "hh:mm");

        // lockCanvas erases every frame to black, so the pixel check at (160, 40) asserts the
        // ambient frame paints nothing there while still drawing the time.
        face.ambient(true);
        assertDrawnTime("GMT+14:00", "hh:mm");
        assertEquals(Color.BLACK, face.screen.getPixel(160, 40));
    }

    @Test
    public void secondsNeighboursWrapAroundTheMinute() {
        SecondsDigitalComponent component = new SecondsDigitalComponent(new ConfigData(), Typeface.DEFAULT, Typeface.DEFAULT, true);
        component.setColor(Color.WHITE, Color.WHITE);
        List<String> drawn = new ArrayList<>();
        // drawText is overridden without calling super, so this canvas records the texts and draws
        // nothing.
        Canvas canvas = new Canvas(face.screen) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        };
        // Each second draws five texts: itself, the two seconds before, then the two after, all
        // wrapping modulo 60. Second 0 gives 00, 59, 58, 01, 02 and second 59 gives 59, 58, 57,
        // 00, 01.
        for (int second : new int[]{0, 1, 58, 59}) {
            component.drawComponent(canvas, 160, 160, false, WatchModelUtil.getWatchModel(320, 320, true), second);
        }
        assertEquals(Arrays.asList("00", "59", "58", "01", "02", "01", "00", "59", "02", "03",
                "58", "57", "56", "59", "00", "59", "58", "57", "00", "01"), drawn);
    }

    @Test
    public void startupCompletesTheSettingsItemAndChangesAreAppliedAndStored() {
        DataMap item = configDataItem();
        assertEquals("6", item.getString("infinity_key_place_1"));
        assertEquals(5000, item.getInt("infinity_screen_time"));
        assertTrue(item.getBoolean("infinity_use_tap"));

        DataMap keys = new DataMap();
        keys.putString("infinity_key_place_1", "14");
        keys.putString("infinity_key_timezone_id", "Europe/Oslo");
        keys.putBoolean("infinity_premium", true);
        keys.putString("infinity_weather_data", new Gson().toJson(new CurrentWeatherData(7, 45, "C", 10, new ArrayList<>(), new ArrayList<>(), "Bergen")));
        keys.putString("infinity_steps_history", new Gson().toJson(Arrays.asList(new StepHistory(4321, 1000L))));
        put(keys);

        // One put with five keys must land in the stored ConfigData, including the two Gson texts
        // decoded back into objects.
        ConfigData stored = stored();
        assertEquals("14", stored.getPlaceHolderType1());
        assertEquals("Europe/Oslo", stored.getTimeZoneId());
        assertTrue(stored.isUsePremium());
        assertEquals("Bergen", stored.getCurrentWeatherData().getCity());
        assertEquals(4321, stored.getStepHistories().get(0).getStepsCount());
        face.frame();
        assertTrue(face.texts.contains("Bergen"));
        // The first text shaped like dd:dd is taken as the time. typefaces keeps the last typeface
        // per text, and assertSame requires the very same Typeface object for both texts.
        String time = face.texts.stream().filter(text -> text.matches("\\d\\d:\\d\\d")).findFirst().get();
        assertSame("the city is drawn in the time's text font", face.typefaces.get(time), face.typefaces.get("Bergen"));

        keys = new DataMap();
        // With premium off the face's style no longer accepts taps, so tap() returns false without
        // sending anything to the engine.
        keys.putBoolean("infinity_premium", false);
        put(keys);
        assertFalse("the free version takes no taps", face.tap(160, 280));
    }

    private void installLauncher(String packageName) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        // A launcher activity named package + ".Main" is registered so a launch of that package
        // resolves. The tests compare only the package of the started activity.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, new IntentFilter(Intent.ACTION_MAIN) {{
            addCategory(Intent.CATEGORY_LAUNCHER);
        }});
    }

    private Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void menuSlotsLaunchTheirAppOpenTheForecastOrStepThePalette() {
        installLauncher("com.google.android.clockwork.flashlight");
        DataMap keys = new DataMap();
        keys.putString("infinity_key_place_2", "14");
        keys.putString("infinity_key_place_3", "13");
        put(keys);

        // (160, 280) opens the menu. In its row at y 134, the left target starts the flashlight
        // app registered above, the right one steps the palette to preset 1 (#FF0000), and the
        // centre one switches to the forecast view.
        face.tap(160, 280);
        assertEquals(WatchOption.MENU, stored().getViewOption());
        face.frame();
        face.tap(90, 134);
        assertEquals("com.google.android.clockwork.flashlight", nextStartedActivity().getComponent().getPackageName());

        face.tap(225, 134);
        assertEquals(1, configDataItem().getInt("infinity_color_preset"));
        assertEquals(Color.parseColor("#FF0000"), stored().getTextColor());

        face.tap(160, 134);
        face.frame();
        assertTrue("the forecast view shows", face.texts.contains("No forecasts"));
    }

    @Test
    public void stopwatchStartsPausesAndResetsByTapsAndTheFaceEndsOnTheClock() throws InterruptedException {
        // From the clock view, (160, 86) switches to the stopwatch. Taps at (160, 134) then start
        // and pause it, and (160, 200) resets it.
        face.tap(160, 86);
        assertEquals(WatchOption.STOPWATCH, stored().getViewOption());
        face.frame();
        assertTrue(face.texts.toString(), face.texts.contains("00:00:00"));

        face.tap(160, 134);
        // The sleep is longer than one second, so the first drawn text has reached 00:01: even if
        // the frame comes late.
        Thread.sleep(1100);
        face.frame();
        assertTrue(face.texts.toString(), face.texts.get(0).startsWith("00:01:"));

        face.tap(160, 134);
        face.frame();
        // The texts are kept as a string now because the next frame clears and refills the list.
        // Equal texts 300 ms later show that the paused time stands still.
        String paused = new ArrayList<>(face.texts).toString();
        Thread.sleep(300);
        face.frame();
        assertEquals(paused, face.texts.toString());

        face.tap(160, 200);
        face.frame();
        assertTrue(face.texts.contains("00:00:00"));

        // Destroying the engine must leave CLOCK as the stored view option.
        face.engine.onDestroy();
        face.idle();
        assertEquals(WatchOption.CLOCK, stored().getViewOption());
    }

    @Test
    public void stepsViewDrawsTodayAndThreeEarlierDaysOrItsNoStepsText() {
        // (86, 86) switches from the clock to the steps view, which shows its empty text while no
        // history has been sent.
        face.tap(86, 86);
        face.frame();
        assertTrue(face.texts.contains("No steps data"));

        long today = System.currentTimeMillis();
        List<StepHistory> history = Arrays.asList(new StepHistory(1111, today - 3 * DAY),
                new StepHistory(2222, today - 2 * DAY), new StepHistory(3333, today - DAY), new StepHistory(4444, today));
        DataMap keys = new DataMap();
        keys.putString("infinity_steps_history", new Gson().toJson(history));
        put(keys);
        face.frame();
        assertTrue(face.texts.toString(), face.texts.containsAll(Arrays.asList("4444", "1111", "2222", "3333")));
    }

    @Test
    public void forecastViewDrawsThreeDaysOrItsNoForecastText() {
        long today = System.currentTimeMillis();
        List<DayForecast> twoDays = new ArrayList<>(Arrays.asList(new DayForecast(today, 1, 9, 0), new DayForecast(today + DAY, 2, 10, 10)));
        DataMap keys = new DataMap();
        // With only two daily forecasts the view shows the current temperature and its empty text.
        // The third day added below removes that text.
        keys.putString("infinity_weather_data", new Gson().toJson(new CurrentWeatherData(5, 41, "C", 10, twoDays, new ArrayList<>(), "Oslo")));
        put(keys);
        face.tap(90, 134);
        assertEquals(WatchOption.FORECAST, stored().getViewOption());
        face.frame();
        assertTrue(face.texts.contains("5°C"));
        assertTrue(face.texts.contains("No forecasts"));

        twoDays.add(new DayForecast(today + 2 * DAY, -3, 4, 14));
        // The same map is reused with the weather key overwritten, now with a third day and unit
        // F. The expected strings equal the Celsius figures 1, 9, -3 and 4 taken by F = C × 9/5 +
        // 32 and rounded (34, 48, 27, 39). 41 is the value passed as the second argument.
        keys.putString("infinity_weather_data", new Gson().toJson(new CurrentWeatherData(5, 41, "F", 10, twoDays, new ArrayList<>(), "Oslo")));
        put(keys);
        face.frame();
        assertTrue(face.texts.toString(), face.texts.containsAll(Arrays.asList("41°F", "48°F", "34°F", "27°F", "39°F")));
        assertFalse(face.texts.contains("No forecasts"));
    }

    @Test
    public void paletteTapStepsTheTextColourIntoTheDataItem() {
        // (258, 55) steps the palette once, to preset 1, writing #FF0000 as the text colour into
        // the data item. (199, 11) then moves the text colour to #00D936.
        face.tap(258, 55);
        DataMap item = configDataItem();
        assertEquals(Color.parseColor("#FF0000"), item.getInt("infinity_text_color"));
        assertEquals(1, item.getInt("infinity_color_preset"));
        face.tap(199, 11);
        assertEquals(Color.parseColor("#00D936"), configDataItem().getInt("infinity_text_color"));
    }

    @Test
    public void lockerTapLocksEveryOtherTapUntilTappedAgain() {
        // (260, 160) toggles the lock. While locked, the stopwatch target at (160, 86) is ignored
        // and the view stays CLOCK. A second tap unlocks, and the same target then switches to
        // STOPWATCH.
        face.tap(260, 160);
        assertTrue(stored().isLocked());
        face.tap(160, 86);
        assertEquals(WatchOption.CLOCK, stored().getViewOption());

        face.tap(260, 160);
        face.tap(160, 86);
        assertEquals(WatchOption.STOPWATCH, stored().getViewOption());
    }

    @Test
    public void locationTapOpensMaps() {
        installLauncher("com.google.android.apps.maps");
        face.tap(160, 44);
        assertEquals("com.google.android.apps.maps", nextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void tapCircleIsDrawnWhileTheFingerIsDown() {
        // The pixel is read before any touch. A TAP_TYPE_TOUCH without a following TAP_TYPE_TAP
        // must change it in the next frame.
        int before = face.frame().getPixel(200, 250);
        face.touch(200, 250);
        face.frame();
        assertNotEquals(before, face.screen.getPixel(200, 250));
    }
}
