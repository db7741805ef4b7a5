/*
 * Shows a row of consecutive moments from the enter bean's server moment list, starting at the row
 * bean's momentIndex, and opens a full-screen viewer when one is tapped. bindData stores the row
 * bean and the enter bean. onClick later reads both to turn the tapped slot into an index into the
 * full moment list. If the row holds exactly one moment and the previous row is not an album row
 * (viewType 3), that moment is drawn at about twice the thumbnail width and keeps its picture's
 * aspect ratio.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails.adapter;

import android.view.View;

import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.tagDetails.NTagDetailActivity;
import com.seltanex.soltefen.views.babybook.widget.VideoStateImageView;
import com.seltanex.soltefen.views.common.BigPhoto.BigPhotoShowerActivity;

/**
 * Row of up to three moment thumbnails; a single moment may be shown enlarged.
 */
public class NTagDetailAlbumVH extends BaseHolder {

    @BindViews({R.id.n_tag_detail_album_item_iv1, R.id.n_tag_detail_album_item_iv2, R.id.n_tag_detail_album_item_iv3})
    VideoStateImageView[] ivs;
    NTagDetailAdapterItemBean current;
    NTagDetailActivity.EnterBean data;
    int ivWidth;

    public NTagDetailAlbumVH(View itemView) {
        super(itemView);

        // Splits the screen width, minus 53 + 22 + 8 dp of fixed space, into three equal squares.
        // For example, 1080 px at 3 px per dp gives (1080 - 159 - 66 - 24) / 3 = 277 px.
        ivWidth = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(53) - DeviceUtils.dpToPx(22) - DeviceUtils.dpToPx(8)) / 3;
        for (VideoStateImageView iv : ivs) {
            ViewHelper.resetLayoutParams(iv).setHeight(ivWidth).setWidth(ivWidth).requestLayout();
        }
    }

    public void bindData(NTagDetailAdapterItemBean last, NTagDetailAdapterItemBean beanItem, NTagDetailActivity.EnterBean enterBean) {
        this.current = beanItem;
        this.data = enterBean;
        for (int i = 0; i < ivs.length; i++) {
            if (i < beanItem.size) {
                // Slot i shows moment momentIndex + i, so momentIndex + size must stay within the
                // moment list.
                NMoment moment = enterBean.getServerBean().moments.get(beanItem.momentIndex + i);
                int width = ImageLoaderHelper.IMG_WIDTH_SMALL;
                if (i == 0) {
                    // The first slot is reset to the square size whenever it is not enlarged,
                    // because a recycled holder may still carry the enlarged size from an earlier
                    // bind.
                    if ((last != null && last.viewType == 3) || beanItem.size != 1) {
                        ViewHelper.resetLayoutParams(ivs[i]).setHeight(ivWidth).setWidth(ivWidth).requestLayout();
                    } else {//1张，显示大图
                        width = ImageLoaderHelper.IMG_WIDTH_MIDDLE;
                        int displayWidth = ivWidth * 2 + DeviceUtils.dpToPx(1);
                        // The height keeps the picture's aspect ratio. For example, displayWidth
                        // 555 and a 400x300 picture give 300 * 555 / 400 = 416. A zero
                        // picture_width skips the division and falls through to a square.
                        int displayHeight = moment.picture_width == 0 ? 0 : (moment.picture_height * displayWidth / moment.picture_width);
                        if (displayHeight == 0) {
                            displayHeight = displayWidth;//正方形
                        }
                        ViewHelper.resetLayoutParams(ivs[i]).setWidth(displayWidth).setHeight(displayHeight).requestLayout();
                    }
                }
                ImageLoaderHelper.getInstance().show(moment.getPicture(width), ivs[i]);
                if (moment.isVideo()) {
                    // Video moments are tagged on the view and show their duration, multiplied by
                    // 1000 before formatting. Other slots clear both values, so a recycled view
                    // keeps no old badge.
                    ivs[i].setTag(R.id.imageTag, moment);
                    ivs[i].setVideoStateI(DateHelper.getDurationFromMill(moment.getDduration() * 1000L));
                } else {
                    ivs[i].setTag(R.id.imageTag, null);
                    ivs[i].setVideoStateI(null);
                }
                ivs[i].fixSetVisibility(View.VISIBLE);
            } else {
                // Slots at or past size are hidden and lose their tag.
                ivs[i].setTag(R.id.imageTag, null);
                ivs[i].fixSetVisibility(View.GONE);
            }
        }
    }

    @OnClick({R.id.n_tag_detail_album_item_iv1, R.id.n_tag_detail_album_item_iv2, R.id.n_tag_detail_album_item_iv3})
    public void onClick(View v) {
        // Slot offsets 0, 1 and 2 are added to the row's first index. For example, momentIndex 6
        // and the third view open moment 8 of the full list.
        int index = current.momentIndex;
        switch (v.getId()) {
            case R.id.n_tag_detail_album_item_iv1:
                break;
            case R.id.n_tag_detail_album_item_iv2:
                index++;
                break;
            case R.id.n_tag_detail_album_item_iv3:
                index += 2;
                break;
        }

        BigPhotoShowerActivity.launchActivity4Moments(v.getContext(), new BigPhotoShowerActivity.EnterBeanFreeStyle(index, data.getServerBean().moments).setShowTopBar(true).setClickToBack(true), v);
    }
}
