/*
 * bindData sizes the row itself, from the screen width and whether any ads are present.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.home.MainHome.ad.ADBanner;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;

import java.util.List;

/**
 * Timeline row of the current baby's ads, a banner 2.4 times as wide as it is high. Without ads
 * the row collapses.
 */
public class Pig2019AlbumTimelineADVH extends BaseViewHolder<List<ADBean>> {
    private final ADBanner adBanner;
    /**
     * Subtracted from the screen width before the 2.4 ratio is applied.
     */
    private final int padding = DeviceUtils.dpToPx(20);

    public Pig2019AlbumTimelineADVH(View itemView) {
        super(itemView);
        adBanner = itemView.findViewById(R.id.babybook_home_ad_banner);
    }

    @Override
    public void bindData(List<ADBean> ads) {
        super.bindData(ads);
        // The cast holds only while this holder sits in a RecyclerView.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        if (ads != null && !ads.isEmpty()) {
            adBanner.setData(ads);
            // Example: a screen 1080 px wide with a 60 px padding gives (1080 - 60) / 2.4 = 425
            // px.
            params.height = (int) ((DeviceUtils.screenWPixels - padding) / 2.4f);
            params.bottomMargin = DeviceUtils.dpToPx(10);
            adBanner.setVisibility(View.VISIBLE);
        } else {
            // Height 0 keeps the row's position in the adapter but takes up no space.
            params.height = 0;
            params.bottomMargin = 0;
            adBanner.setVisibility(View.GONE);
        }
        // Setting the params again is what makes the changed height and margin take effect.
        itemView.setLayoutParams(params);
    }
}
