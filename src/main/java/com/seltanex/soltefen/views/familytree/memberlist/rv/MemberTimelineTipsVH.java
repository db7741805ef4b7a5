/*
 * Binds one MemberTimelineTips item into a list row that shows either a birthday tip or an "on
 * this day" memory tip. When the item is null, already read, or neither kind, the row collapses to
 * zero height instead. bindData hides both sub-panels first, fills at most one of them, and then
 * calls showView or hideView to size the shared root. Tapping the close button marks the tip read
 * and collapses the row. Tapping the row itself opens the tip, and both click handlers act on
 * mData.
 */
package com.seltanex.soltefen.views.familytree.memberlist.rv;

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
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineTips;

import java.util.Date;

public class MemberTimelineTipsVH extends BaseViewHolder<MemberTimelineTips> {
    @BindView(R.id.babybook_home_item_tips_root) ViewGroup mRoot;
    @BindView(R.id.babybook_home_item_tips_on_this_day_root) ViewGroup mOnThisDayRoot;
    @BindView(R.id.babybook_home_item_tips_on_this_day_iv) ImageView mOnThisDayIV;
    @BindView(R.id.babybook_home_item_tips_on_this_day_tv1) TextView mOnThisDayTv1;
    @BindView(R.id.babybook_home_item_tips_on_this_day_tv2) TextView mOnThisDayTv2;
    @BindView(R.id.babybook_home_item_tips_birthday_root) ViewGroup mBirthdayRoot;
    @BindView(R.id.babybook_home_item_tips_birthday_tv) TextView mBirthdayTv;

    public MemberTimelineTipsVH(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(MemberTimelineTips data) {
        super.bindData(data);
        // Both panels start hidden because recycled holders may still show a panel from a
        // previously bound item.
        mBirthdayRoot.setVisibility(View.GONE);
        mOnThisDayRoot.setVisibility(View.GONE);
        // A birthday tip wins over a yester-year tip when both flags are set, and a read tip falls
        // through to hideView.
        if(data != null && data.getData().isBirthday() && !data.getData().isReaded()) {
            mBirthdayTv.setText(data.getData().message);
            mBirthdayRoot.setVisibility(View.VISIBLE);

            showView();
        } else if(data != null && data.getData().isYesterYear() && !data.getData().isReaded()) {
            if(!TextUtils.isEmpty(data.getData().picture_url))
                ImageLoaderHelper.getInstance().show(data.getData().picture_url, mOnThisDayIV);

            // taken_at_gmt is treated as seconds and scaled to milliseconds; the long literal
            // keeps the multiplication in long arithmetic.
            int days = DateHelper.getGapCount(new Date(data.getData().taken_at_gmt * 1000L), new Date(System.currentTimeMillis()));
            // Integer division gives whole years, so a gap of 400 days gives years = 1 and the
            // years plural, 20 days uses the days plural, and 200 days falls to the month count.
            int years = days / 365;
            String gapString;
            if(years > 0){
                // Math.abs keeps the count passed to the plural lookup non-negative.
                gapString = Global.getQuantityString(R.plurals.years_ago_time, Math.abs(years), Math.abs(years));
            } else if(days < 31){
                gapString = Global.getQuantityString(R.plurals.day_ago_time, Math.abs(days), Math.abs(days));
            }else{
                int month = DateHelper.getMonths(new Date(data.getData().taken_at_gmt * 1000L), new Date(System.currentTimeMillis()));
                gapString = Global.getQuantityString(R.plurals.month_ago_time, Math.abs(month), Math.abs(month));
            }
            // The first text line is the localized "on this day" prefix followed directly by the
            // gap phrase.
            mOnThisDayTv1.setText(StringHelper.getString4Res(R.string.babybook_home_tips_on_this_day)+gapString);

            Date birthday = data.getData().getBirthday();
            if(birthday != null) {
                // getYMD takes the birthday and the taken time, and its three parts are formatted
                // into the suffix after the display name.
                int[] ymd = DateHelper.getYMD(birthday, new Date(data.getData().taken_at_gmt * 1000L));
                mOnThisDayTv2.setText(data.getData().getDisplayName() + " · " + DateHelper.ymddayFromYMD(ymd[0], ymd[1], ymd[2]));
            } else {
                mOnThisDayTv2.setText(data.getData().getDisplayName());
            }

            mOnThisDayRoot.setVisibility(View.VISIBLE);

            showView();
        } else {
            hideView();
        }
    }

    @OnClick(R.id.babybook_home_item_tips_close_btn)
    void clickClose(View v) {
        try {
            // The tip is marked read by babyId; any throwable is only logged so that hideView
            // still runs and the row collapses.
            mData.getData().setRead(mData.getData().babyId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        hideView();
    }

    @OnClick(R.id.babybook_home_item_tips_root)
    void clickRoot(View v) {
        try {
            // Failures while opening the tip are only logged.
            mData.getData().open(v.getContext());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void hideView() {
        mRoot.setVisibility(View.GONE);
        // The cast requires mRoot to be the item view placed directly in the RecyclerView. A zero
        // height together with GONE makes the row take no space in the list.
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) mRoot.getLayoutParams();
        param.height = 0;
        param.bottomMargin = 0;
        mRoot.setLayoutParams(param);
    }

    private void showView() {
        RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) mRoot.getLayoutParams();
        // The fixed 112dp height is converted to pixels, and the size is applied before the root
        // is made visible.
        param.height = DeviceUtils.dpToPx(112);
        param.bottomMargin = 0;
        mRoot.setLayoutParams(param);

        mRoot.setVisibility(View.VISIBLE);
    }
}
