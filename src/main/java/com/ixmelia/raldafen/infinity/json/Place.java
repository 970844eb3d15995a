package com.ixmelia.raldafen.infinity.json;

/**
 * A place found by the city search, read with Gson.
 */
public class Place {

    public String woeid;
    public String name;
    public String country;
    public Centroid centroid;

    public static class Centroid {
        public double latitude;
        public double longitude;
    }
}
