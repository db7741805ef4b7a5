/*
 * Drives a VIP purchase detail screen for one baby. It loads promotion and price data from the
 * server, and fills in prices from Google Play SKU details when the server does not supply them.
 * It then shows the product list and bottom purchase info, and starts a Google payment for the
 * selected product. mBaby and mServerStateBean are shared by the server callbacks, the buy path
 * and the view. The constructor registers with EventBus, and destory() must run to unregister and
 * release the purchase helper. After the helper reports a consumed purchase, the payment is
 * recorded once per baby in a static cache and a baby selection screen opens.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.LogForServer;
import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.repository.server.model.PigVipStateBean;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.VideoPriceModel;
import com.seltanex.soltefen.repository.server.model.VipStateBean;
import com.seltanex.soltefen.views.VideoSpace.dataModel.eventbus.VIPM2YAutoFixEvent;
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean;
import com.seltanex.soltefen.views.VideoSpace.helper.THPurchaseHelper;
import com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.soltefen.views.VideoSpace.widgets.OnGoogleConsumedCallback;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.sentinel.StatisticsProcesser;

import java.util.Currency;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the view's presenter and the purchase helper's consumed callback, so completed
 * Google purchases come back through onGoogleConsumed.
 */
public class VIP_PolicyV2_DetailPresenter extends BaseUIHelper<VIP_PolicyV2_DetailContract.View> implements VIP_PolicyV2_DetailContract.Presenter, OnGoogleConsumedCallback<VideoPriceModel> {

    private THPurchaseHelper mPurchaseHelper;
    private Baby mBaby;
    /**
     * Null until the first successful server load and again after destory; most readers check it
     * for null first, and onProductLoadFinish and buyNow check it before calling
     * getCurrentProduct.
     */
    private VipDetailStateBean mServerStateBean;
    /** 重启过一次再进来 防止出现重复刷新的问题 */
    private boolean purchaseRefreshed = false;
    /**
     * Static, so it is shared by every presenter instance; it holds baby ids whose purchase was
     * already recorded and is created lazily on first use.
     */
    private static HashSet<Long> statisticsCache;

    /**
     * The order matters: the view gets its presenter, EventBus registration happens, the baby is
     * resolved, and then the purchase helper is built from the view's activity.
     */
    public VIP_PolicyV2_DetailPresenter(VIP_PolicyV2_DetailContract.View ui, Baby baby) {
        super(ui);
        ui.setPresenter(this);
        EventBus.getDefault().register(this);
        setBaby(baby);

        if(mPurchaseHelper==null)
            mPurchaseHelper = new THPurchaseHelper(getUI().getActivity(), this, this);
    }

    @Override
    public Baby getBaby() {
        return mBaby;
    }

    @Override
    public void setBaby(Baby baby) {
        // A null baby falls back to the baby of the member whose id equals the current user id; if
        // that member is missing, mBaby stays null and getVipStateFromServer closes the screen.
        this.mBaby = baby;
        if (mBaby == null) {
            IMember m = MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "");
            mBaby = (m != null ? m.getBaby() : null);
        }
    }

    @Override
    public void loadData() {
        if(getUI() == null)
            return;
        // Two independent requests start here: the promotion/price data and the pig VIP state;
        // each updates the view on its own when it returns.
        getUI().showLoading();
        getVipStateFromServer();
        refreshPigVIPState();
    }

    @Override
    public void clickBanner() {
        if(mServerStateBean != null && !TextUtils.isEmpty(mServerStateBean.getTopBannerClickUrl()))
            SwitchToUriHelper.switchTo(getUI().getContext(), mServerStateBean.getTopBannerClickUrl(), "main_webview");
    }

    @Override
    public void getVipStateFromServer() {
        // Without a baby or a purchase helper nothing can be shown or bought, so the activity is
        // finished instead.
        if (mBaby == null || mPurchaseHelper == null) {
            getUI().getActivity().finish();
            return;
        }
        BabyServerFactory.getVIPPromotion(mBaby.getId(), null, new THDataCallback<VipDetailStateBean>() {
            @Override
            public void dataLoadSuccess(int code, VipDetailStateBean obj) {
                if(getUI() == null)
                    return;
                // The server's copy of the baby replaces the local one only when the ids match, so
                // a response for a different baby does not swap the current one.
                if(obj.baby != null && mBaby.id == obj.baby.id)
                    mBaby = obj.baby;
                mServerStateBean = obj;
                onProductLoadFinish();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                if(getUI() != null) {
                    // Passing nulls lets the view clear or hide the bottom info after a failed
                    // load.
                    getUI().showBottomInfo(null, null);
                    THToast.show(R.string.prompt_loading_failed);
                }
            }
        });
    }

    /**
     * Reached first after the server load; when prices are not taken from Google, it queries SKU
     * details, writes them into the bean together with the purchase history, and calls itself
     * again to redraw with the updated prices.
     */
    public void onProductLoadFinish() {
        if(mServerStateBean != null && getUI() != null && mPurchaseHelper != null) {
            getUI().setAdapterData(mServerStateBean.images);
            VideoPriceModel selectModel = getCurrentProduct();
            if (selectModel != null) {
                if (mServerStateBean.getPriceFromGoogle) {
                    mServerStateBean.setCanUpgradeToYearPackage(false);
                    VideoPriceModel boughtModel = getBoughtProduct();
                    if (mBaby.isVipAccount()) {
                        if (boughtModel != null && boughtModel.months == 12) {
                            mServerStateBean.setCanUpgradeToYearPackage(false);
                        } else if (!selectModel.isSubType()) {
                            mServerStateBean.setCanUpgradeToYearPackage(false);
                        }
                    } else if (boughtModel == null || boughtModel.months == 12) {
                        mServerStateBean.setCanUpgradeToYearPackage(false);
                    }
                    // The subscribe flag follows the selected product: a subscription-type product
                    // enables subscribing, any other type disables it.
                    mServerStateBean.setCanSubscribe(selectModel.isSubType());
                } else {
                    mPurchaseHelper.queryProductInfo(true, mServerStateBean.getProductSKU(), new DataCallback<List<SkuDetails>>() {
                        @Override
                        public void dataLoadSuccess(List<SkuDetails> obj, Object... args) {
                            // Drops the SKU result if the screen or helper is gone, the bean was
                            // cleared by destory, or the bean now belongs to another baby than
                            // getBaby().
                            if (getUI() != null && mPurchaseHelper != null && mServerStateBean != null && (mServerStateBean.baby == null || mServerStateBean.baby.id == getBaby().id)) {
                                mServerStateBean.updateProductPrice(obj, THPurchaseHelper.purchaseHisArr);
                                onProductLoadFinish();
                            }
                        }

                        @Override
                        public void dataLoadFail(Object... args) {
                        }
                    });
                }
            }
            // Runs even when no product is selected and before the SKU query returns, so the
            // bottom info first shows the server values.
            getUI().showBottomInfo(mBaby, mServerStateBean);
        }
    }

    @Override
    public void refreshPigVIPState() {
        // A failed request is ignored silently; a success is passed to processVIPState.
        BabyServerFactory.getPigVIPState(getBaby().id, new THDataCallback<PigVipStateBean>() {
            @Override
            public void dataLoadSuccess(int code, PigVipStateBean obj) {
                processVIPState(obj);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
            }
        });
    }

    private void processVIPState(VipStateBean newState) {
        if(getUI() == null || newState == null)
            return;
        // In family-tree mode the current baby must appear in the returned state. A VIP state
        // searches bound babies and then unbound ones, while a non-VIP state searches all babies.
        // For example, with mBaby id 5, current_vip true, bound [3] and unbound [5], the baby is
        // found and kept.
        if(Global.isFamilyTree()) {
            boolean contains = false;
            if(newState.current_vip) {
                for (Baby baby : newState.getBindedBabies()) {
                    if (baby.getId() == mBaby.id) {
                        contains = true;
                        break;
                    }
                }
                if(!contains) {
                    for (Baby baby : newState.getUnbindedBabies()) {
                        if (baby.getId() == mBaby.id) {
                            contains = true;
                            break;
                        }
                    }
                }
            } else {
                for (Baby baby : newState.getAllBabies()) {
                    if (baby.getId() == mBaby.id) {
                        contains = true;
                        break;
                    }
                }
            }
            if(!contains) {
                // If the baby was not found, the screen switches to the current user's own member
                // baby, using the same lookup as setBaby(null).
                setBaby(MemberProvider.getInstance().getMemberById(String.valueOf(UserProvider.getUserId())).getBaby());
            }
        }
        getUI().showVIPState(newState);
    }

    @Override
    public VipDetailStateBean getAllProduct() {
        return mServerStateBean;
    }

    public VideoPriceModel getProductBySKU(String sku) {
        return mServerStateBean != null ? mServerStateBean.getProductBySKU(sku) : null;
    }

    @Override
    public void setCurrentProduct(VideoPriceModel model) {
        mServerStateBean.setSelectProduct(model);
    }

    @Override
    public VideoPriceModel getCurrentProduct() {
        return mServerStateBean.getSelectProduct();
    }

    /**
     * Returns the first plan whose months equals 12, or null if the bean is missing or no plan is
     * annual.
     */
    @Override
    public VideoPriceModel getAnnualProduct() {
        if(mServerStateBean != null) {
            for (VideoPriceModel model : mServerStateBean.getServerPlans()) {
                if(model.months == 12) {
                    return model;
                }
            }
        }
        return null;
    }

    @Override
    public VideoPriceModel getBoughtProduct() {
        if (mServerStateBean != null) {
            List<VideoPriceModel> models = mServerStateBean.getServerPlans();
            if (models != null) {
                for (VideoPriceModel model : models) {
                    if (model.current) {
                        return model;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean isOnlyOneProduct() {
        // True when there is no bean, no plan list, or at most one plan.
        return mServerStateBean == null || mServerStateBean.getServerPlans() == null || mServerStateBean.getServerPlans().size() <= 1;
    }

    @Override
    public void buyNow() {
        // Missing data shows a network error toast, but the can't-subscribe and can't-buy states
        // below return with no message.
        if (mServerStateBean == null || mPurchaseHelper == null || getCurrentProduct() == null) {
            THToast.show(R.string.prompt_network_error);
            return;
        }
        if (mServerStateBean.isCantSub()) {
            return;
        }
        if (mServerStateBean.isCantBuy()) {
            return;
        }
        LogForServer.e("VIP点击购买按钮", " babyId:" + mBaby.getId() +
                " state:" + mServerStateBean.state +
                " isCantBuy:" + mServerStateBean.isCantBuy() +
                " isCantSub:" + mServerStateBean.isCantSub() +
                " isSubed:" + mServerStateBean.isSubed() +
                " canSubscribe:" + mServerStateBean.canSubscribe() +
                " canUpgradeToYearPackage:" + mServerStateBean.canUpgradeToYearPackage() +
                " productId:" + getCurrentProduct().google_product_id +
                " getPaymentId:" + mServerStateBean.getPaymentId()
        );
        THStatisticsUtils.recordEvent(mBaby.getId(), "vip_page_click", "price", getCurrentProduct().months + "");
        StatisticsProcesser.getInstance().postPaymentBuyStatistics(getActionFrom(getUI().getActivity()), "google_pay", mBaby.id, BabyProvider.getVIPState(mBaby.id));

        // Already-subscribed SKUs are passed to the payment only when the bean reports an active
        // subscription; otherwise null is sent.
        List<String> subedSKU = null;
        if (mServerStateBean.isSubed()) {
            subedSKU = mServerStateBean.getSubedSKU();
        }
        mPurchaseHelper.googlePay(mBaby.getId(), getCurrentProduct(), subedSKU);
    }

    @Override
    public void destory() {
        EventBus.getDefault().unregister(this);
        mServerStateBean = null;
        if(mPurchaseHelper != null) {
            mPurchaseHelper.onDestroy();
            mPurchaseHelper = null;
        }
    }

    /**
     * Adding a family member can change which babies the VIP state covers, so the pig VIP state is
     * fetched again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent e) {
        refreshPigVIPState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VIPM2YAutoFixEvent event) {
        // Takes the same path as the buy button, including all of buyNow's guards.
        buyNow();
    }

    /**
     * No thread mode is given, so EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(PurchaseEvent event) {
        //重启过一次再进来 防止出现重复刷新的问题
        if (purchaseRefreshed) return;
        // The flag is set before reloading and never cleared here, so only the first PurchaseEvent
        // per presenter instance triggers loadData.
        purchaseRefreshed = true;
        this.loadData();
    }

    @Override
    public void onPurchaseInitFinish() {

    }

    /**
     * String values for where the VIP page was opened from, read back through the "action_from"
     * intent extra by getActionFrom.
     */
    public interface VipFrom {
        String ProductDetail = "product_detail";
        String ProductDetailBar = "product_detail_bar";
        String Settings = "settings";
        String FamilySettings = "family_settings";
        @Deprecated
        String DlgSpace = "dlg_space";
        String DlgExpire = "dlg_expire";
        String ExpireNoShow = "expire_no_show";
        String PostDiary = "post_diary";
        String PostPhotos = "post_photos";
    }

    public static String getActionFrom(Activity act) {
        // Returns null when there is no activity or intent, or when the extra is absent.
        if (act == null || act.getIntent() == null) return null;
        String action = act.getIntent().getStringExtra("action_from");
        return action;
    }

    @Override
    public void onGoogleConsumed(long id, VideoPriceModel price, Object... datas) {
        launchPurchaseFinishPage(getUI().getActivity(), id, price);
    }

    /**
     * Lets the next consumed purchase for any baby be recorded and open the follow-up screen
     * again.
     */
    public static void clearBuyCache() {
        if (statisticsCache != null) {
            statisticsCache.clear();
        }
    }

    private static void launchPurchaseFinishPage(Activity act, long babyId, VideoPriceModel price) {
        // Each baby id is handled once until clearBuyCache; a repeated consume for the same baby
        // records nothing and opens no follow-up screen.
        if (statisticsCache != null && statisticsCache.contains(babyId)) return;
        if (statisticsCache == null) statisticsCache = new HashSet<>();
        statisticsCache.add(babyId);

        THStatisticsUtils.recordEvent(babyId, "vip_page_paid");
        // Recorded revenue is 0 for a product with a free trial, otherwise its price; the currency
        // comes from the product's code, or from the default locale when that code is empty.
        THStatisticsUtils.recordPurchase(price.mSku, price != null && price.hasFreeTrial() ? 0 : price.getPrice()
                , TextUtils.isEmpty(price.mPriceCurrencyCode) ? Currency.getInstance(Locale.getDefault()) : Currency.getInstance(price.mPriceCurrencyCode));

        StatisticsProcesser.getInstance().postPaymentStatistics("success", getActionFrom(act), "google_pay", price.mSku, null, babyId, BabyProvider.getVIPState(babyId));

        // Opens the baby selection screen on the given activity after the payment statistics are
        // posted.
        VIPSelectBabyActivity.launchActivity(act, null, true, 798);
    }

}
