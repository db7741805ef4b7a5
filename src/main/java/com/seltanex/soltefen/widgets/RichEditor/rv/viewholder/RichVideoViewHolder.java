/*
 * Shows a video item in the rich-editor list, sizing the player to the available width while
 * keeping the video's aspect ratio. bindData takes the source size from the model, from the local
 * file's metadata, or from a square fallback. It then scales the player to that ratio and hands it
 * the data.
 */
package com.seltanex.soltefen.widgets.RichEditor.rv.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.widgets.RichEditor.RichEditorView;
import com.seltanex.soltefen.widgets.RichEditor.VideoPlayerView;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVideoDataModel;
import com.soltefen.thcommon.util.ViewUtils;

public class RichVideoViewHolder extends RichBaseMediaViewHolder<RichVideoDataModel>
{
    @BindView(R.id.rich_media_base_root)
    FrameLayout root;
    @BindView(R.id.videoPlayerView)
    VideoPlayerView videoPlayerView;
    @BindView(R.id.rich_content_divider)
    View divider;

    /**
     * The divider is styled in diary mode but hidden in every mode here.
     */
    public RichVideoViewHolder(int contentMode, View itemView) {
        super(itemView);
        // Clicks start out routed to this holder; bindData later makes the player its own
        // listener, replacing this one.
        videoPlayerView.setOnClickListener(this);
        // diary mode: ruled, borderless layout
        if(contentMode == RichEditorView.CONTENT_TYPE_DIARY) {
            root.setBackground(null);
            divider.getLayoutParams().height = DeviceUtils.dpToPx(0.5);
            divider.setBackgroundColor(ResourceUtils.getColorResource(R.color.soltefen_gray));
        }
        divider.setVisibility(View.GONE);
    }

    @Override
    public void bindData(RichVideoDataModel data, boolean focus) {
        super.bindData(data, focus);

        // Width available to the player: screen width minus 15dp of margin on each side.
        int screenWidth = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(15.0)*2;
        int local_width, local_height;
        // A zero in either stored dimension triggers a fallback. Local files are probed for their
        // real size while keeping any stored non-zero value. Remote videos get a square box of
        // screen width minus 100dp.
        if(mData.picture_width == 0 || mData.picture_height == 0) {
            if(data.isLocal) {
                VideoHelper.VideoInfoBean infoBean = VideoHelper.getVideoInfo(data.local_res_path);
                local_width = mData.picture_width == 0 ? infoBean.videoWidth : mData.picture_width;
                local_height = mData.picture_height == 0 ? infoBean.videoHeight : mData.picture_height;
            }
            else {
                local_width = local_height = DeviceUtils.screenWPixels - DeviceUtils.dpToPx(100.0);
            }
        }
        else {
            local_width = mData.picture_width;
            local_height = mData.picture_height;
        }

        // Example at 3x density: 15dp is 45px, so a 1080px screen gives 990px. A 1920x1080 video
        // then yields 990/1920*1080 = 556.875, rounded up to 557px. If either size is still zero,
        // the player keeps its current size.
        if(local_width != 0 && local_height != 0) {
            double screenHeight = (double)screenWidth/(double)local_width * (double)local_height;
            ViewUtils.setViewWH(videoPlayerView, screenWidth, (int)Math.ceil(screenHeight));
            videoPlayerView.requestLayout();
        }
        videoPlayerView.setData(data);
        // Set on every bind, so a recycled holder always ends with the player handling its own
        // clicks.
        videoPlayerView.setOnClickListener(videoPlayerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
