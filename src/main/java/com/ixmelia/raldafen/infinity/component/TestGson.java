/*
 * A standalone main that builds two WatchModel layouts, 280x280 and 320x320, from one map of named
 * TranslatePosition offsets, turns the list into JSON with Gson, prints it, then parses it back
 * and prints the result. The offsets are X,Y pairs that the drawing code elsewhere scales and adds
 * to the dial centre.
 */
package com.ixmelia.raldafen.infinity.component;

import com.google.gson.Gson;
import com.ixmelia.raldafen.infinity.common.TranslatePosition;
import com.ixmelia.raldafen.infinity.common.WatchModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestGson {

    public static void main(String[] args) {
        List<WatchModel> watchModels = new ArrayList<>();

        Map<String, TranslatePosition> positions = new HashMap<>();

        // The map is passed to this first model before any entry is put into it.
        WatchModel watchModel = new WatchModel(280, 280, false, positions);
        watchModels.add(watchModel);
        positions.put("mPaintBattery", new TranslatePosition(-50, 74));
        positions.put("mPaintBatteryTel", new TranslatePosition(10, 74));

        positions.put("mDegreeDigitalPaint", new TranslatePosition(-110, 94));
        positions.put("mSideDigitalPaint", new TranslatePosition(-110, 74));
        positions.put("mHourDigitalPaint", new TranslatePosition(-20, 32));
        positions.put("mSecondDigitalPaint", new TranslatePosition(66, 32));
        positions.put("mHourFormatDigitalPaint", new TranslatePosition(86, -2));
        positions.put("mCurrentWeekDayText", new TranslatePosition(-56, -47));
        positions.put("mCurrentMonthDayText", new TranslatePosition(3, -48));
        positions.put("mCurrentMonthName", new TranslatePosition(60, -67));


        positions.put("mCurrentYear", new TranslatePosition(60, -48));

        positions.put("mStepsDigitalPaint", new TranslatePosition(62, 75));
        positions.put("mWeatherDigitalPaint", new TranslatePosition(62, 94));


        positions.put("mStepsDigitalPaintLabel", new TranslatePosition(66, 94));

        positions.put("weatherIcon", new TranslatePosition(62, 75));
        positions.put("mPaintDateLabel", new TranslatePosition(-110, -48));

        // The second model gets the same map instance, with the flag set to true.
        WatchModel watchModel2 = new WatchModel(320, 320, true, positions);
        watchModels.add(watchModel2);

        Gson gson = new Gson();
        String json = gson.toJson(watchModels);

        System.out.println(json);

        // Only the raw ArrayList class is given, so Gson fills the list with its generic map
        // objects rather than WatchModel instances, and the printout shows that parsed key-value
        // form.
        List<WatchModel> parsedWatchModels = gson.fromJson(json, ArrayList.class);

        System.out.println(parsedWatchModels);

    }
}
