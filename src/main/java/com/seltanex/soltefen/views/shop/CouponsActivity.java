/*
 * Lists the user's coupons and, in select mode, applies a tapped coupon to an order. Coupons come
 * from the intent's coupons extra, or from the shop service when that extra is absent. Either way
 * they end in refreshCoupons, which feeds the shared adapter and toggles the blank view. A tap
 * travels from CouponViewHolder.onClick through CouponSelectedListener to useCoupon. useCoupon
 * sends the order id and coupon id to the server and, on success, finishes with the updated
 * ShopOrder as the result under KEY_ORDER. mAdapter must exist before any data arrives, so
 * initActivityBaseView has to run before loadDataOnCreate.
 */
package com.seltanex.soltefen.views.shop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.ServerServiceFactory;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.Coupon;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.text.DecimalFormat;
import java.util.Currency;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CouponsActivity extends ActivityBase {
    /**
     * These are the intent extra keys, and KEY_ORDER also names the updated order in the result
     * intent.
     */
    public static String KEY_COUPONS = "coupons";
    public static String KEY_ORDER = "order";
    public static String KEY_SELECT_MODE = "select_mode";

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Null when the caller passed no list, which makes loadDataOnCreate fetch the coupons from
        // the server.
        mCoupons = getIntent().getParcelableArrayListExtra(KEY_COUPONS);
        mOrder = getIntent().getParcelableExtra(KEY_ORDER);
        // Defaults to false, so without this extra, taps on coupons do nothing.
        mIsSelectMode = getIntent().getBooleanExtra(KEY_SELECT_MODE, false);
    }

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.blank_layout)
    View mBlankLayout;
    @BindView(R.id.progress_bar)
    View mProgress;

    private boolean mIsSelectMode;

    /**
     * Only useCoupon reads this, so a caller that turns on select mode must also pass an order.
     */
    private ShopOrder mOrder;
    private List<Coupon> mCoupons;
    /**
     * Reused across reloads: refreshCoupons swaps its list instead of creating a new adapter.
     */
    private CouponsAdapter mAdapter;

    @Override
    protected void initActivityBaseView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CouponsAdapter(new CouponSelectedListener() {
            @Override
            public void onSelectCoupon(Coupon coupon) {
                if (!mIsSelectMode) return;
                useCoupon(coupon.id);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void loadDataOnCreate() {
        if(mCoupons != null) {
            refreshCoupons();
        } else {
            loadCoupons();
        }
    }

    private void loadCoupons() {
        // The request runs on an IO thread and its results arrive on the main thread, where the
        // views are touched. The progress bar shows on subscribe and hides on either completion or
        // error.
        addRxTask(ServerServiceFactory.getShopService()
                .getCoupons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mProgress.setVisibility(View.VISIBLE);
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        mProgress.setVisibility(View.INVISIBLE);
                    }
                })
                .subscribe(new BaseRxSubscriber<List<Coupon>>() {
                    @Override
                    public void onNext(List<Coupon> coupons) {
                        // The fetched list replaces mCoupons, so later refreshes use the server
                        // copy.
                        mCoupons = coupons;
                        refreshCoupons();
                    }
                }));
    }

    private void useCoupon(long selectedId) {
        // The blocking dialog is closed in both the success and the failure callback.
        showWaitingUncancelDialog();
        ShopServerFactory.useCoupon(mOrder.id, selectedId, new THDataCallback<ShopOrder>() {
            @Override
            public void dataLoadSuccess(int requestCode, ShopOrder data) {
                hideProgressDialog();
                Intent intent = new Intent();
                intent.putExtra(CouponsActivity.KEY_ORDER, data);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void dataLoadFail(int requestCode, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    private void refreshCoupons() {
        mAdapter.setCoupons(mCoupons);
        mAdapter.notifyDataSetChanged();

        // An empty list shows the blank layout. One or more coupons hide it with INVISIBLE, which
        // still reserves its space.
        if(mCoupons.size() == 0) {
            mBlankLayout.setVisibility(View.VISIBLE);
        } else {
            mBlankLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_coupons;
    }

    /**
     * Holds the list it is given by reference, not a copy, so callers must call
     * notifyDataSetChanged after changing it, as refreshCoupons does.
     */
    private static class CouponsAdapter extends RecyclerView.Adapter<CouponViewHolder> {

        private List<Coupon> mCoupons;
        private final CouponSelectedListener mListener;

        CouponsAdapter(CouponSelectedListener listener) {
            mListener = listener;
        }

        @Override
        public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupons_item_view, parent, false);
            return new CouponViewHolder(view, mListener);
        }

        @Override
        public void onBindViewHolder(CouponViewHolder holder, int position) {
            holder.bindData(mCoupons.get(position));
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows, so the adapter can be attached before coupons
            // arrive.
            return mCoupons == null ? 0 : mCoupons.size();
        }

        void setCoupons(List<Coupon> coupons) {
            mCoupons = coupons;
        }
    }

    interface CouponSelectedListener {
        void onSelectCoupon(Coupon coupon);
    }

    /**
     * Renders one coupon. Its fields are filled by the view binding class, and the listener is
     * passed down from the adapter.
     */
    static class CouponViewHolder extends BaseViewHolder<Coupon> {

        @BindView(R.id.bg_layout)
        View mBgLayout;
        @BindView(R.id.currency_symbol)
        TextView mCurrencySymbol;
        @BindView(R.id.discount)
        TextView mDiscount;
        @BindView(R.id.coupon_id)
        TextView mCouponId;
        @BindView(R.id.end_date)
        TextView mEndDate;
        @BindView(R.id.limitation)
        TextView mLimitation;
        @BindView(R.id.expired)
        View mExpired;

        CouponSelectedListener mListener;

        CouponViewHolder(View itemView, CouponSelectedListener listener) {
            super(itemView);
            mListener = listener;
        }

        @Override
        public void bindData(Coupon coupon) {
            // The code below expects mData to hold this coupon after the base call.
            super.bindData(coupon);
            // The currency field must be an ISO 4217 code, or Currency.getInstance throws. The
            // symbol shown depends on the default locale.
            mCurrencySymbol.setText(Currency.getInstance(mData.currency).getSymbol());
            // Shows at most two decimals with no trailing zeros: 5.0 shows as 5, 12.50 as 12.5,
            // and 3.456 as 3.46.
            DecimalFormat format = new DecimalFormat("#.##");
            mDiscount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
            mDiscount.setText(format.format(mData.max_discount));
            mCouponId.setText(itemView.getContext().getString(R.string.coupons_id, mData.id));
            mEndDate.setText(itemView.getContext().getString(R.string.coupons_end_date, DateHelper.formatYMDDate(mData.valid_to)));
            // An empty or null description shows the localized none string instead.
            mLimitation.setText(itemView.getContext().getString(R.string.coupons_limitation, TextUtils.isEmpty(mData.getDescription()) ?
                    Global.getString(R.string.none) : mData.getDescription()));
            // Both branches set every color, the background and the expired marker, because a
            // recycled holder would otherwise keep the previous coupon's styling.
            if(mData.isValid()) {
                mBgLayout.setBackgroundResource(R.drawable.bg_coupons);
                mCurrencySymbol.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.th_red));
                mDiscount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.th_red));
                mCouponId.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.soltefen_txt_darkGray));
                mEndDate.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.soltefen_txt_darkGray));
                mLimitation.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.soltefen_txt_darkGray));
                mExpired.setVisibility(View.INVISIBLE);
            } else {
                mBgLayout.setBackgroundResource(R.drawable.bg_coupons_expired);
                mCurrencySymbol.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.soltefen_lightGray));
                mDiscount.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.soltefen_lightGray));
                mCouponId.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.soltefen_lightGray));
                mEndDate.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.soltefen_lightGray));
                mLimitation.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.soltefen_lightGray));
                mExpired.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Fires through the binding's debounced click listener. The activity's listener then
         * ignores the tap unless select mode is on.
         */
        @OnClick(R.id.bg_layout)
        void onClick() {
            if(mListener != null) {
                mListener.onSelectCoupon(mData);
            }
        }
    }
}
