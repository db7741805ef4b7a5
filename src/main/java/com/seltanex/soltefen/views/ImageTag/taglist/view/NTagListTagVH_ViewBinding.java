/*
 * Binds the views of one tag list row into an NTagListTagVH holder and wires row clicks to the
 * holder's clickItem, which unbind later detaches. The constructor looks up each required child of
 * the row by id and writes it into the holder's fields. It keeps a reference to the root view
 * because the root is the only view given a listener. unbind clears every field and removes that
 * listener, and it may run once per binding.
 */
package com.seltanex.soltefen.views.ImageTag.taglist.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NTagListTagVH_ViewBinding implements Unbinder {
  private NTagListTagVH target;

  private View mRootView;

  public NTagListTagVH_ViewBinding(final NTagListTagVH target, View source) {
    this.target = target;

    View view;
    // The root view is looked up once and serves both as the mRoot field and as the click target,
    // so the lookup description names both.
    view = Utils.findRequiredView(source, R.id.n_tag_list_tag_item_root, "field 'mRoot' and method 'clickItem'");
    target.mRoot = Utils.castView(view, R.id.n_tag_list_tag_item_root, "field 'mRoot'", ViewGroup.class);
    // The root is held here as well as in the holder because unbind nulls the holder's field first
    // and still needs this view to remove its listener.
    mRootView = view;
    // A debouncing listener ignores a rapid second tap, so one quick double tap calls clickItem
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickItem(p0);
      }
    });
    target.mIV = Utils.findRequiredViewAsType(source, R.id.n_tag_list_tag_item_iv, "field 'mIV'", ImageView.class);
    target.mFakeIV = Utils.findRequiredViewAsType(source, R.id.n_tag_list_tag_item_iv2, "field 'mFakeIV'", ImageView.class);
    target.mask = Utils.findRequiredView(source, R.id.n_tag_list_tag_item_mask, "field 'mask'");
    target.title = Utils.findRequiredViewAsType(source, R.id.n_tag_list_tag_item_title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.n_tag_list_tag_item_subtitle, "field 'subTitle'", TextView.class);
    target.mapMask = Utils.findRequiredView(source, R.id.n_tag_list_tag_item_map_mask, "field 'mapMask'");
    target.photoTV = Utils.findRequiredViewAsType(source, R.id.n_tag_list_tag_item_photo_tv, "field 'photoTV'", TextView.class);
    target.videoTV = Utils.findRequiredViewAsType(source, R.id.n_tag_list_tag_item_video_tv, "field 'videoTV'", TextView.class);
    target.mapCountTV = Utils.findRequiredViewAsType(source, R.id.n_tag_list_header_map_count, "field 'mapCountTV'", TextView.class);
    target.emptyMapMask = Utils.findRequiredViewAsType(source, R.id.n_tag_list_header_map_mask, "field 'emptyMapMask'", ImageView.class);
  }

  @Override
  public void unbind() {
    NTagListTagVH target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mIV = null;
    target.mFakeIV = null;
    target.mask = null;
    target.title = null;
    target.subTitle = null;
    target.mapMask = null;
    target.photoTV = null;
    target.videoTV = null;
    target.mapCountTV = null;
    target.emptyMapMask = null;

    // Removing the listener stops a later tap on the recycled root from calling into the released
    // holder.
    mRootView.setOnClickListener(null);
    mRootView = null;
  }
}
