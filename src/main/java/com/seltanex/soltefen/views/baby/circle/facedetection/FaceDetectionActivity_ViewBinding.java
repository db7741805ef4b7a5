/*
 * Binds the face detection screen's views and click handlers to a FaceDetectionActivity through
 * ButterKnife, and releases them again. The constructor looks up every required view in the given
 * root, stores them in the activity's fields, and attaches debounced click listeners that call the
 * matching activity methods. The clicked views are also kept here, so unbind() can detach their
 * listeners. unbind() may run only once per binding, and it must come after construction.
 */
package com.seltanex.soltefen.views.baby.circle.facedetection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.widgets.PressTextView;

public class FaceDetectionActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private FaceDetectionActivity target;

  private View view2131363257;

  private View view2131363248;

  private View view2131363241;

  private View view2131363256;

  /**
   * Uses the window's decor view as the lookup root, so views anywhere in the activity's layout
   * can be found.
   */
  public FaceDetectionActivity_ViewBinding(FaceDetectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FaceDetectionActivity_ViewBinding(final FaceDetectionActivity target, View source) {
    // The base binding runs first, so the fields it owns are set before this class adds the face
    // detection views.
    super(target, source);

    this.target = target;

    // Each required lookup throws, naming the field in the given string, if the view is missing or
    // has the wrong type, so a layout change surfaces here at bind time.
    target.mainTitle = Utils.findRequiredViewAsType(source, R.id.facedetection_main_title, "field 'mainTitle'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.facedetection_title, "field 'tvTitle'", TextView.class);
    target.mRadarIv = Utils.findRequiredViewAsType(source, R.id.facedetection_radarIV, "field 'mRadarIv'", ImageView.class);
    target.endTV = Utils.findRequiredViewAsType(source, R.id.facedetection_scanning_progress1_end, "field 'endTV'", TextView.class);
    target.mPg1 = Utils.findRequiredViewAsType(source, R.id.facedetection_scanning_progress1, "field 'mPg1'", TextView.class);
    target.mPg2 = Utils.findRequiredViewAsType(source, R.id.facedetection_scanning_progress2, "field 'mPg2'", TextView.class);
    // One local is reused for each clickable view: it is found, cast into its field, kept in a
    // member for unbind(), and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.facedetection_stopBtn, "field 'mStopBtn' and method 'stopScanning'");
    target.mStopBtn = Utils.castView(view, R.id.facedetection_stopBtn, "field 'mStopBtn'", PressTextView.class);
    view2131363257 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so stopScanning cannot fire several
    // times from one burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.stopScanning();
      }
    });
    view = Utils.findRequiredView(source, R.id.facedetection_manuallyUploadBtn, "field 'mManuallyUploadBtn' and method 'manuallyUpload'");
    target.mManuallyUploadBtn = Utils.castView(view, R.id.facedetection_manuallyUploadBtn, "field 'mManuallyUploadBtn'", PressTextView.class);
    view2131363248 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.manuallyUpload();
      }
    });
    view = Utils.findRequiredView(source, R.id.facedetection_ignoreBtn, "field 'mSkipBtn' and method 'skip'");
    target.mSkipBtn = Utils.castView(view, R.id.facedetection_ignoreBtn, "field 'mSkipBtn'", PressTextView.class);
    view2131363241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.skip();
      }
    });
    // The start button has no field in the activity; it is kept here only so its listener can be
    // removed later.
    view = Utils.findRequiredView(source, R.id.facedetection_startBtn, "method 'startBtnClick'");
    view2131363256 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startBtnClick();
      }
    });
    // Builds mIVs in the order iv1 to iv5. Required lookups throw instead of returning null, so
    // the null filter leaves all five entries.
    target.mIvs = Utils.arrayFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.facedetection_iv1, "field 'mIvs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.facedetection_iv2, "field 'mIvs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.facedetection_iv3, "field 'mIvs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.facedetection_iv4, "field 'mIvs'", ImageView.class), 
        Utils.findRequiredViewAsType(source, R.id.facedetection_iv5, "field 'mIvs'", ImageView.class));
  }

  @Override
  public void unbind() {
    FaceDetectionActivity target = this.target;
    // A second unbind() call fails here, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's view fields lets the views be collected after unbinding.
    target.mainTitle = null;
    target.tvTitle = null;
    target.mRadarIv = null;
    target.endTV = null;
    target.mPg1 = null;
    target.mPg2 = null;
    target.mStopBtn = null;
    target.mManuallyUploadBtn = null;
    target.mSkipBtn = null;
    target.mIvs = null;

    // Listeners are removed before the references are dropped, so the views stop calling into the
    // activity.
    view2131363257.setOnClickListener(null);
    view2131363257 = null;
    view2131363248.setOnClickListener(null);
    view2131363248 = null;
    view2131363241.setOnClickListener(null);
    view2131363241 = null;
    view2131363256.setOnClickListener(null);
    view2131363256 = null;

    // The base class's fields are released last, after this class's own bindings.
    super.unbind();
  }
}
