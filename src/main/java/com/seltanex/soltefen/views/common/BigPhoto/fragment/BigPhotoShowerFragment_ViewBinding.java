/*
 * Fills the view fields of a BigPhotoShowerFragment from its inflated layout after the base
 * binding has run, and clears them again on unbind. The binding holds the fragment in target, so
 * unbind works only once; the superclass is unbound last, after these fields are nulled.
 */
package com.seltanex.soltefen.views.common.BigPhoto.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.soltefen.widgets.AppMainProgressBar;

public class BigPhotoShowerFragment_ViewBinding extends FragmentBase_ViewBinding {
  private BigPhotoShowerFragment target;

  public BigPhotoShowerFragment_ViewBinding(BigPhotoShowerFragment target, View source) {
    super(target, source);

    this.target = target;

    // These lookups throw when the id is not found in source, and the typed ones also throw when
    // the view has another class, so a layout missing one of these ids fails at bind time.
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_root, "field 'mRoot'", ViewGroup.class);
    target.mFlBigPhotoShowerVideo = Utils.findRequiredViewAsType(source, R.id.fl_big_photo_shower_video, "field 'mFlBigPhotoShowerVideo'", FrameLayout.class);
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.album_big_photo_vp_item_giv, "field 'mPhotoView'", PhotoView.class);
    target.mPB = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_PB, "field 'mPB'", AppMainProgressBar.class);
    target.processingTips = Utils.findRequiredView(source, R.id.big_shower_processing_tips, "field 'processingTips'");
  }

  @Override
  public void unbind() {
    BigPhotoShowerFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRoot = null;
    target.mFlBigPhotoShowerVideo = null;
    target.mPhotoView = null;
    target.mPB = null;
    target.processingTips = null;

    super.unbind();
  }
}
