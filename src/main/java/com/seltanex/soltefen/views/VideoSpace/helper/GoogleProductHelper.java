/*
 * Looks up subscription prices from Google Play and caches them by SKU in a singleton.
 * getGoogleProductPriceBySKU answers straight from the cache when every SKU is known. Otherwise it
 * builds a BillingClient, connects, queries only the missing SKUs, stores their formatted prices,
 * hands the whole cache to the callback and drops the client. The callback is never called if the
 * client cannot be built, the setup result is not OK, or the details list is null.
 */
package com.seltanex.soltefen.views.VideoSpace.helper;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.seltanex.soltefen.base.DataCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoogleProductHelper {
    /**
     * Maps SKU to Google's formatted price string; the callback receives this live map. Capacity 2
     * with load factor 2 holds 4 entries before resizing.
     */
    private final HashMap<String, String> mCache = new HashMap<>(2, 2f);
    private BillingClient billingClient;

    private GoogleProductHelper() {
    }

    private static final class HolderClass {
        private final static GoogleProductHelper INSTANCE = new GoogleProductHelper();
    }

    public static GoogleProductHelper getInstance() {
        return HolderClass.INSTANCE;
    }

    /**
     * Google 上拿到SKU对应的产品信息
     */
    public void getGoogleProductPriceBySKU(Activity context, ArrayList<String> skuList, DataCallback<HashMap<String, String>> callback) {

        // A null list returns without calling the callback.
        if(skuList == null) return;

        final ArrayList<String> needSearchSKUs = new ArrayList<String>();

        for (String sku : skuList) {
            if(!mCache.containsKey(sku)){
                needSearchSKUs.add(sku);
            }
        }

        // When every SKU is cached, or the list is empty, the callback runs synchronously and no
        // connection is made.
        if(needSearchSKUs.size() < 1) {
            if (callback != null) {
                callback.dataLoadSuccess(mCache);
            }
            return;
        }

        connectionToGoogleService(context);

        // Client construction failed, so the call ends silently.
        if (billingClient == null) {
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A non-OK setup result ends here with no query, no callback, and the client kept.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //通知Google 查询相关的产品信息, 并将查询到的信息存放到 mCache 中.
                    SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
                    paramsBuilder.setSkusList(needSearchSKUs).setType(BillingClient.SkuType.SUBS);
                    billingClient.querySkuDetailsAsync(paramsBuilder.build(),
                            new SkuDetailsResponseListener() {

                                @Override
                                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                    // A null list skips both the callback and destroy.
                                    if(skuDetailsList == null) return;

                                    for (SkuDetails skuDetails : skuDetailsList) {
                                        String sku = skuDetails.getSku();
                                        String price = skuDetails.getPrice();

                                        // SKUs that Google does not return stay uncached and are
                                        // queried again on the next call.
                                        mCache.put(sku, price);
                                    }
                                    if (callback != null) {
                                        callback.dataLoadSuccess(mCache);
                                    }

                                    // The next uncached lookup will build and connect a new
                                    // client.
                                    destroy();
                                }
                            });
                }
            }
            // No retry here, so a pending request gets no callback.
            @Override
            public void onBillingServiceDisconnected() {
            }
        });
    }

    // 连接Google服务.
    private void connectionToGoogleService(Activity context) {
        // Reuses an existing client; build errors are printed and leave the field null.
        if(billingClient == null) {
            try {
                billingClient = BillingClient
                        .newBuilder(context)
                        .enablePendingPurchases()
                        .build();
            }catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void destroy() {
        billingClient = null;
    }
}
