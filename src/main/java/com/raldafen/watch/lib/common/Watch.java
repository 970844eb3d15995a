package com.raldafen.watch.lib.common;

/**
 * One watch face of the online feed, read with Gson.
 */
public class Watch {

    private String name;
    private String gpUrl;
    private String imageUrl;

    public String getName() {
        return name;
    }

    public String getGpUrl() {
        return gpUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
