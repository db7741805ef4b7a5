/* Stand-in for Google Play Billing 3.x (com.android.billingclient.api), which no registry serves in the 3.x
 * API the app calls: a product the store sells, read from its JSON description. */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keys of the JSON: productId, type, price, price_amount_micros, price_currency_code,
 * subscriptionPeriod, freeTrialPeriod, introductoryPrice, introductoryPriceAmountMicros. Only the
 * text is kept, so Gson copies of this object stay readable.
 */
public class SkuDetails {
    private final String mOriginalJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        new JSONObject(jsonSkuDetails);
        mOriginalJson = jsonSkuDetails;
    }

    private JSONObject json() {
        try {
            return new JSONObject(mOriginalJson);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getSku() {
        return json().optString("productId");
    }

    public String getPrice() {
        return json().optString("price");
    }

    public long getPriceAmountMicros() {
        return json().optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return json().optString("price_currency_code");
    }

    public String getSubscriptionPeriod() {
        return json().optString("subscriptionPeriod");
    }

    public String getFreeTrialPeriod() {
        return json().optString("freeTrialPeriod");
    }

    public String getIntroductoryPrice() {
        return json().optString("introductoryPrice");
    }

    public long getIntroductoryPriceAmountMicros() {
        return json().optLong("introductoryPriceAmountMicros");
    }
}
