/*
 * Shows a label-album notification row with an action line, an optional comment, and a picture
 * grid built from the attached moments. The constructor configures the grid's corner rounding once
 * per holder, and setData fills text and images on every bind.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.widgets.MultiPictureContainerView;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMsgNotificationLabelAlbumVH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.tv_album_action) public TextView tvAlbumAction;
    @BindView(R.id.tv_album_comment) public TextView tvAlbumComment;
    @BindView(R.id.tv_album_date) public TextView tvAlbumDate;
    @BindView(R.id.image_container) public MultiPictureContainerView imageContainer;
    @BindView(R.id.img_flag) public ImageView imgFlag;
    @BindView(R.id.tv_label_name) public TextView tvLabelName;

    ChatMsgNotificationLabelAlbumVH(View itemView) {
        super(itemView);

        // Grid styling is set once here because it does not depend on the data. Each boolean array
        // holds four flags for one image slot in the one-, two- and three-image layouts.
        imageContainer.setRadiusDP(3);
        imageContainer.setImageCountEnable(true);
        imageContainer.setOneImageRadiusEnable(new boolean[]{true, true, true ,true});
        imageContainer.setTwoImageRadiusEnable(new boolean[]{true, false, false ,true},
                new boolean[]{false, true, true ,false});
        imageContainer.setThreeImageRadiusEnable(new boolean[]{true, false, false ,true},
                new boolean[]{false, true, false ,false},
                new boolean[]{false, false, true ,false});
    }

    @Override
    void setData(MsgVM data, MsgVM dataPrevious) {
        super.setData(data, dataPrevious);

        // The base class's chat status area is always hidden in this row.
        layoutChatStatus.setVisibility(View.GONE);
        imgFlag.setImageResource(R.drawable.icon_label);
        tvAlbumAction.setText(data.notificationV2Model.msg);
        // Empty content hides the comment so a recycled row does not keep a previous comment.
        if(StringUtils.isNotEmpty(data.notificationV2Model.content)) {
            tvAlbumComment.setText(data.notificationV2Model.content);
            tvAlbumComment.setVisibility(View.VISIBLE);
        }
        else
            tvAlbumComment.setVisibility(View.GONE);
        // The time is formatted as 24-hour HH:mm, for example 09:40, then hidden.
        tvAlbumDate.setText(DateFormat.format("HH:mm", new Date(data.time)));
        tvAlbumDate.setVisibility(View.GONE);

        List<NMoment> moments = data.notificationV2Model.moments;
        // A null or empty moments list puts the grid in its no-data state.
        if(CollectionUtils.isEmpty(moments)) {
            imageContainer.setNoData();
        }
        else {
            List<String> urls = new ArrayList<>();
            List<Long> durations = new ArrayList<>();
            // A single moment uses the big picture width and several use the middle width. URLs
            // and durations are added in the same order, so index i of each refers to the same
            // moment.
            if(moments.size() == 1) {
                urls.add(moments.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
                durations.add(Long.valueOf(moments.get(0).duration));
            }
            else {
                for (int i=0; i<moments.size(); i++) {
                    urls.add(moments.get(i).getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE));
                    durations.add(Long.valueOf(moments.get(i).duration));
                }
            }
            // moments_count is passed separately from the lists, so the total given to the grid
            // can differ from the number of URLs.
            imageContainer.setData(urls, durations, data.notificationV2Model.moments_count);
        }
    }
}
