/*
 * Binds the views of a NotificationHintView and wires its root click, then clears them again in
 * unbind. Each lookup goes through ButterKnife's findRequiredView helpers, which throw if an id is
 * missing from the source layout. The root click is forwarded to target.onViewClicked through a
 * DebouncingOnClickListener. The binding keeps the target and the clicked root view only until
 * unbind runs.
 */
package com.seltanex.soltefen.views.notification.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class NotificationHintView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a second call.
   */
  private NotificationHintView target;

  /**
   * Kept only so unbind can detach the click listener it installed on the root.
   */
  private View rootView;

  @UiThread
  public NotificationHintView_ViewBinding(NotificationHintView target) {
    this(target, target);
  }

  @UiThread
  public NotificationHintView_ViewBinding(final NotificationHintView target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.notification_hint_root, "field 'root' and method 'onViewClicked'");
    target.root = Utils.castView(view, R.id.notification_hint_root, "field 'root'", ViewGroup.class);
    rootView = view;
    // Debouncing drops rapid repeat taps, so onViewClicked is not run twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivNotificationIcon = Utils.findRequiredViewAsType(source, R.id.iv_notification_icon, "field 'ivNotificationIcon'", ImageView.class);
    target.tvNotificationHint = Utils.findRequiredViewAsType(source, R.id.tv_notification_hint, "field 'tvNotificationHint'", TextView.class);
    target.pbUpload = Utils.findRequiredViewAsType(source, R.id.pb_upload, "field 'pbUpload'", ProgressBar.class);
    target.tvConfirmHint = Utils.findRequiredViewAsType(source, R.id.tv_confirm_hint, "field 'tvConfirmHint'", TextView.class);
    // The arrow field is bound to the id iv1, not an id named after the field.
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv1, "field 'ivArrow'", ImageView.class);
    target.dividerTop = Utils.findRequiredView(source, R.id.divider_top, "field 'dividerTop'");
    target.dividerBottom = Utils.findRequiredView(source, R.id.divider_bottom, "field 'dividerBottom'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationHintView target = this.target;
    // A second unbind fails fast instead of clearing an already detached target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.ivNotificationIcon = null;
    target.tvNotificationHint = null;
    target.pbUpload = null;
    target.tvConfirmHint = null;
    target.ivArrow = null;
    target.dividerTop = null;
    target.dividerBottom = null;

    // Removing the listener drops the anonymous class's reference to the target, so the view no
    // longer calls into it.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
