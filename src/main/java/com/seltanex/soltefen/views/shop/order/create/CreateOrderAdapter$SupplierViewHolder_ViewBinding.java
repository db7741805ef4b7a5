/*
 * Looks up the supplier row's text view for its holder, and nulls it on unbind. unbind can run
 * only once.
 */
package com.seltanex.soltefen.views.shop.order.create;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CreateOrderAdapter$SupplierViewHolder_ViewBinding implements Unbinder {

    private CreateOrderAdapter.SupplierViewHolder target;

    @UiThread
    public CreateOrderAdapter$SupplierViewHolder_ViewBinding(CreateOrderAdapter.SupplierViewHolder target, View source) {
        this.target = target;

        // This fails with the field named in the message if the id is missing or is not a
        // TextView.
        target.mSupplier = Utils.findRequiredViewAsType(source, R.id.supplier, "field 'mSupplier'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateOrderAdapter.SupplierViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSupplier = null;
    }
}
