/*
 * Shows one row of up to three upload moments as thumbnails, each with an optional video duration,
 * location marker and tag mark. setData stores the row's context and fills each of the three slots
 * through init. A tap on a thumbnail reads the slot index back from the view, finds that moment in
 * the full list and opens UploadEditActivity at that index, with a shared-element transition when
 * the platform allows it. setData must run before any tap, because onClick reads model, allData
 * and mActivity.
 */
package com.seltanex.soltefen.views.ImageTag.upload.rv;

import android.app.Activity;
import android.app.ActivityOptions;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.views.ImageTag.upload.UploadEditActivity;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadAlbumModel;

import java.util.List;

public class UploadAlbumVH extends BaseHolder{
    /**
     * Every bound array holds three views in slot order, so index i refers to the same thumbnail
     * slot in all of them.
     */
    @BindViews({R.id.imageView1, R.id.imageView2, R.id.imageView3})
    public ImageView[] imageViews;

    @BindViews({R.id.tag_album_bottom_bg1, R.id.tag_album_bottom_bg2, R.id.tag_album_bottom_bg3})
    View[] bottomBgs;

    @BindViews({R.id.tvDuration1, R.id.tvDuration2, R.id.tvDuration3})
    TextView[] tvDurations;

    @BindViews({R.id.layoutItem1, R.id.layoutItem2, R.id.layoutItem3})
    ViewGroup[] layoutItems;

    @BindViews({R.id.iv_tag_mark1, R.id.iv_tag_mark2, R.id.iv_tag_mark3})
    TextView[] tagMarkIvs;

    @BindViews({R.id.layoutHasLocation1, R.id.layoutHasLocation2, R.id.layoutHasLocation3})
    View[] locationItems;

    UploadAlbumModel model;

    Activity mActivity;
    List<Baby> mUploadBabies;
    /**
     * Full moment list; a tapped moment's position in it becomes the index passed to the edit
     * screen.
     */
    List<NMoment> allData;
    int itemPosition;

    boolean isTagMode;
    long currentBabyId;

    public UploadAlbumVH(View itemView) {
        super(itemView);
    }

    /**
     * Context is stored first, then each slot is reset and filled. If model or lineMoments is null
     * the views are left as they were.
     */
    public void setData(Activity activity, int itemPosition, UploadAlbumModel model, List<NMoment> allData, boolean isTagMode, List<Baby> uploadBabies, long currentBabyId) {
        this.model = model;
        this.mUploadBabies = uploadBabies;
        this.itemPosition = itemPosition;
        mActivity = activity;
        this.allData = allData;
        this.isTagMode = isTagMode;
        this.currentBabyId = currentBabyId;

        if (model != null && model.lineMoments != null) {
            for (int i = 0; i < 3; i++) {
                // Reset before init because init only ever sets this background VISIBLE (for
                // videos or located moments), so a reused row would otherwise keep the previous
                // background.
                bottomBgs[i].setVisibility(View.GONE);
                // Slots past the end get null and become empty; e.g. two moments fill slots 0 and
                // 1, and slot 2 is hidden.
                if (i < model.lineMoments.size()) {
                    init(i, model.lineMoments.get(i));
                } else {
                    init(i, null);
                }
            }
        }
    }

    public void init(int position, NMoment moment) {
        // A slot counts as empty when there is no moment or when both type and client_id are
        // empty. INVISIBLE keeps the slot's space, so the other thumbnails stay in their columns.
        if (moment == null || (TextUtils.isEmpty(moment.type) && TextUtils.isEmpty(moment.client_id))) {
            layoutItems[position].setVisibility(View.INVISIBLE);
            return;
        }

        layoutItems[position].setVisibility(View.VISIBLE);

        if (moment.isVideo()) {
            tvDurations[position].setVisibility(View.VISIBLE);
            // duration is in seconds (a long). For example, 90 becomes 90000 ms.
            tvDurations[position].setText(DateHelper.getDurationFromMill(moment.duration * 1000L));
            bottomBgs[position].setVisibility(View.VISIBLE);
        } else {
            tvDurations[position].setVisibility(View.GONE);
        }

        if (moment.getLatlng() == null){
            locationItems[position].setVisibility(View.GONE);
        }else {
            locationItems[position].setVisibility(View.VISIBLE);
            bottomBgs[position].setVisibility(View.VISIBLE);
        }

        String picture = moment.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE);

        // The image view's plain tag caches the last picture plus orientation, e.g. "p.jpg" and 90
        // give "p.jpg90". When it matches, the load is skipped on rebind.
        String tag = imageViews[position].getTag() == null ? "" : imageViews[position].getTag().toString();
        if (TextUtils.isEmpty(tag) || !TextUtils.equals(tag, picture + moment.orientation)) {
            if (moment.isVideo()) {
                ImageLoaderHelper.getInstance().show(picture, imageViews[position]);
            } else {
                // Photos are shown as they are when the orientation in the media store equals
                // moment.orientation. Otherwise, including when it is null, they are loaded
                // rotated to moment.orientation.
                Integer orientation = ImageLoaderHelper.getPhotoOrientationInMediaDB(moment.getLocalResPath());
                if (orientation != null && orientation == moment.orientation) {
                    ImageLoaderHelper.getInstance().show(picture, imageViews[position]);
                } else {
                    ImageLoaderHelper.getInstance().rotate(picture, imageViews[position], moment.orientation);
                }
            }
            imageViews[position].setTag(picture + moment.orientation);
        }
        // The tag mark appears only for moments whose id is a UUID and whose hasEditedSeparated
        // flag is set.
        if (StringHelper.isUUID(moment.getId())) {
            tagMarkIvs[position].setVisibility(moment.hasEditedSeparated ? View.VISIBLE : View.GONE);
        } else {
            tagMarkIvs[position].setVisibility(View.GONE);
        }

        imageViews[position].setTag(R.id.item_view_tag_a, moment.getSelectedId());
        // The indicator tag stores the slot index that onClick reads back. The transition name set
        // next is what seeBigPhoto passes as the shared element name.
        imageViews[position].setTag(R.id.indicator, position);
        ViewCompat.setTransitionName(imageViews[position], moment.getSelectedId());
    }

    @OnClick({R.id.imageView1, R.id.imageView2, R.id.imageView3})
    public void onClick(View view) {
        int position = (int) view.getTag(R.id.indicator);
        // The index comes from the indicator tag written in init, so it matches this row's
        // lineMoments.
        showBigPhoto(view, model.lineMoments.get(position));
    }

    private void showBigPhoto(View v, NMoment moment) {
        if (allData != null && allData.size() > 0) {
            // indexOf depends on NMoment equality. A moment that is not found, or an empty
            // allData, means the tap does nothing.
            int index = allData.indexOf(moment);
            if (index >= 0) {
                seeBigPhoto(v, index, moment, allData);
            }
        }
    }

    private void seeBigPhoto(View v, int postion, NMoment data, List<NMoment> all) {
        Bundle options = null;
        // A scene transition needs API 21 or later and a non-empty transition name. Otherwise
        // options stays null and the screen opens without a shared element.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && v != null) {
            if (!TextUtils.isEmpty(v.getTransitionName())) {
                //需要设定transitionname
                options = ActivityOptions.makeSceneTransitionAnimation(mActivity, v, v.getTransitionName()).toBundle();
            }
        }
        // itemPosition is the row index and postion is the moment's index within all.
        UploadEditActivity.launchActivity(mActivity, itemPosition, postion, all, options, isTagMode, currentBabyId);
    }
}
