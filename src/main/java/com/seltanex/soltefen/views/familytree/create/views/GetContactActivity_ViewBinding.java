/*
 * Finds GetContactActivity's annotated views by id and stores them in its fields, and sends clicks
 * on the clear-search and cancel views to the activity's onClick. unbind later undoes all of this.
 * The one-argument constructor searches the window's decor view, and the superclass binds its own
 * views before this class does.
 */
package com.seltanex.soltefen.views.familytree.create.views;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.soltefen.views.auth.login.area.SideBar;

public class GetContactActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private GetContactActivity target;

  /**
   * Kept only so unbind can detach the clear button's click listener.
   */
  private View view7f0a0372;

  /**
   * Kept only so unbind can detach the cancel view's click listener.
   */
  private View view7f0a103f;

  public GetContactActivity_ViewBinding(GetContactActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GetContactActivity_ViewBinding(GetContactActivity target, View source) {
    super(target, source);

    this.target = target;

    target.countryRV = Utils.findRequiredViewAsType(source, R.id.country_rv, "field 'countryRV'", RecyclerView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.country_sidebar, "field 'sideBar'", SideBar.class);
    target.floatTV = Utils.findRequiredViewAsType(source, R.id.country_dialog, "field 'floatTV'", TextView.class);
    target.searchET = Utils.findRequiredViewAsType(source, R.id.txtSearch, "field 'searchET'", EditText.class);
    // One lookup serves both the clearIV field and the click listener; a missing view makes
    // findRequiredView fail.
    View view = Utils.findRequiredView(source, R.id.btntxtSearchDelete, "field 'clearIV' and method 'onClick'");
    target.clearIV = Utils.castView(view, R.id.btntxtSearchDelete, "field 'clearIV'", ImageView.class);
    view7f0a0372 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'cancleTv' and method 'onClick'");
    target.cancleTv = Utils.castView(view, R.id.tv_cancel, "field 'cancleTv'", TextView.class);
    view7f0a103f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.chooseContactLayout = Utils.findRequiredViewAsType(source, R.id.choose_contact_layout, "field 'chooseContactLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    GetContactActivity target = this.target;
    // A second unbind call throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.countryRV = null;
    target.sideBar = null;
    target.floatTV = null;
    target.searchET = null;
    target.clearIV = null;
    target.cancleTv = null;
    target.chooseContactLayout = null;

    // Detaching the listeners stops the views from keeping a reference to the activity.
    view7f0a0372.setOnClickListener(null);
    view7f0a0372 = null;
    view7f0a103f.setOnClickListener(null);
    view7f0a103f = null;

    // The superclass releases its own bindings last, after this class's fields are cleared.
    super.unbind();
  }
}
