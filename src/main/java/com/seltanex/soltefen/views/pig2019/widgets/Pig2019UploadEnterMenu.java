/*
 * Shows a bottom sheet with three upload entries for one member: photos, diary and a video merge.
 * showIt fills the fields and the arguments, and initData refills the fields from the arguments
 * when the member is still null. initView hides the title when it is empty. Each tap on an entry
 * records a statistics event tagged with the host screen, opens the matching screen and closes the
 * sheet.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseDialog;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.im.chat.ChatActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;

/**
 * Bottom dialog with photo, diary and MV upload entries for one member. Create it through showIt,
 * which sets the member and title before the view is built and keeps them (the member by id) in
 * the arguments for a dialog the system builds again.
 */
public class Pig2019UploadEnterMenu extends BaseDialog implements View.OnClickListener {

    //initView
    ViewGroup mMediaBtn;
    ViewGroup mDiaryBtn;
    ViewGroup mMVBtn;
    TextView tvTitle;

    //params
    IMember mMember;
    /**
     * Null or empty hides the title row in initView; showIt without a title passes the
     * R.string.upload text.
     */
    String mTitle;

    @Override
    public void initData(Bundle savedInstanceState) {
        // A dialog built again by the system, after a rotation for example, has only its arguments.
        if(mMember == null && getArguments() != null) {
            // While this lookup leaves mMember null, onClick ignores every tap and the sheet stays
            // open.
            mMember = MemberProvider.getInstance().getMemberById(getArguments().getString("member_id"));
            mTitle = getArguments().getString("title");
        }
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);
        mMediaBtn = (ViewGroup) contentView.findViewById(R.id.pig_2019_upload_media_btn);
        mDiaryBtn = (ViewGroup) contentView.findViewById(R.id.pig_2019_upload_diary_btn);
        mMVBtn = (ViewGroup) contentView.findViewById(R.id.pig_2019_upload_mv_btn);
        tvTitle = (TextView) contentView.findViewById(R.id.tvTitle);

        // TextUtils.isEmpty treats null and "" alike, so a missing "title" argument also hides the
        // header.
        if(TextUtils.isEmpty(mTitle)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(mTitle);
        }

        mMediaBtn.setOnClickListener(this);
        mDiaryBtn.setOnClickListener(this);
        mMVBtn.setOnClickListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title feature has to be requested before the dialog gets its content, which
        // DialogFragment attaches only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        // With the decor padding removed and MATCH_PARENT width, the sheet spans the full screen
        // width and sits on the bottom edge.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // A fixed height of 240dp in pixels for this device, for example 720 px at a density of 3.
        layoutParams.height = DeviceUtils.dpToPx(240d);
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(layoutParams);
        // A ColorDrawable with no colour is transparent, so it replaces the default dialog frame.
        window.setBackgroundDrawable(new ColorDrawable());

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if(mMember == null) {
            return;
        }

        // The host decides the "from" tag: "chat" in ChatActivity, "timeline_card" in
        // Mice2020MainActivity, otherwise the host class's simple name.
        String  from = "";
        if(getContext() instanceof ChatActivity)
            from = "chat";
        else if(getContext() instanceof Mice2020MainActivity)
            from = "timeline_card";
        else
            from = getContext().getClass().getSimpleName();

        switch (v.getId()) {
            case R.id.pig_2019_upload_diary_btn:
                // Diary and photo events are keyed by the baby id mapped from the member id. The
                // diary screen also gets that baby id, but the photo grid gets the member id
                // itself.
                THStatisticsUtils.recordEvent(MemberProvider.getInstance().getBabyIdByMemberId(mMember.getMId()), "upload_add_diary", "from", from);
                DiaryActivity.writeDiary(getContext(),
                        MemberProvider.getInstance().getBabyIdByMemberId(mMember.getMId()), false);
                break;
            case R.id.pig_2019_upload_media_btn:
                THStatisticsUtils.recordEvent(MemberProvider.getInstance().getBabyIdByMemberId(mMember.getMId()), "upload_add_photos", "from", from);
                SimplePhotoLocalGridActivity.launchActivity(getContext(), mMember.getMId(), from);
                break;
            case R.id.pig_2019_upload_mv_btn:
                // The MV entry logs a fixed event with no "from" tag and opens the picker with
                // only the context, so no member is passed on.
                THStatisticsUtils.recordEventOnlyToFB("A_local_vMerge");
                SimplePhotoLocalGridActivity.launch4SVideo(getContext());
                break;
        }

        // Reached for every tap on a non-null member, including an id that matches no case.
        dismiss();
    }

    @Override
    public int getLayoutInflate() {
        return R.layout.pig_2019_upload_enter_menu;
    }

    /**
     * Called only from showIt, before show, so initView already sees the value.
     */
    private void setMember(IMember member) {
        mMember = member;
    }

    private void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public boolean removeDimAmount() {
        return false;
    }

    public static void showIt(FragmentManager fm, IMember member) {
        showIt(fm, member, Global.getString(R.string.upload));
    }

    public static void showIt(FragmentManager fm, IMember member, String title) {
        // A null member shows nothing, so the sheet never opens without a member.
        if(member == null) {
            return;
        }

        Pig2019UploadEnterMenu pig2019UploadDialog = new Pig2019UploadEnterMenu();
        pig2019UploadDialog.setMember(member);
        pig2019UploadDialog.setTitle(title);
        // The arguments survive a rebuild by the system, while mMember and mTitle do not. Storing
        // only the id means initData must look the member up again.
        Bundle args = new Bundle();
        args.putString("member_id", member.getMId());
        args.putString("title", title);
        pig2019UploadDialog.setArguments(args);
        pig2019UploadDialog.show(fm);
    }
}
