/*
 * Wires a conversation row's views into its view holder. The constructor looks up each required
 * view by id in the source view, casts it to the field's type and stores it on the holder. It also
 * attaches debounced click listeners to the row root, the phone icon and the avatar, which forward
 * to onClick, callChatPhone and onClickAvatar. Those three clickable views are also kept in
 * private fields, so unbind can first null every bound field on the holder and then detach their
 * listeners.
 */
package com.seltanex.soltefen.views.pig2019.chat.rv;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.widgets.DeviceBatteryView;

public class Pig2019ChatConversationVH_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so it also marks whether bindings are cleared; a second unbind sees
   * null and throws.
   */
  private Pig2019ChatConversationVH target;

  /**
   * Kept only so unbind can remove the click listener from the row root; the same holds for
   * imgPhoneView and ivAvatarView.
   */
  private View rootView;

  private View imgPhoneView;

  private View ivAvatarView;

  public Pig2019ChatConversationVH_ViewBinding(final Pig2019ChatConversationVH target,
      View source) {
    this.target = target;

    // findRequiredView throws an IllegalStateException naming the quoted field when the id is
    // absent from source, so the row layout must contain every id used in this constructor.
    target.topDivider = Utils.findRequiredView(source, R.id.pig_chat_conversation_divider, "field 'topDivider'");
    View view;
    // The row root is fetched once as a plain View, cast to ViewGroup for the mRoot field, and
    // reused as the listener target; castView throws if the view at layoutItem is not a ViewGroup.
    view = Utils.findRequiredView(source, R.id.layoutItem, "field 'mRoot' and method 'onClick'");
    target.mRoot = Utils.castView(view, R.id.layoutItem, "field 'mRoot'", ViewGroup.class);
    rootView = view;
    // DebouncingOnClickListener drops a click that comes too soon after another one; otherwise
    // doClick passes the clicked view to the holder's handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.leftContent = Utils.findRequiredViewAsType(source, R.id.conversation_left, "field 'leftContent'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.icon_btn, "field 'imgPhone' and method 'callChatPhone'");
    target.imgPhone = Utils.castView(view, R.id.icon_btn, "field 'imgPhone'", ImageView.class);
    imgPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.callChatPhone(p0);
      }
    });
    target.imgAudio = Utils.findRequiredViewAsType(source, R.id.img_audio, "field 'imgAudio'", ImageView.class);
    target.deviceBatteryView = Utils.findRequiredViewAsType(source, R.id.icon_battery_circle, "field 'deviceBatteryView'", DeviceBatteryView.class);
    target.tvDeviceBattery = Utils.findRequiredViewAsType(source, R.id.tv_device_battery, "field 'tvDeviceBattery'", TextView.class);
    // This id comes from the llxj R class rather than the app's R, so the layout must carry that
    // resource id.
    view = Utils.findRequiredView(source, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar' and method 'onClickAvatar'");
    target.ivAvatar = Utils.castView(view, com.seltanex.soltefen.llxj.R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    ivAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAvatar(p0);
      }
    });
    target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tvBadge, "field 'tvBadge'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tvDesc, "field 'tvDesc'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.chat_list_info_root, "field 'infoView'", ViewGroup.class);
    target.infoTV1 = Utils.findRequiredViewAsType(source, R.id.chat_list_info_tv1, "field 'infoTV1'", TextView.class);
    target.uploadingStateRoot = Utils.findRequiredViewAsType(source, R.id.chat_list_conversation_uploading_state_root, "field 'uploadingStateRoot'", ViewGroup.class);
    target.uploadingStateTitle = Utils.findRequiredViewAsType(source, R.id.chat_list_conversation_uploading_state_tv, "field 'uploadingStateTitle'", TextView.class);
    target.uploadingStatePB = Utils.findRequiredViewAsType(source, R.id.chat_list_conversation_uploading_state_pb, "field 'uploadingStatePB'", ProgressBar.class);
    target.audioDividerLeft = Utils.findRequiredView(source, R.id.audio_divider_left, "field 'audioDividerLeft'");
    target.audioDividerRight = Utils.findRequiredView(source, R.id.audio_divider_right, "field 'audioDividerRight'");
    target.tvPhoneLabel = Utils.findRequiredViewAsType(source, R.id.tv_phone_label, "field 'tvPhoneLabel'", TextView.class);
    target.tvAudioLabel = Utils.findRequiredViewAsType(source, R.id.tv_audio_label, "field 'tvAudioLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    Pig2019ChatConversationVH target = this.target;
    // The local copy is needed because this.target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topDivider = null;
    target.mRoot = null;
    target.leftContent = null;
    target.imgPhone = null;
    target.imgAudio = null;
    target.deviceBatteryView = null;
    target.tvDeviceBattery = null;
    target.ivAvatar = null;
    target.tvBadge = null;
    target.tvTitle = null;
    target.tvDesc = null;
    target.tvTime = null;
    target.infoView = null;
    target.infoTV1 = null;
    target.uploadingStateRoot = null;
    target.uploadingStateTitle = null;
    target.uploadingStatePB = null;
    target.audioDividerLeft = null;
    target.audioDividerRight = null;
    target.tvPhoneLabel = null;
    target.tvAudioLabel = null;

    // Clearing the listeners means the views no longer hold the anonymous listeners, each of which
    // refers to the holder.
    rootView.setOnClickListener(null);
    rootView = null;
    imgPhoneView.setOnClickListener(null);
    imgPhoneView = null;
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
  }
}
