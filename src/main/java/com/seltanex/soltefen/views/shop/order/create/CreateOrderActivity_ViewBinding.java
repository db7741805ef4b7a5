/*
 * Binds CreateOrderActivity's views and submit click on top of the base binding. The constructors
 * look up the recycler view, total-price text and submit button under the given root, which is the
 * window's decor view by default. They fail if any view is missing or of the wrong type, and they
 * route debounced clicks to onClickSubmit. unbind clears those fields and the click listener and
 * may run only once, because a second call throws IllegalStateException.
 */
package com.seltanex.soltefen.views.shop.order.create;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class CreateOrderActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    private CreateOrderActivity target;

    private View btnSubmitView;

    public CreateOrderActivity_ViewBinding(CreateOrderActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    public CreateOrderActivity_ViewBinding(final CreateOrderActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        target.mTotalPrice = Utils.findRequiredViewAsType(source, R.id.total_price, "field 'mTotalPrice'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onClickSubmit'");
        target.mBtnSubmit = view;
        // The button is kept here so unbind can still detach its listener after the activity's
        // field has been set to null.
        this.btnSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSubmit();
            }
        });
    }

    @Override
    public void unbind() {
        CreateOrderActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes any later unbind call hit the exception above.
        this.target = null;
        target.mRecyclerView = null;
        target.mTotalPrice = null;
        target.mBtnSubmit = null;
        this.btnSubmitView.setOnClickListener(null);
        this.btnSubmitView = null;
        // Base unbinding runs last, after this class's own references are cleared.
        super.unbind();
    }
}
