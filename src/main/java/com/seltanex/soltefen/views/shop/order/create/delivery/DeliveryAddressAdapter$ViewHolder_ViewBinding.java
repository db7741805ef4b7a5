/*
 * Binds one address row. It fills the holder's three text fields from the row view and sends
 * clicks on both the edit button and the whole row to the holder's single onClick, which tells
 * them apart by view id. unbind clears those fields and listeners and may run only once.
 */
package com.seltanex.soltefen.views.shop.order.create.delivery;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class DeliveryAddressAdapter$ViewHolder_ViewBinding implements Unbinder {

    private DeliveryAddressAdapter.ViewHolder target;

    private View btnEdit;
    private View rootView;

    public DeliveryAddressAdapter$ViewHolder_ViewBinding(DeliveryAddressAdapter.ViewHolder target, View source) {
        this.target = target;

        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", TextView.class);
        target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);

        // Both click targets share one handler. Passing the view is what lets onClick switch on
        // its id.
        btnEdit = Utils.findRequiredView(source, R.id.btn_edit, "method 'onClick'");
        btnEdit.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        // The row root also gets a listener, so a tap anywhere on the row outside the edit button
        // counts as selecting the address.
        rootView = Utils.findRequiredView(source, R.id.root_view, "method 'onClick'");
        rootView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        DeliveryAddressAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind throw.
        this.target = null;

        target.name = null;
        target.phone = null;
        target.address = null;

        btnEdit.setOnClickListener(null);
        btnEdit = null;

        rootView.setOnClickListener(null);
        rootView = null;
    }
}
