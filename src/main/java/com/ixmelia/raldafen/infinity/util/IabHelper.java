/*
 * Wraps PlayStoreBilling. queryPurchases turns each owned item's purchase data into a Purchase.
 * launchPurchaseFlow opens the store's buy screen and remembers the request code and the listener.
 * The activity must pass its onActivityResult arguments to handleActivityResult, which matches the
 * request code, clears the pending listener and reports an IabResult with either a Purchase or
 * null. Only one purchase can be pending at a time per helper.
 */
package com.ixmelia.raldafen.infinity.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.vending.billing.PlayStoreBilling;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing through the Play Store: the items the app owns, and the purchase flow, whose
 * result the activity hands back through handleActivityResult.
 */
public class IabHelper {

    private static final String TAG = "IabHelper";
    public static final int BILLING_RESPONSE_RESULT_OK = PlayStoreBilling.BILLING_RESPONSE_RESULT_OK;
    /**
     * The helper's own response code, used when the answer is missing or its purchase data can't
     * be read.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    private final Context context;
    /**
     * Holds -1 until a purchase starts. Together with a non-null listener, it marks the pending
     * purchase.
     */
    private int purchaseRequestCode = -1;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context) {
        // Keeps the application context, so the helper does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The items the app owns.
     */
    public List<Purchase> queryPurchases() {
        List<Purchase> purchases = new ArrayList<>();
        for (String purchaseData : PlayStoreBilling.getPurchases(context)) {
            try {
                // An entry that is not valid JSON or lacks productId is logged and skipped. The
                // list therefore holds only readable purchases, and it is empty when none are
                // owned.
                purchases.add(new Purchase(purchaseData));
            } catch (JSONException e) {
                Log.e(TAG, "Unreadable purchase: " + purchaseData);
            }
        }
        return purchases;
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        // Starting a second flow before the first one's result has been handled throws.
        if (purchaseListener != null) {
            throw new IllegalStateException("A purchase is already in progress");
        }
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        activity.startActivityForResult(PlayStoreBilling.getBuyIntent(activity, sku, extraData), requestCode);
    }

    /**
     * Ends the purchase flow with the purchase screen's result; false for another request's result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // The listener is cleared before it is called, so it may start another purchase from
        // inside its callback.
        purchaseListener = null;
        // A missing intent and a missing response code both become IABHELPER_BAD_RESPONSE.
        int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(PlayStoreBilling.RESPONSE_CODE, IABHELPER_BAD_RESPONSE);
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase not completed"), null);
            return true;
        }
        try {
            Purchase purchase = new Purchase(data.getStringExtra(PlayStoreBilling.INAPP_PURCHASE_DATA));
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase successful"), purchase);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Unreadable purchase data"), null);
        }
        return true;
    }
}
