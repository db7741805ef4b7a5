/* Stand-in for Google Play Billing 3.x (com.android.billingclient.api), which no registry serves in the 3.x
 * API the app calls. A plain store: it connects at once, lists the products StandInStore knows (by default
 * those the app's server describes) and takes no payments, so a purchase never completes. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Answers come on the main thread, as the real client's do. Product queries run on a background
 * thread, since the store may be asked over the network.
 */
public class BillingClient {
    private static final ExecutorService STORE_THREAD = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "billing-stand-in");
        t.setDaemon(true);
        return t;
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        // Ready at once, and never disconnected later: unlike the real client, which binds to
        // Google Play, this stub never calls onBillingServiceDisconnected.
        mReady = true;
        mMainHandler.post(() -> listener.onBillingSetupFinished(ok()));
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!mReady) {
            return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
        // The store sells subscriptions; its purchase flow replaces none (no upgrade).
        if (FeatureType.SUBSCRIPTIONS.equals(feature)) {
            return ok();
        }
        // Every feature but SUBSCRIPTIONS, SUBSCRIPTIONS_UPDATE included, gives
        // FEATURE_NOT_SUPPORTED on any device, where the real client asks Google Play.
        return BillingResult.of(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature + " is not supported");
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        StandInStore store = StandInStore.get();
        STORE_THREAD.execute(() -> {
            BillingResult result;
            List<SkuDetails> details = null;
            try {
                details = new ArrayList<>();
                for (String json : store.querySkuDetails(params.getSkuType(), params.getSkusList())) {
                    details.add(new SkuDetails(json));
                }
                result = ok();
            } catch (IOException | org.json.JSONException | RuntimeException e) {
                details = null;
                result = BillingResult.of(BillingResponseCode.SERVICE_UNAVAILABLE, String.valueOf(e.getMessage()));
            }
            BillingResult answer = result;
            List<SkuDetails> found = details;
            mMainHandler.post(() -> listener.onSkuDetailsResponse(answer, found));
        });
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        // Read from StandInStore (empty by default), not Google Play, and with no check that the
        // client is connected.
        return new Purchase.PurchasesResult(new ArrayList<>(StandInStore.get().queryPurchases(skuType)));
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> history = new ArrayList<>(StandInStore.get().queryPurchaseHistory(skuType));
        mMainHandler.post(() -> listener.onPurchaseHistoryResponse(ok(), history));
    }

    /**
     * Runs the store's payment. When it takes none (the default store never does) the flow is
     * refused and nothing reaches the purchases listener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (params.getSkuDetails() == null) {
            return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "No product to buy");
        }
        // The activity is ignored and no Google Play purchase screen opens; StandInStore alone
        // decides the outcome.
        List<Purchase> bought = StandInStore.get().purchase(params);
        if (bought == null) {
            return BillingResult.of(BillingResponseCode.BILLING_UNAVAILABLE, "This store takes no payments: nothing was bought.");
        }
        mMainHandler.post(() -> {
            if (mListener != null) {
                mListener.onPurchasesUpdated(ok(), bought);
            }
        });
        return ok();
    }

    /** Acknowledges a purchase the store holds; any other token is not owned. */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        // The token is only matched against StandInStore's purchases; nothing reaches Google Play.
        BillingResult result = BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, "No purchase holds this token");
        for (String skuType : new String[]{SkuType.SUBS, SkuType.INAPP}) {
            for (Purchase purchase : StandInStore.get().queryPurchases(skuType)) {
                if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
                    result = ok();
                }
            }
        }
        BillingResult answer = result;
        mMainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    private static BillingResult ok() {
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Unlike the real 3.x builder, this checks neither that enablePendingPurchases was called
         * nor that a listener was set.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    public static final class FeatureType {
        public static final String SUBSCRIPTIONS = "subscriptions";
        public static final String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";

        private FeatureType() {
        }
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }
}
