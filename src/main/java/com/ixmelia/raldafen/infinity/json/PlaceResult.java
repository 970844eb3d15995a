package com.ixmelia.raldafen.infinity.json;

import java.util.List;

/**
 * The city search's answer, read with Gson.
 */
public class PlaceResult {

    public List<Place> place;
}
