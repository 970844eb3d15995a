/*
 * Stand-in for the Play Store's in-app billing (a billing service, not rebuilt): the store's
 * record of the app's purchases, and the purchase screen to buy an item with. No payment goes
 * through here, so a purchase fails; the store's record that a payment was accepted is written by
 * nothing in the app.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PlayStoreBilling {

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    static final String EXTRA_SKU = "sku";
    static final String EXTRA_DEVELOPER_PAYLOAD = "developer_payload";
    private static final String STORE = "play_store_billing";
    private static final String KEY_PURCHASES = "purchases";
    static final String KEY_PAYMENT_ACCEPTED = "payment_accepted";

    static SharedPreferences store(Context context) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    /**
     * The purchase screen for the item; it returns RESPONSE_CODE and, when bought, the purchase.
     */
    public static Intent getBuyIntent(Context context, String sku, String developerPayload) {
        return new Intent(context, PurchaseActivity.class).putExtra(EXTRA_SKU, sku).putExtra(EXTRA_DEVELOPER_PAYLOAD, developerPayload);
    }

    /**
     * The purchase data (JSON) of every item the app owns.
     */
    public static List<String> getPurchases(Context context) {
        return new ArrayList<>(store(context).getStringSet(KEY_PURCHASES, new HashSet<String>()));
    }

    static void recordPurchase(Context context, String purchaseData) {
        Set<String> purchases = new HashSet<>(store(context).getStringSet(KEY_PURCHASES, new HashSet<String>()));
        purchases.add(purchaseData);
        store(context).edit().putStringSet(KEY_PURCHASES, purchases).commit();
    }
}
