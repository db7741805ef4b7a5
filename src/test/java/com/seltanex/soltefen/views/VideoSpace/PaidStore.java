package com.seltanex.soltefen.views.VideoSpace;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.StandInStore;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test code only: a store that takes the payment, so a test can follow a purchase to its end. A test
 * puts it in place of the billing stand-in's store with {@code @Config(shadows = PaidStore.Installed.class)}
 * and names the server stand-in's store in {@link #records}. It lists the same products as the store it
 * replaces, holds what was bought, and records each payment where the server stand-in checks receipts
 * (table store_purchases), as the real store keeps them for the server.
 */
public final class PaidStore extends StandInStore {
    /** Where the payments are recorded for the server stand-in. */
    public static Store records;
    private final StandInStore products;
    private final List<Purchase> held = new ArrayList<>();

    private PaidStore(StandInStore products) {
        this.products = products;
    }

    /** StandInStore.get answers a paying store. */
    @Implements(StandInStore.class)
    public static class Installed {
        private static PaidStore sStore;

        @Implementation
        protected static synchronized StandInStore get() {
            if (sStore == null) {
                sStore = new PaidStore(reflector(Unpaid.class).get());
            }
            return sStore;
        }
    }

    @ForType(StandInStore.class)
    interface Unpaid {
        @Static
        @Direct
        StandInStore get();
    }

    @Override
    public List<String> querySkuDetails(String skuType, List<String> skus) throws IOException {
        return products.querySkuDetails(skuType, skus);
    }

    @Override
    public List<Purchase> queryPurchases(String skuType) {
        return new ArrayList<>(held);
    }

    @Override
    public List<Purchase> purchase(BillingFlowParams params) {
        String sku = params.getSkuDetails().getSku();
        String order = "GPA.0000-" + (held.size() + 1);
        String token = Store.randomHex(16);
        JsonObject record = new JsonObject();
        record.addProperty("product_id", sku);
        record.addProperty("purchase_token", token);
        record.addProperty("order_id", order);
        records.insert("store_purchases", record);
        try {
            JSONObject json = new JSONObject().put("orderId", order).put("productId", sku).put("purchaseToken", token)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).put("acknowledged", false);
            held.add(new Purchase(json.toString(), ""));
            return new ArrayList<>(held.subList(held.size() - 1, held.size()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
