/*
 * Looks up OrderDetailsActivity's views in a root view, writes them into the activity's fields,
 * and gives each of the five buttons a listener that forwards to the matching activity method.
 * Each button's view is also kept in this object's own fields, so unbind can remove the listeners
 * after the activity's fields are cleared.
 */
package com.seltanex.soltefen.views.shop.order.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class OrderDetailsActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding{
    private OrderDetailsActivity target;
    /**
     * These are kept apart from the target's fields because btn_help has no field on the activity,
     * and the target fields are set to null before the listeners are removed.
     */
    private View btnBuyView, btnCancelView, btnRefundView, btnCompleteView, btnHelpView;

    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target) {
        // Uses the window's decor view as the root, so ids are looked up across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    public OrderDetailsActivity_ViewBinding(OrderDetailsActivity target, View source) {
        super(target, source);
        this.target = target;
        View view;
        // findRequiredView throws an exception that includes this description if the layout lacks
        // the id.
        view = Utils.findRequiredView(source, R.id.btn_buy, "field 'mBtnBuy' and method 'payOrder'");
        target.mBtnBuy = view;
        btnBuyView = view;
        // ButterKnife's debouncing listener drops quick repeat clicks, so a double tap does not
        // open two dialogs or two pay screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.payOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'cancelOrder'");
        target.mBtnCancel = view;
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.cancelOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_refund, "field 'mBtnRefund' and method 'refundOrder'");
        target.mBtnRefund = view;
        btnRefundView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.refundOrder();
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_complete, "field 'mBtnComplete' and method 'completeOrder'");
        target.mBtnComplete = view;
        btnCompleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.completeOrder();
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mBottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
        // btn_help is bound only to a click method, with no field on the activity.
        view = Utils.findRequiredView(source, R.id.btn_help, "method 'feedback'");
        btnHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.feedback();
            }
        });
    }

    @Override
    public void unbind() {
        OrderDetailsActivity target = this.target;
        // A second call to unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnBuy = null;
        target.mBtnCancel = null;
        target.mBtnRefund = null;
        target.mBtnComplete = null;
        target.mRecyclerView = null;
        target.mBottomLayout = null;

        // Removing the listeners drops the references to the activity held by the anonymous
        // listeners.
        btnBuyView.setOnClickListener(null);
        btnBuyView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnRefundView.setOnClickListener(null);
        btnRefundView = null;
        btnCompleteView.setOnClickListener(null);
        btnCompleteView = null;
        btnHelpView.setOnClickListener(null);
        btnHelpView = null;

        // The parent's bindings are released last, after this class's own bindings.
        super.unbind();
    }
}
