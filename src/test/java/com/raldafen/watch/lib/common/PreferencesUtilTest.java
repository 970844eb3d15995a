/*
 * Checks that PreferencesUtil stores a ConfigData and reads it back with nested data intact: the
 * view option, a placeholder, the current weather with its day forecasts, and the step histories.
 * Under Robolectric each test starts with empty preferences.
 */
package com.raldafen.watch.lib.common;

import android.content.Context;

import com.ixmelia.raldafen.infinity.common.ConfigData;
import com.ixmelia.raldafen.infinity.common.util.WatchOption;
import com.raldafen.watch.common.weather.service.model.CurrentWeatherData;
import com.raldafen.watch.common.weather.service.model.DayForecast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PreferencesUtilTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void configDataIsStoredAndReadBackAsTheWatchFaceKeepsIt() {
        // Before anything is stored, the read gives null rather than a default ConfigData.
        assertNull(PreferencesUtil.getConfigData(context, ConfigData.class));

        ConfigData configData = new ConfigData();
        configData.setViewOption(WatchOption.STEPS);
        configData.setPlaceHolderType1("14");
        // The unit is F, so getCurrentTemp is expected to read 70, the Fahrenheit value, not 21.
        configData.setCurrentWeatherData(new CurrentWeatherData(21, 70, "F", 3,
                new ArrayList<>(Arrays.asList(new DayForecast(86400000L, 10, 20, 4))), new ArrayList<>(), "Bergen"));
        // The first StepHistory argument is read back as the steps count, 1234.
        configData.setStepHistories(new ArrayList<>(Arrays.asList(new StepHistory(1234, 86400000L))));
        PreferencesUtil.storeConfigData(context, configData);

        ConfigData stored = PreferencesUtil.getConfigData(context, ConfigData.class);
        assertEquals(WatchOption.STEPS, stored.getViewOption());
        assertEquals("14", stored.getPlaceHolderType1());
        assertEquals(70f, stored.getCurrentWeatherData().getCurrentTemp(), 0);
        assertEquals("Bergen", stored.getCurrentWeatherData().getCity());
        assertEquals(4, stored.getCurrentWeatherData().dayForecasts.get(0).symbolIcon);
        assertEquals(1234, stored.getStepHistories().get(0).getStepsCount());
    }
}
