/*
 * Holds the server's VIP detail response and derives plan pricing and the default selection from
 * it. init() must run after plans is filled. It resets the static unit-price fields shared by
 * every VideoPriceModel, stores the highest per-month price, sorts plans in place and then picks
 * the selected plan. updateProductPrice merges Google Play SkuDetails into plans by
 * google_product_id and marks bought plans from purchase history by mSku. The other getters read
 * the banners and the state string, turning empty or missing values into null.
 */
package com.seltanex.soltefen.views.VideoSpace.dataModel.pojo;

import android.text.TextUtils;

import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.SkuDetails;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.repository.server.model.ServerImage;
import com.seltanex.soltefen.repository.server.model.VideoPriceModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// VIP 详情，服务器返回
//倍数计算时候，使用单价最贵的那款作为公式
public class VipDetailStateBean {
    /**
     * Legacy banner picture; when non-empty it wins over topbar.picture in getTopBannerUrl.
     */
    public String banner;
    public Baby baby;
    public BigDecimal gift_money;
    /**
     * Every plan lookup reads this list, and getServerPlans returns this same list, so init sorts
     * it in place.
     */
    public List<VideoPriceModel> plans;

    private boolean isCanSubscribe;

    /**
     * getPromotionState maps state onto these four values case-insensitively; can_bind and the V2
     * values below are tested with case-sensitive equals.
     */
    public static final String STATE_NORMAL = "normal";
    public static final String STATE_FIRST_BUY = "first_buy";
    public static final String STATE_CAN_REFUND = "can_refund";
    public static final String STATE_REFUNDING = "refunding";
    public static final String STATE_CAN_BIND = "can_bind";

    public static final String STATE_V2_CANT_SUB = "cant_subscribe";
    public static final String STATE_V2_CANT_BUY = "cant_buy";
    public static final String STATE_V2_SUBED = "subscribed";

    public String marketing_message;
    //state : normal, first_buy, can_refund, refunding

    public String state;
    public List<ServerImage> images;
    public VipCopywriting copywriting;
    public VIPFreeTryDoc probation_message;

    public VipPromotionBanner topbar;
    public VipPromotionBanner content;
    public VipPromotionBanner bottombar;
    public VipPromotionBanner refund;


    public float ratio = 3.6f;

    public void init() {
        //清除参数
        VideoPriceModel.mUnitPrice = 0;
        VideoPriceModel.mUnitPriceCurrencyCode = "CNY";

        if (hasPlans()) {
            List<VideoPriceModel> videoPriceModels = getServerPlans();
            for (VideoPriceModel videoPriceModel : videoPriceModels) {
                // Per-month price: a 216 plan over 12 months gives 18, and a 30 plan over 1 month
                // gives 30.
                float monthPrice = videoPriceModel.getPrice() / videoPriceModel.months;
                // Keeps the largest value so far, so with those two plans mUnitPrice ends at 30 in
                // either order.
                if (Float.compare(VideoPriceModel.mUnitPrice, monthPrice) < 0) {
                    VideoPriceModel.mUnitPrice = monthPrice;
                }
            }
            // Sorts by VideoPriceModel's own ordering; initSelectProduct walks this order, so the
            // sort decides which plan it meets first.
            Collections.sort(videoPriceModels);
        }
        // Runs even when there are no plans, which resets any earlier selection to null.
        initSelectProduct();
    }


    //已订阅的产品SKU
    public List<String> purchasedSKUs;

    //从google拿过真实的价格为true
    public boolean getPriceFromGoogle;

    //选择购买的产品
    private VideoPriceModel mSelectProduct;

    public boolean canUpgradeToYearPackage() {
        return isCanUpgradeToYearPackage;
    }

    public void setCanUpgradeToYearPackage(boolean canUpgradeToYearPackage) {
        isCanUpgradeToYearPackage = canUpgradeToYearPackage;
    }

    private boolean isCanUpgradeToYearPackage = false;
    /**
     * Any value other than these three, including null, can_bind or a V2 state, reports normal.
     * For example, "Refunding" gives refunding, but "cant_buy" gives normal.
     */
    public String getPromotionState() {
        if (STATE_CAN_REFUND.equalsIgnoreCase(state)) {
            return STATE_CAN_REFUND;
        }
        else if (STATE_REFUNDING.equalsIgnoreCase(state)) {
            return STATE_REFUNDING;
        }
        else if (STATE_FIRST_BUY.equalsIgnoreCase(state)) {
            return STATE_FIRST_BUY;
        }else {
            return STATE_NORMAL;
        }
    }

    //活动图片
    public String getTopBannerClickUrl() {
        // Returns the link only when it is non-empty, so an empty string and a missing top bar
        // both yield null.
        VipPromotionBanner bannerV1 = topbar;
        if(bannerV1 != null) {
            if(!TextUtils.isEmpty(bannerV1.url))
                return bannerV1.url;
        }
        return null;
    }

    public String getContentBannerClickUrl() {
        VipPromotionBanner bannerV1 = content;
        if(bannerV1 != null) {
            if(!TextUtils.isEmpty(bannerV1.url))
                return bannerV1.url;
        }
        return null;
    }

    /**
     * The plain banner field is checked first and topbar.picture is only the fallback; with banner
     * "" and a topbar picture set, the picture is returned.
     */
    public String getTopBannerUrl() {
        if(!TextUtils.isEmpty(banner))
            return banner;
        VipPromotionBanner bannerV1 = topbar;
        if(bannerV1 != null) {
            if(!TextUtils.isEmpty(bannerV1.picture))
                return bannerV1.picture;
        }
        return null;
    }

    public String getContentBannerUrl() {
        VipPromotionBanner bannerV1 = content;
        if(bannerV1 != null) {
            if(!TextUtils.isEmpty(bannerV1.picture))
                return bannerV1.picture;
        }
        return null;
    }

    public String getContentPromotionTips() {
        VipPromotionBanner bannerV1 = content;
        if(bannerV1 != null)
            return bannerV1.title;
        else
            return null;
    }

    /**
     * A bottombar title wins even when it is null. Without bottombar, the first current plan
     * lasting 12, 3 or 1 months gives the matching localized label, and a current plan of any
     * other length, such as 6 months, is skipped.
     */
    public String getBottomPromotionTips() {
        VipPromotionBanner bannerV1 = bottombar;
        if(bannerV1 != null)
            return bannerV1.title;
        else if(plans != null){

            for (VideoPriceModel videoPriceModel : plans) {
                if (videoPriceModel != null && videoPriceModel.current) {
                    if (videoPriceModel.months == 12) {
                        return Global.getString(R.string.annually_sub);
                    } else if (videoPriceModel.months == 3) {
                        return Global.getString(R.string.quarterly_sub);
                    } else if (videoPriceModel.months == 1) {
                        return Global.getString(R.string.monthly_sub);
                    }
                }
            }
        }
        return null;
    }

    public String getMarketingMsg() {
        return marketing_message;
    }
    /**
     * Boxed so that a missing refund block gives null; a present block whose payment_id was never
     * set gives 0.
     */
    public Long getPaymentId() {
        if (refund != null) {
            return refund.payment_id;
        }
        return null;
    }

    public String getUpgradeToYearBtnStr(){
        return null;

    }


    public boolean canSubscribe() {
        return isCanSubscribe;
    }

    public void setCanSubscribe(boolean canSubscribe) {
        isCanSubscribe = canSubscribe;
    }

    /**
     * Exact, case-sensitive comparison; a null state makes each of these checks return false.
     */
    public boolean isCanBind(){
        return VipDetailStateBean.STATE_CAN_BIND.equals(state) ;
    }
    public boolean isCantBuy(){
        return VipDetailStateBean.STATE_V2_CANT_BUY.equals(state) ;
    }
    public boolean isCantSub(){
        return VipDetailStateBean.STATE_V2_CANT_SUB.equals(state) ;
    }
    public boolean isSubed(){
        return VipDetailStateBean.STATE_V2_SUBED.equals(state) ;
    }


    public VideoPriceModel getSelectProduct() {
        return mSelectProduct;
    }
    public void setSelectProduct(VideoPriceModel selectProduct) {
        mSelectProduct = selectProduct;
    }
    /**
     * Walks plans in sorted order. A recommended plan wins at once; otherwise the first subscribed
     * or 12-month plan is held, and the loop stops at the next plan unless that one is
     * recommended. For example, [12-month, 1-month, recommended] keeps the 12-month plan, while
     * [1-month, 12-month, recommended] picks the recommended one. If nothing is found, the first
     * plan is used.
     */
    private void initSelectProduct() {
        mSelectProduct = null;
        List<VideoPriceModel> serverVideoPriceModels = getServerPlans();
        boolean hasExitsVideoPriceModel = serverVideoPriceModels != null && !serverVideoPriceModels.isEmpty();
        if (hasExitsVideoPriceModel) {
            //获取当前服务器上的推荐选项
            for (VideoPriceModel videoPriceModel : serverVideoPriceModels) {
                if (videoPriceModel.isRecommended()) {
                    mSelectProduct = videoPriceModel;
                    break;
                } else if (mSelectProduct == null) {
                    if (videoPriceModel.isSubscribed()) {
                        mSelectProduct = videoPriceModel;
                    } else if (videoPriceModel.getMonths() == 12) {
                        mSelectProduct = videoPriceModel;
                    }
                } else {
                    break;
                }
            }
        }
        if (mSelectProduct == null && hasExitsVideoPriceModel) {
            mSelectProduct = getServerPlans().get(0);
        }
    }

    /**
     * Returns the plans field itself, so any change a caller makes to the list changes this bean.
     */
    public List<VideoPriceModel> getServerPlans() {
        if (plans != null) {
            return plans;
        }
        return null;
    }
    public boolean hasPlans() {
        List<VideoPriceModel> serverPlans = getServerPlans();
        return serverPlans != null && serverPlans.size() > 0;
    }

    /**
     * Built once from the plans marked current, using mSku, and skipping null entries. The list is
     * then cached in purchasedSKUs, so later plan changes are missed until that field is set back
     * to null.
     */
    public List<String> getSubedSKU() {
        if(purchasedSKUs == null) {
            purchasedSKUs = new ArrayList<>();
            List<VideoPriceModel> serverPlans = getServerPlans();
            if(serverPlans != null){
                for (VideoPriceModel videoPriceModel : serverPlans){
                    if(videoPriceModel == null) continue;
                    if(videoPriceModel.current) {
                        purchasedSKUs.add(videoPriceModel.mSku);
                    }
                }
            }
        }
        return purchasedSKUs;
    }
    /**
     * Builds a new list on each call from google_product_id, so it can hold nulls; with no plans
     * the list is empty.
     */
    public List<String> getProductSKU() {
        List<String> skuList = new ArrayList<>();
        List<VideoPriceModel> serverPlans = getServerPlans();
        if(serverPlans != null){
            for (VideoPriceModel videoPriceModel : serverPlans) {
                skuList.add(videoPriceModel.google_product_id);
            }
        }
        return skuList;
    }

    /**
     * Matches on mSku, not google_product_id, and returns the first hit; a null or empty sku
     * returns null at once.
     */
    public VideoPriceModel getProductBySKU(String sku){
        if(TextUtils.isEmpty(sku))
            return null;

        List<VideoPriceModel> serverPlans = getServerPlans();
        if(serverPlans != null){
            for (VideoPriceModel videoPriceModel : serverPlans) {
                if(sku.equals(videoPriceModel.mSku)){
                    return videoPriceModel;
                }
            }
        }

        return null;
    }

    /**
     * googlePlay上查询到的产品价格信息进行更新到物理对象中。
     */
    public void updateProductPrice(List<SkuDetails> mSkuDetailsList, List<PurchaseHistoryRecord> purchasedProducts) {
        List<VideoPriceModel> serverPlans = getServerPlans();
        if(serverPlans == null) return;

        if (mSkuDetailsList != null) {
            for (SkuDetails skuDetails : mSkuDetailsList) {
                VideoPriceModel needUpdateModel = null;
                for (VideoPriceModel videoPriceModel : serverPlans) {
                    // Each Google detail goes to the first plan whose google_product_id equals its
                    // SKU; details with no matching plan are ignored.
                    if (videoPriceModel.google_product_id != null && videoPriceModel.google_product_id.equals(skuDetails.getSku())) {
                        videoPriceModel.setSkuDetail(skuDetails);
                        needUpdateModel = videoPriceModel;
                        break;
                    }
                }
                if (needUpdateModel != null) {
                    needUpdateModel.setSkuDetail(skuDetails);
                    // 已购买的赋值
                    if(purchasedProducts != null) {
                        for (PurchaseHistoryRecord purchaseRecord : purchasedProducts){
                            // Purchase records are matched against mSku, while the price match
                            // above used google_product_id; a hit sets bought and calls
                            // clearZheKou.
                            if(purchaseRecord != null && purchaseRecord.getSku().equals(needUpdateModel.mSku)){
                                needUpdateModel.bought = true;
                                needUpdateModel.clearZheKou();
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Set even when mSkuDetailsList is null or nothing matched, but not when plans is null
        // because of the early return.
        getPriceFromGoogle = true;
    }

}
