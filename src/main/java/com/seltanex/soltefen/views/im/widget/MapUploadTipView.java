/*
 * A tip panel on the map chat window with two modes. setUploading(true) shows an uploading line
 * whose trailing dots cycle from one to three on each call, and setUploading(false) hides the
 * panel and resets the cycle. setData either shows a first-time tip (null event) or a title with
 * three photo thumbnails from the event. The uploading field is public so callers can read the
 * current mode.
 */
package com.seltanex.soltefen.views.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.models.event.RecommendUploadEvent;

/**
 * 地图聊天窗口照片上传提示View
 */
public class MapUploadTipView extends FrameLayout {
    /**
     * Static, so the string is resolved once when the class loads.
     */
    private static final String uploadingStr = ResourceUtils.getString(R.string.status_uploading);

    @BindView(R.id.tvUploading)
    TextView tvUploading;
    @BindView(R.id.tvFirstTip)
    View tvFirstTip;
    @BindView(R.id.layoutTitle)
    View layoutTitle;
    @BindView(R.id.layoutPhotos)
    View layoutPhotos;
    @BindViews({R.id.ivPhoto1, R.id.ivPhoto2, R.id.ivPhoto3})
    ImageView[] imageViews;

    public boolean uploading;
    /**
     * Counts setUploading(true) calls since the last reset and sets the number of dots.
     */
    private int count;

    public MapUploadTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_map_upload_tip, this, true);
        ButterKnife.bind(this);
    }

    public void setUploading(boolean uploading) {
        this.uploading = uploading;
        if (uploading) {
            setVisibility(VISIBLE);
            tvUploading.setVisibility(VISIBLE);
            StringBuilder tip = new StringBuilder();
            tip.append(uploadingStr);
            // The dot count is count % 3 + 1: count 0 gives one dot, 1 gives two, 2 gives three
            // and 3 gives one again, so repeated calls animate the text.
            for (int i = 0; i <= count % 3; i++) {
                tip.append(".");
            }
            tvUploading.setText(tip.toString());
            tvFirstTip.setVisibility(GONE);
            layoutTitle.setVisibility(GONE);
            layoutPhotos.setVisibility(GONE);
            count++;
        } else {
            setVisibility(GONE);
            // The reset makes the next upload start again at one dot.
            count = 0;
        }
    }

    public void setData(RecommendUploadEvent event) {
        // setData leaves the panel's own visibility alone, so it shows only if something else has
        // made the panel visible.
        tvUploading.setVisibility(GONE);
        if (event == null) {
            tvFirstTip.setVisibility(VISIBLE);
            layoutTitle.setVisibility(GONE);
            layoutPhotos.setVisibility(GONE);
        } else {
            tvFirstTip.setVisibility(GONE);
            layoutTitle.setVisibility(VISIBLE);
            layoutPhotos.setVisibility(VISIBLE);
            for (int i = 0; i < imageViews.length; i++) {
                ImageLoaderHelper.getInstance().show("file://"+event.getData().get(i).picture, imageViews[i]);
            }
        }
    }
}
