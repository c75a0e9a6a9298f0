// Stand-in for Google Play Billing 4 (com.android.billingclient:billing), a store service that is
// not rebuilt here: the members the app calls, under their real names. The store answers unpaid:
// it owns no purchase and every purchase flow ends without one, unless a test adds a purchase.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A purchase as the store describes it in JSON: orderId, productId, purchaseState, purchaseToken. */
public class Purchase {
    private final JSONObject json;
    boolean acknowledged;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        json = new JSONObject(jsonPurchaseInfo);
        acknowledged = json.optBoolean("acknowledged");
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    /** 1 is PURCHASED, 2 PENDING. */
    public int getPurchaseState() {
        // Returns the JSON value as stored. The library maps a stored 4 to PENDING (2) and any
        // other value to PURCHASED (1).
        return json.optInt("purchaseState", 1);
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = json.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) skus.add(ids.optString(i));
        } else {
            skus.add(json.optString("productId"));
        }
        return skus;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
