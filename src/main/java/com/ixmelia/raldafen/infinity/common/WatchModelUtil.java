/*
 * Parses a list of watch models once from a JSON string resource with Gson and keeps it in static
 * state, then builds models for any screen size from the first entry's offsets. init or
 * getInstance must run before getWatchModel, because getWatchModel reads that static list.
 * getInstance rereads the resource on each call, but only the first call parses it.
 */
package com.ixmelia.raldafen.infinity.common;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixmelia.raldafen.infinity.R;

import java.lang.reflect.Type;
import java.util.List;

public class WatchModelUtil {

    private static List<WatchModel> watchModels;
    private static String gsonWatchModels;

    private static WatchModelUtil instance;

    private WatchModelUtil() {
        Type t = new TypeToken<List<WatchModel>>() {
        }.getType();
        // Parses gsonWatchModels, which getInstance sets just before calling this constructor.
        watchModels = new Gson().fromJson(gsonWatchModels, t);
    }

    public static WatchModelUtil getInstance(Context context) {
        // Runs on every call, but once an instance exists the new string is never parsed.
        gsonWatchModels = context.getString(R.string.watchModels);
        if (instance == null) {
            instance = new WatchModelUtil();
        }
        return instance;
    }

    public static WatchModel getWatchModel(int width, int height, boolean round) {
        // positions of the first (reference) model are shared by every screen size
        WatchModel watchModel320 = watchModels.get(0);
        // Width and height produce the scale factors, while the offset map is the first model's
        // own map, so every model returned here shares it and putPosition on any of them changes
        // all of them.
        return new WatchModel(width, height, round, watchModel320.getPositions());
    }

    public static TranslatePosition getPosition(WatchModel watchModel, String name) {
        // A missing name yields a new zero offset, and that offset is not added to the map.
        return watchModel.getPositions().containsKey(name) ? watchModel.getPositions().get(name) : new TranslatePosition(0, 0);
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public void putPosition(WatchModel watchModel, String id, int translateX, int translateY) {
        // Adds or replaces the entry in the model's map, which may be shared with other models.
        watchModel.getPositions().put(id, new TranslatePosition(translateX, translateY));
    }
}
