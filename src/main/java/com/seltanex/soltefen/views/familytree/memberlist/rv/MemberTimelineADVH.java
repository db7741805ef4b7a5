/*
 * Shows an advertisement banner as one row of the member timeline. At creation the row is sized to
 * full width, with a height derived from the screen width. bindData then either fills the banner
 * from the item's ad list and gives it that height plus a bottom margin, or collapses it to zero
 * height when the list is null or empty.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineAD;
import com.seltanex.soltefen.views.home.MainHome.ad.ADBanner;
import com.seltanex.soltefen.views.home.MainHome.ad.model.ADBean;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.List;

public class MemberTimelineADVH extends BaseViewHolder<MemberTimelineAD>{

    @BindView(R.id.babybook_home_ad_banner)
    ADBanner adBanner;

    /**
     * Space taken off the screen width before the 2.4 width-to-height ratio is applied.
     */
    int padding = DeviceUtils.dpToPx(20);

    public MemberTimelineADVH(View itemView) {
        super(itemView);
        // Height is (screen width minus padding) / 2.4. For example, 1080 pixels with padding 60
        // gives 1020 / 2.4 = 425 pixels.
        ViewUtils.setViewWH(itemView, ViewGroup.LayoutParams.MATCH_PARENT, (int) ((DeviceUtils.screenWPixels-padding)/2.4f));
    }

    @Override
    public void bindData(MemberTimelineAD data) {
        super.bindData(data);
        List<ADBean> adBeans = data.getData();
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) adBanner.getLayoutParams();
        if(adBeans!=null&&adBeans.size()>0){
            adBanner.setData(adBeans);
            params.height = (int) ((DeviceUtils.screenWPixels-padding)/2.4f);
            params.bottomMargin = DeviceUtils.dpToPx(10);
            adBanner.setVisibility(View.VISIBLE);
        }else {
            // Zero height and margin go with GONE, so a recycled row that once showed ads takes no
            // space.
            params.height = 0;
            params.bottomMargin = 0;
            adBanner.setVisibility(View.GONE);
        }
        // Reassigning the params applies the new height and margin.
        adBanner.setLayoutParams(params);
    }
}
