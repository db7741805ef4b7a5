/* Stand-in for Google Play Billing 3.x (com.android.billingclient.api), which no registry serves in the 3.x
 * API the app calls: what a purchase flow buys, and the subscription it replaces. */
package com.android.billingclient.api;

public class BillingFlowParams {
    private final SkuDetails mSkuDetails;
    private final String mOldSku;
    private final String mOldSkuPurchaseToken;

    private BillingFlowParams(SkuDetails skuDetails, String oldSku, String oldSkuPurchaseToken) {
        mSkuDetails = skuDetails;
        mOldSku = oldSku;
        mOldSkuPurchaseToken = oldSkuPurchaseToken;
    }

    public SkuDetails getSkuDetails() {
        return mSkuDetails;
    }

    public String getOldSku() {
        return mOldSku;
    }

    public String getOldSkuPurchaseToken() {
        return mOldSkuPurchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails mSkuDetails;
        private String mOldSku;
        private String mOldSkuPurchaseToken;

        private Builder() {
        }

        public Builder setSkuDetails(SkuDetails skuDetails) {
            mSkuDetails = skuDetails;
            return this;
        }

        public Builder setOldSku(String oldSku, String purchaseToken) {
            mOldSku = oldSku;
            mOldSkuPurchaseToken = purchaseToken;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(mSkuDetails, mOldSku, mOldSkuPurchaseToken);
        }
    }
}
