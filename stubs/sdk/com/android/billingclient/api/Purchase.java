/* Stand-in for Google Play Billing 3.x (com.android.billingclient.api), which no registry serves in the 3.x
 * API the app calls: a purchase the user owns, read from its JSON. */
package com.android.billingclient.api;

import org.json.JSONException;

import java.util.List;

/**
 * A purchase the user holds is a purchase record (see PurchaseHistoryRecord) with more keys:
 * orderId, purchaseState (0 bought, 4 pending), acknowledged.
 */
public class Purchase extends PurchaseHistoryRecord {
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        super(jsonPurchaseInfo, signature);
    }

    public String getOrderId() {
        return json().optString("orderId");
    }

    public boolean isAcknowledged() {
        return json().optBoolean("acknowledged", false);
    }

    public int getPurchaseState() {
        switch (json().optInt("purchaseState", 0)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    public static class PurchasesResult {
        private final List<Purchase> mPurchaseList;

        PurchasesResult(List<Purchase> purchasesList) {
            mPurchaseList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return mPurchaseList;
        }
    }
}
