/*
 * Pops up a small list of family members near a tapped spot on the feed, so the user can pick
 * whose feed to view. showIt creates the dialog and calls setData, which turns member ids into
 * members and stores the tap position. Only then is the dialog shown, so initView finds the data
 * ready to give to the adapter. onResume places the window next to the tap point and sizes it by
 * row count. A tap on a row sends that row's member to the listener and closes the dialog.
 */
package com.seltanex.soltefen.views.home.dialog;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.base.BaseRecycleViewAdapter;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed页切换用户信息Dialog
 */
public class FeedAvatarSwitchDialog extends BaseDialog {
    /**
     * Members that could be resolved, in the order of the ids; set to null again in dismiss.
     */
    List<IMember> mData;
    FeedAvatarSwitchListener mListener;
    RecyclerView mRV;

    /**
     * Tap position handed to showIt, used in onResume to place the window.
     */
    int x,y;

    @Override
    public int getLayoutInflate() {
        return R.layout.feed_avatar_switch_dialog;
    }

    @Override
    public void onResume() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int hOffset = 40;
        // Turns the absolute x into an offset from the screen's horizontal middle: with
        // screenWPixels 1080 and x 900, lp.x is 900 - 540 = 360.
        lp.x = x - DeviceUtils.screenWPixels/2;
        // Rows are 50dp high. With more than five members the height is capped at five rows plus
        // 20dp, the list scrolls, and the window is raised a further 40dp.
        if(mData != null && mData.size() > 5){
            lp.height = DeviceUtils.dpToPx(50) * 5 + DeviceUtils.dpToPx(20);
            lp.y = y - (DeviceUtils.screenHPixels - DeviceUtils.dpToPx(50) * 5)/2 - DeviceUtils.dpToPx(hOffset);
        }else {
            // Centres the list's height around y: at 3 px per dp, three members give 450 px, so
            // with screenHPixels 1920 and y 1000, lp.y = 1000 - (1920 - 450) / 2 = 265. A null
            // list counts as zero rows.
            lp.y = y - (DeviceUtils.screenHPixels - (mData == null ? 0 : mData.size()) * DeviceUtils.dpToPx(50))/2;
        }
        window.setAttributes(lp);
        super.onResume();
    }

    @Override
    public void dismiss() {
        mData = null;
        mListener = null;
        super.dismiss();
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        mRV = view.findViewById(R.id.feed_avatar_switch_dialog_rv);
        mRV.setLayoutManager(new LinearLayoutManager(getContext()));
        // Reads mData and mListener, so setData has to run before the view is created, which
        // showIt ensures.
        mRV.setAdapter(new FeedAvatarSwitchAdapter(this, mData, mListener));
    }

    public interface FeedAvatarSwitchListener{
        void onMemberSwtich(final IMember iMember);
    }

    public static class FeedAvatarSwitchVH extends BaseViewHolder<IMember>{
        @BindView(R.id.feed_avatar_dialog_iv)
        ImageView mAvatarIV;
        @BindView(R.id.feed_avatar_dialog_name_tv)
        TextView mNameTV;
        @BindView(R.id.feed_avatar_dialog_birthday_tv)
        TextView mBirthdayTV;

        FeedAvatarSwitchDialog d;
        FeedAvatarSwitchListener l;

        public FeedAvatarSwitchVH(View itemView) {
            super(itemView);
        }

        /**
         * Stores the dialog and listener for clickRoot and fills the row. The birthday line is
         * hidden when the member has no birthday, and made visible again otherwise, because a
         * reused holder may still be hidden from an earlier row.
         */
        public void bindData(IMember data, FeedAvatarSwitchListener l, FeedAvatarSwitchDialog d){
            super.bindData(data);

            this.d = d;
            this.l = l;

            data.showMemberAvatar(mAvatarIV);
            mNameTV.setText(data.getMDisplayName());
            if (data.getMBirthday()==null){
                mBirthdayTV.setVisibility(View.GONE);
            }else {
                mBirthdayTV.setText(data.getMDisplayBirthdayAge());
                mBirthdayTV.setVisibility(View.VISIBLE);
            }
        }

        @OnClick(R.id.feed_avatar_dialog_root)
        void clickRoot(){
            if(l != null){
                l.onMemberSwtich(mData);
            }
            d.dismiss();
        }
    }

    public static class FeedAvatarSwitchAdapter extends BaseRecycleViewAdapter<IMember, FeedAvatarSwitchVH> {

        FeedAvatarSwitchDialog d;
        FeedAvatarSwitchListener l;
        public FeedAvatarSwitchAdapter(FeedAvatarSwitchDialog d, List<IMember> list, FeedAvatarSwitchListener l) {
            super(list);
            this.d = d;
            this.l = l;
        }

        @Override
        public int setLayoutContent() {
            return R.layout.feed_avatar_dialog_item;
        }

        @Override
        public FeedAvatarSwitchVH createNewViewHolder(View itemView) {
            return new FeedAvatarSwitchVH(itemView);
        }

        @Override
        public void onBaseBindViewHolder(FeedAvatarSwitchVH holder, int position) {
            // Every holder receives the same dialog and listener that the adapter was built with.
            holder.bindData(getDataWithPosition(position), this.l, this.d);
        }
    }

    /**
     * Resolves each id through MemberProvider and skips any id that gives no member. If no id
     * resolves, mData is an empty list, not null.
     */
    private void setData(List<String> members, int x, int y, FeedAvatarSwitchListener l){
        mData = new ArrayList<>();
        mListener = l;
        for (String mid : members) {
            IMember m = MemberProvider.getInstance().getMemberById(mid);
            if (m != null) {
                mData.add(m);
            }
        }
        this.x = x;
        this.y = y;
    }
    /**
     * Entry point: builds a new dialog, fills it with setData, then shows it with the given
     * FragmentManager.
     */
    public static void showIt(FragmentManager fragmentManager, List<String> members, int x, int y, FeedAvatarSwitchListener l){
        FeedAvatarSwitchDialog dialog = new FeedAvatarSwitchDialog();
        dialog.setData(members, x, y, l);

        dialog.show(fragmentManager);
    }
}
