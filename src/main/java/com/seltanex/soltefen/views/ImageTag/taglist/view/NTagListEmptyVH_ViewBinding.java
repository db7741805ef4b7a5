/*
 * Fills NTagListEmptyVH's three view fields from the item view and sets them back to null on
 * unbind; no click handling is involved.
 */
package com.seltanex.soltefen.views.ImageTag.taglist.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NTagListEmptyVH_ViewBinding implements Unbinder {
  private NTagListEmptyVH target;

  public NTagListEmptyVH_ViewBinding(NTagListEmptyVH target, View source) {
    this.target = target;

    target.nomore = Utils.findRequiredViewAsType(source, R.id.n_all_tag_empty_no_more, "field 'nomore'", ViewGroup.class);
    // pb is looked up without a type argument because the field is a plain View.
    target.pb = Utils.findRequiredView(source, R.id.n_all_tag_empty_loading, "field 'pb'");
    target.tv = Utils.findRequiredViewAsType(source, R.id.n_all_tag_empty_view, "field 'tv'", TextView.class);
  }

  @Override
  public void unbind() {
    NTagListEmptyVH target = this.target;
    // A second unbind call throws here, since target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nomore = null;
    target.pb = null;
    target.tv = null;
  }
}
