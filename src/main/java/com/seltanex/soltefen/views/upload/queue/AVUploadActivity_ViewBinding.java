/*
 * Connects AVUploadActivity's fields to views of its layout and wires their clicks. The
 * constructor finds each required id in source, assigns the typed field, and for fourteen
 * clickable views sets a debouncing listener that forwards to target.onClick. unbind() reverses
 * this: it clears target, nulls all twenty-eight view fields, removes each stored view's listener,
 * then lets ExtraToolbarBoundActivity_ViewBinding unbind its own views. Every bound field in the
 * activity must be non-private, since this class assigns it directly from the same package.
 */
package com.seltanex.soltefen.views.upload.queue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;
import com.seltanex.soltefen.views.album.PrivacyBar;
import com.seltanex.soltefen.widgets.DrawerLayout.AVVPScroll;
import com.seltanex.soltefen.widgets.ProgressWheel;
import com.seltanex.soltefen.widgets.RoundImageView;

public class AVUploadActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  /**
   * Cleared first in unbind(), which is how a second unbind() is detected.
   */
  private AVUploadActivity target;

  /**
   * Each clickable view is kept here beside its typed field so unbind() can remove its listener;
   * the fourteen fields match the fourteen listeners set in the constructor.
   */
  private View view7f0a019c;
  private View view7f0a01a0;
  private View view7f0a0197;
  private View view7f0a0198;
  private View view7f0a0195;
  private View view7f0a0196;
  private View view7f0a01a2;
  private View view7f0a01a3;
  private View view7f0a01a5;
  private View view7f0a01a6;
  private View view7f0a0193;
  private View view7f0a01ac;
  private View view7f0a019b;
  private View view7f0a019d;

  /**
   * Binds against the window's decor view, so ids anywhere in the activity's window are found.
   */
  public AVUploadActivity_ViewBinding(AVUploadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AVUploadActivity_ViewBinding(final AVUploadActivity target, View source) {
    // The base binding runs first, so its views are set before these.
    super(target, source);

    this.target = target;

    // Reused for every clickable view: looked up once as a plain View, cast for the typed field,
    // remembered for unbind(), then given its listener.
    View view;
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.av_upload_titleTV, "field 'mTitleTV'", TextView.class);
    // The description names both the field and the onClick method and appears in the exception
    // thrown when the id is absent.
    view = Utils.findRequiredView(source, R.id.av_upload_closeBtn, "field 'mLeftBtn' and method 'onClick'");
    target.mLeftBtn = Utils.castView(view, R.id.av_upload_closeBtn, "field 'mLeftBtn'", ImageView.class);
    view7f0a019c = view;
    // DebouncingOnClickListener ignores a further click until the main thread has run its posted
    // reset, a gate shared by all such listeners, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same target.onClick(View), so the activity has to tell
        // them apart by the view it receives.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.av_upload_rightBtn, "field 'mRightBtn' and method 'onClick'");
    target.mRightBtn = Utils.castView(view, R.id.av_upload_rightBtn, "field 'mRightBtn'", ImageView.class);
    view7f0a01a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAudioToTextRoot = Utils.findRequiredViewAsType(source, R.id.av_upload_audioToTextRoot, "field 'mAudioToTextRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.av_upload_audioToTextDisableBtn, "field 'mAudioToTextDisableBtn' and method 'onClick'");
    target.mAudioToTextDisableBtn = Utils.castView(view, R.id.av_upload_audioToTextDisableBtn, "field 'mAudioToTextDisableBtn'", TextView.class);
    view7f0a0197 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.av_upload_audioToTextEnableBtn, "field 'mAudioToTextEnableBtn' and method 'onClick'");
    target.mAudioToTextEnableBtn = Utils.castView(view, R.id.av_upload_audioToTextEnableBtn, "field 'mAudioToTextEnableBtn'", TextView.class);
    view7f0a0198 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.av_upload_audioToTextBtn, "field 'mAudioToTextBtn' and method 'onClick'");
    target.mAudioToTextBtn = Utils.castView(view, R.id.av_upload_audioToTextBtn, "field 'mAudioToTextBtn'", TextView.class);
    view7f0a0195 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.av_upload_audioToTextBtn2, "field 'mAudioToTextBtn2' and method 'onClick'");
    target.mAudioToTextBtn2 = Utils.castView(view, R.id.av_upload_audioToTextBtn2, "field 'mAudioToTextBtn2'", TextView.class);
    view7f0a0196 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mWheel = Utils.findRequiredViewAsType(source, R.id.av_uploading_pw, "field 'mWheel'", ProgressWheel.class);
    target.tabRoot = Utils.findRequiredViewAsType(source, R.id.av_upload_tabRoot, "field 'tabRoot'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.av_upload_tab0, "field 'tab0' and method 'onClick'");
    target.tab0 = Utils.castView(view, R.id.av_upload_tab0, "field 'tab0'", TextView.class);
    view7f0a01a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.av_upload_tab1, "field 'tab1' and method 'onClick'");
    target.tab1 = Utils.castView(view, R.id.av_upload_tab1, "field 'tab1'", TextView.class);
    view7f0a01a3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // tab2 gets no listener, unlike tab0, tab1, tab3 and tab4, so taps on it never reach onClick
    // through this binding.
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.av_upload_tab2, "field 'tab2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.av_upload_tab3, "field 'tab3' and method 'onClick'");
    target.tab3 = Utils.castView(view, R.id.av_upload_tab3, "field 'tab3'", TextView.class);
    view7f0a01a5 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.av_upload_tab4, "field 'tab4' and method 'onClick'");
    target.tab4 = Utils.castView(view, R.id.av_upload_tab4, "field 'tab4'", TextView.class);
    view7f0a01a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.statePB = Utils.findRequiredViewAsType(source, R.id.av_upload_state_pw, "field 'statePB'", ProgressWheel.class);
    // The recording button is a FrameLayout cast from the found view; a view of another type under
    // this id throws.
    view = Utils.findRequiredView(source, R.id.av_recording_btn, "field 'recordingRoot' and method 'onClick'");
    target.recordingRoot = Utils.castView(view, R.id.av_recording_btn, "field 'recordingRoot'", FrameLayout.class);
    view7f0a0193 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.audioRecordingBG = Utils.findRequiredViewAsType(source, R.id.av_recording_b_btn, "field 'audioRecordingBG'", ImageView.class);
    target.audioRecordingBtn = Utils.findRequiredViewAsType(source, R.id.av_recording_a_btn, "field 'audioRecordingBtn'", ImageView.class);
    target.uploadingStateIV = Utils.findRequiredViewAsType(source, R.id.av_uploading_stateIV, "field 'uploadingStateIV'", RoundImageView.class);
    // Kept as a plain View, checked only for being present.
    target.uploadingStateCIV = Utils.findRequiredView(source, R.id.av_recording_c, "field 'uploadingStateCIV'");
    view = Utils.findRequiredView(source, R.id.av_uploading_stateRoot, "field 'uploadingStateRoot' and method 'onClick'");
    target.uploadingStateRoot = Utils.castView(view, R.id.av_uploading_stateRoot, "field 'uploadingStateRoot'", FrameLayout.class);
    view7f0a01ac = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.av_upload_cancelBtn, "field 'cancelBtn' and method 'onClick'");
    target.cancelBtn = Utils.castView(view, R.id.av_upload_cancelBtn, "field 'cancelBtn'", ImageView.class);
    view7f0a019b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.av_upload_doneBtn, "field 'doneBtn' and method 'onClick'");
    target.doneBtn = Utils.castView(view, R.id.av_upload_doneBtn, "field 'doneBtn'", ImageView.class);
    view7f0a019d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPrivacyBarBG = Utils.findRequiredView(source, R.id.av_upload_privacyBarBG, "field 'mPrivacyBarBG'");
    // The privacy bar that AVAudioFragment reads through the activity when it prepares an upload.
    target.mPrivacyBar = Utils.findRequiredViewAsType(source, R.id.av_upload_privacyBar, "field 'mPrivacyBar'", PrivacyBar.class);
    target.mPhotoPreview = Utils.findRequiredViewAsType(source, R.id.av_photo_preview, "field 'mPhotoPreview'", ImageView.class);
    target.mVP = Utils.findRequiredViewAsType(source, R.id.av_upload_vp, "field 'mVP'", AVVPScroll.class);
  }

  @Override
  public void unbind() {
    AVUploadActivity target = this.target;
    // A second unbind() throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves no view reachable from the activity through them; any use
    // after unbind() then meets a null.
    target.mTitleTV = null;
    target.mLeftBtn = null;
    target.mRightBtn = null;
    target.mAudioToTextRoot = null;
    target.mAudioToTextDisableBtn = null;
    target.mAudioToTextEnableBtn = null;
    target.mAudioToTextBtn = null;
    target.mAudioToTextBtn2 = null;
    target.mWheel = null;
    target.tabRoot = null;
    target.tab0 = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.tab4 = null;
    target.statePB = null;
    target.recordingRoot = null;
    target.audioRecordingBG = null;
    target.audioRecordingBtn = null;
    target.uploadingStateIV = null;
    target.uploadingStateCIV = null;
    target.uploadingStateRoot = null;
    target.cancelBtn = null;
    target.doneBtn = null;
    target.mPrivacyBarBG = null;
    target.mPrivacyBar = null;
    target.mPhotoPreview = null;
    target.mVP = null;

    // Each listener holds the activity as target, so removing it breaks the link from the view
    // back to the activity; the stored view fields exist only for this step.
    view7f0a019c.setOnClickListener(null);
    view7f0a019c = null;
    view7f0a01a0.setOnClickListener(null);
    view7f0a01a0 = null;
    view7f0a0197.setOnClickListener(null);
    view7f0a0197 = null;
    view7f0a0198.setOnClickListener(null);
    view7f0a0198 = null;
    view7f0a0195.setOnClickListener(null);
    view7f0a0195 = null;
    view7f0a0196.setOnClickListener(null);
    view7f0a0196 = null;
    view7f0a01a2.setOnClickListener(null);
    view7f0a01a2 = null;
    view7f0a01a3.setOnClickListener(null);
    view7f0a01a3 = null;
    view7f0a01a5.setOnClickListener(null);
    view7f0a01a5 = null;
    view7f0a01a6.setOnClickListener(null);
    view7f0a01a6 = null;
    view7f0a0193.setOnClickListener(null);
    view7f0a0193 = null;
    view7f0a01ac.setOnClickListener(null);
    view7f0a01ac = null;
    view7f0a019b.setOnClickListener(null);
    view7f0a019b = null;
    view7f0a019d.setOnClickListener(null);
    view7f0a019d = null;

    // The base binding unbinds last, after this class's own fields and listeners are cleared.
    super.unbind();
  }
}
