/*
 * Runs a two-step screen for creating a group album: first a category picker, then a
 * name-and-avatar form for the chosen type. The type field drives the flow. refreshType shows the
 * picker while type is null and the form otherwise, and onBackPressed clears type to return to the
 * picker. Some categories open other create screens instead of the form. On Next, createToServer
 * fills the member prepared in getIntentDataInActivityBase with the type, name and optional avatar
 * path, then sends it to the server. On success it updates the member cache, posts bus events,
 * opens the invite screen and finishes.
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
import com.seltanex.soltefen.views.groupAlbum.CreateLoverActivity;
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

public class CreateGroupAlbumOldActivity extends BaseActivityV2 {

    @Override
    public int onCreateBase() {
        return R.layout.activity_create_group_album_old;
    }

    /**
     * Opens this screen and records a statistics event tagged with the caller's from value. No
     * extras are put on the intent, and type starts as null, so every launch starts at the
     * category picker.
     */
    public static void launchActivity(Context mContext, String from) {
        Intent intent = new Intent(mContext, CreateGroupAlbumOldActivity.class);
        mContext.startActivity(intent);

        THStatisticsUtils.record2Umeng("album_enter_select_type", "from", from);
    }

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.layoutInfo)
    View layoutInfo;
    @BindView(R.id.layoutCategory)
    View layoutCategory;
    @BindView(com.seltanex.soltefen.llxj.R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.etName)
    EditText etName;
    @BindView(R.id.btnNext)
    View btnNext;

    /**
     * Selected category, where null means the picker is showing. It is set only by the category
     * buttons and cleared by back.
     */
    private String type = null;
    private String mainMemberId;
    private IMember member;
    /**
     * Local path of a picked avatar image. It stays null if the user never picks one, and is
     * passed to the member as it is.
     */
    private String avatarSrcPath;

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // User id turned into a string by concatenation, so 42 becomes "42". It is both the lookup
        // key for the main member and the id sent with the create request.
        mainMemberId = "" + UserProvider.getUserId();
        // Prepares the new member once for this activity instance, related to the user's own
        // member under the group_album relation. createToServer fills in its fields later.
        member = MemberProvider.createMemberByRelation(new UserEntity(), MemberProvider.getInstance().getMemberById(mainMemberId), "group_album");
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @Override
    protected void initActivityBaseView() {
        // Registered here so the MemberAddEvent subscriber receives events while the screen is
        // alive; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // type is still null at this point, so the screen opens on the category picker.
        refreshType();

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including the text that refreshType sets, so the Next button
                // also follows a prefilled name.
                checkCanNext();
            }
        });
        // Caps the name at 15 characters; the filter also applies to text set later by
        // refreshType.
        etName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
    }

    private void refreshType() {
        // Logs the current type, which is null when the user returns to the picker.
        THStatisticsUtils.record2Umeng("album_select_type", "type", type);
        if (type == null) {
            // On long screens the in-layout title is used. Otherwise the heading goes to the
            // window title and the in-layout one is hidden.
            if (DeviceUtils.isLongScreen(this)) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.select_group_album_type);
            } else {
                tvTitle.setVisibility(View.GONE);
                setTitle(R.string.select_group_album_type);
            }

            layoutCategory.setVisibility(View.VISIBLE);
            layoutInfo.setVisibility(View.GONE);
            // The form is hidden on the picker, so the keyboard is closed too.
            KeyboardUtil.hideKeyboard(etName);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(R.string.improve_group_album_info);
            // Clears the window title so only the in-layout heading shows on the form.
            setTitle(null);
            layoutCategory.setVisibility(View.GONE);
            layoutInfo.setVisibility(View.VISIBLE);
            switch (type) {
                case "family": {
                    ivAvatar.setImageResource(R.drawable.ic_ga_avatar_family);

                    etName.setText(R.string.group_album_family);
                    etName.setSelection(etName.getText().length());
                    break;
                }
                case "classmate": {
                    ivAvatar.setImageResource(R.drawable.ic_ga_avatar_class);

                    etName.setText(R.string.group_album_class);
                    etName.setSelection(etName.getText().length());
                    break;
                }
                case "lover": {
                    ivAvatar.setImageResource(R.drawable.ic_ga_avatar_lover);

                    etName.setText(R.string.group_album_lover);
                    etName.setSelection(etName.getText().length());
                    break;
                }
                case "buddy": {
                    ivAvatar.setImageResource(R.drawable.ic_ga_avatar_friend);

                    etName.setText(R.string.group_album_friend);
                    etName.setSelection(etName.getText().length());
                    break;
                }
                case "other": {
                    ivAvatar.setImageResource(R.drawable.ic_ga_avatar_other);

                    // Other has no default name, so the text is emptied and the watcher disables
                    // Next until the user types one.
                    etName.setText(null);
                    break;
                }
            }
            KeyboardUtil.showKeyboard(etName);
        }
    }

    @Override
    public void onBackPressed() {
        // Back from the form returns to the picker instead of leaving; only back from the picker
        // closes the screen.
        if (type != null) {
            type = null;
            refreshType();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        finish();
    }

    private void checkCanNext() {
        // Only the trimmed name decides. "  " gives length 0, so Next is disabled and dimmed to
        // 40% opacity, while " Ann " enables it.
        if (etName.getText().toString().trim().length() > 0) {
            btnNext.setEnabled(true);
            btnNext.setAlpha(1.0f);
        } else {
            btnNext.setEnabled(false);
            btnNext.setAlpha(0.4f);
        }
    }

    /**
     * Copies the type, the typed name and the avatar path into the prepared member, which must be
     * a UserEntity for the cast, then sends it. Next is made unclickable until the request ends so
     * a second tap cannot send a duplicate. On failure Next becomes clickable again and the
     * waiting dialog is hidden, leaving the form as it was so the user can retry.
     */
    private void createToServer() {
        ((UserEntity) member).groupType = type;
        THStatisticsUtils.record2Umeng("album_create_group_next", "type", type);
        member.setMName(etName.getText().toString());
        member.setMAvatar(avatarSrcPath);
        btnNext.setClickable(false);

        showWaitingUncancelDialog();
        FamilyServerFactory.create(mainMemberId, member, null, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int DataAtion, final UserRelation entity) {
                // Caches the created member and selects it before the events go out, so
                // subscribers see it as the current member.
                MemberProvider.getInstance().addMemberToCache(entity);
                MemberProvider.getInstance().setCurrentSelectedMemberId(entity.getMId());

                EventBus.getDefault().post(new MemberAddEvent(entity));
                // The timeline switch is posted 500 ms later on the UI thread, after the add event
                // has been handled.
                ThreadHelper.postUIThreadDelayed(() -> EventBus.getDefault().post(new SwitchTimelineEvent(entity)), 500, TimeUnit.MILLISECONDS);

                // The creator becomes the album's first member with manage permission
                UserEntity adminEntity = new UserEntity(UserProvider.getUser());
                adminEntity.permission = "can_manage";
                // Replaces the entity's member list with only the creator before the entity is
                // handed to the invite screen.
                List<UserEntity> familyMembers = new ArrayList<>();
                familyMembers.add(adminEntity);
                entity.setFamilyMembers(familyMembers);

                // type is passed both as the third and as the last argument, and "create" marks
                // where the launch came from.
                GroupAlbumInviteActivity.launchActivity(CreateGroupAlbumOldActivity.this, entity, type, "create", type);

                // Reports success to a caller that started this screen for a result, then closes
                // it.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void dataLoadFail(int i, ServerError error) {
                btnNext.setClickable(true);
                hideProgressDialog();
            }
        });
    }

    @OnClick({R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6, R.id.btn7, com.seltanex.soltefen.llxj.R.id.ivAvatar, R.id.btnNext})
    public void onClick(View view) {
        // btn1, btn5 and btn6 open separate create screens without changing type. btn2, btn3, btn4
        // and btn7 set a type and switch to the form.
        switch (view.getId()) {
            case R.id.btnNext:
                createToServer();
                break;
            case R.id.btn1:
                //关系
                CreateLoverActivity.launchActivity(this, null);
                break;
            case R.id.btn2:
                //好友
                type = "buddy";
                refreshType();
                break;
            case R.id.btn3:
                //班级
                type = "classmate";
                refreshType();
                break;
            case R.id.btn4:
                //家庭成员
                type = "family";
                refreshType();
                break;
            case R.id.btn5:
                //宝宝
                CreateMemberActivity.launchActivity(this, false);
                break;
            case R.id.btn6:
                //宠物
                CreateMemberActivity.launchActivity(this, false, true);
                break;
            case R.id.btn7:
                //其他
                type = "other";
                refreshType();
                break;
            case com.seltanex.soltefen.llxj.R.id.ivAvatar: {
                // Opens the square image picker, whose result comes back through onActivityResult.
                GetMediaActivity.launchToSquareActivity(this, GetMediaActivity.GET_FROM_GALLERY_INSIDE);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result with request code 8000 whose output extra names an existing file replaces
        // the avatar. A cancelled pick or a missing file keeps the previous avatar.
        if (requestCode == 8000) {
            if (data != null) {
                String resultPath = data.getStringExtra("output");
                if (resultPath != null && FileUtils.isFileExists(resultPath)) {
                    avatarSrcPath = resultPath;
                    ImageLoaderHelper.getInstance().showCircle(avatarSrcPath, ivAvatar);
                    checkCanNext();
                }
            }
        }
    }
}
