/*
 * Binds one member row's views into MiceTagMemberAdapter.VH. Three fields are looked up by id and
 * stored on the holder. The row root is not stored on the holder; it only gets a debouncing click
 * listener that calls target.clickRoot. unbind nulls the three fields and removes that listener,
 * and throws if it is called twice.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class MiceTagMemberAdapter$VH_ViewBinding implements Unbinder {
  private MiceTagMemberAdapter.VH target;

  private View viewRoot;

  public MiceTagMemberAdapter$VH_ViewBinding(final MiceTagMemberAdapter.VH target, View source) {
    this.target = target;

    View view;
    target.cv = Utils.findRequiredView(source, R.id.mice_tag_member_cv, "field 'cv'");
    target.iv = Utils.findRequiredViewAsType(source, R.id.mice_tag_member_iv, "field 'iv'", ImageView.class);
    target.tv = Utils.findRequiredViewAsType(source, R.id.mice_tag_member_tv, "field 'tv'", TextView.class);
    // The root is looked up only to attach the click handler. viewRoot is the only reference to
    // it, and unbind uses it to remove the listener.
    view = Utils.findRequiredView(source, R.id.mice_tag_member_root, "method 'clickRoot'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickRoot(v);
      }
    });
  }

  @Override
  public void unbind() {
    MiceTagMemberAdapter.VH target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cv = null;
    target.iv = null;
    target.tv = null;

    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
