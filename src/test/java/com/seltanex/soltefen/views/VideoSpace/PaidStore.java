package com.seltanex.soltefen.views.VideoSpace;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import standin.server.Store;

/**
 * Test code only: a store that takes the payment, so a test can follow a purchase to its end. It
 * lists the same products as the store it replaces and records each payment where the server
 * stand-in checks receipts (table store_purchases), as the real store keeps them for the server.
 */
public final class PaidStore extends StandInStore {
    private final StandInStore products;
    private final Store records;
    private int orders;

    private PaidStore(StandInStore products, Store records) {
        this.products = products;
        this.records = records;
    }

    /** Installs a paying store for this test; the returned handle puts the unpaid one back. */
    public static AutoCloseable install(Store records) {
        StandInStore before = StandInStore.get();
        StandInStore.set(new PaidStore(before, records));
        return () -> StandInStore.set(before);
    }

    @Override
    public List<String> querySkuDetails(String skuType, List<String> skus) throws IOException {
        return products.querySkuDetails(skuType, skus);
    }

    @Override
    public List<Purchase> purchase(BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        String order = "GPA.0000-" + (++orders);
        String token = Store.randomHex(16);
        JsonObject record = new JsonObject();
        record.addProperty("product_id", sku);
        record.addProperty("purchase_token", token);
        record.addProperty("order_id", order);
        records.insert("store_purchases", record);
        try {
            JSONObject json = new JSONObject().put("orderId", order).put("productId", sku).put("purchaseToken", token)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("acknowledged", false);
            return Collections.singletonList(new Purchase(json.toString(), ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
