/*
 * Adapts a list of MsgVM chat items to a RecyclerView and picks a view holder class and a left or
 * right layout for each item. Each item's gravity and type are packed into one view-type number,
 * which onCreateViewHolder unpacks to choose the class and layout. Binding gives each holder the
 * session type, the item, this adapter and the activity. For that reason setActivity,
 * setSessionTypeEnum and setData should be called before items are shown. setData keeps the
 * caller's list reference, so later changes to that list show up here.
 */
package com.seltanex.soltefen.views.chat.rv;

import static com.seltanex.soltefen.views.im.model.MsgGravity.LEFT;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.views.chat.GroupChatActivity;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgType;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.soltefen.thcommon.util.CollectionUtils;

import java.util.List;

public class MsgAdapter extends RecyclerView.Adapter<MsgBaseVH> {

    private GroupChatActivity activity;
    private SessionTypeEnum sessionTypeEnum;
    private List<MsgVM> list;

    public void setActivity(GroupChatActivity activity) {
        this.activity = activity;
    }

    public void setSessionTypeEnum(SessionTypeEnum sessionTypeEnum) {
        this.sessionTypeEnum = sessionTypeEnum;
    }

    public void setData(List<MsgVM> list) {
        this.list = list;
    }

    public List<MsgVM> getDataList(){
        return this.list;
    }

    /**
     * Reverses getViewType for gravity: the hundreds part is the gravity ordinal, so 105 gives
     * MsgGravity.values()[1].
     */
    private MsgGravity getGravity(int viewType) {
        return MsgGravity.values()[viewType / 100];
    }

    /**
     * The last two digits are the type ordinal, so 105 gives MsgType.values()[5]. This round-trips
     * only while MsgType has at most 100 values.
     */
    private MsgType getType(int viewType) {
        return MsgType.values()[viewType % 100];
    }

    /**
     * Packs the gravity ordinal times 100 plus the type ordinal; gravity 1 and type 5 give 105.
     * Each gravity and type pair therefore gets its own view type and its own pool of reused
     * holders.
     */
    private int getViewType(MsgVM VM) {
        return VM.gravity.ordinal() * 100 + VM.type.ordinal();
    }

    private View inflate(ViewGroup parent, @LayoutRes int layoutResId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(list.get(position));
    }

    @Override
    public MsgBaseVH onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgGravity gravity = getGravity(viewType);
        MsgType type = getType(viewType);

        // Types not listed here go to the default holder. SERVER_HINT and the default each use a
        // single layout whatever the gravity.
        switch (type) {

            case TEXT:
                return new MsgTextVH(inflate(parent, gravity == LEFT ? R.layout.g_item_chat_msg_text_left : R.layout.g_item_chat_msg_text_right));

            case VIDEO:
                return new MsgVideoVH(inflate(parent, gravity == LEFT ? R.layout.g_item_chat_msg_video_left : R.layout.g_item_chat_msg_video_right));

            case IMAGE:
                return new MsgImageVH(inflate(parent, gravity == LEFT ? R.layout.g_item_chat_msg_image_left : R.layout.g_item_chat_msg_image_right));

            case AUDIO:
                return new MsgAudioVH(inflate(parent, gravity == LEFT ? R.layout.g_item_chat_msg_audio_left : R.layout.g_item_chat_msg_audio_right));

            case SHARE_LOCATION:
                return new MsgShareLocationVH(inflate(parent, gravity == LEFT ? R.layout.g_item_chat_msg_share_location_left : R.layout.g_item_chat_msg_share_location_right));

            case BIU:
                return new MsgBiuVH(inflate(parent, gravity == LEFT ? R.layout.g_item_chat_msg_biu_left : R.layout.g_item_chat_msg_biu_right));

            case BIU_GROUP:
                return new MsgBiuGroupVH(inflate(parent, gravity == LEFT ? R.layout.g_item_chat_msg_biu_group_left : R.layout.g_item_chat_msg_biu_group_right));

            case CHAT_NOTIFICATION:
                return new MsgChatNotificationVH(inflate(parent, gravity == LEFT ? R.layout.g_item_chat_msg_notification_left : R.layout.g_item_chat_msg_notification_right));

            // Both expression types share one holder class and one pair of layouts.
            case EXPRESSION_COMMON:
            case EXPRESSION_BUBBLE:
                return new MsgExpressionCommonVH(inflate(parent, gravity == LEFT ? R.layout.g_item_chat_msg_expression_common_left : R.layout.g_item_chat_msg_expression_common_right));

            case SERVER_HINT:
                return new MsgServerHintVH(inflate(parent, R.layout.g_item_chat_msg_server_hint));

            default:
                return new MsgNIMHintVH(inflate(parent, R.layout.g_item_chat_msg_nim_hint));
        }
    }

    @Override
    public void onBindViewHolder(MsgBaseVH holder, int position) {
        // The session type is passed before setData because the bubble holder's setData reads it
        // to decide whether to show the sender name.
        holder.setSessionTypeEnum(sessionTypeEnum);
        holder.setData(CollectionUtils.get(list, position), position);
        holder.setAdapter(this);
        holder.setActivity(activity);

    }

    @Override
    public int getItemCount() {
        // The list must be set before the adapter is attached, because this reads its size
        // directly.
        return list.size();
    }
}
