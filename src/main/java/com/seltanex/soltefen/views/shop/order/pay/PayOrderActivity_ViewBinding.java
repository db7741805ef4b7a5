/*
 * Binds the views of the order payment screen to fields of a PayOrderActivity and sends taps on
 * seven of them to its onClick(View) method. The constructor runs the base binding first. It then
 * finds each view by id under the source view and stores it in the activity field. Each clickable
 * view is also kept in a private field so its listener can be removed later. unbind() undoes all
 * of this once: it nulls the activity's fields, removes each stored listener and then lets the
 * base class clean up; a second call throws.
 */
package com.seltanex.soltefen.views.shop.order.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class PayOrderActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    /**
     * Set only between construction and unbind(). A null value means the bindings have already
     * been cleared.
     */
    private PayOrderActivity target;
    /**
     * Each of these fields holds one view that got a click listener in the constructor, so
     * unbind() can set that listener back to null.
     */
    private View view2131362206;
    private View view2131362211;
    private View view2131363508;
    private View view2131363062;
    private View view2131363326;
    private View view2131363243;
    private View view2131362629;

    /**
     * Binds against the window's decor view, so every id below must be present somewhere in the
     * activity's full view hierarchy.
     */
    public PayOrderActivity_ViewBinding(PayOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Utils.findRequiredView throws IllegalStateException when an id is absent, and the quoted
     * text names the field or method in that error. castView throws when the view is not of the
     * given class, so a layout missing any view here fails during binding.
     */
    public PayOrderActivity_ViewBinding(final PayOrderActivity target, View source) {
        // The base bindings are made before this class's own, and unbind() releases them last, in
        // reverse order.
        super(target, source);

        this.target = target;

        View view;
        target.mOrderId = Utils.findRequiredViewAsType(source, R.id.order_id, "field 'mOrderId'", TextView.class);
        // The coupon count is both a bound TextView and a tap target. The view is looked up once,
        // cast, kept for unbind() and then given its listener.
        view = Utils.findRequiredView(source, R.id.coupon_count, "field 'mCouponCount' and method 'onClick'");
        target.mCouponCount = Utils.castView(view, R.id.coupon_count, "field 'mCouponCount'", TextView.class);
        view2131362206 = view;
        // Butter Knife's DebouncingOnClickListener drops further taps that arrive before the main
        // thread's next pass. All seven listeners pass the tapped view to the same onClick, so
        // that view argument is the only thing that tells the sources apart.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Bound as a plain View with no type check.
        target.mCouponLayout = Utils.findRequiredView(source, R.id.coupon_layout, "field 'mCouponLayout'");
        view = Utils.findRequiredView(source, R.id.coupon_description, "field 'mCouponDescription' and method 'onClick'");
        target.mCouponDescription = Utils.castView(view, R.id.coupon_description, "field 'mCouponDescription'", TextView.class);
        view2131362211 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The switch, the balance and red package layouts and the avatar are bound for their
        // references only and get no listener here.
        target.mRedPackageSwitch = Utils.findRequiredViewAsType(source, R.id.btn_switch, "field 'mRedPackageSwitch'", SwitchCompat.class);
        target.mUseBalanceLayout = Utils.findRequiredView(source, R.id.use_balance_layout, "field 'mUseBalanceLayout'");
        target.mRedPackageLayout = Utils.findRequiredView(source, R.id.red_package_layout, "field 'mRedPackageLayout'");
        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.red_package_balance, "field 'mRedPackageBalance' and method 'onClick'");
        target.mRedPackageBalance = Utils.castView(view, R.id.red_package_balance, "field 'mRedPackageBalance'", TextView.class);
        view2131363508 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mItemTotal = Utils.findRequiredViewAsType(source, R.id.item_total, "field 'mItemTotal'", TextView.class);
        target.mShippingTotal = Utils.findRequiredViewAsType(source, R.id.shipping_total, "field 'mShippingTotal'", TextView.class);
        target.mDiscountTotal = Utils.findRequiredViewAsType(source, R.id.discount_total, "field 'mDiscountTotal'", TextView.class);
        target.mRedPackageUsed = Utils.findRequiredViewAsType(source, R.id.red_package_used, "field 'mRedPackageUsed'", TextView.class);
        target.mTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);
        target.mSummary = Utils.findRequiredViewAsType(source, R.id.summary, "field 'mSummary'", TextView.class);
        // The three payment-method indicators are bound as ImageViews but, unlike the layouts
        // below, get no listener.
        target.mAlipaySelect = Utils.findRequiredViewAsType(source, R.id.alipay_select, "field 'mAlipaySelect'", ImageView.class);
        target.mWechatPaySelect = Utils.findRequiredViewAsType(source, R.id.wechat_pay_select, "field 'mWechatPaySelect'", ImageView.class);
        target.mPaypalSelect = Utils.findRequiredViewAsType(source, R.id.paypal_select, "field 'mPaypalSelect'", ImageView.class);
        // Assigned without castView, so these layout fields accept a plain View.
        view = Utils.findRequiredView(source, R.id.alipay_layout, "field 'mAlipayLayout' and method 'onClick'");
        target.mAlipayLayout = view;
        view2131362629 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.wechat_pay_layout, "field 'mWechatPayLayout' and method 'onClick'");
        target.mWechatPayLayout = view;
        view2131363326 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.paypal_layout, "field 'mPaypalLayout' and method 'onClick'");
        target.mPaypalLayout = view;
        view2131363062 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The buy button has no field on the activity. It is looked up only to attach its
        // listener, which is why the description names just the method.
        view = Utils.findRequiredView(source, R.id.btn_buy, "method 'onClick'");
        view2131363243 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local and nulled before any other work, so a repeated unbind()
        // call hits the IllegalStateException instead of touching the views twice.
        PayOrderActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        // Clearing these references means the activity no longer holds any bound view after
        // unbind().
        target.mOrderId = null;
        target.mCouponCount = null;
        target.mCouponLayout = null;
        target.mCouponDescription = null;
        target.mRedPackageSwitch = null;
        target.mUseBalanceLayout = null;
        target.mRedPackageLayout = null;
        target.mAvatar = null;
        target.mRedPackageBalance = null;
        target.mItemTotal = null;
        target.mShippingTotal = null;
        target.mDiscountTotal = null;
        target.mRedPackageUsed = null;
        target.mTotal = null;
        target.mSummary = null;
        target.mAlipaySelect = null;
        target.mWechatPaySelect = null;
        target.mPaypalSelect = null;
        target.mAlipayLayout = null;
        target.mWechatPayLayout = null;
        target.mPaypalLayout = null;
        // Each stored view still holds an anonymous listener that captures the activity, so the
        // listener is removed before the reference is dropped.
        view2131362206.setOnClickListener(null);
        view2131362206 = null;
        view2131362211.setOnClickListener(null);
        view2131362211 = null;
        view2131363508.setOnClickListener(null);
        view2131363508 = null;
        view2131362629.setOnClickListener(null);
        view2131362629 = null;
        view2131363326.setOnClickListener(null);
        view2131363326 = null;
        view2131363062.setOnClickListener(null);
        view2131363062 = null;
        view2131363243.setOnClickListener(null);
        view2131363243 = null;
        // The base class is released last, the reverse of construction.
        super.unbind();
    }
}
