/*
 * Connects an activity to Google Play Billing for VIP subscriptions and reports each paid purchase
 * to the app's own server for verification. The constructor starts the billing connection. Once it
 * succeeds, a scan of subscription history resubmits recent orders whose baby is not yet VIP, and
 * the scan stores that history for later upgrade lookups. googlePay launches a plain or upgrade
 * billing flow, and Play reports the result back through onPurchasesUpdated. From there a purchase
 * is matched to a price model, acknowledged, verified by the server, and finally announced through
 * EventBus and the consumed callback. Payloads, saved purchase JSON and the pending upgrade SKU
 * are kept in shared preferences, keyed by SKU, so that orders can be recovered on a later launch.
 */
package com.seltanex.soltefen.views.VideoSpace.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.seltanex.soltefen.InAppBill.helper.PurchaseTool;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.repository.server.model.BabyVideoQuotaModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.VideoPriceModel;
import com.seltanex.soltefen.views.VideoSpace.dataModel.GooglePurchaseStateChange;
import com.seltanex.soltefen.views.VideoSpace.dataModel.eventbus.VIPM2YAutoFixEvent;
import com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIP_PolicyV2_DetailPresenter;
import com.seltanex.soltefen.views.VideoSpace.widgets.OnGoogleConsumedCallback;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class THPurchaseHelper implements PurchasesUpdatedListener {
    /**
     * 数据埋点
     */
    public void log2Server(int step){
        log2Server(step, null, null);
    }
    /**
     * Sends one payment step code to the app's server and to the local log, with the activity's
     * simple name put in front of the data. A toast appears only when toastMsg is non-empty and
     * the host is VIPDetail_PolicyV2_Activity. For codes 10501 to 10599 the toast text is prefixed
     * with the code, so step 10520 with message "M" shows "[10520]M", while step 10200 shows just
     * "M".
     */
    public void log2Server(int step, String data, String toastMsg){
        String desc = data;
        if(mActivity != null) {
            desc = mActivity.getClass().getSimpleName() + ":" + data;
        }
        THStatisticsUtils.recordEventOnlyToOurServer("A_Google_pay_log", ""+step, toastMsg+":"+desc);
        LogForServer.e("GP支付日志", step+":"+toastMsg+":"+desc);
        if(!TextUtils.isEmpty(toastMsg) && mActivity != null && "VIPDetail_PolicyV2_Activity".equals(mActivity.getClass().getSimpleName())) {
            if(step >= 10501 && step <= 10599) {
                THToast.show("[" + step + "]" + toastMsg);;
            }else{
                THToast.show(toastMsg);
            }
        }
    }
    /**
     * Source label sent with the Facebook purchase events; it is an empty string once onDestroy
     * has cleared the activity.
     */
    public String getFrom(){
        return mActivity != null ? mActivity.getClass().getSimpleName() : "";
    }

    /**
     * Set only after a successful billing setup; queryProductInfo and googlePay both refuse to run
     * until it is true.
     */
    public boolean initGoogleSuccess = false;
    /**
     * Once true, googlePay skips the upgrade branch and launches a plain purchase instead. It is
     * set when the device lacks subscription-update support, when no old subscription token is
     * found, or on DEVELOPER_ERROR, and nothing here clears it again.
     */
    public boolean l_ignoreUpgrade;
    public BillingClient billingClient;
    public Activity mActivity;
    private OnGoogleConsumedCallback<VideoPriceModel> onGoogleConsumedCallback;
    private VIP_PolicyV2_DetailPresenter mVIPPresenter;
    /**
     * Builds the billing client and starts connecting right away, so the helper cannot query
     * products or pay until the setup callback reports OK.
     */
    public THPurchaseHelper(Activity activity, VIP_PolicyV2_DetailPresenter presenter, OnGoogleConsumedCallback<VideoPriceModel> callback){
        mActivity = activity;
        mVIPPresenter = presenter;
        this.onGoogleConsumedCallback = callback;
        initGoogleBillingService();
    }
    /**
     * Drops every reference, so late async callbacks find a null client, activity or presenter and
     * skip their UI work. The history callback, for example, returns early when billingClient is
     * null.
     */
    public void onDestroy(){
        onGoogleConsumedCallback = null;
        mActivity = null;
        mVIPPresenter = null;
        billingClient = null;
    }
    /**
     * 初始化Google Billing service
     */
    private void initGoogleBillingService(){
        if(!UserProvider.hasUser() || mActivity == null){
            return;
        }

        if(billingClient == null) {
            try {
                billingClient = BillingClient.newBuilder(mActivity)
                        .enablePendingPurchases()
                        .setListener(this)
                        .build();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if(billingClient == null){
            log2Server(10504, null, "Google billing client create fail");
            return;
        }

        if(!initGoogleSuccess) {
            //如果Google没初始化，则初始化
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // On a successful setup, recovery of unfinished orders starts at once, with no
                    // fresh purchase list.
                    if(billingResult.getResponseCode() ==  BillingResponseCode.OK){
                        //初始化Google Billing Client成功
                        initGoogleSuccess = true;
                        checkToBeConfirmedProduct(null);
                    }else if(billingResult.getResponseCode() ==  BillingResponseCode.BILLING_UNAVAILABLE){
                        log2Server(10525, null, Global.getString(R.string.billing_unavailable));
                    }else{
                        log2Server(10502, null, Global.getString(R.string.billing_unavailable)+":"+billingResult.getResponseCode());
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only logs the disconnect and does not reconnect. Code 10524 is sent only
                    // when isNetAvailable is false and isNetAccessInternet is true; when both are
                    // false, nothing is logged.
                    if(NetworkUtils.isNetAvailable()) {
                        log2Server(10501, null, "Google billing service disconnected");
                    }else if(NetworkUtils.isNetAccessInternet()){
                        log2Server(10524, null, Global.getString(R.string.prompt_network_off));
                    }
                }
            });
        }
    }
    /**
     * 检查是否有已购买或者确认但是丢单的商品
     */
    public static List<PurchaseHistoryRecord> purchaseHisArr;
    /**
     * First, for each given purchase that has no payload stored under its SKU, stores its
     * developer payload, or one rebuilt by getHasPayloadProduct when that payload is empty. It
     * then asks Play for subscription history and tries to finish any order from the last four
     * weeks that did not reach the server. notifyInitFinish runs only after that response, and it
     * never runs if the client is already null.
     */
    private void checkToBeConfirmedProduct(List<Purchase> purchases){
        if(billingClient == null){
            THStatisticsUtils.recordEventOnlyToOurServer("A_Google_pay_log", "10526");
            return;
        }
        if(purchases != null){
            for(Purchase purchase : purchases){
                if(TextUtils.isEmpty(SharedPreferenceProvider.getInstance().getAppSPString(purchase.getSku(), null))){
                    String payLoad = purchase.getDeveloperPayload();
                    if(TextUtils.isEmpty(payLoad)){
                        VideoPriceModel vipModel = getHasPayloadProduct(purchase);
                        if(vipModel != null) {
                            String pl = vipModel.getPayload();
                            if(!TextUtils.isEmpty(pl)) {
                                SharedPreferenceProvider.getInstance().putAppSPString(purchase.getSku(), pl);
                            }
                        }
                    }else{
                        SharedPreferenceProvider.getInstance().putAppSPString(purchase.getSku(), payLoad);
                    }
                }
            }
        }

        //先检查所有已购商品
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> arr) {
                // The history is stored before the null-client check, so googlePay still sees it
                // even when this instance was destroyed in the meantime.
                purchaseHisArr = arr;
                if(billingClient == null){
                    return;
                }
                if(arr != null) {
                    THStatisticsUtils.recordEventOnlyToOurServer("A_Google_pay_log", "10004", arr.size()+"");
                    for (PurchaseHistoryRecord ph : arr) {
                        // 4 * 7 * 24 * 3600 fits in an int, and the multiply by 1000L makes the
                        // result long: 2,419,200,000 ms, that is 28 days. Older records are
                        // skipped.
                        if(System.currentTimeMillis() - ph.getPurchaseTime() > 4 * 7*24 * 3600 * 1000L){
                            //只处理4周内的订单
                            continue;
                        }
                        String plh = ph.getDeveloperPayload();
                        // A literal "null" counts as an empty payload, and the payload saved under
                        // the SKU is used instead.
                        if(TextUtils.isEmpty(plh) || "null".equals(plh)){
                            plh = SharedPreferenceProvider.getInstance().getAppSPString(ph.getSku(), null);
                        }

                        // Purchase JSON that getHasPayloadProduct saved under "VIP_P" plus the
                        // SKU. If Gson fails to parse it, the error is logged as 10536 and
                        // purchase stays null.
                        String newSp = SharedPreferenceProvider.getInstance().getAppSPString("VIP_P"+ph.getSku(), null);
                        Purchase purchase = null;
                        if(!TextUtils.isEmpty(newSp)) {
                            try {
                                purchase = Global.getGson().fromJson(newSp, Purchase.class);
                            } catch (Throwable throwable) {
                                log2Server(10536, newSp, null);
                            }
                        }
                        String[] purchasePayload = null;
                        if(purchase != null) {
                            THStatisticsUtils.recordEventOnlyToOurServer("A_Google_pay_log", "10304", newSp);
                            if (plh != null) {
                                // Payload fields are split on "|". Index 1 is the baby id, index 2
                                // the order id, and the optional index 3 the SKU being upgraded
                                // from. When the baby exists locally, the payload is rebuilt from
                                // that baby and the saved purchase's order id.
                                purchasePayload = plh.split("\\|");
                                Baby baby = null;
                                try {
                                    if(purchasePayload != null && purchasePayload.length > 2) {
                                        baby = BabyProvider.getInstance().getBabyById(Long.valueOf(purchasePayload[1]));
                                    }
                                } catch (Throwable e) {
                                    baby = null;
                                }
                                if (baby != null) {
                                    VideoPriceModel priceModel = new VideoPriceModel();
                                    priceModel.babyId = baby.id;
                                    priceModel.mOrderId = purchase.getOrderId();
                                    plh = priceModel.getPayload();
                                }

                            }
                        }
                        // With no payload at all, the current subscriptions are searched for the
                        // same SKU, and a payload is built for the logged-in member's baby. If
                        // several match, the last one wins.
                        if(TextUtils.isEmpty(plh)) {
                            //构造一个model
                            List<Purchase> purchaseArr = billingClient.queryPurchases(BillingClient.SkuType.SUBS).getPurchasesList();
                            if (purchaseArr != null) {
                                for (Purchase purchase1 : purchaseArr) {
                                    if (purchase1 == null){
                                        continue;
                                    }
                                    if(purchase1.getSku().equals(ph.getSku())){
                                        log2Server(10305, Global.getGson().toJson(purchase1), null);
                                        VideoPriceModel model = new VideoPriceModel();
                                        model.babyId = MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId()+"");
                                        model.mOrderId = purchase1.getOrderId();
                                        plh = model.getPayload();
                                    }
                                }
                            }
                        }

                       if(TextUtils.isEmpty(plh)){
                            THStatisticsUtils.recordEventOnlyToOurServer("A_Google_pay_log","10528", ph.getOriginalJson());
                           continue;
                        }
                        // A split made in the saved-purchase branch above is kept, so the fields
                        // are read from that split and not from a payload rebuilt there.
                        if(purchasePayload == null){
                            //尚未解析，则解析一次
                            purchasePayload = plh.split("\\|");
                        }
                        try {
                            // Example: "a|42|o1|old" gives bid 42, orderId o1 and upgradeSku old.
                            // A payload with fewer than three fields is skipped without a log
                            // entry.
                            if(purchasePayload != null && purchasePayload.length > 2){
                                String orderId = purchasePayload[2];
                                long bid = Long.valueOf(purchasePayload[1]);
                                String upgradeSku = purchasePayload.length > 3 ? purchasePayload[3] : null;
                                Baby baby = BabyProvider.getInstance().getBabyById(bid);
                                // A baby that is unknown or already VIP needs no recovery; the
                                // extra data tells these two cases apart in the log.
                                if(baby == null || baby.isVipAccount()){
                                    THStatisticsUtils.recordEventOnlyToOurServer("A_Google_pay_log", "10005", baby != null ? baby.isVipAccount()+"" : "="+ph.getPurchaseTime()+"="+System.currentTimeMillis());
                                } else {
                                    VideoPriceModel model = new VideoPriceModel("vip_subscription", ph.getSku(), 0);
                                    model.babyId = bid;
                                    model.mToken = ph.getPurchaseToken();
                                    model.mOrderId = orderId;
                                    if(!TextUtils.isEmpty(upgradeSku)){
                                        model.mUpgradeFromProductIds = new ArrayList<>();
                                        model.mUpgradeFromProductIds.add(upgradeSku);
                                    }
                                    // acknowledgePurchase returns false when no saved purchase
                                    // exists or it is already acknowledged; the model is then sent
                                    // for server verification here. Otherwise the acknowledge
                                    // callback sends it.
                                    if (!acknowledgePurchase(purchase, model)) {
                                        handlerPurchaseToTHServer(model);
                                    }
                                }
                            }
                        }catch (Throwable throwable){
                            log2Server(10513);
                        }
                    }
                }else{
                    THStatisticsUtils.recordEventOnlyToOurServer("A_Google_pay_log", "10527");
                }

                notifyInitFinish();
            }
        });
    }

    /**
     * SKU details from earlier queries, keyed by SKU and shared by all instances. Entries are
     * added or replaced, never removed.
     */
    public static HashMap<String, SkuDetails> productCache;
    /**
     * Returns only the cached products, in request order, and silently drops those not cached. The
     * callback fires only if at least one is found, so an empty cache or a full miss leaves it
     * uncalled.
     */
    public void queryProductInfoFromCache(List<String> products, DataCallback<List<SkuDetails>> callback){
        if(productCache != null){
            boolean suc = false;
            List<SkuDetails> arr = new ArrayList<>();
            for(String p : products){
                SkuDetails sku = productCache.get(p);
                if(sku != null){
                    suc = true;
                    arr.add(sku);
                }
            }
            if(suc && callback != null){
                callback.dataLoadSuccess(arr);
            }
        }
    }

    /**
     * Counter of setup retries for queryProductInfo. It is never reset, so the retries are spread
     * over the whole life of the instance.
     */
    private int retryTimes = 1;
    /**
     * With needPreload, the cached details are delivered first, and the callback may fire a second
     * time with fresh data. Before setup finishes, the call re-posts itself after retryTimes
     * seconds, with the preload off. Delays of 1, 2, 3 and 4 seconds give four retries over about
     * 10 seconds, after which it quietly gives up.
     */
    public void queryProductInfo(boolean needPreload, List<String> products, DataCallback<List<SkuDetails>> callback){
        if(needPreload) {
            queryProductInfoFromCache(products, callback);
        }
        if(!initGoogleSuccess){
            if(retryTimes < 5){
                ThreadHelper.postUIThreadDelayed(() -> queryProductInfo(false, products, callback), retryTimes++, TimeUnit.SECONDS);
            }
            return;
        }
        if(products == null || products.isEmpty()){
            log2Server(10515);
            return;
        }
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(products).setType(BillingClient.SkuType.SUBS);
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                // The callback gets whatever Play returned, including null or an empty list, so
                // callers must handle both.
                if(callback != null) {
                    callback.dataLoadSuccess(skuDetailsList);
                }
                if(skuDetailsList == null || skuDetailsList.isEmpty()){
                    // The requested SKUs are joined as "a|b|" for the log when Play knows none of
                    // them.
                    StringBuffer strb = new StringBuffer();
                    for(String p : products){
                        strb.append(p).append("|");
                    }
                    log2Server(10516, strb.toString(), null);
                }
                if(skuDetailsList != null) {
                    if(productCache == null) {
                        productCache = new HashMap<>();
                    }
                    for (SkuDetails skuDetails: skuDetailsList) {
                        productCache.put(skuDetails.getSku(), skuDetails);
                    }
                }
            }
        });
    }

    /**
     * Needs an activity, a user, a model and a babyId of at least 1, and the billing setup must
     * have succeeded. A model already marked purchased skips Play and goes straight to server
     * verification. Otherwise an upgrade or a plain subscription flow is launched, and its result
     * arrives later in onPurchasesUpdated.
     */
    public void googlePay(long babyId, VideoPriceModel model, List<String> upgradeOldIds){
        THPurchaseHelper.this.log2Server(10100);
        if(mActivity == null || !UserProvider.hasUser() || model == null || babyId < 1){
            log2Server(10512, mActivity+"="+UserProvider.getUserId()+"="+babyId+"="+model, "Missing required parameters");
            return;
        }
        if(!initGoogleSuccess){
            log2Server(10517, null, Global.getString(R.string.video_space_purchase_init_error));
            return;
        }
        model.babyId = babyId;
        if(model.isPurshased()){
            //已购买，则直接提交到服务器
            model.mUpgradeFromProductIds = upgradeOldIds;
            handlerPurchaseToTHServer(model);
            THPurchaseHelper.this.log2Server(10518);
        }else{
            //未忽略升级且有可升级的旧订阅时，走升级流程
            if(!l_ignoreUpgrade && upgradeOldIds != null && upgradeOldIds.size() > 0 && purchaseHisArr != null && !purchaseHisArr.isEmpty()){
                //检查本地所有有订阅，需要判断是否有目标升级对象
                if(billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE).getResponseCode() != BillingResponseCode.OK){
                    l_ignoreUpgrade = true;
                    log2Server(10511, null, "Device not support subscription update");
                    return;
                }
                String oldSubscriptionToken = null;
                // If the old SKU appears several times in the history, the last matching record's
                // token is used.
                for(PurchaseHistoryRecord ph : purchaseHisArr){
                    if(ph != null && ph.getSku().equals(upgradeOldIds.get(0))){
                        oldSubscriptionToken = ph.getPurchaseToken();
                    }
                }
                // The flag is set before the recursive call, so the call takes the plain purchase
                // branch and cannot loop.
                if(TextUtils.isEmpty(oldSubscriptionToken)){
                    //没有找到，再走一次普通购买
                    l_ignoreUpgrade = true;
                    googlePay(babyId, model, upgradeOldIds);
                }else {
                    model.mUpgradeFromProductIds = upgradeOldIds;
                    // The old SKU is saved so that getHasPayloadProduct can attach it to the model
                    // when the result comes back, even after the app restarts.
                    // handlerPurchaseToTHServer removes it once the server accepts the purchase.
                    SharedPreferenceProvider.getInstance().putAppSPString("upgrade_sku", upgradeOldIds.get(0));
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(model.gProduct).setOldSku(model.mUpgradeFromProductIds.get(0), oldSubscriptionToken).build();
                    // An OK here only means the Play dialog was shown; the purchase outcome
                    // arrives in onPurchasesUpdated.
                    BillingResult responseCode = billingClient.launchBillingFlow(mActivity, flowParams);
                    if (responseCode != null && responseCode.getResponseCode() == BillingResponseCode.OK) {
                        //函数调用成功
                    } else {
                        log2Server(10519, (responseCode != null ? responseCode.getDebugMessage() : ""), "Show google billing dialog error:\n" + (responseCode != null ? responseCode.getDebugMessage() : ""));
                    }
                }
            }else {
                if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS).getResponseCode() != BillingResponseCode.OK) {
                    log2Server(10505, null, "Device not support subscription");
                } else {
                    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(model.gProduct).build();
                    BillingResult responseCode = billingClient.launchBillingFlow(mActivity, flowParams);
                    if (responseCode != null && responseCode.getResponseCode() == BillingResponseCode.OK) {
                        //函数调用成功
                    } else {
                        log2Server(10506, (responseCode != null ? responseCode.getDebugMessage() : ""), "Show google billing dialog error:\n" + (responseCode != null ? responseCode.getDebugMessage() : ""));
                    }
                }
            }
        }
    }

    /**
     * Receives the result of a billing flow and any purchase updates.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, final List<Purchase> purchases) {
        // Every result, including a cancel or an error, is posted as a state change before any
        // handling.
        EventBus.getDefault().post(new GooglePurchaseStateChange(billingResult.getResponseCode()));

        switch (billingResult.getResponseCode()){
            case BillingResponseCode.OK: {
                THStatisticsUtils.recordEventOnlyToFB("purchase_success", "from", getFrom());
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }
                }
                THPurchaseHelper.this.log2Server(10201, "Size:"+(purchases != null ? purchases.size() : -1), null);
                break;
            }
            case BillingResponseCode.USER_CANCELED: {
                THStatisticsUtils.recordEventOnlyToFB("purchase_cancel", "from", getFrom());
                THPurchaseHelper.this.log2Server(10507, "User cancel", null);
                break;
            }
            case BillingResponseCode.DEVELOPER_ERROR: {
                THPurchaseHelper.this.log2Server(10523);
                // Only the first DEVELOPER_ERROR posts the auto-fix event; the flag set here also
                // makes later googlePay calls skip the upgrade flow.
                if(!l_ignoreUpgrade) {
                    l_ignoreUpgrade = true;
                    EventBus.getDefault().post(new VIPM2YAutoFixEvent());
                }else{
                    l_ignoreUpgrade = true;
                }
                break;
            }
            case BillingResponseCode.ITEM_ALREADY_OWNED: {
                THStatisticsUtils.recordEventOnlyToFB("purchase_owned", "from", getFrom());
                THPurchaseHelper.this.log2Server(10522, "User owned:"+ Global.getGson().toJson(purchases), null);
                // Play already holds this subscription, so the owned purchases get their payloads
                // stored and the history is scanned again, which resubmits any recent order the
                // server missed. The list may be null; the payload loop is then skipped.
                checkToBeConfirmedProduct(purchases);
                break;
            }
            default:{
                THPurchaseHelper.this.log2Server(10599, billingResult.getResponseCode() + "-" + billingResult.getDebugMessage(), null);
                break;
            }
        }
    }

    /**
     * Acknowledges a purchase that has a matching product.
     *
     * @param purchase Purchase to be handled.
     */
    private void handlePurchase(Purchase purchase) {
        // Shows the loading view, then maps the purchase to a price model. Only a PURCHASED
        // purchase that is not yet acknowledged goes on to acknowledgement and server
        // verification. Pending or other states are logged as 10508, and already-acknowledged ones
        // as 10532.
        if(purchase == null){
            log2Server(10529);
            return;
        }
        if(mVIPPresenter != null && mVIPPresenter.getUI() != null){
            mVIPPresenter.getUI().showLoading();
        }

        VideoPriceModel vipModel = getHasPayloadProduct(purchase);
        if(vipModel == null){
            log2Server(10533);
        }else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                acknowledgePurchase(purchase, vipModel);
            } else {
                THPurchaseHelper.this.log2Server(10532, Global.getGson().toJson(purchase)+"="+Global.getGson().toJson(vipModel), null);
            }
        } else {
            THPurchaseHelper.this.log2Server(10508, ""+purchase.getPurchaseState(), null);
        }
    }

    /**
     * Builds a model with a fixed baby id and no upgrade list, then sends the given order for
     * server verification.
     */
    public void helpUserToConfirm(String sku, String orderId, String token){
        VideoPriceModel vipModel = new VideoPriceModel();
        vipModel.babyId = 537069544;
        vipModel.mSku = sku;
        vipModel.mToken = token;
        vipModel.mOrderId = orderId;

        handlerPurchaseToTHServer(vipModel);
    }
    /**
     * Baby id, SKU, token and order id must all be set, otherwise the presenter data is reloaded.
     * On a 200 or 204 reply, the stored upgrade SKU and this SKU's payload are removed, members
     * are refreshed and the baby's VIP quota is fetched again. consumeOK then runs whether or not
     * those refreshes succeed. Any other code, or a failed request, reloads the UI.
     */
    public void handlerPurchaseToTHServer(VideoPriceModel model){
        if(model == null || model.babyId < 1 || TextUtils.isEmpty(model.mSku) || TextUtils.isEmpty(model.mToken) || TextUtils.isEmpty(model.mOrderId)){
            log2Server(10512, model != null ? model.toString() : null, "Missing required parameters");
            uiReload();
            return;
        }
        THStatisticsUtils.recordEventOnlyToOurServer("A_Google_pay_log", "10006", Global.getGson().toJson(model));
        BabyServerFactory.googlePayVerify(model.babyId, model.mSku, model.mUpgradeFromProductIds, model.mOrderId, model.mToken, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody response) {
                // The success toast appears only while a presenter is attached; without one,
                // log2Server gets no message and shows nothing.
                if(code == 200 || code == 204) {
                    THPurchaseHelper.this.log2Server(10200, "SKU:" + model.mSku+"==OID:"+model.mOrderId+"==TOKEN:"+model.mToken, mVIPPresenter != null ? Global.getString(R.string.video_space_purchase_success_for_baby, PurchaseTool.getDisplayNameFromPurchase(model)) : null);

                    SharedPreferenceProvider.getInstance().removeAppSP("upgrade_sku");
                    SharedPreferenceProvider.getInstance().removeAppSP(model.mSku);
                    MemberProvider.getInstance().refreshFromServer("vip_purchase", new DataCallback() {
                        @Override
                        public void dataLoadSuccess(Object result, Object... args) {
                            BabyServerFactory.getBabyVip(MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId() + ""), new THDataCallback<BabyVideoQuotaModel>() {
                                @Override
                                public void dataLoadSuccess(int code, BabyVideoQuotaModel result) {
                                    // The new quota goes both to the current member's baby and to
                                    // the provider's copy of that baby, so both views of the baby
                                    // show the new VIP state.
                                    IMember me = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
                                    if (me != null && me.getBaby() != null) {
                                        me.getBaby().setVideoQuotaTime(result);
                                    }
                                    Baby baby = BabyProvider.getInstance().getBabyById(MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId() + ""));
                                    if (baby != null) {
                                        baby.setVideoQuotaTime(result);
                                    }
                                    consumeOK(model);
                                }

                                @Override
                                public void dataLoadFail(int code, ServerError error) {
                                    consumeOK(model);
                                }
                            });
                        }

                        @Override
                        public void dataLoadFail(Object... args) {
                            consumeOK(model);
                        }
                    });
                }else{
                    THPurchaseHelper.this.log2Server(10521, "SKU:"+model.mSku+"==OID:"+model.mOrderId+"==TOKEN:"+model.mToken+"===Code:"+code, Global.getString(R.string.apply_request_failed));
                    uiReload();
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                THPurchaseHelper.this.log2Server(10520, "SERVER ERROR:"+(error == null ? "" : error.error)+"==SKU:"+model.mSku+"==OID:"+model.mOrderId+"==TOKEN:"+model.mToken+"==code:"+code, Global.getString(R.string.video_space_purchase_server_virify_failed, PurchaseTool.getDisplayNameFromPurchase(model)));
                uiReload();
            }
        });
    }
    /**
     * Saves the purchase JSON under "VIP_P" plus the SKU first, so the history scan can recover it
     * later. The model comes from the presenter's product for that SKU when a presenter exists.
     * Otherwise it is built from the family-tree member's baby, or from the current baby, with the
     * saved upgrade SKU. A babyId of -1 hides the progress dialog and returns null. Token and
     * order id are always taken from the purchase.
     */
    private VideoPriceModel getHasPayloadProduct(Purchase purchase){
        if(purchase == null){
            THPurchaseHelper.this.log2Server(10534, null, null);
            return null;
        }

        String json = Global.getGson().toJson(purchase);
        THPurchaseHelper.this.log2Server(10301, "json:"+json, null);
        SharedPreferenceProvider.getInstance().putAppSPString("VIP_P"+purchase.getSku(), json);

        VideoPriceModel vipModel = null;
        // Trail of letters recording how far the lookup got. It is logged with 10535 if anything
        // throws, so "A-C-F-" means the presenter was absent and the current-baby branch was taken
        // before the failure.
        StringBuffer strb = new StringBuffer();
        try {
            strb.append("A-");
            if(mVIPPresenter != null) {
                strb.append("B-");
                vipModel = mVIPPresenter.getProductBySKU(purchase.getSku());
            }
            if(vipModel == null){
                strb.append("C-");
                //家庭树模式取当前用户成员对应的孩子，否则取当前孩子
                long babyId;
                if(Global.isFamilyTree()) {
                    strb.append("D-");
                    IMember spouse = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
                    if (spouse != null) {
                        strb.append("E-");
                        babyId = spouse.getBabyId();
                    } else {
                        babyId = -1;
                    }
                }else{
                    strb.append("F-");
                    babyId = BabyProvider.getInstance().getCurrentBabyId();
                }
                if(babyId == -1){
                    strb.append("I-");
                    if(mVIPPresenter != null && mVIPPresenter.getUI() != null) {
                        strb.append("J-");
                        mVIPPresenter.getUI().hideProgressDialog();
                    }
                    THPurchaseHelper.this.log2Server(10510, "G1", Global.getString(R.string.system_download_error_cannot_resume));
                    return null;
                }
                strb.append("G-");
                vipModel = new VideoPriceModel();
                vipModel.babyId = babyId;
                vipModel.mSku = purchase.getSku();
                vipModel.mToken = purchase.getPurchaseToken();
                vipModel.mOrderId = purchase.getOrderId();
                String upgrade_sku = SharedPreferenceProvider.getInstance().getAppSPString("upgrade_sku", null);
                if (!TextUtils.isEmpty(upgrade_sku)) {
                    strb.append("H-");
                    vipModel.mUpgradeFromProductIds = new ArrayList<>();
                    vipModel.mUpgradeFromProductIds.add(upgrade_sku);
                }
                strb.append("M-");
                strb.append("K-");
            }
            vipModel.mToken = purchase.getPurchaseToken();
            vipModel.mOrderId = purchase.getOrderId();
            strb.append("L-");
        } catch (Throwable throwable) {
            THPurchaseHelper.this.log2Server(10535, "L:"+strb.toString(), null);
        }

        // The payload is stored under the SKU only when Play gave an order id. Reading it back
        // afterwards logs whether a payload is present for that SKU.
        if(!TextUtils.isEmpty(purchase.getOrderId())) {
            SharedPreferenceProvider.getInstance().putAppSPString(purchase.getSku(), vipModel.getPayload());
            THPurchaseHelper.this.log2Server(10302, "L:"+vipModel.getPayload(), null);
        } else {
            THPurchaseHelper.this.log2Server(10530, purchase.getPurchaseState()+"="+purchase.isAcknowledged()+"="+Global.getGson().toJson(purchase), null);
        }

        String defSp = SharedPreferenceProvider.getInstance().getAppSPString(purchase.getSku(), null);
        if(TextUtils.isEmpty(defSp)){
            THPurchaseHelper.this.log2Server(10531, Global.getGson().toJson(purchase)+"="+Global.getGson().toJson(vipModel), null);
        }else{
            THPurchaseHelper.this.log2Server(10303, "L:"+defSp, null);
        }

        return vipModel;
    }
    /**
     * Returns true when an acknowledgement was requested; its callback then either submits the
     * model to the server or reloads the UI. It returns false without doing anything when either
     * argument is null or the purchase is already acknowledged, so the caller must submit the
     * model itself.
     */
    private boolean acknowledgePurchase(Purchase purchase, VideoPriceModel model){
        if(purchase != null && model != null && !purchase.isAcknowledged()) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, billingResult -> {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    // Purchase acknowledged
                    handlerPurchaseToTHServer(model);
                } else {
                    THPurchaseHelper.this.log2Server(10509, ""+purchase.getPurchaseState(), null);
                    uiReload();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Reloads the presenter data only while both the presenter and its UI are attached.
     */
    private void uiReload(){
        if(mVIPPresenter != null && mVIPPresenter.getUI() != null) {
            mVIPPresenter.loadData();
        }
    }
    /**
     * PurchaseEvent is always posted with the baby id. The consumed callback runs only while the
     * activity is attached, that is, before onDestroy.
     */
    private void consumeOK(VideoPriceModel model){
        EventBus.getDefault().post(new PurchaseEvent(model.babyId));
        if(onGoogleConsumedCallback != null && mActivity != null){
            onGoogleConsumedCallback.onGoogleConsumed(model.babyId, model);
        }
    }
    /**
     * Called once each history scan finishes, whether or not any order was recovered.
     */
    private void notifyInitFinish(){
        if(onGoogleConsumedCallback != null){
            onGoogleConsumedCallback.onPurchaseInitFinish();
        }
    }
}
