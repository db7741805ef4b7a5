/*
 * Connects ShoppingCartActivity's fields and handlers to the views in its layout. The constructor
 * looks up each view by id and stores it in the activity. It attaches a checked-change listener to
 * select_all and a click listener to btn_create, each calling the matching activity handler.
 * unbind reverses this: it clears the activity's fields, removes both listeners and then lets the
 * superclass clear its own bindings, and it can run only once per binding.
 */
package com.seltanex.soltefen.views.shop.shoppingcart;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class ShoppingCartActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private ShoppingCartActivity target;

  /**
   * Kept so unbind can remove the checked-change listener from select_all.
   */
  private View view7f0a0d4b;

  /**
   * Kept so unbind can remove the click listener from btn_create.
   */
  private View view7f0a0354;

  public ShoppingCartActivity_ViewBinding(ShoppingCartActivity target) {
    // The one-argument form binds against the window's decor view, so ids are looked up across the
    // whole window.
    this(target, target.getWindow().getDecorView());
  }

  public ShoppingCartActivity_ViewBinding(final ShoppingCartActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails with an error that uses this description when the id is missing, so a
    // layout without select_all fails at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.select_all, "field 'mSelectAll' and method 'onSelectAllChanged'");
    target.mSelectAll = Utils.castView(view, R.id.select_all, "field 'mSelectAll'", CheckBox.class);
    view7f0a0d4b = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onSelectAllChanged(button, isChecked);
      }
    });
    target.mTotalTitle = Utils.findRequiredView(source, R.id.total_title, "field 'mTotalTitle'");
    target.mTotal = Utils.findRequiredViewAsType(source, R.id.total, "field 'mTotal'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "field 'mBtnCreate' and method 'onClickCreate'");
    target.mBtnCreate = Utils.castView(view, R.id.btn_create, "field 'mBtnCreate'", TextView.class);
    view7f0a0354 = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a quick double
    // tap does not run onClickCreate twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCreate();
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBlankLayout = Utils.findRequiredView(source, R.id.blank_layout, "field 'mBlankLayout'");
    target.mBottomLayout = Utils.findRequiredView(source, R.id.bottom_layout, "field 'mBottomLayout'");
  }

  @Override
  public void unbind() {
    ShoppingCartActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSelectAll = null;
    target.mTotalTitle = null;
    target.mTotal = null;
    target.mBtnCreate = null;
    target.mRecyclerView = null;
    target.mBlankLayout = null;
    target.mBottomLayout = null;

    ((CompoundButton) view7f0a0d4b).setOnCheckedChangeListener(null);
    view7f0a0d4b = null;
    view7f0a0354.setOnClickListener(null);
    view7f0a0354 = null;

    // The superclass is unbound last, after this class has cleared the fields and listeners it set
    // up.
    super.unbind();
  }
}
