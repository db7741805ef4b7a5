/*
 * Binds the notification recycler view and the empty layout of NotifyListActivity on top of the
 * base activity's bindings, and clears both on unbind. Missing ids throw during binding through
 * ButterKnife's required lookups.
 */
package com.seltanex.soltefen.views.notify;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class NotifyListActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private NotifyListActivity target;

  @UiThread
  public NotifyListActivity_ViewBinding(NotifyListActivity target) {
    // The decor view serves as the root searched for both ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotifyListActivity_ViewBinding(NotifyListActivity target, View source) {
    super(target, source);

    this.target = target;

    target.RVNotify = Utils.findRequiredViewAsType(source, R.id.RVNotify, "field 'RVNotify'", RecyclerView.class);
    // The empty layout is bound as a plain View, so any view type at that id is accepted.
    target.layoutEmpty = Utils.findRequiredView(source, R.id.layoutEmpty, "field 'layoutEmpty'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifyListActivity target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.RVNotify = null;
    target.layoutEmpty = null;

    // Base bindings are released last, after this class's fields.
    super.unbind();
  }
}
