/*
 * Connects RolePermissionView to its inflated layout in the form ButterKnife generates, and
 * ButterKnife.bind looks it up for that class. The constructor finds each required child by id,
 * wires the three role rows to onViewClick through debouncing click listeners, and fills the four
 * view arrays in index order. unbind reverses this once, nulling the arrays and detaching the
 * listeners.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class RolePermissionView_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private RolePermissionView target;

  /**
   * The row views are kept so unbind can detach their click listeners.
   */
  private View loRole0View;
  private View loRole1View;
  private View loRole2View;

  public RolePermissionView_ViewBinding(RolePermissionView target) {
    // Uses the view itself as the lookup source, since it inflated its layout into itself.
    this(target, target);
  }

  public RolePermissionView_ViewBinding(RolePermissionView target, View source) {
    this.target = target;

    View view;
    // A required lookup fails when the id is absent; the description string names the member that
    // needed the view.
    view = Utils.findRequiredView(source, R.id.loRole0, "method 'onViewClick'");
    loRole0View = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, then passes the
    // clicked view to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.loRole1, "method 'onViewClick'");
    loRole1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.loRole2, "method 'onViewClick'");
    loRole2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    // The same row views serve as click targets and as loRoles, in order 0, 1, 2, matching the
    // role indices that toggle uses.
    target.loRoles = Utils.arrayFilteringNull(Utils.findRequiredView(source, R.id.loRole0, "field 'loRoles'"), Utils.findRequiredView(source, R.id.loRole1, "field 'loRoles'"), Utils.findRequiredView(source, R.id.loRole2, "field 'loRoles'"));
    target.ivChecks = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.ivCheck0, "field 'ivChecks'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivCheck1, "field 'ivChecks'", ImageView.class), Utils.findRequiredViewAsType(source, R.id.ivCheck2, "field 'ivChecks'", ImageView.class));
    target.tvTitles = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.tvTitle0, "field 'tvTitles'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvTitle1, "field 'tvTitles'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvTitle2, "field 'tvTitles'", TextView.class));
    target.tvTips = Utils.arrayFilteringNull(Utils.findRequiredViewAsType(source, R.id.tvDesc0, "field 'tvTips'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvDesc1, "field 'tvTips'", TextView.class), Utils.findRequiredViewAsType(source, R.id.tvDesc2, "field 'tvTips'", TextView.class));
  }

  @Override
  public void unbind() {
    RolePermissionView target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loRoles = null;
    target.ivChecks = null;
    target.tvTitles = null;
    target.tvTips = null;

    // Listeners are detached so the rows no longer call into the target.
    loRole0View.setOnClickListener(null);
    loRole0View = null;
    loRole1View.setOnClickListener(null);
    loRole1View = null;
    loRole2View.setOnClickListener(null);
    loRole2View = null;
  }
}
