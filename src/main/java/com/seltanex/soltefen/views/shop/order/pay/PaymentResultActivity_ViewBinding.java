/*
 * Binds PaymentResultActivity's image, message and view button from its view hierarchy and wires
 * two buttons to its methods. The view button calls orderDetails() and the back-to-home button
 * calls backToHome(). The base binding is made first. unbind() clears these fields and listeners
 * once and then releases the base binding; calling it again throws IllegalStateException.
 */
package com.seltanex.soltefen.views.shop.order.pay;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class PaymentResultActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    private PaymentResultActivity target;
    private View view2131363567;
    private View view2131362670;

    public PaymentResultActivity_ViewBinding(PaymentResultActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public PaymentResultActivity_ViewBinding(final PaymentResultActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'", TextView.class);
        // The view button is both a field and a click target. It is found once, cast to TextView,
        // kept for unbind() and then given its listener.
        view = Utils.findRequiredView(source, R.id.btn_view, "field 'mBtnView' and method 'orderDetails'");
        target.mBtnView = Utils.castView(view, R.id.btn_view, "field 'mBtnView'", TextView.class);
        view2131363567 = view;
        // The debouncing listener ignores taps that arrive before the main thread's next pass,
        // which helps keep a quick double tap from calling orderDetails() twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.orderDetails();
            }
        });
        // The back-to-home button has no field; only its listener is bound.
        view = Utils.findRequiredView(source, R.id.btn_back_to_home, "method 'backToHome'");
        view2131362670 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.backToHome();
            }
        });
    }

    @Override
    public void unbind() {
        PaymentResultActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The field is nulled first so that a second unbind() call throws instead of clearing
        // again.
        this.target = null;
        target.mImage = null;
        target.mMessage = null;
        target.mBtnView = null;
        // Each anonymous listener captures the activity, so the listeners are cleared before the
        // stored views are dropped.
        view2131363567.setOnClickListener(null);
        view2131363567 = null;
        view2131362670.setOnClickListener(null);
        view2131362670 = null;
        super.unbind();
    }
}
