/*
 * Runs the weather update service end to end under Robolectric and checks both what it stores and
 * what the watch face then shows. Before each test a WebStandIn is started to answer the service's
 * web requests, and a WatchFaceStart face is launched. Each test saves its settings through
 * PreferencesUtil: provider, location type, coordinates and unit. It then calls
 * UpdateWeatherService.getWeatherDataNow and waits with AndroidSystem.settle until the last-update
 * preference, a broadcast or the service's stop shows the run has ended. Only then does it read
 * the stored CurrentWeatherData, the face's own ConfigData copy and the texts of a drawn frame.
 */
package com.raldafen.watch.common.weather.service;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.ixmelia.raldafen.infinity.AndroidSystem;
import com.ixmelia.raldafen.infinity.WatchFaceStart;
import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.WeatherType;
import com.raldafen.watch.common.weather.service.util.WeatherUtil;
import com.raldafen.watch.lib.common.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import webstandin.WebStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateWeatherServiceTest {

    /**
     * The preferences, broadcasts and services the service and the face share all belong to this
     * application.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test, so each test launches a fresh face.
     */
    private final WatchFaceStart face = new WatchFaceStart();
    private WebStandIn web;

    @Before
    public void start() throws Exception {
        // Each test starts the web answers before the face is launched and stops them after it
        // ends, so no test sees another test's answers.
        web = WebStandIn.start();
        face.launch();
    }

    @After
    public void stop() {
        web.stop();
    }

    /**
     * True for hours 7 through 21. For example 06:59 gives false, 07:00 gives true, 21:59 gives
     * true and 22:00 gives false, so the expected rain symbol follows the clock at the moment of
     * the assert.
     */
    private static boolean daytime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour < 22 && hour > 6;
    }

    /**
     * This is the face's own copy of the settings and weather, which is updated apart from the
     * copy WeatherUtil reads.
     */
    private ConfigData faceConfig() {
        return PreferencesUtil.getConfigData(context, ConfigData.class);
    }

    /**
     * The last-update value is taken before the request, with -1 when it was never written. The
     * first wait therefore ends only once this run writes a new one. The second wait then holds
     * until the face's copy has the same Celsius temperature as the stored data.
     */
    private CurrentWeatherData fetch() {
        long lastUpdate = PreferencesUtil.getPrefs(context, "infinity_weather_last_update", -1L);
        UpdateWeatherService.getWeatherDataNow(context);
        AndroidSystem.settle(() -> PreferencesUtil.getPrefs(context, "infinity_weather_last_update", -1L) != lastUpdate);
        CurrentWeatherData stored = WeatherUtil.getCurrentWeatherData(context);
        AndroidSystem.settle(() -> faceConfig().getCurrentWeatherData().tempInC == stored.tempInC);
        return stored;
    }

    @Test
    public void eachProviderGivesTheWeatherAtTheDevicesLocation() {
        // The fine-location permission and the enabled network provider let the service ask the
        // device where it is, since this test saves no chosen city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location bergen = new Location(LocationManager.NETWORK_PROVIDER);
        bergen.setLatitude(60.3);
        bergen.setLongitude(5.4);

        // Each provider name is saved in turn, and every one is expected to give the same weather
        // for the same place.
        for (String provider : Arrays.asList("YR", "OpenWeatherMap", "Yahoo")) {
            PreferencesUtil.savePrefs(context, "infinity_weather_provider", provider);
            // The value is taken before the run for the strictly-greater check after it.
            long lastUpdate = PreferencesUtil.getPrefs(context, "infinity_weather_last_update", -1L);
            // Clearing old broadcasts keeps the previous provider's broadcast from ending this
            // provider's wait early.
            shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().clear();
            UpdateWeatherService.getWeatherDataNow(context);
            // Pending work settles first, so the location fix below reaches a service that has
            // already started its run.
            AndroidSystem.settle();
            shadowOf(locationManager).simulateLocation(bergen);
            // The wait ends on a broadcast whose action is the last-update key.
            AndroidSystem.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(intent -> "infinity_weather_last_update".equals(intent.getAction())));
            assertTrue(PreferencesUtil.getPrefs(context, "infinity_weather_last_update", -1L) > lastUpdate);

            CurrentWeatherData weather = WeatherUtil.getCurrentWeatherData(context);
            // The provider name is the assert message, so a failure names the provider that broke.
            assertEquals(provider, 7f, weather.tempInC, 0);
            assertEquals(provider, 45f, weather.tempInF, 0);
            // The symbol is stored as a WeatherType ordinal. Rain is expected as the day or the
            // night type depending on daytime().
            assertEquals(provider, (daytime() ? WeatherType.RAIN_DAY : WeatherType.RAIN_NIGHT).ordinal(), weather.symbol);
            // YR is expected to give no city, while the other two give Bergen.
            assertEquals(provider, "YR".equals(provider) ? null : "Bergen", weather.getCity());
            assertEquals(provider, 3, weather.dayForecasts.size());
            assertEquals(provider, -1f, weather.dayForecasts.get(2).min, 0);
            assertEquals(provider, 9f, weather.dayForecasts.get(0).max, 0);
            assertEquals(provider, WeatherType.BROKEN_CLOUDS_DAY.ordinal(), weather.dayForecasts.get(1).symbolIcon);

            // The frame is drawn only after the face's copy has all three forecasts, not just the
            // current weather.
            AndroidSystem.settle(() -> faceConfig().getCurrentWeatherData().dayForecasts.size() == 3);
            face.frame();
            // No unit is saved in this test, and the face is expected to show Celsius.
            assertTrue(provider + face.texts, face.texts.contains("7°C"));
        }
    }

    @Test
    public void aChosenCityGivesItsWeatherInTheChosenUnitOnTheFace() {
        // The selected-location type makes the service use the saved coordinates, so no location
        // permission or fix is set up here.
        PreferencesUtil.savePrefs(context, "infinity_location_type", "infinity_selected_location");
        PreferencesUtil.savePrefs(context, "infinity_lat", 40.0f);
        PreferencesUtil.savePrefs(context, "infinity_lng", -3.0f);
        PreferencesUtil.savePrefs(context, "infinity_weather_unit", "F");
        PreferencesUtil.savePrefs(context, "infinity_weather_provider", "OpenWeatherMap");

        CurrentWeatherData weather = fetch();
        assertEquals("Madrid", weather.getCity());
        // With unit F saved, getCurrentTemp gives the Fahrenheit value, 70, and the face shows
        // 70°F.
        assertEquals(70f, weather.getCurrentTemp(), 0);

        face.frame();
        assertTrue(face.texts.toString(), face.texts.contains("70°F"));
        // A tap at this point switches the face to its forecast view, which the next frame draws.
        face.tap(90, 134);
        face.frame();
        // These are six forecast temperatures in Fahrenheit. containsAll ignores their order on
        // the face.
        List<String> forecast = Arrays.asList("57°F", "77°F", "59°F", "79°F", "55°F", "72°F");
        assertTrue(face.texts.toString(), face.texts.containsAll(forecast));
    }

    @Test
    public void aFailingServiceStoresAndSendsNothing() {
        PreferencesUtil.savePrefs(context, "infinity_location_type", "infinity_selected_location");
        PreferencesUtil.savePrefs(context, "infinity_lat", 60.4f);
        PreferencesUtil.savePrefs(context, "infinity_lng", 5.3f);
        // Two failure answers times three providers make six runs, all expected to end the same
        // way.
        for (WebStandIn.Answer answer : Arrays.asList(WebStandIn.Answer.ERROR_STATUS, WebStandIn.Answer.BROKEN_BODY)) {
            web.answer(answer);
            for (String provider : Arrays.asList("YR", "OpenWeatherMap", "Yahoo")) {
                PreferencesUtil.savePrefs(context, "infinity_weather_provider", provider);
                UpdateWeatherService.getWeatherDataNow(context);
                // Here no broadcast or last-update value is awaited, since a failing run writes
                // none; the wait is for the service to stop.
                AndroidSystem.settle(() -> AndroidSystem.stopped(UpdateWeatherService.class));
                assertNull(answer + " " + provider, WeatherUtil.getCurrentWeatherData(context));
                // The last-update value is still the -1 default, so a failed run never wrote it.
                assertEquals(-1L, PreferencesUtil.getPrefs(context, "infinity_weather_last_update", -1L));
                // The face keeps its own placeholder weather, whose city reads No Location.
                assertEquals("No Location", faceConfig().getCurrentWeatherData().getCity());
            }
        }
    }
}
