/*
 * Binds the address row holder's views and routes clicks on its add-address and select-address
 * areas to the holder's onClick. The constructor runs once per holder and needs an item view that
 * contains every listed id. Calling unbind afterwards nulls the holder's fields and detaches both
 * listeners.
 */
package com.seltanex.soltefen.views.shop.order.create;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CreateOrderAdapter$AddressViewHolder_ViewBinding implements Unbinder {

    private CreateOrderAdapter.AddressViewHolder target;

    /**
     * These fields keep the two clickable views so that unbind can still remove their listeners
     * after the holder's own fields have been nulled.
     */
    private View view2131361923;
    private View view2131365194;

    @UiThread
    public CreateOrderAdapter$AddressViewHolder_ViewBinding(final CreateOrderAdapter.AddressViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the layout lacks the id, and the description string names
        // the field and method in the error.
        view = Utils.findRequiredView(source, R.id.add_address_layout, "field 'mAddAddressLayout' and method 'onClick'");
        target.mAddAddressLayout = view;
        view2131361923 = view;
        // Clicks that arrive before the listener is re-enabled on the main thread are dropped, so
        // a rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.select_address_layout, "field 'mSelectAddressLayout' and method 'onClick'");
        target.mSelectAddressLayout = view;
        view2131365194 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mPhone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'mPhone'", TextView.class);
        target.mAddress = Utils.findRequiredViewAsType(source, R.id.address, "field 'mAddress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateOrderAdapter.AddressViewHolder target = this.target;
        // target is nulled before the fields, so a second unbind fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAddAddressLayout = null;
        target.mSelectAddressLayout = null;
        target.mName = null;
        target.mPhone = null;
        target.mAddress = null;

        view2131361923.setOnClickListener(null);
        view2131361923 = null;
        view2131365194.setOnClickListener(null);
        view2131365194 = null;
    }
}
