/*
 * Connects a linked-baby row's avatar, name and age views to the holder's fields, and nulls them
 * again on unbind, which may run only once.
 */
package com.seltanex.soltefen.views.familytree.create.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class LinkBabyResultAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LinkBabyResultAdapter.ViewHolder target;

  @UiThread
  public LinkBabyResultAdapter$ViewHolder_ViewBinding(LinkBabyResultAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Throws if the row layout lacks the id or the view is of another type.
    target.ivAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'ivAvatar'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAge = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tvAge'", TextView.class);
  }

  @Override
  public void unbind() {
    LinkBabyResultAdapter.ViewHolder target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAvatar = null;
    target.tvName = null;
    target.tvAge = null;
  }
}
