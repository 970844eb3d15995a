/*
 * Stand-in for the Play Store's purchase screen: it buys the item when the store has accepted the
 * payment, and otherwise returns the purchase as cancelled, unpaid.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (PlayStoreBilling.store(this).getBoolean(PlayStoreBilling.KEY_PAYMENT_ACCEPTED, false)) {
            try {
                String purchaseData = new JSONObject()
                        .put("productId", getIntent().getStringExtra(PlayStoreBilling.EXTRA_SKU))
                        .put("developerPayload", getIntent().getStringExtra(PlayStoreBilling.EXTRA_DEVELOPER_PAYLOAD))
                        .put("purchaseTime", System.currentTimeMillis())
                        .put("purchaseState", 0).toString();
                PlayStoreBilling.recordPurchase(this, purchaseData);
                // This result has no INAPP_DATA_SIGNATURE, unlike Play Store billing, which also
                // returns a signature for the purchase data.
                result.putExtra(PlayStoreBilling.RESPONSE_CODE, PlayStoreBilling.BILLING_RESPONSE_RESULT_OK)
                        .putExtra(PlayStoreBilling.INAPP_PURCHASE_DATA, purchaseData);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            result.putExtra(PlayStoreBilling.RESPONSE_CODE, PlayStoreBilling.BILLING_RESPONSE_RESULT_USER_CANCELED);
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
