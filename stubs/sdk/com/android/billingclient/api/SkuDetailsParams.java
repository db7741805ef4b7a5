/* Stand-in for Google Play Billing 3.x (com.android.billingclient.api), which no registry serves in the 3.x
 * API the app calls: what a product query asks for. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsParams {
    private final String mSkuType;
    private final List<String> mSkusList;

    private SkuDetailsParams(String skuType, List<String> skusList) {
        mSkuType = skuType;
        mSkusList = skusList;
    }

    public String getSkuType() {
        return mSkuType;
    }

    public List<String> getSkusList() {
        return mSkusList;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String mSkuType;
        private List<String> mSkusList;

        private Builder() {
        }

        public Builder setSkusList(List<String> skusList) {
            mSkusList = new ArrayList<>(skusList);
            return this;
        }

        public Builder setType(String type) {
            mSkuType = type;
            return this;
        }

        public SkuDetailsParams build() {
            return new SkuDetailsParams(mSkuType, mSkusList);
        }
    }
}
