/*
 * Looks up the delivery row's text view for its holder, and nulls it again on unbind. Because the
 * first unbind nulls target, a second call throws.
 */
package com.seltanex.soltefen.views.shop.order.create;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CreateOrderAdapter$DeliverViewHolder_ViewBinding implements Unbinder {

    private CreateOrderAdapter.DeliverViewHolder target;

    @UiThread
    public CreateOrderAdapter$DeliverViewHolder_ViewBinding(CreateOrderAdapter.DeliverViewHolder target, View source) {
        this.target = target;

        // This throws if the layout has no deliver id or that view is not a TextView, and the
        // field is named in the message.
        target.mDeliver = Utils.findRequiredViewAsType(source, R.id.deliver, "field 'mDeliver'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateOrderAdapter.DeliverViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDeliver = null;
    }
}
