/*
 * Binds CityTagsActivity's recyclerView field after the base activity binder has bound its own
 * views. unbind clears that field before handing the rest of the unbinding back to the base
 * binder.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

public class CityTagsActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private CityTagsActivity target;

  @UiThread
  public CityTagsActivity_ViewBinding(CityTagsActivity target) {
    // With no explicit source, the window's decor view is searched, so the content layout must
    // already be set, or the required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CityTagsActivity_ViewBinding(CityTagsActivity target, View source) {
    super(target, source);

    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    CityTagsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;

    super.unbind();
  }
}
