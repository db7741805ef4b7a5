/*
 * Shows one moment as a grid tile: an inflated layout supplies the image, a duration label, a
 * stack count label, a "more" text and a click target, bound by ButterKnife. setData is the entry
 * point: it stores the moment, merges pending edit results from GlobalData, fills the duration for
 * real videos, loads the picture through showPhoto and tags views so click handlers can recover
 * the selected id and video path. Click listeners are routed to the inner click view, not the
 * frame itself.
 */
package com.seltanex.soltefen.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.models.NMoment;

import velvenor.freedom.os.io.FileUtils;

public class VideoStateImageViewNew extends FrameLayout {

    @BindView(R.id.imageView) public ImageView imageView;
    @BindView(R.id.tvDuration) public TextView tvDuration;
    @BindView(R.id.tvStackCount) public TextView tvStackCount;
    @BindView(R.id.album_layout_click) View view;
    @BindView(R.id.album_layout_more_tv) public TextView moreTV;
    @BindView(R.id.album_layout_round_mask) View roundMask;

    private NMoment moment;


    public VideoStateImageViewNew(Context context, AttributeSet attr) {
        super(context, attr);

        LayoutInflater.from(context).inflate(R.layout.a_home_album_image_item_new, this, true);
        // Binding must follow inflation so the annotated ids exist among the children.
        ButterKnife.bind(this);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public void setDuration(String duration) {
        if(TextUtils.isEmpty(duration))
            tvDuration.setVisibility(GONE);
        else {
            tvDuration.setText(duration);
            tvDuration.setVisibility(VISIBLE);
            // A duration and the stack count never show together; showing a duration hides the
            // count.
            tvStackCount.setVisibility(GONE);
        }
    }

    public void showMoreText(String text) {
        if(TextUtils.isEmpty(text))
            moreTV.setVisibility(GONE);
        else {
            moreTV.setText(text);
            moreTV.setVisibility(VISIBLE);
        }
    }

    /**
     * Both return paths give false, so the result cannot tell a null moment from a loaded one.
     */
    public boolean setData(NMoment moment, final Rect targetSize) {
        this.moment = moment;

        // A null moment resets the tile to no image, no duration and no stack count, and leaves
        // the tags unchanged.
        if(this.moment == null) {
            imageView.setImageBitmap(null);
            setDuration(null);
            tvStackCount.setVisibility(GONE);
            return false;
        }

        // When this moment is the one last edited (same client_id), its beauty picture and video
        // fields are copied in and the global is cleared, so the merge happens once and later
        // tiles do not pick it up.
        if(GlobalData.gMediaEditMoment != null && this.moment != null && this.moment.client_id != null &&
                this.moment.client_id.equals(GlobalData.gMediaEditMoment.client_id)) {
            this.moment.l_beauty_picture = GlobalData.gMediaEditMoment.l_beauty_picture;
            this.moment.l_beauty_video = GlobalData.gMediaEditMoment.l_beauty_video;
            GlobalData.gMediaEditMoment = null;
        }

        if(this.moment.isVideo() && !this.moment.isFakePicture()) {
            setDuration(this.moment.getVideoTimeFormat());
            // If either dimension is zero, both are filled from ImageLoaderHelper using the small
            // picture URL and written back onto the moment.
            if(this.moment.picture_height == 0 || this.moment.picture_width == 0) {
                int[] wh = ImageLoaderHelper.getInstance().getPictureWHinServer(this.moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL));
                this.moment.picture_width = wh[0];
                this.moment.picture_height = wh[1];
            }
        }
        else
            setDuration(null);

        showPhoto(this.moment, targetSize);
        // The frame and the click view both carry the selected id, and the click view also carries
        // the video path for listeners set through setOnClickListener.
        setTag(R.id.item_view_tag_a, this.moment.getSelectedId());
        view.setTag(R.id.item_view_tag_a, this.moment.getSelectedId());
        view.setTag(R.id.cb_item_tag, this.moment.getVideoPath());
        return false;
    }

    private void showPhoto(NMoment moment, final Rect targetSize) {
        // Targets whose longer side is under half the screen width request the small size, others
        // the middle size; e.g. on a 1080 px wide screen a 400 x 300 target uses small and a 600 x
        // 400 one uses middle.
        int maxSize = Math.max(targetSize.width(), targetSize.height()) < DeviceUtils.screenWPixels / 2 ?
                ImageLoaderHelper.IMG_WIDTH_SMALL : ImageLoaderHelper.IMG_WIDTH_MIDDLE;

        String url = moment.getBeautyPhoto();
        // Thumbnail shown first for moments that are not local
        String thumbUrl = null;

        // With no beauty photo, the order is an existing custom video cover file, then the Android
        // Q path if that file exists, then the middle-size picture.
        if(TextUtils.isEmpty(url)) {
            url = moment.getAndroidQPath();
            String customCoverPath = VideoHelper.getVideoCustomCoverPath(moment.getLocalResPath());
            if(!moment.isVideo() || !FileUtils.isFileExists(customCoverPath)) {
                customCoverPath = null;
            }
            // Non-local moments also get a thumbnail URL from getPicture(1), passed to the loader
            // along with the main URL.
            if(!moment.isLocal) {
                thumbUrl = moment.getPicture(1);
            }
            if(customCoverPath != null) {
                url = customCoverPath;
            }
            else if(!FileUtils.isFileExists(url)) {
                url = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);
            }
        }
        // Videos that still have no URL fall back to the video path, then to the original photo.
        if(TextUtils.isEmpty(url) && moment.isVideo()) {
            url = moment.getVideoPath();
            if(TextUtils.isEmpty(url)) {
                url = moment.getOriginalPhoto();
            }
        }

        // Only local moments pass their stored orientation; remote ones use 0.
        int orientation = moment.isLocal ? moment.orientation : 0;
        ImageLoaderHelper.getInstance().showV2_4Timeline(thumbUrl, url, orientation, maxSize, this.imageView);
    }

    public NMoment getData() {
        return moment;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Clicks go to the inner click view, which also holds the tags set in setData; the frame
        // itself gets no listener.
        view.setOnClickListener(l);
    }
}
