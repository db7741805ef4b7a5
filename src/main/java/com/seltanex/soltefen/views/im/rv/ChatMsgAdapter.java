/*
 * Turns a list of chat messages into RecyclerView rows. getItemViewType hands each message's
 * packed view type to RecyclerView. onCreateViewHolder decodes that int into a side and a MsgType
 * to inflate the left or right layout and build the matching holder. onBindViewHolder reads the
 * type again from the message at the position, casts the holder, and fills it with that message
 * and the one above it. Both switches have to map every MsgType to the same holder class, because
 * the bind step relies on the cast. The list is shared by reference with whoever set it.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;

import java.util.List;

public class ChatMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows shown in display order; RecyclerView position i is index i here. It stays null until
     * setData runs, and getItemCount, getItemViewType and onBindViewHolder all dereference it, so
     * setData has to be called before the adapter is attached.
     */
    private List<MsgVM> list;

    /**
     * Stores the caller's list as is and makes no notify call, so the caller must tell
     * RecyclerView about the change.
     */
    public void setData(List<MsgVM> list) {
        this.list = list;

        // Both hint times are static, so every ChatMsgServerHintVH shares them. They are set back
        // to 0L so that a newly set list does not start with values left from the previous one.
        ChatMsgServerHintVH.latestSendHintTime = 0L;
        ChatMsgServerHintVH.latestReceiveHintTime = 0L;
    }

    /**
     * Returns the same list object the adapter reads, so edits through it change what is shown
     * once the adapter is notified.
     */
    public List<MsgVM> getDataList() {
        return list;
    }

    /**
     * Passes the parent so the layout's root params are resolved against the RecyclerView.
     * attachToRoot is false because RecyclerView adds the row itself, and the view must come back
     * without a parent.
     */
    private View inflate(ViewGroup viewGroup, int resource) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(resource, viewGroup, false);
    }

    /**
     * RecyclerView calls this only when no recycled holder of this view type is free. The returned
     * holder then goes to onBindViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v;
        // The view type int carries both side and kind. Gravity LEFT picks the _left layout and
        // any other gravity picks the _right one, so a left image and a right image arrive as two
        // view types with separate holder pools.
        MsgGravity gravity = MsgVM.getGravity(type);
        MsgType msgType = MsgVM.getType(type);
        switch (msgType) {
            // Placed first but taken only when no case matches. Every MsgType without its own case
            // below becomes a text row with ChatMsgTextVH, matching the default in
            // onBindViewHolder.
            default:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_text_left : R.layout.item_chat_msg_text_right);
                return new ChatMsgTextVH(v);
            case IMAGE:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_image_left : R.layout.item_chat_msg_image_right);
                return new ChatMsgImageVH(v);
            case AUDIO:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_audio_left : R.layout.item_chat_msg_audio_right);
                return new ChatMsgAudioVH(v);
            case VIDEO:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_video_left : R.layout.item_chat_msg_video_right);
                return new ChatMsgVideoVH(v);
            // Audio-call and video-call types share one layout pair and one holder;
            // onBindViewHolder groups them the same way.
            case AV_CHAT_AUDIO:
            case AV_CHAT_VIDEO:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_av_audio_left : R.layout.item_chat_msg_av_audio_right);
                return new AVChatMsgAudioVH(v);
            case EXPRESSION_BUBBLE:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_expression_bubble_left : R.layout.item_chat_msg_expression_bubble_right);
                return new ChatMsgExpressionBubbleVH(v);
            case EXPRESSION_COMMON:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_expression_common_left : R.layout.item_chat_msg_expression_common_right);
                return new ChatMsgExpressionCommonVH(v);
            case NOTIFICATION_DEFAULT:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_default_left : R.layout.item_chat_msg_notification_default_right);
                return new ChatMsgNotificationDefaultVH(v);
            case NOTIFICATION_YESTERYEAR:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_yesteryear_left : R.layout.item_chat_msg_notification_yesteryear_right);
                return new ChatMsgNotificationYesteryearVH(v);
            case NOTIFICATION_UPLOADED:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_uploaded_left : R.layout.item_chat_msg_notification_uploaded_right);
                return new ChatMsgNotificationUploadedVH(v);
            case NOTIFICATION_UPLOAD_REMIND:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_upload_remind_left : R.layout.item_chat_msg_notification_upload_remind_right);
                return new ChatMsgNotificationUploadRemindVH(v);
            case NOTIFICATION_GEOFENCE_ALERT:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_geofence_alert_left : R.layout.item_chat_msg_notification_geofence_alert_right);
                return new ChatMsgNotificationGeofenceAlertVH(v);
            case NOTIFICATION_ALBUM:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_album_left : R.layout.item_chat_msg_notification_album_right);
                return new ChatMsgNotificationAlbumVH(v);
            // Label-album rows reuse the album layouts but get their own holder class, so that
            // holder decides how the shared layout is filled.
            case NOTIFICATION_LABEL_ALBUM:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_album_left : R.layout.item_chat_msg_notification_album_right);
                return new ChatMsgNotificationLabelAlbumVH(v);
            case NOTIFICATION_DIARY:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_diary_left : R.layout.item_chat_msg_notification_diary_right);
                return new ChatMsgNotificationDiaryVH(v);
            case NOTIFICATION_TAG:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_tag_left : R.layout.item_chat_msg_notification_tag_right);
                return new ChatMsgNotificationTagVH(v);
            case NOTIFICATION_MILESTONE:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_milestonev2_left : R.layout.item_chat_msg_notification_milestonev2_right);
                return new ChatMsgNotificationMilestoneV2VH(v);
            case NOTIFICATION_HOME_BOOK:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_homebook_left : R.layout.item_chat_msg_notification_homebook_right);
                return new ChatMsgNotificationHomeBookVH(v);
            // Recently-viewed rows reuse the default notification layouts with a holder of their
            // own.
            case NOTIFICATION_RECENTLY_VIEW:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_default_left : R.layout.item_chat_msg_notification_default_right);
                return new ChatMsgNotificationRecentlyViewVH(v);
            case NOTIFICATION_NEW_LOCATION:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_new_location_left : R.layout.item_chat_msg_notification_new_location_right);
                return new ChatMsgNotificationNewLocationVH(v);
            case NOTIFICATION_NEW_FAMILY:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_new_family_left : R.layout.item_chat_msg_notification_new_family_right);
                return new ChatMsgNotificationNewFamilyVH(v);
            case NOTIFICATION_SHARE_PICTURE:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_share_pic_left : R.layout.item_chat_msg_notification_share_pic_right);
                return new ChatMsgNotificationSharePictureVH(v);
            case NOTIFICATION_SHARE_ALBUM:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_share_album_left : R.layout.item_chat_msg_notification_share_album_right);
                return new ChatMsgNotificationShareAlbumVH(v);
            case NOTIFICATION_SHARE_TODO:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_share_todo_left : R.layout.item_chat_msg_notification_share_todo_right);
                return new ChatMsgNotificationShareTodoVH(v);
            case NOTIFICATION_SHARE_ALBUM_MAP:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_share_albummap_left : R.layout.item_chat_msg_notification_share_albummap_right);
                return new ChatMsgNotificationShareAlbumMapVH(v);
            case LOCATION_PERMISSION_APPLY:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_permission_apply_left : R.layout.item_chat_msg_permission_apply_right);
                return new ChatMsgPermissionApplyVH(v);
            // Agree and refuse results share one layout pair and one holder, paired the same way
            // in onBindViewHolder.
            case LOCATION_PERMISSION_AGREE:
            case LOCATION_PERMISSION_REFUSE:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_permission_result_left : R.layout.item_chat_msg_permission_result_right);
                return new ChatMsgPermissionResultVH(v);
            case LOCATION_ASK:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_location_ask_left : R.layout.item_chat_msg_location_ask_right);
                return new ChatMsgLocationAskVH(v);
            case LOCATION_SHARE:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_location_share_left : R.layout.item_chat_msg_location_share_right);
                return new ChatMsgLocationShareVH(v);
            case NOTIFICATION_DEVICE_BIND_CHANGE:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_notification_bind_left : R.layout.item_chat_msg_notification_bind_right);
                return new ChatMsgNotificationBindChangeVH(v);
            case NOTIFICATION_ALARM_NOTIFY:
                v = inflate(viewGroup, gravity == MsgGravity.LEFT ? R.layout.item_chat_msg_alarm_notify_left : R.layout.item_chat_msg_alarm_notify_right);
                return new ChatMsgAlarmNotifyVH(v);
            // From here on the side is ignored: server hints, upgrade warnings and help rows each
            // inflate one layout for both sides.
            case SERVER_HINT:
                v = inflate(viewGroup, R.layout.item_chat_msg_server_hint);
                return new ChatMsgServerHintVH(v);
            case WARN_UPGRADE:
                v = inflate(viewGroup, R.layout.item_chat_msg_av_warn_upgrade);
                return new WarnUpgradeVH(v);
            case HELP:
                v = inflate(viewGroup, R.layout.item_chat_msg_help);
                return new ChatHelpVH(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int index) {
        // msg0 is the message just above, or null for the first row. For example, index 0 binds
        // (list[0], null) and index 3 binds (list[3], list[2]). The index > 0 test keeps index - 1
        // from going negative.
        MsgVM msg0 = index > 0 ? list.get(index - 1) : null;
        MsgVM msg = list.get(index);

        // Only the type half of the view type is read here. The side was already settled when the
        // holder was inflated, so left and right rows of one type share this bind path.
        MsgType msgType = MsgVM.getType(msg.getViewType());
        switch (msgType) {
            // Pairs with the default in onCreateViewHolder, since both fall back to ChatMsgTextVH.
            // A MsgType given a case in one switch needs the matching case in the other, or this
            // cast throws ClassCastException.
            default:
                ((ChatMsgTextVH) viewHolder).setData(msg, msg0);
                return;
            case IMAGE:
                ((ChatMsgImageVH) viewHolder).setData(msg, msg0);
                return;
            case AUDIO:
                ((ChatMsgAudioVH) viewHolder).setData(msg, msg0);
                return;
            case VIDEO:
                ((ChatMsgVideoVH) viewHolder).setData(msg, msg0);
                return;
            case AV_CHAT_AUDIO:
            case AV_CHAT_VIDEO:
                ((AVChatMsgAudioVH) viewHolder).setData(msg, msg0);
                return;
            case EXPRESSION_COMMON:
                ((ChatMsgExpressionCommonVH) viewHolder).setData(msg, msg0);
                return;
            case EXPRESSION_BUBBLE:
                ((ChatMsgExpressionBubbleVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_DEFAULT:
                ((ChatMsgNotificationDefaultVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_YESTERYEAR:
                ((ChatMsgNotificationYesteryearVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_UPLOADED:
                ((ChatMsgNotificationUploadedVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_UPLOAD_REMIND:
                ((ChatMsgNotificationUploadRemindVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_GEOFENCE_ALERT:
                ((ChatMsgNotificationGeofenceAlertVH) viewHolder).setData(msg, msg0);
                return;
            // Server hints are bound with the previous message like most rows. The static times
            // they share are the ones setData resets.
            case SERVER_HINT:
                ((ChatMsgServerHintVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_ALBUM:
                ((ChatMsgNotificationAlbumVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_LABEL_ALBUM:
                ((ChatMsgNotificationLabelAlbumVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_DIARY:
                ((ChatMsgNotificationDiaryVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_TAG:
                ((ChatMsgNotificationTagVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_MILESTONE:
                ((ChatMsgNotificationMilestoneV2VH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_HOME_BOOK:
                ((ChatMsgNotificationHomeBookVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_RECENTLY_VIEW:
                ((ChatMsgNotificationRecentlyViewVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_NEW_LOCATION:
                ((ChatMsgNotificationNewLocationVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_NEW_FAMILY:
                ((ChatMsgNotificationNewFamilyVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_SHARE_PICTURE:
                ((ChatMsgNotificationSharePictureVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_SHARE_ALBUM:
                ((ChatMsgNotificationShareAlbumVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_SHARE_TODO:
                ((ChatMsgNotificationShareTodoVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_SHARE_ALBUM_MAP:
                ((ChatMsgNotificationShareAlbumMapVH) viewHolder).setData(msg, msg0);
                return;
            case LOCATION_PERMISSION_APPLY:
                ((ChatMsgPermissionApplyVH) viewHolder).setData(msg, msg0);
                return;
            case LOCATION_PERMISSION_AGREE:
            case LOCATION_PERMISSION_REFUSE:
                ((ChatMsgPermissionResultVH) viewHolder).setData(msg, msg0);
                return;
            case LOCATION_ASK:
                ((ChatMsgLocationAskVH) viewHolder).setData(msg, msg0);
                return;
            case LOCATION_SHARE:
                ((ChatMsgLocationShareVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_DEVICE_BIND_CHANGE:
                ((ChatMsgNotificationBindChangeVH) viewHolder).setData(msg, msg0);
                return;
            case NOTIFICATION_ALARM_NOTIFY:
                ((ChatMsgAlarmNotifyVH) viewHolder).setData(msg, msg0);
                return;
            // Upgrade warnings are the only rows whose text is built here. The hint string is
            // formatted with the old member's display name, or with an empty string when
            // oldIMember is null, and the holder receives only that text.
            case WARN_UPGRADE:
                String text = ResourceUtils.getString(R.string.chat_im_account_empty_hint,  null != msg.oldIMember ? msg.oldIMember.getMDisplayName() : "");
                ((WarnUpgradeVH) viewHolder).setData(text);
                return;
            // Help rows get only the message; the one above is not passed.
            case HELP:
                ((ChatHelpVH) viewHolder).setData(msg);
                return;
        }
    }

    /**
     * Returns the message's packed int unchanged; onCreateViewHolder later receives exactly this
     * value for a new row of this kind.
     */
    @Override
    public int getItemViewType(int index) {
        return list.get(index).getViewType();
    }

    /**
     * Needs setData first, since the list is read directly.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

}
