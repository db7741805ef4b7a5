/*
 * Wires the goods row holder. Eight views are looked up and stored in its fields. The plus and
 * minus buttons get debounced listeners that call the holder's onClick, but they are not stored on
 * the holder. The binding keeps those two buttons so unbind can remove their listeners once the
 * holder's fields are nulled. unbind works once; a repeat call throws.
 */
package com.seltanex.soltefen.views.shop.order.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class CreateOrderAdapter$GoodsViewHolder_ViewBinding implements Unbinder {

    private CreateOrderAdapter.GoodsViewHolder target;

    /**
     * These are the plus and minus buttons. Only this binding holds them, because the holder has
     * no fields for them.
     */
    private View view2131364956;
    private View view2131364464;

    @UiThread
    public CreateOrderAdapter$GoodsViewHolder_ViewBinding(final CreateOrderAdapter.GoodsViewHolder target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType also checks the class of the view it finds, so an id that points
        // at a different widget type fails here and names the field.
        target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
        target.mGoodsName = Utils.findRequiredViewAsType(source, R.id.goods_name, "field 'mGoodsName'", TextView.class);
        target.mGoodsDetail = Utils.findRequiredViewAsType(source, R.id.goods_detail, "field 'mGoodsDetail'", TextView.class);
        target.mGoodsPrice = Utils.findRequiredViewAsType(source, R.id.goods_price, "field 'mGoodsPrice'", TextView.class);
        target.mGoodsOriginalPrice = Utils.findRequiredViewAsType(source, R.id.goods_original_price, "field 'mGoodsOriginalPrice'", TextView.class);
        target.mCount = Utils.findRequiredViewAsType(source, R.id.count, "field 'mCount'", TextView.class);
        target.mInactiveItem = Utils.findRequiredView(source, R.id.inactive_item, "field 'mInactiveItem'");
        target.mCountLayout = Utils.findRequiredView(source, R.id.count_layout, "field 'mCountLayout'");
        view = Utils.findRequiredView(source, R.id.plus, "method 'onClick'");
        view2131364956 = view;
        // Taps that come before the listener re-enables are ignored, so one fast double tap
        // changes the quantity by a single step.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.minus, "method 'onClick'");
        view2131364464 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CreateOrderAdapter.GoodsViewHolder target = this.target;
        // The null check makes unbind usable only once per binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImage = null;
        target.mGoodsName = null;
        target.mGoodsDetail = null;
        target.mGoodsPrice = null;
        target.mGoodsOriginalPrice = null;
        target.mCount = null;
        target.mInactiveItem = null;
        target.mCountLayout = null;

        view2131364956.setOnClickListener(null);
        view2131364956 = null;
        view2131364464.setOnClickListener(null);
        view2131364464 = null;
    }
}
