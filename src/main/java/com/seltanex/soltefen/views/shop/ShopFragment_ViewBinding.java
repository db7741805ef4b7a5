/*
 * Binds ShopFragment's refresh layout, list and shopping-cart button on top of the base binding,
 * sending cart taps through a debouncing listener to shoppingCart. unbind clears these fields and
 * detaches the listener before delegating to the base unbind; clearing mRefreshLayout is what lets
 * the fragment's late network callbacks return early.
 */
package com.seltanex.soltefen.views.shop;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;

public class ShopFragment_ViewBinding extends FragmentBase_ViewBinding {
  private ShopFragment target;

  private View shoppingCartView;

  public ShopFragment_ViewBinding(final ShopFragment target, View source) {
    // The base binding runs first, so the base fields are set before this class adds its own.
    super(target, source);

    this.target = target;

    View view;
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.shopping_cart, "method 'shoppingCart'");
    shoppingCartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.shoppingCart();
      }
    });
  }

  @Override
  public void unbind() {
    ShopFragment target = this.target;
    // A second unbind throws, and target is cleared before anything else is released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRecyclerView = null;

    shoppingCartView.setOnClickListener(null);
    shoppingCartView = null;

    // The base unbind runs last, after this class has released its own views.
    super.unbind();
  }
}
