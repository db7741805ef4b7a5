/*
 * Binds the dialog's three labels and three check-mark images into its fields and routes clicks on
 * its three option buttons to its onClick method. Each required lookup fails when the layout has
 * no view with that id, so the layout must define all nine ids. unbind reverses every assignment
 * and may run only once per binding.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class TimelineVisibilitySettingDialog_ViewBinding implements Unbinder {
  private TimelineVisibilitySettingDialog target;

  /**
   * Kept only so that unbind can detach their click listeners.
   */
  private View btn1View;
  private View btn2View;
  private View btn3View;

  public TimelineVisibilitySettingDialog_ViewBinding(final TimelineVisibilitySettingDialog target
      , View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(
        source, R.id.timeline_visibility_setting_title, "field 'mTitle'", TextView.class);
    target.mTV1 = Utils.findRequiredViewAsType(source, R.id.timeline_visibility_setting_tv1, "field 'mTV1'", TextView.class);
    target.mTV2 = Utils.findRequiredViewAsType(source, R.id.timeline_visibility_setting_tv2, "field 'mTV2'", TextView.class);
    target.mCB1 = Utils.findRequiredViewAsType(source, R.id.timeline_visibility_setting_cb1, "field 'mCB1'", ImageView.class);
    target.mCB2 = Utils.findRequiredViewAsType(source, R.id.timeline_visibility_setting_cb2, "field 'mCB2'", ImageView.class);
    target.mCB3 = Utils.findRequiredViewAsType(source, R.id.timeline_visibility_setting_cb3, "field 'mCB3'", ImageView.class);
    btn1View = Utils.findRequiredView(source, R.id.timeline_visibility_setting_btn1, "method 'onClick'");
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a rapid double tap cannot start two saves through onClick.
    btn1View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    btn2View = Utils.findRequiredView(source, R.id.timeline_visibility_setting_btn2, "method 'onClick'");
    btn2View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    btn3View = Utils.findRequiredView(source, R.id.timeline_visibility_setting_btn3, "method 'onClick'");
    btn3View.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    TimelineVisibilitySettingDialog target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mTV1 = null;
    target.mTV2 = null;
    target.mCB1 = null;
    target.mCB2 = null;
    target.mCB3 = null;

    // Detaching the listeners stops a late click from calling onClick on a dialog whose view
    // fields are now null.
    btn1View.setOnClickListener(null);
    btn1View = null;
    btn2View.setOnClickListener(null);
    btn2View = null;
    btn3View.setOnClickListener(null);
    btn3View = null;
  }
}
