/*
 * Looks up the views of BigPhotoShowerActivity inside a root view, assigns them to the activity's
 * fields, and sends clicks on six buttons to the activity's clickBtns through debouncing
 * listeners. The parent binding is set up before this class binds its own views, and is cleared
 * after them. unbind undoes the work: it nulls every bound field, removes each click listener, and
 * may run only once per instance.
 */
package com.seltanex.soltefen.views.common.BigPhoto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;

import velvenor.freedom.indicator.CirclePageIndicator;

public class BigPhotoShowerActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  /**
   * Kept so unbind can clear the activity's fields; unbind sets it to null, which is how a second
   * call is detected.
   */
  private BigPhotoShowerActivity target;

  /**
   * This field and the five below each keep a view that got a click listener, so unbind can remove
   * it; three of those views are not stored on the activity at all.
   */
  private View view7f0a02bb;

  private View view7f0a02b4;

  private View view7f0a02c2;

  private View view7f0a02bd;

  private View view7f0a02c3;

  private View view7f0a02c1;

  /**
   * Binds against the window's decor view, so the content view must already be set; every lookup
   * below is required and fails if its id is absent.
   */
  public BigPhotoShowerActivity_ViewBinding(BigPhotoShowerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BigPhotoShowerActivity_ViewBinding(final BigPhotoShowerActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws if the id is missing, and the typed form also throws if the view
    // has another class; the quoted text names the field or method in that error.
    target.flRootView = Utils.findRequiredViewAsType(source, R.id.fl_root_view, "field 'flRootView'", FrameLayout.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_VP, "field 'mVP'", ViewPager.class);
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.big_photo_shower_CPI, "field 'mPageIndicator'", CirclePageIndicator.class);
    target.mBottomWhiteBar = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_bottom_white_bar, "field 'mBottomWhiteBar'", ViewGroup.class);
    target.mIndexTv = Utils.findRequiredViewAsType(source, R.id.tv_index, "field 'mIndexTv'", TextView.class);
    // Every button below calls the same clickBtns, so the tapped view passed as p0 is the only
    // thing that tells them apart.
    view = Utils.findRequiredView(source, R.id.big_photo_shower_share_btn, "field 'mShareBtn' and method 'clickBtns'");
    target.mShareBtn = view;
    view7f0a02bb = view;
    // DebouncingOnClickListener ignores repeat taps that arrive before it re-enables itself, so a
    // quick double tap calls clickBtns once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_photo_shower_delete_btn, "field 'mDeleteBtn' and method 'clickBtns'");
    target.mDeleteBtn = view;
    view7f0a02b4 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_top_bar, "field 'mTopBar'", ViewGroup.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_title_tv, "field 'mTitleTV'", TextView.class);
    target.mDescTV = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_desc_tv, "field 'mDescTV'", TextView.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.big_photos_shower_bottom_bar, "field 'mBottomBar'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.big_photos_shower_download_iv_btn, "field 'mDownloadIVBtn' and method 'clickBtns'");
    target.mDownloadIVBtn = view;
    view7f0a02c2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    target.mVideoPlayControlBar = Utils.findRequiredViewAsType(source, R.id.fl_video_play_controller, "field 'mVideoPlayControlBar'", FrameLayout.class);
    // The back button and the second share and download buttons are bound only for clicks; the
    // activity has no field for them.
    view = Utils.findRequiredView(source, R.id.big_photos_shower_back_btn, "method 'clickBtns'");
    view7f0a02bd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_photos_shower_share_btn, "method 'clickBtns'");
    view7f0a02c3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.big_photos_shower_download_btn, "method 'clickBtns'");
    view7f0a02c1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickBtns(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BigPhotoShowerActivity target = this.target;
    // A second call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.flRootView = null;
    target.mVP = null;
    target.mPageIndicator = null;
    target.mBottomWhiteBar = null;
    target.mIndexTv = null;
    target.mShareBtn = null;
    target.mDeleteBtn = null;
    target.mTopBar = null;
    target.mTitleTV = null;
    target.mDescTV = null;
    target.mBottomBar = null;
    target.mDownloadIVBtn = null;
    target.mVideoPlayControlBar = null;

    // Listeners are removed so the released views no longer hold closures that reach the activity.
    view7f0a02bb.setOnClickListener(null);
    view7f0a02bb = null;
    view7f0a02b4.setOnClickListener(null);
    view7f0a02b4 = null;
    view7f0a02c2.setOnClickListener(null);
    view7f0a02c2 = null;
    view7f0a02bd.setOnClickListener(null);
    view7f0a02bd = null;
    view7f0a02c3.setOnClickListener(null);
    view7f0a02c3 = null;
    view7f0a02c1.setOnClickListener(null);
    view7f0a02c1 = null;

    // The parent's bindings are cleared last, after this class's own.
    super.unbind();
  }
}
