/*
 * Binds each view field of CameraFragment to its layout id and sends clicks on the close, switch
 * and record buttons to its onClick method. Each button is also kept in a field here so that
 * unbind can detach its listener. unbind clears all six view fields and all three listeners, and
 * it throws if called a second time.
 */
package com.seltanex.soltefen.views.diary.video;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase_ViewBinding;
import com.seltanex.soltefen.views.diary.view.SimpleProgressView;
import com.seltanex.soltefen.widgets.PressImageView;

public class CameraFragment_ViewBinding extends FragmentBase_ViewBinding {
  private CameraFragment target;

  /**
   * Kept only so unbind can remove the click listeners.
   */
  private View recorderCloseView;
  private View recorderSwitchView;
  private View recorderBtnView;

  public CameraFragment_ViewBinding(final CameraFragment target, View source) {
    super(target, source);

    this.target = target;

    target.mCameraView = Utils.findRequiredViewAsType(source, R.id.cameraView, "field 'mCameraView'", CameraGLView.class);
    target.bottomView = Utils.findRequiredViewAsType(source, R.id.recorder_bottom, "field 'bottomView'", RelativeLayout.class);
    View view;
    // A required lookup fails straight away if the layout lacks this id or the view has the wrong
    // type, instead of leaving the field null.
    view = Utils.findRequiredView(source, R.id.recorder_close, "field 'mCloseIv' and method 'onClick'");
    target.mCloseIv = Utils.castView(view, R.id.recorder_close, "field 'mCloseIv'", PressImageView.class);
    recorderCloseView = view;
    // A debouncing listener drops clicks that come in quick succession, so a double tap cannot
    // start and then stop a recording at once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recorder_switch, "field 'mSwitchIv' and method 'onClick'");
    target.mSwitchIv = Utils.castView(view, R.id.recorder_switch, "field 'mSwitchIv'", PressImageView.class);
    recorderSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.recorder_btn, "field 'mRecordIv' and method 'onClick'");
    target.mRecordIv = Utils.castView(view, R.id.recorder_btn, "field 'mRecordIv'", PressImageView.class);
    recorderBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.recorder_progress, "field 'mProgressBar'", SimpleProgressView.class);
  }

  @Override
  public void unbind() {
    CameraFragment target = this.target;
    // The target is cleared first, so a second unbind call fails here instead of clearing things
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCameraView = null;
    target.bottomView = null;
    target.mCloseIv = null;
    target.mSwitchIv = null;
    target.mRecordIv = null;
    target.mProgressBar = null;

    recorderCloseView.setOnClickListener(null);
    recorderCloseView = null;
    recorderSwitchView.setOnClickListener(null);
    recorderSwitchView = null;
    recorderBtnView.setOnClickListener(null);
    recorderBtnView = null;

    super.unbind();
  }
}
