/*
 * Binds a coupon row's views to the fields of a CouponsActivity.CouponViewHolder and sends taps on
 * the background layout to the holder's onClick. The constructor does every lookup at once. unbind
 * reverses them and may run only once.
 */
package com.seltanex.soltefen.views.shop;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CouponsActivity$CouponViewHolder_ViewBinding implements Unbinder {
  private CouponsActivity.CouponViewHolder target;

  private View bgLayoutView;

  public CouponsActivity$CouponViewHolder_ViewBinding(final CouponsActivity.CouponViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup fails with the quoted field description if the id is absent from the
    // row view, so the row layout must contain every id bound below.
    view = Utils.findRequiredView(source, R.id.bg_layout, "field 'mBgLayout' and method 'onClick'");
    target.mBgLayout = view;
    bgLayoutView = view;
    // The debouncing listener ignores taps that arrive in quick succession, so a double tap calls
    // onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.mCurrencySymbol = Utils.findRequiredViewAsType(source, R.id.currency_symbol, "field 'mCurrencySymbol'", TextView.class);
    target.mDiscount = Utils.findRequiredViewAsType(source, R.id.discount, "field 'mDiscount'", TextView.class);
    target.mCouponId = Utils.findRequiredViewAsType(source, R.id.coupon_id, "field 'mCouponId'", TextView.class);
    target.mEndDate = Utils.findRequiredViewAsType(source, R.id.end_date, "field 'mEndDate'", TextView.class);
    target.mLimitation = Utils.findRequiredViewAsType(source, R.id.limitation, "field 'mLimitation'", TextView.class);
    target.mExpired = Utils.findRequiredView(source, R.id.expired, "field 'mExpired'");
  }

  @Override
  public void unbind() {
    CouponsActivity.CouponViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBgLayout = null;
    target.mCurrencySymbol = null;
    target.mDiscount = null;
    target.mCouponId = null;
    target.mEndDate = null;
    target.mLimitation = null;
    target.mExpired = null;

    // Clearing the listener removes the background view's reference to the holder.
    bgLayoutView.setOnClickListener(null);
    bgLayoutView = null;
  }
}
