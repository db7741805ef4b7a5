/*
 * Connects NMomentDownloadActivity's annotated view fields and click handler to the inflated
 * layout. The constructor looks up each required view by ID, stores it in the activity's field and
 * routes clicks on tv_cancel and tv_cancel_2 to onClick through debouncing listeners; unbind
 * reverses this and may run only once.
 */
package com.seltanex.soltefen.moment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class NMomentDownloadActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private NMomentDownloadActivity target;

  /**
   * Kept so unbind can detach the click listeners after the activity's fields are cleared.
   */
  private View cancelView;
  private View cancel2View;

  public NMomentDownloadActivity_ViewBinding(NMomentDownloadActivity target) {
    // Uses the window's decor view as the root for every view lookup.
    this(target, target.getWindow().getDecorView());
  }

  public NMomentDownloadActivity_ViewBinding(final NMomentDownloadActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the ID is absent from the layout; the description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCancelTv' and method 'onClick'");
    target.mCancelTv = Utils.castView(view, R.id.tv_cancel, "field 'mCancelTv'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel_2, "field 'mCancel2Tv' and method 'onClick'");
    target.mCancel2Tv = Utils.castView(view, R.id.tv_cancel_2, "field 'mCancel2Tv'", TextView.class);
    cancel2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mSaveMsgTv = Utils.findRequiredViewAsType(source, R.id.tv_save_msg, "field 'mSaveMsgTv'", TextView.class);
    target.mDownMsgTv = Utils.findRequiredViewAsType(source, R.id.tv_download_msg, "field 'mDownMsgTv'", TextView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.download_progress, "field 'mProgress'", ProgressBar.class);
    target.mStatusIv = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mStatusIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    NMomentDownloadActivity target = this.target;
    // A second unbind throws, because target is set to null right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelTv = null;
    target.mCancel2Tv = null;
    target.mSaveMsgTv = null;
    target.mDownMsgTv = null;
    target.mProgress = null;
    target.mStatusIv = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    cancel2View.setOnClickListener(null);
    cancel2View = null;

    super.unbind();
  }
}
