/*
 * Binds UploadDiaryActivity's view fields by resource id from a root view and routes clicks on
 * both buttons to onViewClick. unbind() clears every field and listener and can run only once.
 */
package com.seltanex.soltefen.views.diary;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2_ViewBinding;
import com.seltanex.soltefen.widgets.THHorizontalProgressBar;

public class UploadDiaryActivity_ViewBinding extends BaseActivityV2_ViewBinding {
  private UploadDiaryActivity target;

  /**
   * Kept so unbind can detach their click listeners.
   */
  private View btn1View;
  private View doneBtnView;

  public UploadDiaryActivity_ViewBinding(UploadDiaryActivity target) {
    // The activity constructor uses the window's decor view as the root, so every id is looked up
    // in the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public UploadDiaryActivity_ViewBinding(final UploadDiaryActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the view is missing or has the wrong type; the quoted string names the
    // field in that error.
    target.mStateIconIV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_icon, "field 'mStateIconIV'", ImageView.class);
    target.mStateIcon2IV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_icon2, "field 'mStateIcon2IV'", ImageView.class);
    target.mStateDoneIV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_done_icon, "field 'mStateDoneIV'", ImageView.class);
    target.mPV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_pb, "field 'mPV'", THHorizontalProgressBar.class);
    target.mTitleTV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_stateTitleTV, "field 'mTitleTV'", TextView.class);
    target.mTipsTV = Utils.findRequiredViewAsType(source, R.id.upload_diary_dialog_stateTipsTV, "field 'mTipsTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.upload_diary_dialog_btn1, "field 'mBtn1' and method 'onViewClick'");
    target.mBtn1 = Utils.castView(view, R.id.upload_diary_dialog_btn1, "field 'mBtn1'", TextView.class);
    btn1View = view;
    // The debouncing listener ignores a further click that arrives before the main thread has
    // handled the first one, so a quick double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.upload_diary_dialog_doneBtn, "field 'mDoneBtn' and method 'onViewClick'");
    target.mDoneBtn = Utils.castView(view, R.id.upload_diary_dialog_doneBtn, "field 'mDoneBtn'", TextView.class);
    doneBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.vLine1 = Utils.findRequiredView(source, R.id.v_line_1, "field 'vLine1'");
    target.vLine2 = Utils.findRequiredView(source, R.id.v_line_2, "field 'vLine2'");
    target.vLine3 = Utils.findRequiredView(source, R.id.v_line_3, "field 'vLine3'");
  }

  @Override
  public void unbind() {
    UploadDiaryActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStateIconIV = null;
    target.mStateIcon2IV = null;
    target.mStateDoneIV = null;
    target.mPV = null;
    target.mTitleTV = null;
    target.mTipsTV = null;
    target.mBtn1 = null;
    target.mDoneBtn = null;
    target.vLine1 = null;
    target.vLine2 = null;
    target.vLine3 = null;

    // The listeners are removed so the views no longer hold a reference to the activity.
    btn1View.setOnClickListener(null);
    btn1View = null;
    doneBtnView.setOnClickListener(null);
    doneBtnView = null;

    super.unbind();
  }
}
