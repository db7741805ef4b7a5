/*
 * Lets the user pay a shop order: apply or drop a coupon, spend a baby's gift-money balance, pick
 * a payment method and pay. The order arrives as an intent extra; valid coupons and shop babies
 * then load in parallel, and refreshOrderInfo redraws every total and option from mOrder. Each
 * coupon or balance change goes to the server, whose updated ShopOrder replaces mOrder before the
 * screen is redrawn. Paying asks the server first: an already-paid order goes straight to the
 * result screen, while PayPal opens a web page whose approval is then confirmed with the server.
 * Finished payments, successful or not, end in onPayResult, which posts an OrderStateChangedEvent,
 * opens PaymentResultActivity and finishes.
 */
package com.seltanex.soltefen.views.shop.order.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.Coupon;
import com.seltanex.soltefen.repository.server.model.Discount;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.views.common.web.WebBaseActivity;
import com.seltanex.soltefen.views.shop.CouponsActivity;
import com.seltanex.soltefen.views.shop.order.manage.event.OrderStateChangedEvent;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class PayOrderActivity extends ActivityBase {

    /**
     * Request codes that onActivityResult uses to tell the coupon picker's result from the PayPal
     * web page's result.
     */
    private static final int REQUEST_CODE_COUPON = 0;
    private static final int REQUEST_CODE_PAYPAL = 1;

    public static final String KEY_ORDER = "order";

    /**
     * Pay type strings sent to the server by payOrder and recorded with the payment click
     * statistic.
     */
    private static final String PAY_TYPE_PAYPAL = "paypal_wap";
    public static final String PAY_TYPE_WECHAT_PAY = "weipay_app";

    @BindView(R.id.order_id)
    TextView mOrderId;
    @BindView(R.id.coupon_count)
    TextView mCouponCount;
    @BindView(R.id.coupon_description)
    TextView mCouponDescription;
    @BindView(R.id.coupon_layout)
    View mCouponLayout;
    @BindView(R.id.red_package_layout)
    View mRedPackageLayout;
    @BindView(R.id.btn_switch)
    SwitchCompat mRedPackageSwitch;
    @BindView(R.id.red_package_balance)
    TextView mRedPackageBalance;
    @BindView(R.id.red_package_used)
    TextView mRedPackageUsed;
    @BindView(R.id.avatar)
    ImageView mAvatar;
    @BindView(R.id.wechat_pay_layout)
    View mWechatPayLayout;
    @BindView(R.id.paypal_layout)
    View mPaypalLayout;
    @BindView(R.id.alipay_layout)
    View mAlipayLayout;
    @BindView(R.id.use_balance_layout)
    View mUseBalanceLayout;
    @BindView(R.id.alipay_select)
    ImageView mAlipaySelect;
    @BindView(R.id.wechat_pay_select)
    ImageView mWechatPaySelect;
    @BindView(R.id.paypal_select)
    ImageView mPaypalSelect;
    @BindView(R.id.item_total)
    TextView mItemTotal;
    @BindView(R.id.shipping_total)
    TextView mShippingTotal;
    @BindView(R.id.discount_total)
    TextView mDiscountTotal;
    @BindView(R.id.summary)
    TextView mSummary;
    @BindView(R.id.total)
    TextView mTotal;

    /**
     * Replaced wholesale by each server response and by the coupon picker's result, then redrawn
     * by refreshOrderInfo.
     */
    private ShopOrder mOrder;

    /**
     * Only coupons that pass isValid. Null until getCouponsAndGifts finishes, and refreshOrderInfo
     * and selectCoupon read its size or contents.
     */
    private List<Coupon> mCoupons;
    /**
     * Babies from the server, or from the member list when the server returns none. Null until the
     * load finishes, so the balance switch ignores changes before then.
     */
    private List<Baby> mBabies;

    /**
     * Set only through setPayType, which also updates the check marks.
     */
    private String mPayType;

    @Override protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mOrder = getIntent().getParcelableExtra(KEY_ORDER);
    }

    @Override public int onCreateBase() {
        return R.layout.activity_pay_order;
    }

    @Override protected void initActivityBaseView() {
        setPayType(PAY_TYPE_PAYPAL);   //添加默认值

        // With Alipay and WeChat Pay rows hidden, PayPal is the only method the user can pick.
        mAlipayLayout.setVisibility(View.GONE);
        mWechatPayLayout.setVisibility(View.GONE);
    }

    @Override protected void loadDataOnCreate() {
        // The first refreshOrderInfo runs only after this load, because it reads mCoupons.
        getCouponsAndGifts();
    }

    @OnClick({R.id.coupon_count, R.id.coupon_description,
            R.id.use_balance_layout,
            R.id.red_package_balance,
            R.id.paypal_layout,
            R.id.wechat_pay_layout,
            R.id.btn_buy
    })
    void onClick(View v) {
        switch (v.getId()) {
            case R.id.coupon_count:
                // The coupon count acts as a toggle. With no coupon discount on the order it opens
                // the picker; with one applied it removes that coupon.
                if (mOrder.getCouponDiscount() == null) {
                    selectCoupon();
                } else {
                    notUseCoupon(mOrder.getCouponDiscount().id);
                }
                break;
            case R.id.coupon_description:
                selectCoupon();
                break;
            case R.id.red_package_balance:
                // Opens the baby picker so the balance can be switched to another baby.
                selectBabyBalance();
                break;
            case R.id.paypal_layout:
                setPayType(PAY_TYPE_PAYPAL);
                break;
            case R.id.wechat_pay_layout:
                setPayType(PAY_TYPE_WECHAT_PAY);
                break;
            case R.id.btn_buy:
                payNow();
                // The statistic is recorded as soon as the payment request starts, with the pay
                // type chosen at click time.
                THStatisticsUtils.recordEvent(null, "click_shop_order_payment", "order_id", mOrder.id + "", "payment_method", mPayType);
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_COUPON:
                if (resultCode == Activity.RESULT_OK) {
                    // The coupon picker returns the whole updated order, not just the chosen
                    // coupon, so no extra server call is needed here.
                    mOrder = data.getParcelableExtra(CouponsActivity.KEY_ORDER);
                    refreshOrderInfo();
                }
                break;
            case REQUEST_CODE_PAYPAL:
                if (resultCode == Activity.RESULT_OK) {
                    // Any result other than RESULT_OK, including the user backing out of the web
                    // page, is reported as a failed payment.
                    onPaypalSuccess(data.getStringExtra("token"), data.getStringExtra("payer_id"));
                } else {
                    onPayResult(false);
                }
                break;
        }
    }

    /**
     * Turning the switch on spends the first baby's balance; turning it off stops using any
     * balance.
     */
    private final CompoundButton.OnCheckedChangeListener mOnSwitchChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Guards against both the unfinished load (null) and a load that found no babies
            // (empty).
            if (mBabies == null || mBabies.isEmpty()) return;
            if (isChecked) {
                useBalance(mBabies.get(0).id);
            } else {
                notUseBalance();
            }
        }
    };

    /**
     * Redraws the whole screen from mOrder, so every server response that replaces mOrder must be
     * followed by this call.
     */
    private void refreshOrderInfo() {
        mOrderId.setText(String.valueOf(mOrder.id));
        Discount discount = mOrder.getCouponDiscount();
        if (discount != null) {
            mCouponCount.setTextColor(ContextCompat.getColor(this, R.color.th_red));
            mCouponCount.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mCouponCount.setText(R.string.pay_order_not_use_coupon);
            mCouponLayout.setVisibility(View.VISIBLE);
            mCouponDescription.setText(discount.description);
        } else {
            mCouponCount.setTextColor(ContextCompat.getColor(this, R.color.soltefen_lightGray));
            // Needs mCoupons to be loaded; the count shown is the number of valid coupons, e.g.
            // three valid coupons give a count of three.
            mCouponCount.setText(getString(R.string.pay_order_coupon_count, mCoupons.size()));
            mCouponLayout.setVisibility(View.GONE);
        }
        if (mOrder.can_use_balance) {
            mUseBalanceLayout.setVisibility(View.VISIBLE);
            mRedPackageSwitch.setEnabled(true);
        } else {
            mUseBalanceLayout.setVisibility(View.GONE);
        }
        if (mOrder.use_balance) {
            mRedPackageSwitch.setChecked(true);
            mRedPackageLayout.setVisibility(View.VISIBLE);
            Baby baby = BabyProvider.getInstance().getBabyById(mOrder.balance_baby_id);
            if (baby != null) {
                ViewHelper.showBabyCircleAvatar(baby, mAvatar);
                // Avatar and name come from BabyProvider, while the balance comes from mBabies; if
                // the order's baby is not in mBabies the balance shows as 0.
                String balance = StringHelper.formatCurrency(mOrder.currency, getCurrentBabyRedPackageBalance());
                mRedPackageBalance.setText(getString(R.string.pay_order_with_red_package_balance, baby.getDisplayName(), balance));
            }
        } else {
            mRedPackageSwitch.setChecked(false);
            mRedPackageLayout.setVisibility(View.GONE);
        }
        // Attached only after setChecked above, so matching the switch to the order on the first
        // redraw does not fire useBalance or notUseBalance. On later redraws, setChecked to the
        // value already shown fires nothing.
        mRedPackageSwitch.setOnCheckedChangeListener(mOnSwitchChangeListener);

        mItemTotal.setText(StringHelper.formatCurrency(mOrder.currency, mOrder.item_total));
        mShippingTotal.setText(StringHelper.formatCurrency(mOrder.currency, mOrder.shipping_total));
        // Discount and balance use always display as negative amounts whatever sign the server
        // sends: a discount_total of 5 or -5 both show as -5 in the order currency.
        mDiscountTotal.setText(StringHelper.formatCurrency(mOrder.currency, -Math.abs(mOrder.discount_total)));
        mRedPackageUsed.setText(StringHelper.formatCurrency(mOrder.currency, -Math.abs(mOrder.balance_total)));
        String total = StringHelper.formatCurrency(mOrder.currency, mOrder.total);
        mTotal.setText(total);
        // The summary line and the total show the same formatted string.
        mSummary.setText(total);
    }

    private void getCouponsAndGifts() {
        showWaitingUncancelDialog();
        // Valid coupons and shop babies load in parallel. zip emits once both arrive; a failure in
        // either closes the progress dialog and fills the screen with empty lists.
        Observable.zip(ServerServiceFactory.getShopService()
                        .getCoupons()
                        .flatMap(new Func1<List<Coupon>, Observable<Coupon>>() {
                            // Flattening the list lets each coupon be filtered by isValid, and
                            // toList collects the survivors back into one list for zip.
                            @Override public Observable<Coupon> call(List<Coupon> coupons) {
                                return Observable.from(coupons);
                            }
                        })
                        .filter(new Func1<Coupon, Boolean>() {
                            @Override public Boolean call(Coupon coupon) {
                                return coupon.isValid();
                            }
                        })
                        .toList(),
                ServerServiceFactory.getShopService().getShopBabies(),
                new Func2<List<Coupon>, List<Baby>, Pair<List<Coupon>, List<Baby>>>() {
                    @Override public Pair<List<Coupon>, List<Baby>> call(List<Coupon> coupons, List<Baby> babies) {
                        // When the server has no shop babies, falls back to the babies attached to
                        // MemberProvider's members, skipping null members and members without a
                        // baby. The fallback list may still end up empty.
                        if (babies == null || babies.isEmpty()) {
                            babies = new ArrayList<>();
                            List<IMember> members = MemberProvider.getInstance().getPigAlarmMemberList(true);
                            if (members != null) {
                                for (IMember member : members) {
                                    if (member != null && member.getBaby() != null) {
                                        babies.add(member.getBaby());
                                    }
                                }
                            }
                        }
                        return Pair.create(coupons, babies);
                    }
                }
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Pair<List<Coupon>, List<Baby>>>() {
                    @Override public void onError(Throwable e) {
                        hideProgressDialog();
                        // Empty lists instead of null let refreshOrderInfo, the coupon count and
                        // the balance switch still work after a failed load.
                        mCoupons = new ArrayList<>();
                        mBabies = new ArrayList<>();
                        refreshOrderInfo();
                    }

                    @Override public void onNext(Pair<List<Coupon>, List<Baby>> pair) {
                        hideProgressDialog();
                        mCoupons = pair.first;
                        mBabies = pair.second;
                        refreshOrderInfo();
                    }
                });
    }

    /**
     * Matches on the order's balance_baby_id and returns that baby's gift_money, or 0 when no
     * loaded baby has that id.
     */
    private float getCurrentBabyRedPackageBalance() {
        for (Baby baby : mBabies) {
            if (baby.id == mOrder.balance_baby_id) {
                return baby.gift_money;
            }
        }
        return 0f;
    }

    private void selectCoupon() {
        // Opens CouponsActivity in select mode with the valid coupons and the current order. The
        // choice returns under REQUEST_CODE_COUPON as an updated order.
        Intent i = new Intent(this, CouponsActivity.class);
        i.putParcelableArrayListExtra(CouponsActivity.KEY_COUPONS, new ArrayList<Parcelable>(mCoupons));
        i.putExtra(CouponsActivity.KEY_ORDER, (Parcelable) mOrder);
        i.putExtra(CouponsActivity.KEY_SELECT_MODE, true);
        startActivityForResult(i, REQUEST_CODE_COUPON);
    }

    private void useCoupon(long couponId) {
        showWaitingUncancelDialog();
        ShopServerFactory.useCoupon(mOrder.id, couponId, new THDataCallback<ShopOrder>() {
            @Override public void dataLoadSuccess(int requestCode, ShopOrder order) {
                hideProgressDialog();
                mOrder = order;
                refreshOrderInfo();
            }

            @Override public void dataLoadFail(int requestCode, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * On failure the old order stays on screen and only the wait dialog closes.
     */
    private void notUseCoupon(long couponId) {
        showWaitingUncancelDialog();
        ShopServerFactory.notUseCoupon(mOrder.id, couponId, new THDataCallback<ShopOrder>() {
            @Override public void dataLoadSuccess(int requestCode, ShopOrder order) {
                hideProgressDialog();
                mOrder = order;
                refreshOrderInfo();
            }

            @Override public void dataLoadFail(int requestCode, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Applies the chosen baby's balance on the server. Both the switch and the baby picker call
     * this method.
     */
    private void useBalance(long babyId) {
        showWaitingUncancelDialog();
        ShopServerFactory.useBalance(mOrder.id, babyId, new THDataCallback<ShopOrder>() {
            @Override public void dataLoadSuccess(int requestCode, ShopOrder order) {
                hideProgressDialog();
                mOrder = order;
                refreshOrderInfo();
            }

            @Override public void dataLoadFail(int requestCode, ServerError error) {
                hideProgressDialog();
                // Detaching the listener first lets the redraw flip the switch back to the old
                // order's state without sending notUseBalance; refreshOrderInfo reattaches it
                // afterwards.
                mRedPackageSwitch.setOnCheckedChangeListener(null);
                refreshOrderInfo();
            }
        });
    }

    /**
     * Stops using any balance on the order; on failure only the wait dialog closes.
     */
    private void notUseBalance() {
        showWaitingUncancelDialog();
        ShopServerFactory.notUseBalance(mOrder.id, new THDataCallback<ShopOrder>() {
            @Override public void dataLoadSuccess(int requestCode, ShopOrder order) {
                hideProgressDialog();
                mOrder = order;
                refreshOrderInfo();
            }

            @Override public void dataLoadFail(int requestCode, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    private void selectBabyBalance() {
        BabyBalanceDialog dialog = BabyBalanceDialog.newInstance(mBabies, mOrder.currency);
        dialog.setListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog lists the same babies in the same order as mBabies, so the row
                // position maps straight back to a baby id.
                useBalance(mBabies.get(position).id);
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Resets all three check marks and then marks the one for payType; a type without a case here
     * leaves none marked.
     */
    private void setPayType(String payType) {
        mPayType = payType;
        mAlipaySelect.setImageResource(R.drawable.icon_delivery_address_unselected);
        mWechatPaySelect.setImageResource(R.drawable.icon_delivery_address_unselected);
        mPaypalSelect.setImageResource(R.drawable.icon_delivery_address_unselected);
        switch (payType) {
            case PAY_TYPE_WECHAT_PAY:
                mWechatPaySelect.setImageResource(R.drawable.icon_delivery_address_selected);
                break;
            case PAY_TYPE_PAYPAL:
                mPaypalSelect.setImageResource(R.drawable.icon_delivery_address_selected);
                break;
        }
    }

    private void payNow() {
        showWaitingUncancelDialog();
        // The server replies with a string map. Boolean.parseBoolean treats a missing or
        // non-"true" paid value as false.
        ShopServerFactory.payOrder(mOrder.id, mPayType, new THDataCallback<Map<String, String>>() {
            @Override public void dataLoadSuccess(int requestCode, Map<String, String> map) {
                if (Boolean.parseBoolean(map.get("paid"))) {
                    // An order the server reports as already paid skips any external payment and
                    // goes straight to the success screen.
                    onPayResult(true);
                } else {
                    // Only PayPal has a follow-up step here, which opens the url returned in the
                    // map.
                    switch (mPayType) {
                        case PAY_TYPE_PAYPAL:
                            payWithPaypal(map.get("url"));
                            break;
                    }
                }
            }

            @Override public void dataLoadFail(int requestCode, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    private void payWithPaypal(String url) {
        // The wait dialog is closed before the web page opens, because the user interacts there
        // and the result only comes back through onActivityResult.
        hideProgressDialog();
        Intent i = new Intent(this, WebBaseActivity.class);
        i.putExtra("url", url);
        i.putExtra("paypal", true);
        startActivityForResult(i, REQUEST_CODE_PAYPAL);
    }

    /**
     * Confirms the approved PayPal payment with the server. If this call fails, the result screen
     * opens as a failed payment.
     */
    private void onPaypalSuccess(String token, String payerId) {
        showWaitingUncancelDialog();
        // The response body is not read; any successful response counts as a completed payment.
        ShopServerFactory.doPaypalPay(mOrder.id, token, payerId, new THDataCallback<ResponseBody>() {
            @Override public void dataLoadSuccess(int requestCode, ResponseBody responseBody) {
                hideProgressDialog();
                onPayResult(true);
            }

            @Override public void dataLoadFail(int requestCode, ServerError error) {
                hideProgressDialog();
                onPayResult(false);
            }
        });
    }

    /**
     * Runs on success and on failure alike. The event tells subscribers that this order id
     * changed. The result screen gets the last known order, and finish removes the pay screen from
     * the back stack.
     */
    private void onPayResult(boolean success) {
        hideProgressDialog();
        EventBus.getDefault().post(new OrderStateChangedEvent(mOrder.id));
        Intent i = new Intent(this, PaymentResultActivity.class);
        i.putExtra("success", success);
        i.putExtra("order", (Parcelable) mOrder);
        startActivity(i);
        finish();
    }
}
