/*
 * Runs a two-step screen for creating a group album: first the user picks a category, then edits a
 * name and optional avatar, and Next sends the draft member to the server. The type field drives
 * which panel refreshType shows: null means the category panel, any key means the info panel with
 * that category's preset avatar and name. Back from the info panel clears type and returns to the
 * categories rather than closing. A successful create caches and selects the new member, posts add
 * and timeline events, opens the invite screen and finishes. The screen is registered on EventBus
 * from view setup until onDestroy, and any MemberAddEvent closes it.
 */
package com.seltanex.soltefen.views.groupAlbum.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.groupAlbum.invite.GroupAlbumInviteActivity;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;
import velvenor.freedom.os.io.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateGroupAlbumActivity extends BaseActivityV2 {

    /**
     * Records the entry source under "album_enter_select_type"; the intent carries no extras, and
     * type starts null, so the screen always opens on the category panel.
     */
    public static void launchActivity(Context context, String from) {
        context.startActivity(new Intent(context, CreateGroupAlbumActivity.class));
        THStatisticsUtils.record2Umeng("album_enter_select_type", "from", from);
    }

    @BindView(R.id.layoutCategory)  View            layoutCategory;
    @BindView(R.id.layoutInfo)      View            layoutInfo;
    @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)        ImageView       ivAvatar;
    @BindView(R.id.etName)          EditText        etName;
    @BindView(R.id.btnNext)         View            btnNext;
    @BindView(R.id.tvTitle)         TextView        tvTitle;

    /**
     * Selected category key; only onClick sets it and only onBackPressed clears it, and
     * refreshType reads it to pick the panel.
     */
    private String      type        = null;
    /**
     * The current user's id as a string, used both to look up the main member and as the parent
     * passed to the server create call.
     */
    private String      mainMemberId;
    /**
     * Draft built once per screen; createToServer overwrites its type, name and avatar on each
     * attempt, so a retry after a failure reuses the same object.
     */
    private IMember     member;
    /**
     * Path of the picked avatar image; stays null if the user never picks one and is then passed
     * unchanged to setMAvatar.
     */
    private String      avatarSrcPath;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mainMemberId = UserProvider.getUserId()+"";
        IMember mainMember = MemberProvider.getInstance().getMemberById(mainMemberId);
        // The draft is derived from the main member with the "group_album" relation, starting from
        // an empty UserEntity.
        member = MemberProvider.createMemberByRelation(new UserEntity(), mainMember, "group_album");
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_create_group_album;
    }

    @Override
    protected void initActivityBaseView() {
        // Paired with the unregister in onDestroy so onEvent can only close this screen while it
        // exists.
        EventBus.getDefault().register(this);

        // type is still null at this point, so the first render always shows the category panel.
        refreshType();
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every change, including the setText calls in refreshType, so a preset
                // name enables Next at once and the empty "other" name disables it.
                checkCanNext();
            }
        });

        // Caps the album name at 15 characters.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    }

    private void refreshType() {
        // Logs on every switch, including a null type when the user backs out to the categories.
        THStatisticsUtils.record2Umeng("album_select_type", "type", type);
        if(type == null) {
            // Long screens show the prompt in the in-page title view; other screens hide it and
            // use the window title instead.
            if(DeviceUtils.isLongScreen(this)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.select_group_album_type);
            } else {
                tvTitle.setVisibility(View.GONE);
                setTitle(R.string.select_group_album_type);
            }

            layoutCategory.setVisibility(View.VISIBLE);
            layoutInfo.setVisibility(View.GONE);
            // The category panel has no text input, so the keyboard opened for the info panel is
            // dismissed.
            KeyboardUtil.hideKeyboard(etName);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.improve_group_album_info);
            // The in-page title replaces the window title on the info panel, whatever the screen
            // size.
            setTitle(null);

            layoutCategory.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.VISIBLE);

            switch (type){
                case "family":
                    ivAvatar.setImageResource(R.drawable.ic_ga_avatar_family);
                    etName.setText(R.string.group_album_family);
                    // Moves the cursor past the preset name so typing appends to it.
                    etName.setSelection(etName.getText().length());
                    break;
                case "classmate":
                    ivAvatar.setImageResource(R.drawable.ic_ga_avatar_class);
                    etName.setText(R.string.group_album_class);
                    etName.setSelection(etName.getText().length());
                    break;
                case "lover":
                    ivAvatar.setImageResource(R.drawable.ic_ga_avatar_lover);
                    etName.setText(R.string.group_album_lover);
                    etName.setSelection(etName.getText().length());
                    break;
                case "buddy":
                    ivAvatar.setImageResource(R.drawable.ic_ga_avatar_friend);
                    etName.setText(R.string.group_album_friend);
                    etName.setSelection(etName.getText().length());
                    break;
                case "other":
                    ivAvatar.setImageResource(R.drawable.ic_ga_avatar_other);
                    // "other" has no preset name, so Next stays disabled until the user types
                    // something non-blank.
                    etName.setText(null);
                    break;
            }

            KeyboardUtil.showKeyboard(etName);
        }
    }

    @Override
    public void onBackPressed() {
        // Backing out of the info panel returns to the category choice; only a second back on the
        // category panel closes the screen.
        if(type != null) {
            type = null;
            refreshType();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and also fires for the event that createToServer posts itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent e) {
        finish();
    }

    /**
     * Next is enabled only if the trimmed name is non-empty; for example "  " leaves it disabled
     * and dimmed to 0.4 alpha.
     */
    private void checkCanNext(){
        if(etName.getText().toString().trim().length()>0){
            btnNext.setEnabled(true);
            btnNext.setAlpha(1.0f);
        }else{
            btnNext.setEnabled(false);
            btnNext.setAlpha(0.4f);
        }
    }

    /**
     * Sends the name untrimmed, since only checkCanNext trims; the button is made unclickable and
     * a dialog the user cannot cancel is shown until one of the callbacks answers.
     */
    private void createToServer() {
        ((UserEntity)member).groupType = type;
        THStatisticsUtils.record2Umeng("album_create_group_next", "type", type);
        member.setMName(etName.getText().toString());
        member.setMAvatar(avatarSrcPath);
        btnNext.setClickable(false);
        showWaitingUncancelDialog();
        FamilyServerFactory.create(mainMemberId, member, null, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int flag, UserRelation entity) {
                // Caches and selects the new member before broadcasting, so listeners of
                // MemberAddEvent can find it.
                MemberProvider.getInstance().addMemberToCache(entity);
                MemberProvider.getInstance().setCurrentSelectedMemberId(entity.getMId());
                EventBus.getDefault().post(new MemberAddEvent(entity));
                // The timeline switch is posted 500 ms after the add event rather than together
                // with it.
                ThreadHelper.postUIThreadDelayed(()->EventBus.getDefault().post(new SwitchTimelineEvent(entity)), 500, TimeUnit.MILLISECONDS);
                // The invite screen receives a member list holding only the current user, marked
                // "can_manage".
                UserEntity creator = new UserEntity(UserProvider.getUser());
                creator.permission = "can_manage";
                List<UserEntity> list = new ArrayList<>();
                list.add(creator);
                entity.setFamilyMembers(list);
                GroupAlbumInviteActivity.launchActivity(CreateGroupAlbumActivity.this, entity, type, "create", type);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void dataLoadFail(int flag, ServerError error) {
                // Restores the button and hides the dialog; the draft keeps its values, so
                // pressing Next again resends them.
                btnNext.setClickable(true);
                hideProgressDialog();
            }
        });
    }

    @OnClick({R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7,
            com.seltanex.soltefen.llxj.R.id.ivAvatar, R.id.btnNext})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                type = "buddy";
                refreshType();
                break;
            case R.id.btn2:
                type = "classmate";
                refreshType();
                break;
            case R.id.btn3:
                type = "family";
                refreshType();
                break;
            case R.id.btn4:
                // This choice leaves type null and opens member creation instead of the info
                // panel.
                CreateMemberActivity.launchActivity(this, false);
                break;
            case R.id.btn5:
                type = "other";
                refreshType();
                break;
            case com.seltanex.soltefen.llxj.R.id.ivAvatar:
                // The picked image comes back through onActivityResult.
                GetMediaActivity.launchToSquareActivity(this, GetMediaActivity.GET_FROM_GALLERY_INSIDE);
                break;
            case R.id.btnNext:
                createToServer();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 8000 is read; the resultCode is not checked, and the "output" path is
        // used only if that file exists, otherwise the current avatar stays.
        if (requestCode == 8000) {
            if (null != data) {
                String filePath = data.getStringExtra("output");
                if (filePath != null && FileUtils.isFileExists(filePath)) {
                    avatarSrcPath = filePath;
                    ImageLoaderHelper.getInstance().showCircle(avatarSrcPath, ivAvatar);
                    checkCanNext();
                }
            }
        }

    }

}
