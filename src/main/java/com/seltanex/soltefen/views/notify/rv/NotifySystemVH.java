/*
 * Binds a system notification row that can show a cover image, with a play badge when the item
 * carries a video. setData picks the cover URL, fits the cover box to the picture's aspect ratio
 * within a screen-derived bound, then loads the image. A tap on the cover starts video playback
 * when a video URL exists.
 */
package com.seltanex.soltefen.views.notify.rv;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.llxj.R;
import com.seltanex.soltefen.views.common.THVideoPlayActivity;
import com.seltanex.soltefen.views.notify.model.NotifyVM;
import com.soltefen.thcommon.util.ViewUtils;

class NotifySystemVH extends NotifyBaseVH {

    @BindView(com.seltanex.soltefen.R.id.layoutCover)
    View layoutCover;
    @BindView(R.id.ivCover)
    ImageView ivCover;
    @BindView(com.seltanex.soltefen.R.id.ivPlay)
    View ivPlay;

    NotifySystemVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(NotifyVM vm) {
        super.setData(vm);

        // The picture URL is preferred, and the video URL serves as the cover only when no picture
        // is given.
        String url = vm.model.picture_url;
        if(!TextUtils.isEmpty(vm.model.video_url)) {
            ivPlay.setVisibility(View.VISIBLE);

            if(TextUtils.isEmpty(url))
                url = vm.model.video_url;
        }
        else {
            ivPlay.setVisibility(View.GONE);
        }
        // With neither URL the whole cover area is hidden and nothing is loaded.
        if(TextUtils.isEmpty(url)) {
            layoutCover.setVisibility(View.GONE);
        }
        else {
            layoutCover.setVisibility(View.VISIBLE);

            //计算最大宽、高
            int maxW = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(50);
            int maxH = DeviceUtils.dpToPx(250);
            int imgW = vm.model.picture_width;
            int imgH = vm.model.picture_height;
            //根据图片宽高
            if(imgW > 0 && imgH > 0) {
                int w, h;
                double ratio = (double) imgW / (double) imgH;

                //先按高度来设置，如果宽超过最大值，改用按宽度来设置
                if((double)maxW / (double)maxH > ratio) {
                    h = Math.min(imgH, maxH);
                    w = (int)(h * ratio);
                }
                else {
                    w = Math.min(imgW, maxW);
                    h = (int)(w / ratio);
                }
                ViewUtils.setViewWH(layoutCover, w, h);
            }
            ImageLoaderHelper.getInstance().show(url, ivCover, com.seltanex.soltefen.R.drawable.rect_r10_grey31, null);
        }
    }

    @OnClick(com.seltanex.soltefen.R.id.layoutCover)
    void onClickCover(View view) {
        // Taps on covers without a video do nothing.
        if(!TextUtils.isEmpty(vm.model.video_url))
            THVideoPlayActivity.play(view.getContext(), vm.model.video_url);
    }
}
