/*
 * A dialog that lets the user pick one of three timeline visibility values (1, 5 or -1) for either
 * a Baby record or an IMember, and saves the choice to the server. One of the setData overloads
 * stores the source object and seeds the selected value. initView then binds the views, sizes the
 * dialog, fills the labels and shows the check mark for that value. A tap on one of the three
 * buttons changes the value, moves the check mark and calls postData, which either dismisses at
 * once when nothing changed or sends the update and writes the server's answer back into the
 * source object. Because initView reads the seeded value, setData must run before show; both
 * showDialog factories keep that order.
 */
package com.seltanex.soltefen.widgets;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;

public class TimelineVisibilitySettingDialog extends BaseDialog {
    @BindView(R.id.timeline_visibility_setting_title)
    TextView mTitle;
    @BindView(R.id.timeline_visibility_setting_tv1)
    TextView mTV1;
    @BindView(R.id.timeline_visibility_setting_tv2)
    TextView mTV2;

    @BindView(R.id.timeline_visibility_setting_cb1)
    ImageView mCB1;
    @BindView(R.id.timeline_visibility_setting_cb2)
    ImageView mCB2;
    @BindView(R.id.timeline_visibility_setting_cb3)
    ImageView mCB3;

    /**
     * Only one of mData and mMember is set for a dialog; every accessor below checks mMember
     * first, so the member path wins whenever it is non-null.
     */
    private Baby mData;
    /**
     * Set only by the Baby overload of setData; on the member path it stays false, so the server
     * call and the listener both receive false there.
     */
    private boolean mIsFriend;
    private IMember mMember;

    TimelineVisibilitySettingChange mListener;

    /**
     * The currently selected option: 1, 5 or -1 each light one check mark, while 0 (the
     * null-source case) or any other number lights none.
     */
    private int value;

    /**
     * When isFirend is true, seeds the selection from friend_visibility, otherwise from
     * timeline_visibility, so one dialog edits exactly one of the two Baby fields; a null baby
     * gives 0, so no option appears checked.
     */
    public void setData(Baby baby, boolean isFirend, TimelineVisibilitySettingChange listener) {
        mIsFriend = isFirend;
        mListener = listener;
        mData = baby;
        if(baby!=null)
            value = mIsFriend ? mData.friend_visibility : mData.timeline_visibility;
        else
            value = 0;
    }

    /**
     * Leaves mIsFriend at its default false, so a member dialog always edits plain timeline
     * visibility.
     */
    public void setData(IMember member, TimelineVisibilitySettingChange listener){
        mListener = listener;
        mMember = member;
        if(mMember!=null)
            value = mMember.getTimelineVisibility();
        else
            value = 0;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        ButterKnife.bind(this, rootView);

        // A fixed 240dp width is passed to BaseDialog; null is passed for the height.
        setCustomWidthAndHeight(DeviceUtils.dpToPx(240), null);
        mTitle.setText(R.string.member_private_setting);
        // The first two labels reuse one format string with the plural for 1 and for 5 days,
        // matching values 1 and 5 in refreshCBState.
        mTV1.setText(Global.getString(R.string.fans_and_friend_private_day, Global.getQuantityString(R.plurals.days,1,1)));
        mTV2.setText(Global.getString(R.string.fans_and_friend_private_day, Global.getQuantityString(R.plurals.days,5,5)));
        refreshCBState();
    }

    /**
     * Hides all three marks first, so at most one is ever visible after the switch.
     */
    private void refreshCBState() {
        mCB1.setVisibility(View.GONE);
        mCB2.setVisibility(View.GONE);
        mCB3.setVisibility(View.GONE);
        switch (value) {
            case 1:
                mCB1.setVisibility(View.VISIBLE);
                break;
            case 5:
                mCB2.setVisibility(View.VISIBLE);
                break;
            case -1:
                mCB3.setVisibility(View.VISIBLE);
                break;
        }
    }

    @OnClick({R.id.timeline_visibility_setting_btn1, R.id.timeline_visibility_setting_btn2, R.id.timeline_visibility_setting_btn3})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timeline_visibility_setting_btn1:
                value = 1;
                break;
            case R.id.timeline_visibility_setting_btn2:
                value = 5;
                break;
            case R.id.timeline_visibility_setting_btn3:
                value = -1;
                break;
        }
        refreshCBState();
        postData();
    }

    /**
     * Reads the stored setting from the source object rather than value, which lets postData
     * detect whether the selection actually differs.
     */
    private int getCurrentDays(){
        if(mMember != null){
            return mMember.getTimelineVisibility();
        }else{
            return mIsFriend?mData.friend_visibility:mData.timeline_visibility;
        }
    }

    /**
     * Writes through the same branch order as getCurrentDays, so the field that was read is the
     * field that gets updated.
     */
    private void setCurrentDays(int days){
        if(mMember != null){
            mMember.setTimelineVisibility(days);
        }else{
            if (mIsFriend) {
                mData.friend_visibility = days;
            } else {
                mData.timeline_visibility = days;
            }
        }
    }

    private long getBabyId(){
        if(mMember != null){
            return mMember.getBabyId();
        }else{
            return  mData.id;
        }
    }

    private void postData() {
        // An unchanged choice dismisses without a network round trip.
        if (getCurrentDays() == value) {
            dismiss();
            return;
        }
        // The friend flag tells the server which of the two visibility fields to change.
        BabyServerFactory.updateTimelineViliblity(getBabyId(), mIsFriend, value, new THDataCallback<Baby>() {
            @Override
            public void dataLoadSuccess(int code, Baby baby) {
                // The source object takes the server's returned value, picked with the same flag,
                // while the listener is given the locally selected value.
                setCurrentDays(mIsFriend ? baby.friend_visibility : baby.timeline_visibility);
                if(mListener != null){
                    mListener.onTimelineVisibilitySettingChanged(value, mIsFriend);
                }

                dismiss();
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                // On failure the source object is left untouched, so the next dialog opened on it
                // still shows the old setting.
                THToast.show(R.string.prompt_modify_fail);
                dismiss();
            }
        });
    }

    public static void showDialog(FragmentManager manager, Baby data, boolean isFriend, TimelineVisibilitySettingChange listener) {
        TimelineVisibilitySettingDialog dialog = new TimelineVisibilitySettingDialog();
        dialog.setData(data, isFriend, listener);
        dialog.show(manager);
    }

    public static void showDialog(FragmentManager manager, IMember member, TimelineVisibilitySettingChange listener){
        TimelineVisibilitySettingDialog dialog = new TimelineVisibilitySettingDialog();
        dialog.setData(member, listener);
        dialog.show(manager);
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.timeline_visibility_setting_dialog;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    /**
     * Called only after a successful save.
     */
    public interface TimelineVisibilitySettingChange {
        void onTimelineVisibilitySettingChanged(int value, boolean isFriend);
    }
}
