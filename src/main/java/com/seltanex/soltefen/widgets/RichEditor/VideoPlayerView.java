/*
 * Shows a video's cover image and length, and on click opens a player activity for the local file.
 * Only the attribute constructor exists; it inflates the layout and binds the two view fields.
 * onClick does nothing until setData has supplied a model.
 */
package com.seltanex.soltefen.widgets.RichEditor;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.views.common.THVideoPlayActivity;
import com.seltanex.soltefen.widgets.RichEditor.rv.data.RichVideoDataModel;

import velvenor.freedom.os.io.FileUtils;

public class VideoPlayerView extends RelativeLayout implements View.OnClickListener {

    public VideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.rich_video_player_view, this, true);
        ButterKnife.bind(this);
    }

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.tvDuration)
    TextView tvDuration;

    private RichVideoDataModel mData;

    public void setData(RichVideoDataModel mData) {
        this.mData = mData;
        ImageLoaderHelper.getInstance().show(this.mData.getPicture(ImageLoaderHelper.IMG_WIDTH_BIG), imageView);
        // Negative durations show as 0; the value is read as seconds, so 75 shows as 01:15.
        tvDuration.setText(DateUtils.formatElapsedTime((mData.duration>=0 ? mData.duration : 0)));
    }

    /**
     * Applies the same right padding to the duration label and the play icon so the two stay
     * aligned from the right edge.
     */
    public void setDurationPaddingRight(int paddingRight) {
        tvDuration.setPadding(0, 0, paddingRight, 0);
        findViewById(R.id.imgPlay).setPadding(0, 0, paddingRight, 0);
    }

    @Override
    public void onClick(View v) {
        if (mData == null) {
            return;
        }
        // The local resource path passes through getFitFilePath before playback, and the model's
        // picture is passed along.
        THVideoPlayActivity.play(getContext(),
                FileUtils.getFitFilePath(mData.local_res_path),
                mData.getPicture(), null);
        Global.toMonitorPlayException("B");
    }
}
