/*
 * Connects the geofence row's fields to its views by id and routes clicks on the share area to
 * onShare; unbind undoes both and then the base binding.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;

public class ChatMsgNotificationGeofenceAlertVH_ViewBinding extends ChatMsgNotificationBaseVH_ViewBinding {
  private ChatMsgNotificationGeofenceAlertVH target;

  private View layoutShareClickView;

  public ChatMsgNotificationGeofenceAlertVH_ViewBinding(final ChatMsgNotificationGeofenceAlertVH target,
      View source) {
    super(target, source);

    this.target = target;

    target.ivGeofence = Utils.findRequiredViewAsType(source, R.id.ivGeofence, "field 'ivGeofence'", ImageView.class);
    // layoutShare is fetched as a plain View because it serves both as the share field and as the
    // click target for onShare.
    View view = Utils.findRequiredView(source, R.id.layoutShare, "field 'layoutShare' and method 'onShare'");
    target.layoutShare = view;
    // A separate reference is kept so unbind can detach the click listener after the target's
    // field has been cleared.
    layoutShareClickView = view;
    // ButterKnife's debouncing listener drops repeat clicks until the current one is processed,
    // which keeps one quick double tap from opening two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onShare(clickedView);
      }
    });
    target.ivMonitor = Utils.findRequiredViewAsType(source, R.id.ivMonitor, "field 'ivMonitor'", ImageView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.ivArrow, "field 'ivArrow'", ImageView.class);
    target.layoutInfo = Utils.findRequiredView(source, R.id.layoutInfo, "field 'layoutInfo'");
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvTime2 = Utils.findRequiredViewAsType(source, R.id.tvTime2, "field 'tvTime2'", TextView.class);
  }

  @Override
  public void unbind() {
    ChatMsgNotificationGeofenceAlertVH target = this.target;
    // Calling unbind twice throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGeofence = null;
    target.layoutShare = null;
    target.ivMonitor = null;
    target.ivArrow = null;
    target.layoutInfo = null;
    target.tvTitle = null;
    target.tvTime2 = null;

    // Removing the listener stops the view from holding the anonymous listener, which refers to
    // the unbound holder.
    layoutShareClickView.setOnClickListener(null);
    layoutShareClickView = null;

    super.unbind();
  }
}
