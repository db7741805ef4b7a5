/*
 * Fills the picture, tip text, toView container and subtitle fields of an NTagDetailEmptyVH from
 * its item layout. It sends taps on the add-photo button to clickAddTagsBtn through a debouncing
 * listener. unbind nulls those fields and removes the listener again.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NTagDetailEmptyVH_ViewBinding implements Unbinder {
  private NTagDetailEmptyVH target;

  /**
   * The add-photo button is held here only so unbind can detach its listener, since the holder
   * keeps no field for it.
   */
  private View addPhotoView;

  public NTagDetailEmptyVH_ViewBinding(final NTagDetailEmptyVH target, View source) {
    this.target = target;

    View view;
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.tag_detail_empty_sub_title_tv, "field 'mSubTitle'", TextView.class);
    target.iv = Utils.findRequiredViewAsType(source, R.id.n_tag_detail_empty_iv, "field 'iv'", ImageView.class);
    target.toView = Utils.findRequiredViewAsType(source, R.id.tag_detail_empty_to, "field 'toView'", ViewGroup.class);
    target.tipsTv = Utils.findRequiredViewAsType(source, R.id.n_tag_detail_empty_tv, "field 'tipsTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_photo, "method 'clickAddTagsBtn'");
    addPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAddTagsBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    NTagDetailEmptyVH target = this.target;
    // unbind can run only once: target is nulled right after this check, so a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubTitle = null;
    target.iv = null;
    target.toView = null;
    target.tipsTv = null;

    addPhotoView.setOnClickListener(null);
    addPhotoView = null;
  }
}
