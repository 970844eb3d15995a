package com.ixmelia.raldafen.infinity.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item the store says was bought, from its purchase data.
 */
public class Purchase {

    private final String sku;
    private final String originalJson;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        originalJson = jsonPurchaseInfo;
        sku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
