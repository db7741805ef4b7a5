/* Stand-in for Google Play Billing 3.x (com.android.billingclient.api), which no registry serves in the 3.x
 * API the app calls: one past purchase, read from its JSON. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys of the JSON: productId, purchaseToken, purchaseTime (ms), developerPayload. Only the text is
 * kept, so the Gson copies the app stores read back the same.
 */
public class PurchaseHistoryRecord {
    private final String mOriginalJson;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        new JSONObject(jsonPurchaseInfo);
        mOriginalJson = jsonPurchaseInfo;
    }

    JSONObject json() {
        try {
            return new JSONObject(mOriginalJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSku() {
        return json().optString("productId");
    }

    public String getPurchaseToken() {
        return json().optString("purchaseToken", json().optString("token"));
    }

    public long getPurchaseTime() {
        return json().optLong("purchaseTime");
    }

    public String getDeveloperPayload() {
        return json().optString("developerPayload");
    }
}
