/*
 * Wires DeliveryAddressActivity's views. It finds the recycler view and the add button under the
 * given root, sends add-button clicks to the activity's onClick, and undoes all of that in unbind.
 * The one-argument constructor uses the window's decor view as the root.
 */
package com.seltanex.soltefen.views.shop.order.create.delivery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class DeliveryAddressActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
    private DeliveryAddressActivity target;

    private View btnAdd;

    public DeliveryAddressActivity_ViewBinding(DeliveryAddressActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeliveryAddressActivity_ViewBinding(final DeliveryAddressActivity target, View source) {
        super(target, source);

        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);

        btnAdd = Utils.findRequiredView(source, R.id.btn_add, "method 'onClick'");
        // A debouncing listener, so repeated taps arriving together collapse into one call.
        btnAdd.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind() {
        DeliveryAddressActivity target = this.target;
        // A second unbind is an error, not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;

        btnAdd.setOnClickListener(null);
        btnAdd = null;

        // Parent bindings are released last, after this class's own fields.
        super.unbind();
    }
}
