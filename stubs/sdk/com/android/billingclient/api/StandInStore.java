/* Part of the stand-in for Google Play Billing 3.x (com.android.billingclient.api): the store the stand-in
 * BillingClient talks to. It is not in the real library. The default store reads its products from the
 * app's server and takes no payments. */
package com.android.billingclient.api;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * What the stand-in BillingClient asks. Only products come from outside; this store sells
 * nothing: purchase answers null (no payment taken) and the user owns nothing.
 */
public abstract class StandInStore {
    private static final StandInStore sStore = new AppServerStore();

    public static synchronized StandInStore get() {
        return sStore;
    }

    /**
     * @return the JSON description (see SkuDetails) of each product among skus that the store
     * sells as skuType; unknown products are left out
     * @throws IOException when the store cannot be reached
     */
    public abstract List<String> querySkuDetails(String skuType, List<String> skus) throws IOException;

    /** The purchases of skuType the user holds now. */
    public List<Purchase> queryPurchases(String skuType) {
        return Collections.emptyList();
    }

    /** The user's past purchases of skuType, newest first. */
    public List<PurchaseHistoryRecord> queryPurchaseHistory(String skuType) {
        return Collections.emptyList();
    }

    /**
     * Runs the payment for params' product.
     *
     * @return the purchases made, or null when no payment was taken
     */
    public List<Purchase> purchase(BillingFlowParams params) {
        return null;
    }
}
