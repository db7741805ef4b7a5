/*
 * Draws a height or weight tag notification. It shows the action text, a field label, the recorded
 * content and up to a grid of the attached moments' pictures. The constructor sets the grid's
 * corner rounding once. setData chooses the label from the inherited data's category and type, and
 * swaps the divider for the grid when there are pictures.
 */
package com.seltanex.soltefen.views.im.rv;

import android.text.format.DateFormat;
import android.view.View;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatMsgNotificationTagVH extends ChatMsgNotificationBaseVH {
    @BindView(R.id.tv_tag_hw_action)
    public TextView tvTagAction;
    @BindView(R.id.tv_tag_hw_action_date)
    public TextView tvDate;
    @BindView(R.id.tv_tag_hw_type)
    public TextView tvTagHWType;
    @BindView(R.id.tv_tag_hw_content)
    public TextView tvTagHWContent;
    @BindView(R.id.image_container)
    public MultiPictureContainerView imageContainer;
    @BindView(R.id.view_divider)
    public View viewDivider;
    @BindView(R.id.layoutRoot)
    public LinearLayout layoutRoot;
    @BindView(R.id.tv_label_name)
    public TextView tvLabelName;

    ChatMsgNotificationTagVH(View itemView) {
        super(itemView);
        // Each four-flag array sets the rounded corners of one image tile in the one-, two- and
        // three-image layouts.
        imageContainer.setRadiusDP(3);
        imageContainer.setImageCountEnable(true);
        imageContainer.setOneImageRadiusEnable(new boolean[]{true, true, true, true});
        imageContainer.setTwoImageRadiusEnable(new boolean[]{true, false, false, true}, new boolean[]{false, true, true, false});
        imageContainer.setThreeImageRadiusEnable(new boolean[]{true, false, false, true}, new boolean[]{false, true, false, false}, new boolean[]{false, false, true, false});
    }

    @Override
    void setData(MsgVM item, MsgVM oldItem) {
        super.setData(item, oldItem);
        tvTagAction.setText(item.notificationV2Model.msg);
        // item.time is read as epoch milliseconds and formatted in 24-hour HH:mm, so 14:05 shows
        // as "14:05". The view is then hidden straight away.
        tvDate.setText(DateFormat.format("HH:mm", new Date(item.time)));
        tvDate.setVisibility(View.GONE);

        // The branch reads the inherited data, not item.notificationV2Model. Category "tag" with
        // type "height" or "weight" picks the label. Any other pair leaves tvTagHWType and
        // tvLabelName unchanged.
        if("tag".equals(data.category) && "height".equals(data.type)) {
            // A full-width colon is appended after the label text.
            tvTagHWType.setText(Global.getString(R.string.label_height) + "：");
            tvLabelName.setText(R.string.label_height);
        } else if("tag".equals(data.category) && "weight".equals(data.type)) {
            tvTagHWType.setText(Global.getString(R.string.label_weight) + "：");
            tvLabelName.setText(R.string.label_weight);
        }

        tvTagHWContent.setText(item.notificationV2Model.content);
        List<NMoment> nMoments = item.notificationV2Model.moments;
        // With no moments the grid is cleared and the divider is shown. With pictures the divider
        // is hidden.
        if(CollectionUtils.isEmpty(nMoments)){
            imageContainer.setNoData();
            viewDivider.setVisibility(View.VISIBLE);
        }else {
            viewDivider.setVisibility(View.GONE);
            List<String> paths = new ArrayList<>();
            List<Long> durations = new ArrayList<>();
            // One moment is requested at the big width. Two or more use the middle width, with
            // durations kept parallel to paths.
            if (nMoments.size() == 1) {
                paths.add(nMoments.get(0).getPicture(ImageLoaderHelper.IMG_WIDTH_BIG));
                durations.add(nMoments.get(0).duration);
            } else {
                for (int i = 0; i < nMoments.size(); i++) {
                    paths.add(nMoments.get(i).getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE));
                    durations.add(nMoments.get(i).duration);
                }
            }
            // The total comes from moments_count rather than the list size.
            imageContainer.setData(paths,durations,item.notificationV2Model.moments_count);
        }
    }
}
