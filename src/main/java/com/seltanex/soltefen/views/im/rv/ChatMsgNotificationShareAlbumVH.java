/*
 * Draws a shared-album notification bubble. The title text depends on which side the message sits,
 * the location line is always hidden, and the album's moments fill a multi-picture grid. The
 * constructor sets the grid's corner rounding once. setData runs on each bind, after the base
 * class has filled the common fields.
 */
package com.seltanex.soltefen.views.im.rv;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.im.model.MsgGravity;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.seltanex.soltefen.widgets.MultiPictureContainerView;
import com.soltefen.thcommon.util.CollectionUtils;
import com.soltefen.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatMsgNotificationShareAlbumVH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.layoutRoot)
    public LinearLayout layoutRoot;
    @BindView(R.id.tv_share_pic_title)
    TextView tvSharePicTitle;
    @BindView(R.id.tv_share_location)
    TextView tvShareLocation;
    @BindView(R.id.image_container)
    MultiPictureContainerView imageContainer;

    ChatMsgNotificationShareAlbumVH(View itemView) {
        super(itemView);
        // Each boolean array holds four corner flags for one image tile, so the one-, two- and
        // three-image layouts each round their own set of corners.
        imageContainer.setRadiusDP(3);
        imageContainer.setImageCountEnable(true);
        imageContainer.setOneImageRadiusEnable(new boolean[]{true, true, true, true});
        imageContainer.setTwoImageRadiusEnable(new boolean[]{true, false, false, true}, new boolean[]{false, true, true, false});
        imageContainer.setThreeImageRadiusEnable(new boolean[]{true, false, false, true}, new boolean[]{false, true, false, false}, new boolean[]{false, false, true, false});
    }

    @Override
    void setData(MsgVM item, MsgVM oldItem) {
        super.setData(item, oldItem);
        // The status row inherited from the base holder is hidden on every bind of this message
        // type.
        layoutChatStatus.setVisibility(View.GONE);
        // LEFT shows msg. RIGHT shows sender_message and falls back to msg when it is empty. Any
        // other gravity sets the title to empty text, so a recycled view does not keep its old
        // title.
        if(item.gravity == MsgGravity.LEFT){
            tvSharePicTitle.setText(item.notificationV2Model.msg);
        }else if(item.gravity == MsgGravity.RIGHT) {
            if (StringUtils.isEmpty(item.notificationV2Model.sender_message)){
                tvSharePicTitle.setText(item.notificationV2Model.msg);
            }else {
                tvSharePicTitle.setText(item.notificationV2Model.sender_message);
            }
        } else {
            tvSharePicTitle.setText("");
        }
        tvShareLocation.setVisibility(View.GONE);
        List<NMoment> nMoments = item.notificationV2Model.moments;
        // With no moments the grid is told it has no data instead of keeping a recycled holder's
        // pictures.
        if(CollectionUtils.isEmpty(nMoments)){
            imageContainer.setNoData();
        }else {
            List<String> paths = new ArrayList<>();
            List<Long> durations = new ArrayList<>();
            // A single moment is requested at the big width, and two or more at the middle width.
            // durations stays parallel to paths, one entry per index.
            if (nMoments.size() == 1) {
                paths.add(nMoments.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
                durations.add(nMoments.get(0).duration);
            } else {
                for (int i = 0; i < nMoments.size(); i++) {
                    paths.add(nMoments.get(i).getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE));
                    durations.add(nMoments.get(i).duration);
                }
            }
            // The count passed in is moments_count, not paths.size(), so the two can differ.
            imageContainer.setData(paths,durations,item.notificationV2Model.moments_count);
        }
    }
}
