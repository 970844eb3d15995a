package com.ixmelia.raldafen.infinity.location;

import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.ixmelia.raldafen.infinity.json.PlaceResult;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

/**
 * Finds places by the start of their name with Yahoo's place search.
 */
public class LocationUtil {

    private static final String TAG = "LocationUtil";

    public interface FoundLocationListener {
        void onSuccessResult(PlaceResult result);
    }

    /**
     * Searches at once and calls the listener before returning, with null when the search fails.
     */
    public static void findLocationsAutocomplete(String query, FoundLocationListener listener) {
        PlaceResult result = null;
        try {
            String url = "http://where.yahooapis.com/v1/places.q('" + Uri.encode(query) + "*');count=10?format=json";
            Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
            if (response.isSuccessful()) {
                result = new Gson().fromJson(new JsonParser().parse(response.body().string())
                        .getAsJsonObject().get("places"), PlaceResult.class);
            }
        } catch (Exception e) {
            Log.e(TAG, "Place search failed: " + e);
        }
        listener.onSuccessResult(result);
    }
}
