/*
 * Connects a timeline footer holder to its layout. The constructor looks up five views by id in
 * the given root view and stores them in the holder's fields, and unbind clears those fields
 * again. Each lookup is required, so a layout that lacks one of the ids fails while the binding is
 * built instead of leaving a null field.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class Pig2019AlbumTimelineAdapter$MemberTimelineFooterVH_ViewBinding implements Unbinder {
  private Pig2019AlbumTimelineAdapter.MemberTimelineFooterVH target;

  public Pig2019AlbumTimelineAdapter$MemberTimelineFooterVH_ViewBinding(Pig2019AlbumTimelineAdapter.MemberTimelineFooterVH target,
      View source) {
    this.target = target;

    target.mRoot = Utils.findRequiredViewAsType(source, R.id.timeline_footer_root, "field 'mRoot'", ViewGroup.class);
    target.mLoading = Utils.findRequiredViewAsType(source, R.id.layoutListFooterLoading, "field 'mLoading'", ViewGroup.class);
    target.mNoMoreView = Utils.findRequiredViewAsType(source, R.id.home_list_nomoreRoot, "field 'mNoMoreView'", ViewGroup.class);
    target.mNoMoreIV = Utils.findRequiredViewAsType(source, R.id.home_list_nomoreIV, "field 'mNoMoreIV'", ImageView.class);
    target.mNoMoreTV = Utils.findRequiredViewAsType(source, R.id.home_list_nomoreTV, "field 'mNoMoreTV'", TextView.class);
  }

  @Override
  public void unbind() {
    Pig2019AlbumTimelineAdapter.MemberTimelineFooterVH target = this.target;
    // Unbind may run only once per binding; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mLoading = null;
    target.mNoMoreView = null;
    target.mNoMoreIV = null;
    target.mNoMoreTV = null;
  }
}
