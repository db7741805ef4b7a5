/*
 * Finds the views of LetterTimeSettingActivity and wires the send-time, toggle and next views to
 * its onClick, on top of the toolbar bindings that the parent binding class sets up. unbind
 * reverses this: it clears the fields and removes the listeners, then lets the parent release its
 * own bindings.
 */
package com.seltanex.soltefen.views.letter.time;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ExtraToolbarBoundActivity_ViewBinding;

public class LetterTimeSettingActivity_ViewBinding extends ExtraToolbarBoundActivity_ViewBinding {
  private LetterTimeSettingActivity target;

  private View viewTvSendTime;
  private View viewBtnToggle;
  private View viewBtnNext;

  /**
   * Binds against the window's decor view, so the activity's content must already be set.
   */
  public LetterTimeSettingActivity_ViewBinding(LetterTimeSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LetterTimeSettingActivity_ViewBinding(final LetterTimeSettingActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each clickable view is kept in a field so that unbind can remove its listener.
    View view;
    target.layoutSetDate = Utils.findRequiredView(source, R.id.layoutSetDate, "field 'layoutSetDate'");
    target.layoutNoDate = Utils.findRequiredView(source, R.id.layoutNoDate, "field 'layoutNoDate'");
    target.tvSendTitle = Utils.findRequiredViewAsType(source, R.id.tvSendTitle, "field 'tvSendTitle'", TextView.class);
    // Views named in @OnClick get a DebouncingOnClickListener, which ignores clicks that follow
    // too closely on a previous one.
    view = Utils.findRequiredView(source, R.id.tvSendTime, "field 'tvSendTime' and method 'onClick'");
    target.tvSendTime = Utils.castView(view, R.id.tvSendTime, "field 'tvSendTime'", TextView.class);
    viewTvSendTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvNoDateHint = Utils.findRequiredViewAsType(source, R.id.tvNoDateHint, "field 'tvNoDateHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnToggle, "field 'btnToggle' and method 'onClick'");
    target.btnToggle = Utils.castView(view, R.id.btnToggle, "field 'btnToggle'", TextView.class);
    viewBtnToggle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LetterTimeSettingActivity target = this.target;
    // The first unbind nulls target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSetDate = null;
    target.layoutNoDate = null;
    target.tvSendTitle = null;
    target.tvSendTime = null;
    target.tvNoDateHint = null;
    target.btnToggle = null;
    target.btnNext = null;

    viewTvSendTime.setOnClickListener(null);
    viewTvSendTime = null;
    viewBtnToggle.setOnClickListener(null);
    viewBtnToggle = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;

    // The parent's bindings are released last, after this class's own.
    super.unbind();
  }
}
