/*
 * Shows one photo cell of an event's grid, chosen by position, with an optional text label.
 * bindData takes the event's moments list, or its cover moments when that list is null, and loads
 * the picture at the given position. Positions past the list either show a blank cell or hide the
 * cell entirely.
 */
package com.seltanex.soltefen.views.album.diary.views;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.babybook.widget.VideoStateImageView;

import java.util.List;

public class AlbumDiaryExpandVH extends BaseViewHolder<NEvents>{

    public static final int TYPE_ALBUM_PHOTO = 1;

    @BindView(R.id.album_diary_photo_root)
    ViewGroup mRoot;
    @BindView(R.id.album_diary_photo_iv)
    VideoStateImageView imageView;
    @BindView(R.id.album_diary_photo_tv)
    TextView btnMore;
    private NMoment moment;

    public AlbumDiaryExpandVH(View itemView) {
        super(itemView);
        // Sets the cell height once, at construction, to a third of the screen width minus 22dp.
        // For example, a 1080px-wide screen at 3x density gives (1080 - 66) / 3 = 338px.
        ViewHelper.resetLayoutParams(mRoot).setHeight((DeviceUtils.screenWPixels - DeviceUtils.dpToPx(22.0))/3).requestLayout();
    }

    public void bindData(int position, NEvents data, String endTag) {
        super.bindData(data);

        // A non-empty endTag is shown on the cell; otherwise the label is hidden.
        if(!TextUtils.isEmpty(endTag)){
            btnMore.setText(endTag);
            btnMore.setVisibility(View.VISIBLE);
        }else{
            btnMore.setVisibility(View.GONE);
        }
        List<NMoment> moments =(data != null)? (data.moments != null ? data.moments : data.getCoverMoments()) : null;
        moment = (moments == null || position >= moments.size()) ? null : moments.get(position);
        // Reset to visible, because a recycled holder may have been hidden for an earlier
        // position.
        mRoot.setVisibility(View.VISIBLE);
        if(moment == null) {
            // Positions below getSubMomentsCount that are missing from the list keep an empty
            // cell; later positions hide it.
            if(data != null && position < data.getSubMomentsCount()) {
                imageView.setImageBitmap(null);
            }else {
                mRoot.setVisibility(View.GONE);
            }
        }else {
            String urlSmall = moment.getPicture(1);
            String url = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);
            Integer orientation = moment.orientation;
            ImageLoaderHelper.getInstance().showV2(urlSmall, url, orientation, ImageLoaderHelper.IMG_WIDTH_SMALL,imageView);
        }
    }

}
