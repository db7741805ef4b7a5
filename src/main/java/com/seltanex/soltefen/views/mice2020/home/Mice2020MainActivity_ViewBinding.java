/*
 * Adds the main activity's own views and one click handler on top of the base activity binding,
 * and clears them again in unbind. The one-argument constructor searches the window's decor view,
 * so it has to run after the activity's layout is in place, or the required lookups throw. The
 * base binding is built first through super, and unbind clears this class's fields and listener
 * before calling super.unbind(). Several fields only hold ViewStub references, which are looked up
 * here like any other view.
 */
package com.seltanex.soltefen.views.mice2020.home;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.llxj.R;
import com.seltanex.soltefen.views.mice2020.camera.MiceCameraView;
import com.seltanex.soltefen.widgets.BadgeTextView;
import com.seltanex.soltefen.widgets.RoundImageView;

public class Mice2020MainActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private Mice2020MainActivity target;

  private View uploadAnimRootClickView;

  /**
   * Searches the whole window through getDecorView, so every id below must already be in the
   * inflated layout.
   */
  public Mice2020MainActivity_ViewBinding(Mice2020MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Mice2020MainActivity_ViewBinding(final Mice2020MainActivity target, View source) {
    // Runs first, so the base activity's fields are bound before any lookup here can fail.
    super(target, source);

    this.target = target;

    // This id comes from the llxj R class while the rest use com.seltanex.soltefen.R. Both must
    // resolve inside the same decor view.
    target.loadStickerView = Utils.findRequiredViewAsType(source, R.id.main_view_for_sticker_load, "field 'loadStickerView'", WebView.class);
    target.mCV = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_2020_main_cv, "field 'mCV'", MiceCameraView.class);
    target.mTimelineMsgTips = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_2020_menu_timeline_tips, "field 'mTimelineMsgTips'", TextView.class);
    target.mThirdMsgTips = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_2020_menu_3rd_tips, "field 'mThirdMsgTips'", BadgeTextView.class);
    target.mVPVS = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_2020_vp_vs, "field 'mVPVS'", ViewStub.class);
    target.bottomMenuVS = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_2020_bottom_menu_vs, "field 'bottomMenuVS'", ViewStub.class);
    View view;
    // One lookup feeds both the uploadAnimView field and the clickUploadIV2Preview handler;
    // castView then requires a ViewGroup.
    view = Utils.findRequiredView(source, com.seltanex.soltefen.R.id.mice_2020_upload_anim_root, "field 'uploadAnimView' and method 'clickUploadIV2Preview'");
    target.uploadAnimView = Utils.castView(view, com.seltanex.soltefen.R.id.mice_2020_upload_anim_root, "field 'uploadAnimView'", ViewGroup.class);
    uploadAnimRootClickView = view;
    // Debounced, so a second tap that arrives before the first has been handled and reset does not
    // call clickUploadIV2Preview again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUploadIV2Preview(p0);
      }
    });
    target.uploadAnimIv = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_2020_upload_anim_iv, "field 'uploadAnimIv'", RoundImageView.class);
    target.uploadAnimBg = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_2020_upload_anim_bg, "field 'uploadAnimBg'", RoundImageView.class);
    target.uploadAnimBubble = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_2020_bubble_view, "field 'uploadAnimBubble'", ViewGroup.class);
    target.uploadGuideVS = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_upload_guide_vs, "field 'uploadGuideVS'", ViewStub.class);
    target.noPermissionVS = Utils.findRequiredViewAsType(source, com.seltanex.soltefen.R.id.mice_2020_no_camera_permission_vs, "field 'noPermissionVS'", ViewStub.class);
  }

  @Override
  public void unbind() {
    // Taking a local copy and nulling the field first makes a repeated unbind throw before it
    // changes anything.
    Mice2020MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadStickerView = null;
    target.mCV = null;
    target.mTimelineMsgTips = null;
    target.mThirdMsgTips = null;
    target.mVPVS = null;
    target.bottomMenuVS = null;
    target.uploadAnimView = null;
    target.uploadAnimIv = null;
    target.uploadAnimBg = null;
    target.uploadAnimBubble = null;
    target.uploadGuideVS = null;
    target.noPermissionVS = null;

    // The private field keeps the clicked view reachable so its listener can be removed after
    // uploadAnimView has been nulled.
    uploadAnimRootClickView.setOnClickListener(null);
    uploadAnimRootClickView = null;

    // Called last, so the base binding is released only after this class has cleared its own
    // fields and listener.
    super.unbind();
  }
}
