/*
 * Edits one family member's name, avatar, gender, birthday and relation, sending each change to
 * the server as soon as it is made. launchActivity passes the member as a sticky EventBus event;
 * the activity reads and removes it, works on a clone, and finishes if none arrived. Name,
 * birthday and gender edits update the clone and the screen first, then call a FamilyServerFactory
 * method; success broadcasts a MemberUpdateEvent with the server's record, while failure restores
 * the old value and shows a toast. The activity also subscribes to MemberUpdateEvent, so relation
 * changes for this member from anywhere refresh the relation label.
 */
package com.seltanex.soltefen.views.familytree.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.MyInfo.edit.InputActivity;
import com.seltanex.soltefen.views.babybook.circle.widget.InputDialog;
import com.seltanex.soltefen.views.familytree.create.widget.NewSelectRelationDialog;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.THToast;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MemberEditActivity extends BaseActivityV2 {
    /**
     * Carrier for the sticky event that holds the member passed to launchActivity.
     */
    public static class MemberEditEnterBean{
        public IMember member;
        public MemberEditEnterBean(IMember member) {
            this.member = member;
        }
    }

    /**
     * Path of an avatar image picked on this screen; while null, the member's own avatar is shown.
     */
    String localAvatarPath;
    /**
     * Clone of the member handed in, not the caller's instance.
     */
    private IMember mMember;

    @BindView(R.id.bigCircle_editmyinfo_icon)
    ImageView mAvatarIV;
    @BindView(R.id.bigCircle_editmyinfo_nameTV)
    TextView mNameET;
    @BindView(R.id.bigCircle_editmyinfo_sexTV)
    TextView mSexTV;
    @BindView(R.id.bigCircle_editmyinfo_birthTV)
    TextView mBirthdayTV;
    @BindView(R.id.bigCircle_editmyinfo_relationTV)
    TextView mRelationshipTV;
    DateSelectDialog dlgBirthday;

    @Override
    public int onCreateBase() {
        return R.layout.member_edit_activity;
    }

    public static void launchActivity(Context context, IMember m) {
        Intent it = new Intent(context, MemberEditActivity.class);
        // Posted before the activity starts so the event is already waiting when
        // getIntentDataInActivityBase reads it.
        EventBus.getDefault().postSticky(new MemberEditEnterBean(m));
        context.startActivity(it);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // The member is handed over as a sticky event and edited on a copy
        MemberEditEnterBean eBean = EventBus.getDefault().getStickyEvent(MemberEditEnterBean.class);
        if(eBean!=null){
            mMember = eBean.member.getClone();
            // Removing the sticky event keeps a later lookup from finding this member again.
            EventBus.getDefault().removeStickyEvent(MemberEditEnterBean.class);
        }
        // With no member to edit, the activity closes.
        if(mMember == null) {
            finish();
        }
    }

    @Override
    protected void initActivityBaseView() {
        // Registered here and unregistered in onDestroy; onEvent receives updates only in between.
        EventBus.getDefault().register(this);

        hideActionBarShadow();
        setNavBarTransparent();
        setTitle(R.string.edit_info);
    }

    @Override
    protected void loadDataOnCreate() {
        refreshAvatar();
        refreshBirthday();
        refreshGender();
        refreshRelation();
        refreshName();
    }

    @OnClick(R.id.bigCircle_editmyinfo_nameTV) void clickName(){
        // 20120 is the request code onActivityResult treats as a name edit; the current name is
        // passed in as the starting text.
        InputActivity.launchActivity(this, 20120, getString(R.string.name), mMember.getMName());
    }

    private void refreshName() {
        mNameET.setText(mMember.getMName());
    }

    @OnClick(R.id.bigCircle_editmyinfo_icon) void addAvatar(){
        GetMediaActivity.launchToSquareActivity(this, GetMediaActivity.GET_FROM_GALLERY_INSIDE);
    }

    private void refreshAvatar() {
        // A locally picked path takes precedence over the member's stored avatar.
        if(localAvatarPath == null) {
            if(mMember != null) {
                mMember.showMemberAvatar(mAvatarIV);
            }
        } else {
            ImageLoaderHelper.getInstance().showCircle(localAvatarPath, mAvatarIV);
        }
    }

    @OnClick(R.id.bigCircle_editmyinfo_birthTV) void changeBirthday(){
        // Hides the keyboard from the name field before the dialog opens.
        ActivityBaseHelper.hideSoftInput(this, mNameET);

        // The dialog is built once and reused; it is rebuilt only after the unknown-date choice
        // sets it to null, and then opens on the member's current birthday again.
        if(dlgBirthday == null) {
            // Starts on today when the member has no birthday.
            long defaultTime = System.currentTimeMillis();
            if(mMember != null && mMember.getMBirthday() != null)
                defaultTime = mMember.getMBirthday();
            Calendar c = Calendar.getInstance();
            c.setTime(new Date(defaultTime));

            dlgBirthday = new DateSelectDialog(this, R.style.theme_dialog_transparent2, c, v -> {
                // The unknown-date button only closes the dialog and leaves the birthday
                // unchanged.
                if(v.getId() == R.id.unknown_date_tv) {
                    dlgBirthday.dismiss();
                    dlgBirthday = null;
                    return;
                }

                long time = dlgBirthday.getDateSelected().getTime();
                if(mMember != null) {
                    // Picking the stored date again returns before dismiss, so nothing is sent and
                    // the dialog stays open.
                    if(mMember.getMBirthday() != null && mMember.getMBirthday() == time) {
                        return;
                    }
                    // An illegal date is rejected with a toast and the dialog stays open for
                    // another choice.
                    if(!mMember.checkBirthdayLegality(time)) {
                        THToast.show(R.string.user_birthday_illegal);
                        return;
                    }
                    // Saved so a failed request can restore both the member and the label.
                    final Long oldBirthday = mMember.getMBirthday();
                    mMember.setMBirthday(time);
                    refreshBirthday();
                    // The server receives the dialog's selection formatted as yyyy-MM-dd, for
                    // example 2019-03-07, not the millisecond value stored on the member.
                    FamilyServerFactory.updateBirthday(mMember.getMId(), DateFormat.format("yyyy-MM-dd", dlgBirthday.getDateSelected()).toString(), new THDataCallback<UserRelation>() {
                        @Override
                        public void dataLoadSuccess(int count, UserRelation relation) {
                            EventBus.getDefault().post(new MemberUpdateEvent(relation));
                        }

                        @Override
                        public void dataLoadFail(int errorCode, ServerError error) {
                            mMember.setMBirthday(oldBirthday);
                            refreshBirthday();
                            THToast.show(R.string.prompt_modify_fail);
                        }
                    });
                }
                dlgBirthday.dismiss();
            }, false, -1);
        }
        dlgBirthday.show();
    }

    private void refreshBirthday() {
        if(mMember != null)
            mBirthdayTV.setText(mMember.getMDisplayBirthdayYYYYMMDD());
    }

    private void refreshGender() {
        if(mMember != null) {
            // Children are labelled boy or girl and adults male or female; any member not female
            // gets the male or boy label.
            if(mMember.isChild()) {
                if(mMember.isFemale()) {
                    mSexTV.setText(R.string.girl);
                } else {
                    mSexTV.setText(R.string.boy);
                }
            } else if(mMember.isFemale()) {
                mSexTV.setText(R.string.female);
            } else {
                mSexTV.setText(R.string.male);
            }
        }
    }

    @OnClick(R.id.bigCircle_editmyinfo_relationTV) void clickRelation(){
        // Pets get a free-text relation; other members choose from the relation dialog.
        if(mMember.isPet()) {
            showCustomRelationDialog();
        } else {
            editRelation();
        }
    }

    private void refreshRelation() {
        mRelationshipTV.setText(mMember.getDisplayRelation());
    }

    @OnClick(R.id.bigCircle_editmyinfo_sexTV) void clickSex(){
        // Index 0 (male) is preselected only when the label equals the male or boy string. Any
        // other label preselects index 1.
        int selectedIndex = 1;
        String sexTV = mSexTV.getText().toString();
        if(!TextUtils.isEmpty(sexTV) && (sexTV.equalsIgnoreCase(Global.getString(R.string.male)) || sexTV.equalsIgnoreCase(Global.getString(R.string.boy)))) {
            selectedIndex = 0;
        }
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(mMember.isChild() ? childSexs : sexs, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mSexTV.setText(mMember.isChild() ? childSexs[i] : sexs[i]);
                        dialogInterface.dismiss();
                        String sex = mSexTV.getText().toString();

                        String gender = "";
                        // Any label other than the female string, the girl string or the literal
                        // "Female" is sent as "male".
                        if(getString(R.string.female).equals(sex) || getString(R.string.girl).equals(sex) || "Female".equals(sex)) {
                            gender = "female";
                        } else {
                            gender = "male";
                        }
                        // Kept so a failed request can restore the member, and refreshGender then
                        // restores the label too.
                        final String oldGender = mMember.getMGender();
                        mMember.setMGender(gender);
                        FamilyServerFactory.updateGender(mMember.getMId(), gender, new THDataCallback<UserRelation>() {
                            @Override
                            public void dataLoadSuccess(int count, UserRelation relation) {
                                EventBus.getDefault().post(new MemberUpdateEvent(relation));
                            }

                            @Override
                            public void dataLoadFail(int errorCode, ServerError error) {
                                mMember.setMGender(oldGender);
                                refreshGender();
                                THToast.show(R.string.prompt_modify_fail);
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Built from resources when the instance is created; clickSex depends on index 0 being male or
     * boy and index 1 being female or girl.
     */
    final String[] sexs = {Global.getString(R.string.male), Global.getString(R.string.female)};
    final String[] childSexs = {Global.getString(R.string.boy), Global.getString(R.string.girl)};

    private void editRelation(){
        String familyTitle = LocalizationUtils.getSettingRelationTitle(mMember, null);
        String desc = Global.getString(R.string.dlg_choose_relation, mMember.getMName(), Global.getString(R.string.relation_me));
        // The dialog's callback passes the chosen relation string on to updateUserRelation.
        NewSelectRelationDialog.showDialog(getSupportFragmentManager(), familyTitle, desc, familyTitle, mMember.getMGender(), mMember.getMRelationship(), relation -> updateUserRelation(relation));
    }

    private void showCustomRelationDialog() {
        String familyTitle = LocalizationUtils.getSettingRelationTitle(mMember, null);
        InputDialog.showDialog(getSupportFragmentManager(), familyTitle, null, relation -> updateUserRelation(relation));
    }

    private void updateUserRelation(final String newRelation) {
        // The uncancellable dialog blocks input until either callback hides it.
        showWaitingUncancelDialog();
        FamilyServerFactory.updateRelation(mMember.getMId(), null, newRelation, null, new THDataCallback<UserRelation>() {
            @Override
            public void dataLoadSuccess(int count, UserRelation user) {
                // The member and label change only after the server confirms and returns a record;
                // a failure leaves both as they were.
                if (user != null){
                    mMember.setMRelationship(user.getMRelationship());
                    EventBus.getDefault().post(new MemberUpdateEvent(user));
                    mRelationshipTV.setText(mMember.getDisplayRelation());
                }
                hideProgressDialog();
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
                THToast.show(R.string.prompt_modify_fail);
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // 8000 is handled as an avatar result: the "output" extra must name an existing
            // non-empty file before it is shown and uploaded.
            case 8000:
                if(data != null) {
                    String path = data.getStringExtra("output");
                    if(path != null) {
                        File file = new File(path);
                        if(file.exists() && file.length() > 0) {
                            localAvatarPath = path;
                            refreshAvatar();
                            // A failed upload is ignored, so the picked image stays on screen.
                            FamilyServerFactory.updateAvatar(mMember.getMId(), localAvatarPath, new THDataCallback<UserRelation>() {
                                @Override
                                public void dataLoadSuccess(int count, UserRelation relation) {
                                    EventBus.getDefault().post(new MemberUpdateEvent(relation));
                                }

                                @Override
                                public void dataLoadFail(int errorCode, ServerError error) {

                                }
                            });
                        }
                    }
                }
                break;
            // The name edit launched by clickName returns here and continues to the name handling
            // below.
            case 20120:
                break;
            default:
                // Any other request code skips the name handling entirely.
                return;
        }

        if(resultCode == RESULT_OK) {
            String newName = data.getStringExtra("Content");
            // An empty or missing "Content" value changes nothing.
            if(!TextUtils.isEmpty(newName)) {
                // Kept so a failed request can restore the old name on the member and the label.
                final String oldName = mMember.getMName();
                mMember.setMName(newName);
                refreshName();
                FamilyServerFactory.updateName(mMember.getMId(), newName, new THDataCallback<UserRelation>() {
                    @Override
                    public void dataLoadSuccess(int count, UserRelation relation) {
                        EventBus.getDefault().post(new MemberUpdateEvent(relation));
                    }

                    @Override
                    public void dataLoadFail(int errorCode, ServerError error) {
                        mMember.setMName(oldName);
                        refreshName();
                        THToast.show(R.string.prompt_modify_fail);
                    }
                });
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        // Only events for the member being edited apply, matched by id, and only the relation is
        // copied from them.
        if(event.member != null && mMember.getMId().equals(event.member.getMId())) {
            mMember.setMRelationship(event.member.getMRelationship());
            mRelationshipTV.setText(mMember.getDisplayRelation());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Pressing Enter while the name label has focus opens the birthday picker and consumes the
        // key.
        if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER && getCurrentFocus() == mNameET) {
            changeBirthday();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
