/*
 * Shows one tip card in the home list, either a birthday message or an "on this day" memory with a
 * photo, the elapsed time and the baby's age when it was taken. setData shows at most one of the
 * two sections and collapses the card to zero height when the tip is null, already read, or of
 * neither kind. The close button marks the tip read for the stored baby id and collapses the card,
 * and tapping the card opens the tip. Clicks use the mBean and babyId set by the latest setData.
 */
package com.seltanex.soltefen.views.home.list.viewHolders;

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
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;
import com.seltanex.soltefen.views.babybook.home.adapter.BabyBookHomeItemBaseVH;

import java.util.Date;

public class HomeListTipsVH extends BabyBookHomeItemBaseVH {
    @BindView(R.id.babybook_home_item_tips_root)
    ViewGroup mRoot;

    //on this day
    @BindView(R.id.babybook_home_item_tips_on_this_day_root)
    ViewGroup mOnThisDayRoot;
    @BindView(R.id.babybook_home_item_tips_on_this_day_iv)
    ImageView mOnThisDayIV;
    @BindView(R.id.babybook_home_item_tips_on_this_day_tv1)
    TextView mOnThisDayTv1;
    @BindView(R.id.babybook_home_item_tips_on_this_day_tv2)
    TextView mOnThisDayTv2;

    //birthday
    @BindView(R.id.babybook_home_item_tips_birthday_root)
    ViewGroup mBirthdayRoot;
    @BindView(R.id.babybook_home_item_tips_birthday_tv)
    TextView mBirthdayTv;

    BabyBookHomeTipsBean mBean;
    /**
     * -1 means no baby; setData resets it on each bind and clickClose passes it to setRead.
     */
    long babyId = -1;

    public HomeListTipsVH(View itemView) {
        super(itemView);
    }

    public void setData(Baby baby, BabyBookHomeTipsBean bean) {
        this.babyId = baby != null ? baby.id : -1;
        this.mBean = bean;

        // Both sections are hidden first, so a recycled holder never keeps the section from its
        // previous tip.
        mBirthdayRoot.setVisibility(View.GONE);
        mOnThisDayRoot.setVisibility(View.GONE);

        // Birthday is checked before yesterYear, so a bean that is both shows the birthday
        // section.
        if(bean != null && bean.isBirthday() && !bean.isReaded()) {
            mBirthdayTv.setText(bean.message);
            mBirthdayRoot.setVisibility(View.VISIBLE);
            showView();
        }else if(bean != null && bean.isYesterYear() && !bean.isReaded()) {
            if (!TextUtils.isEmpty(bean.picture_url)) {
                ImageLoaderHelper.getInstance().show(bean.picture_url, mOnThisDayIV);
            }

            // taken_at_gmt is in seconds, so it is multiplied by 1000 to get milliseconds for
            // Date.
            int day = DateHelper.getGapCount(new Date(bean.taken_at_gmt * 1000L), new Date(System.currentTimeMillis()));
            // Years use a flat 365 days. For example, 400 days gives "1 year ago", 20 days goes to
            // the day branch, and 45 days gives 0 years and falls through to the month branch.
            int year = day / 365;
            String timeStr = "";
            if (year > 0) {
                timeStr = Global.getQuantityString(R.plurals.years_ago_time, Math.abs(year), Math.abs(year));
            } else if (day < 31) {
                timeStr = Global.getQuantityString(R.plurals.day_ago_time, Math.abs(day), Math.abs(day));
            } else {
                // This branch runs for gaps of 31 to 364 days and counts them in months instead.
                int months = DateHelper.getMonths(new Date(bean.taken_at_gmt * 1000L), new Date(System.currentTimeMillis()));
                timeStr = Global.getQuantityString(R.plurals.month_ago_time, Math.abs(months), Math.abs(months));
            }

            mOnThisDayTv1.setText(StringHelper.getString4Res(R.string.babybook_home_tips_on_this_day) + timeStr);
            if (baby != null && baby.getBirthday() != null) {
                // dur holds years, months and days from the birthday to the capture date,
                // formatted as the baby's age in the photo.
                int[] dur = DateHelper.getYMD(baby.getBirthday(), new Date(bean.taken_at_gmt * 1000L));
                mOnThisDayTv2.setText(baby.getDisplayName() + " · " + DateHelper.ymddayFromYMD(dur[0], dur[1], dur[2]));
            } else {
                // Without a birthday only the name is shown, and with no baby the text is empty.
                mOnThisDayTv2.setText(baby != null ? baby.getDisplayName() : "");
            }
            mOnThisDayRoot.setVisibility(View.VISIBLE);
            showView();
        }else{
            hideView();
        }
    }

    @OnClick(R.id.babybook_home_item_tips_close_btn)
    void clickClose(View view) {
        if(mBean != null) {
            // The read mark is keyed by the babyId captured at bind time, which may be -1.
            mBean.setRead(babyId);
        }
        hideView();
    }

    @OnClick(R.id.babybook_home_item_tips_root)
    void clickRoot(View view) {
        if(mBean != null) {
            mBean.open(view.getContext());
        }
    }

    /**
     * The cast requires mRoot to be the item view itself. Zeroing the height and bottom margin
     * makes the row take no space in the list, not just become invisible.
     */
    private void hideView() {
        mRoot.setVisibility(View.GONE);
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)mRoot.getLayoutParams();
        params.height = 0;
        params.bottomMargin = 0;
        mRoot.setLayoutParams(params);
    }

    /**
     * Restores the fixed 112dp height and 10dp gap that hideView zeroed, because a recycled holder
     * can arrive collapsed.
     */
    private void showView() {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)mRoot.getLayoutParams();
        params.height = DeviceUtils.dpToPx(112.0);
        params.bottomMargin = DeviceUtils.dpToPx(10.0);
        mRoot.setLayoutParams(params);
        mRoot.setVisibility(View.VISIBLE);
    }
}
