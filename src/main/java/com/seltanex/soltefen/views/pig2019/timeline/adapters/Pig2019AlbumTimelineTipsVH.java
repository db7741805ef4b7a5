/*
 * Shows one tips card in the timeline: either a birthday message, or an on-this-day memory with
 * its photo, time gap and name. The row collapses to zero height when there is nothing unread to
 * show. Clicking the card opens the tip, and the close button marks it read for its baby and hides
 * the row at once.
 */
package com.seltanex.soltefen.views.pig2019.timeline.adapters;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;

import java.util.Date;

public class Pig2019AlbumTimelineTipsVH extends BaseViewHolder<BabyBookHomeTipsBean> {
    @BindView(R.id.babybook_home_item_tips_root)
    ViewGroup mRoot;

    @BindView(R.id.babybook_home_item_tips_on_this_day_root)
    ViewGroup mOnThisDayRoot;
    @BindView(R.id.babybook_home_item_tips_on_this_day_iv)
    ImageView mOnThisDayIV;
    @BindView(R.id.babybook_home_item_tips_on_this_day_tv1)
    TextView mOnThisDayTv1;
    @BindView(R.id.babybook_home_item_tips_on_this_day_tv2)
    TextView mOnThisDayTv2;

    @BindView(R.id.babybook_home_item_tips_birthday_root)
    ViewGroup mBirthdayRoot;
    @BindView(R.id.babybook_home_item_tips_birthday_tv)
    TextView mBirthdayTv;

    public Pig2019AlbumTimelineTipsVH(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(BabyBookHomeTipsBean tips) {
        super.bindData(tips);
        // Both sections are hidden first, so a reused holder never shows the other kind of tip.
        mBirthdayRoot.setVisibility(View.GONE);
        mOnThisDayRoot.setVisibility(View.GONE);
        if( tips != null && tips.isBirthday() && !tips.isReaded() ){
            mBirthdayTv.setText(tips.message);
            mBirthdayRoot.setVisibility(View.VISIBLE);
            showView();
        } else if( tips != null && tips.isYesterYear() && !tips.isReaded() ){
            if( !TextUtils.isEmpty(tips.picture_url) )
                ImageLoaderHelper.getInstance().show(tips.picture_url, mOnThisDayIV);
            // taken_at_gmt is in seconds and is scaled to milliseconds. Years are days / 365: 400
            // days gives 1 year, 20 days stays in days, and 45 days falls through to a month
            // count.
            int days = DateHelper.getGapCount(new Date(tips.taken_at_gmt * 1000L), new Date(System.currentTimeMillis()));
            int years = days / 365;
            String timeGapStr;
            if( years > 0 )
                timeGapStr = Global.getQuantityString(R.plurals.years_ago_time, Math.abs(years), Math.abs(years));
            else if( days < 31 )
                timeGapStr = Global.getQuantityString(R.plurals.day_ago_time, Math.abs(days), Math.abs(days));
            else{
                int months = DateHelper.getMonths(new Date(tips.taken_at_gmt * 1000L), new Date(System.currentTimeMillis()));
                timeGapStr = Global.getQuantityString(R.plurals.month_ago_time, Math.abs(months), Math.abs(months));
            }
            mOnThisDayTv1.setText(StringHelper.getString4Res(R.string.babybook_home_tips_on_this_day) + timeGapStr);
            Date birthDate = tips.getBirthday();
            // With a birthday, the second line adds the age on the photo's date, built from the
            // year, month and day gap. Without a birthday, only the name is shown.
            if( birthDate != null ){
                int[] ymd = DateHelper.getYMD(birthDate, new Date(tips.taken_at_gmt * 1000L));
                mOnThisDayTv2.setText(tips.getDisplayName() + " · " + DateHelper.ymddayFromYMD(ymd[0], ymd[1], ymd[2]));
            }else
                mOnThisDayTv2.setText(tips.getDisplayName());
            mOnThisDayRoot.setVisibility(View.VISIBLE);
            showView();
        } else {
            hideView();
        }
    }

    @OnClick(R.id.babybook_home_item_tips_root)
    void clickRoot(View v) {
        // Any failure while opening the tip is logged.
        try {
            // mData is the tips bean bound last; clickRoot reads it without a null check, so a
            // failure here is caught and printed.
            mData.open(v.getContext());
        }catch (Throwable throwable){ throwable.printStackTrace(); }
    }

    @OnClick(R.id.babybook_home_item_tips_close_btn)
    void clickClose(View v) {
        try {
            // hideView runs even if marking the tip as read throws, so the card still disappears.
            mData.setRead(mData.babyId);
        }catch (Throwable throwable){ throwable.printStackTrace(); }
        hideView();
    }

    private void hideView(){
        // Height and bottom margin are also zeroed so the row takes no space in the list.
        mRoot.setVisibility(View.GONE);

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mRoot.getLayoutParams();
        layoutParams.height = 0;
        layoutParams.bottomMargin = 0;
        mRoot.setLayoutParams(layoutParams);
    }
    private void showView(){
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) mRoot.getLayoutParams();
        // Fixed height of 112 dp, converted to pixels for the current screen.
        layoutParams.height = DeviceUtils.dpToPx(112.0);
        layoutParams.bottomMargin = 0;
        mRoot.setLayoutParams(layoutParams);
        mRoot.setVisibility(View.VISIBLE);
    }

}
