/*
 * Binds an album-style notification into its chat row: an action line, an optional comment, an
 * optional address, up to two tag names with a "more" marker, and a picture grid built from the
 * notification's moments. setData runs the base binding first, which stores the notification in
 * data. setComment reads that field, so it must only be called afterwards. The location view is
 * tagged with the notification id it last showed so that a recycled row can tell a new
 * notification from the same one.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.widgets.MultiPictureContainerView;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMsgNotificationAlbumVH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.tv_album_action)
    public TextView tvAlbumAction;
    @BindView(R.id.tv_album_date)
    public TextView tvAlbumDate;
    @BindView(R.id.tv_album_comment)
    public TextView tvAlbumComment;
    @BindView(R.id.image_container)
    public MultiPictureContainerView imageContainer;
    @BindView(R.id.item_chat_msg_notification_album_tags)
    LinearLayout tags;
    @BindView(R.id.item_chat_msg_notification_album_tags_1)
    TextView tagsTv1;
    @BindView(R.id.item_chat_msg_notification_album_tags_2)
    TextView tagsTv2;
    @BindView(R.id.item_chat_msg_notification_album_tags_m)
    View tagsMore;
    @BindView(R.id.item_chat_msg_notification_album_location)
    TextView location;
    /**
     * Sets up the picture grid once per holder: a corner radius of 3, a visible image count, and
     * one four-flag array per image for the one-, two- and three-image layouts that picks which
     * corners are rounded. imageContainer must already be bound when super(itemView) returns.
     */
    ChatMsgNotificationAlbumVH(View itemView) {
        super(itemView);
        imageContainer.setRadiusDP(3);
        imageContainer.setImageCountEnable(true);
        imageContainer.setOneImageRadiusEnable(new boolean[]{true, true, true, true});
        imageContainer.setTwoImageRadiusEnable(new boolean[]{true, false, false, true},
                new boolean[]{false, true, true, false});
        imageContainer.setThreeImageRadiusEnable(new boolean[]{true, false, false, true},
                new boolean[]{false, true, false, false},
                new boolean[]{false, false, true, false});
    }

    @Override
    void setData(MsgVM msg, MsgVM previousMsg) {
        super.setData(msg, previousMsg);
        layoutChatStatus.setVisibility(View.GONE);
        tvAlbumAction.setText(msg.notificationV2Model.msg);
        // The comment line appears only when the notification has non-empty content.
        if (StringUtils.isNotEmpty(msg.notificationV2Model.content)) {
            setComment();
            tvAlbumComment.setVisibility(View.VISIBLE);
        } else {
            tvAlbumComment.setVisibility(View.GONE);
        }
        // The time is formatted as a 24-hour HH:mm string, but the view is then hidden, so it is
        // not displayed.
        tvAlbumDate.setText(DateFormat.format("HH:mm", new Date(msg.time)));
        tvAlbumDate.setVisibility(View.GONE);

        // Rows are reused. If the location view last showed a different notification id, it is
        // hidden before rebinding so the old address does not stay visible. The same id keeps its
        // current state.
        if (location.getTag(R.id.tvTag) != null && !location.getTag(R.id.tvTag).equals(msg.notificationV2Model.id)) {
            location.setVisibility(View.GONE);
        }
        location.setTag(R.id.tvTag, msg.notificationV2Model.id);
        // With coordinates present, only their type is set to WGS84, and the location view keeps
        // its text and visibility. Otherwise the address is shown, or the view is hidden when the
        // address is empty.
        if(msg.notificationV2Model.lnglat != null){
            msg.notificationV2Model.lnglat.type = "WGS84";
        } else if (TextUtils.isEmpty(msg.notificationV2Model.address)) {
            location.setVisibility(View.GONE);
        }else{
            location.setText(msg.notificationV2Model.address);
            location.setVisibility(View.VISIBLE);
        }

        // Example: names [A, B, C] show A, B and the more marker; [A] shows only A; a null or
        // empty list hides the whole tag row.
        if (msg.notificationV2Model.tagging_names == null || msg.notificationV2Model.tagging_names.isEmpty()) {
            tags.setVisibility(View.GONE);
        } else {
            tagsTv1.setText(msg.notificationV2Model.tagging_names.get(0));
            if (msg.notificationV2Model.tagging_names.size() > 1) {
                tagsTv2.setText(msg.notificationV2Model.tagging_names.get(1));
                tagsTv2.setVisibility(View.VISIBLE);
            } else {
                tagsTv2.setVisibility(View.GONE);
            }
            tagsMore.setVisibility(msg.notificationV2Model.tagging_names.size() > 2 ? View.VISIBLE : View.GONE);
            tags.setVisibility(View.VISIBLE);
        }

        List<NMoment> moments = msg.notificationV2Model.moments;
        if(CollectionUtils.isEmpty(moments)){
            imageContainer.setNoData();
        }else{
            List<String> urls = new ArrayList<>();
            List<Long> durations = new ArrayList<>();
            // A single moment is requested at the big width and several at the middle width.
            // Durations stay index-aligned with urls, and moments_count is passed separately
            // rather than derived from the list.
            if(moments.size() == 1) {
                urls.add(moments.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
                durations.add(moments.get(0).duration);
            }else{
                for(int i = 0; i < moments.size(); i++){
                    urls.add(moments.get(i).getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE));
                    durations.add(moments.get(i).duration);
                }
            }

            imageContainer.setData(urls, durations, msg.notificationV2Model.moments_count);
        }
    }

    /**
     * Event comments with the collection layout, and photo or video comments, are prefixed with
     * the comment string resource and a full-width colon. Any other category or type shows the raw
     * content.
     */
    void setComment(){
        if ("event".equals(data.category)
                && "comment".equals(data.type)
                && "collection".equals(data.event_layout)){
            tvAlbumComment.setText(Global.getString(R.string.comment)+"："+data.content);
        }else if ("photo".equals(data.category)
                && "comment".equals(data.type)){
            tvAlbumComment.setText(Global.getString(R.string.comment)+"："+data.content);
        }else if ("video".equals(data.category)
                && "comment".equals(data.type)){
            tvAlbumComment.setText(Global.getString(R.string.comment)+"："+data.content);
        }else{
            tvAlbumComment.setText(data.content);
        }
    }
}
