/*
 * Models one purchasable VIP plan, joining server fields (months, type, display, paid and discount
 * texts) with Google Play SkuDetails that setSkuDetail copies in. Display getters prefer store
 * strings, then server texts, then locally formatted fallbacks; getPrice turns store micros into a
 * float. compareTo sorts in-app items by price and subscriptions by months. Only the server fields
 * cross a parcel, so store data must be set again after unparcelling. The static mUnitPrice,
 * shared by every instance, is the base for getDisplayDiscount.
 */
package com.seltanex.soltefen.repository.server.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.provider.UserProvider;

import java.util.Currency;
import java.util.List;
import java.util.Locale;

public class VideoPriceModel implements Parcelable, Comparable<VideoPriceModel> {
    public int months;

    public String google_product_id;
    public String type;//"vip_subscription" or "vip_consumable"
    public boolean current;
    public VipPriceDisplay display;
    public VipPriceDisplay paid;
    public VipPriceDisplay discount;
    public boolean recommend = false;

    /**
     * Null until setSkuDetail; while it is null, the period and trial helpers return empty strings
     * and hasFreeTrial returns false.
     */
    public SkuDetails gProduct;

    public String mSku;
    public String mOrderId;
    public String mToken;
    /**
     * Subscriptions that can be upgraded / downgraded; only the first one is used in the payload.
     */
    public List<String> mUpgradeFromProductIds;
    public String mPrice;
    public String mIntroductoryPrice;
    public long mPriceAmountMicros;
    public long mIntroductoryPriceAmountMicros;
    public String mPriceCurrencyCode;
    public long babyId;
    public long userId;
    public boolean bought;

    /**
     * Reads in the order writeToParcel writes; booleans travel as one byte, nonzero meaning true.
     */
    protected VideoPriceModel(Parcel in) {
        months = in.readInt();
        google_product_id = in.readString();
        type = in.readString();
        current = in.readByte() != 0;
        display = in.readParcelable(VipPriceDisplay.class.getClassLoader());
        paid = in.readParcelable(VipPriceDisplay.class.getClassLoader());
        recommend = in.readByte() != 0;
    }

    public static final Creator<VideoPriceModel> CREATOR = new Creator<VideoPriceModel>() {
        @Override
        public VideoPriceModel createFromParcel(Parcel in) {
            return new VideoPriceModel(in);
        }

        @Override
        public VideoPriceModel[] newArray(int size) {
            return new VideoPriceModel[size];
        }
    };

    public VideoPriceModel() {
    }

    /**
     * Sets only type, sku and months; prices stay zero until setSkuDetail.
     */
    public VideoPriceModel(String type, String sku, int months) {
        this.type = type;
        this.months = months;
        this.mSku = sku;
    }

    @Override
    public int compareTo(VideoPriceModel o) {
        // The branch follows this object's type only: in-app items compare by price, e.g. 4.99
        // before 9.99, and others by months, e.g. 3 before 12.
        if ("inapp".equals(this.getType())) {
            return Float.compare(this.getPrice(), o.getPrice());
        } else {
            return Float.compare(this.months, o.months);
        }
    }

    public float getPrice() {
        // Converts micros to units: 4990000 gives 4.99; zero or negative micros give 0.
        return mPriceAmountMicros > 0 ? (mPriceAmountMicros / 1E6f) : 0;
    }

    /**
     * Precedence: the store price string first, then server display.money (even if null), then a
     * currency format of getPrice.
     */
    public String getDisplayPrice() {
        if (!TextUtils.isEmpty(mPrice)) {
            return mPrice;
        }

        return display != null ? display.money : StringHelper.formatCurrency(mPriceCurrencyCode, getPrice());
    }

    public String getDisplayPricePreMonth() {
        // Multi-month plans divide the price, so 12 months at 59.88 gives the symbol plus 4.99.
        // With months 1 or less, weekly store products multiply by 4, so 1.99 gives 7.96; anything
        // else falls back to getDisplayPrice.
        if (months > 1) {
            return getCurrency().getSymbol() + StringHelper.num_formatDot2.format(getPrice() / months);
        } else if (gProduct != null && "P1W".equals(gProduct.getSubscriptionPeriod())) {
            //            1W对应monthly （一个月显示的价格）
            return getCurrency().getSymbol() + StringHelper.num_formatDot2.format(getPrice() * 4);
        } else {
            return getDisplayPrice();
        }
    }

    /**
     * An empty code falls back to the default locale's currency; a code Currency does not know
     * makes getInstance throw IllegalArgumentException.
     */
    public Currency getCurrency() {
        if (TextUtils.isEmpty(mPriceCurrencyCode))
            return Currency.getInstance(Locale.getDefault());

        return Currency.getInstance(mPriceCurrencyCode);
    }

    public String getCurrencySymbol() {
        // Keeps only the last character of the symbol, e.g. "US$" becomes "$".
        return getCurrency().getSymbol().substring(getCurrency().getSymbol().length() - 1);
    }

    public void setDisplayPrice(String s) {
        // Creating display here also makes getDisplayUnit and getDisplayDesc read from it, and its
        // units and desc start out null.
        if (display == null) {
            display = new VipPriceDisplay();
        }
        display.money = s;
    }

    /**
     * Fallback discount, used only when no introductory micros are set.
     */
    public float discountPrice;
    public float getDiscountPrice() {
        if(mIntroductoryPriceAmountMicros > 0)
            return mIntroductoryPriceAmountMicros / 1E6f;

        return discountPrice;
    }

    /**
     * Returns the store introductory price text first, then the server discount text, else null.
     */
    public String getDiscountDisplayPrice() {
        if (!TextUtils.isEmpty(mIntroductoryPrice))
            return mIntroductoryPrice;

        return discount != null ? discount.discount_price : null;
    }

    public void setDiscountDisplayPrice(String price) {
        if (discount == null) {
            discount = new VipPriceDisplay();
        }
        discount.discount_price = price;
    }

    /**
     * Without display, builds the unit text from months via DateHelper, separated by a newline.
     */
    public String getDisplayUnit() {
        return display != null ? display.units : DateHelper.getYearMonthForDuration(getMonths(), "\n");
    }

    public void setDisplayUnit(String s){
        if (display == null) {
            display = new VipPriceDisplay();
        }
        display.units = s;
    }

    public boolean hasServerCopywriting(){
        return display != null && !TextUtils.isEmpty(display.desc);
    }

    public String getDisplayDesc() {
        // A non-null display wins even when its desc is null. Otherwise a store product picks the
        // free-trial template or the per-month price template; with neither, the result is null.
        if (display != null) {
            return display.desc;
        } else if(gProduct != null){
            if(hasFreeTrial()){
                return Global.getString(R.string.vip_single_product_desc2, getFreeTrialPeriodStr(), getProductPeriodStr());
            }else {
                return Global.getString(R.string.vip_single_product_desc, getDisplayPricePreMonth(), getProductPeriodStr());
            }
        }else {
            return null;
        }
    }

    /**
     * Maps ISO 8601 subscription periods to labels; P4W2D counts as monthly and P7D as weekly.
     * Unknown or empty periods give an empty string.
     */
    public String getProductPeriodStr() {
        if (gProduct != null) {
            String product_period = gProduct.getSubscriptionPeriod();
            if (!TextUtils.isEmpty(product_period)) {
                switch (product_period) {
                    case "P3M":
                        return Global.getString(R.string.quarterly);
                    case "P1Y":
                        return Global.getString(R.string.annually);
                    case "P1M":
                    case "P4W2D":
                        return Global.getString(R.string.monthly);
                    case "P1W":
                    case "P7D":
                        return Global.getString(R.string.weekly);
                    default:
                        return "";
                }
            }
        }
        return "";
    }

    public String getFreeTrialPeriodStr() {
        if (gProduct != null) {
            String trial_period = gProduct.getFreeTrialPeriod();
            if (!TextUtils.isEmpty(trial_period)) {
                // No default branch: an unmatched trial period drops out of the switch to the
                // empty-string return.
                switch (trial_period) {
                    case "P1D":
                        return Global.getString(R.string.one_day);
                    case "P3D":
                        return Global.getString(R.string.n_days, 3);
                    case "P5D":
                        return Global.getString(R.string.n_days, 5);
                    case "P1W":
                    case "P7D":
                        return Global.getString(R.string.one_week);
                    case "P1M":
                    case "P4W2D":
                        return Global.getString(R.string.one_month);
                    case "P3M":
                        return Global.getString(R.string.one_quarter);
                    case "P6M":
                        return Global.getString(R.string.half_year);
                    case "P1Y":
                        return Global.getString(R.string.one_year);
                }
            }
        }
        return "";
    }

    public boolean hasFreeTrial(){
        return gProduct != null && !TextUtils.isEmpty(gProduct.getFreeTrialPeriod());
    }

    public String getVIPDetailPrice() {
        return paid != null ? paid.money : null;
    }

    public String getVipDetailPriceTips() {
        return paid != null ? paid.instruction : null;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections using equals(Object) still
     * compare identity. Matches on google_product_id alone; a null id never equals anything,
     * itself included.
     */
    public boolean equals(VideoPriceModel pm) {
        if (pm != null && google_product_id != null) {
            return google_product_id.equals(pm.google_product_id);
        }
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here must match the Parcel constructor; discount, store and purchase fields are
        // not written.
        dest.writeInt(months);
        dest.writeString(google_product_id);
        dest.writeString(type);
        dest.writeByte((byte) (current ? 1 : 0));
        dest.writeParcelable(display, flags);
        dest.writeParcelable(paid, flags);
        dest.writeByte((byte) (recommend ? 1 : 0));
    }

    /**
     * Static, so one value is shared by all instances; getDisplayDiscount treats zero or below as
     * having no base.
     */
    public static float mUnitPrice;
    public static String mUnitPriceCurrencyCode;

    public int getMonths() {
        return months;
    }

    public float getUnitPrice() {
        return mUnitPrice;
    }

    public String getDisplayDiscount() {
        float baseUnitPrice = getUnitPrice();

        if (Float.compare(baseUnitPrice, 0F) <= 0)
            return null;

        // A discount shows only when the per-month price differs from the base; e.g. base 10 and
        // 90 over 12 months gives 7.5 per month, and an argument of 90*10/12/10 = 7.5.
        if (Float.compare(getPrice() / getMonths(), baseUnitPrice) != 0) {
            // 九折开始出现，不能是10折
            return Global.getString(R.string.video_space_purchase_price_discount, getPrice() * 10 / getMonths() / baseUnitPrice);
        }

        return null;
    }

    public boolean isRecommended() {
        return recommend;
    }

    public String getType() {
        // Any type other than "vip_consumable", null included, reports "vip_subscription".
        if ("vip_consumable".equals(type))
            return "inapp";
        else
            return "vip_subscription";
    }

    public boolean isSubscribed() {
        // Only subscriptions read current; consumables always report false.
        if ("vip_subscription".equals(type))
            return current;
        else
            return false;
    }

    public boolean isPurshased() {
        // Needs both an order id and a token, plus a type other than "vip_subscription", so a null
        // type counts as purchasable.
        return !TextUtils.isEmpty(mOrderId) && !TextUtils.isEmpty(mToken) && !"vip_subscription".equals(type);
    }

    public String getExpirationDateStr(String date) {
        String str;
        // 12, 3 and 1 months pick fixed labels joined to date with ": "; any other count puts date
        // into the generic expired template.
        switch (months) {
            case 12:
                str = StringHelper.getString4Res(R.string.annual_expiration_date) + ": " + date;
                break;
            case 3:
                str = StringHelper.getString4Res(R.string.quarterly_expiration_date) + ": " + date;
                break;
            case 1:
                str = StringHelper.getString4Res(R.string.monthly_package) + ": " + date;
                break;
            default:
                str = Global.getString(R.string.label_vip_header_vip_expired, date);
                break;
        }

        return str;
    }

    public void setSkuDetail(SkuDetails skuDetails) {
        // Copies store details into the plain fields used by the price getters; skuDetails must
        // not be null, as it is dereferenced.
        gProduct = skuDetails;

        mSku = skuDetails.getSku();
        mPrice = skuDetails.getPrice();
        mIntroductoryPrice = skuDetails.getIntroductoryPrice();
        mPriceAmountMicros = skuDetails.getPriceAmountMicros();
        mIntroductoryPriceAmountMicros = skuDetails.getIntroductoryPriceAmountMicros();
        mPriceCurrencyCode = skuDetails.getPriceCurrencyCode();
    }

    /**
     * Drops the introductory price so getDiscountPrice falls back to discountPrice and
     * getDiscountDisplayPrice falls back to the server discount text.
     */
    public void clearZheKou(){
        mIntroductoryPrice = null;
        mIntroductoryPriceAmountMicros = 0;
    }

    public String getPayload(){
        // Joins the user id from UserProvider (not the userId field), babyId, the order id and the
        // first upgrade id with "|"; missing values print as "null", e.g. "42|7|null|null".
        return UserProvider.getUserId()
                + "|"
                + this.babyId
                + "|"
                + mOrderId
                + "|"
                + (mUpgradeFromProductIds!= null && !mUpgradeFromProductIds.isEmpty() ? mUpgradeFromProductIds.get(0) : null);
    }

    public boolean isSubType(){
        // Unlike getType, a null type here means not a subscription.
        return "vip_subscription".equals(type);
    }
}
