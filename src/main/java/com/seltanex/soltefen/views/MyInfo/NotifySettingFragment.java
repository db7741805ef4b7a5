/*
 * Shows and edits six notification preferences as switches, keeping them in step with a locally
 * stored NotificationSettingModel and with the server. On create, the stored model is read on an
 * IO thread and shown. A server fetch then replaces that model, and the result is saved again.
 * Flipping a switch, directly or by tapping its row, sends one put request for that preference,
 * and the server's reply becomes the new model and redraws the switches. The mNeedUpload flag is
 * the shared guard: refreshSetting lowers it while it sets switch states so those changes do not
 * loop back into uploads, and onPause lowers it until the next refresh.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.SettingServerFactory;
import com.seltanex.soltefen.repository.server.model.NotificationSettingModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.AntiShakeUtils;

import velvenor.freedom.os.executor.BackTaskEngine;
import velvenor.freedom.tools.LogHelper;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NotifySettingFragment extends FragmentBase {

    @BindView(R.id.swtNewMomentMobile)
    Switch momentMobileBtn;
    @BindView(R.id.swtNewCaptionMobile)
    Switch captionMobileBtn;
    @BindView(R.id.swtNewComLikeMobile)
    Switch likeMobileBtn;
    @BindView(R.id.swtBuddyRequestMobile)
    Switch familyMobileBtn;
    @BindView(R.id.swtBuddyUpdateMobile)
    Switch fansMobileBtn;
    @BindView(R.id.swtTITP)
    Switch todayInPast;
    /**
     * Last known settings, from local storage or the latest server reply. It stays null until
     * loading finishes, and while null, row clicks are ignored and refreshSetting does nothing.
     */
    private NotificationSettingModel settings;
    /**
     * True only after refreshSetting has applied settings; onSwitchChanged sends nothing while it
     * is false. If settings is still null, refreshSetting returns early and leaves it false, so
     * switches flipped before any data arrives are not uploaded.
     */
    private boolean mNeedUpload = false;

    /**
     * Receives the full settings from the initial server fetch. On failure nothing changes, and
     * the switches keep the locally stored state.
     */
    private final THDataCallback<NotificationSettingModel> notifySettingHandler = new THDataCallback<NotificationSettingModel>() {
        @Override
        public void dataLoadSuccess(int requestCode, NotificationSettingModel data) {
            settings = data;
            // settings and data are the same object, so clearing authentications here also clears
            // it in the copy saved below.
            settings.authentications = null;
            // The background task saves the object received here, not the settings field.
            BackTaskEngine.getInstance().submit(() -> data.saveNotificationSettingModel());
            refreshSetting();
        }

        @Override
        public void dataLoadFail(int requestCode, ServerError error) {

        }
    };
    /**
     * Receives the model the server returns after a single-setting put.
     */
    private final THDataCallback<NotificationSettingModel> editHandler = new THDataCallback<NotificationSettingModel>() {
        @Override
        public void dataLoadSuccess(int requestCode, NotificationSettingModel data) {
            settings = data;
            settings.authentications = null;
            BackTaskEngine.getInstance().submit(() -> data.saveNotificationSettingModel());
            refreshSetting();
        }

        @Override
        public void dataLoadFail(int requestCode, ServerError error) {
            // Redraws from the unchanged settings, so the switch the user flipped goes back to the
            // last known value.
            refreshSetting();
        }
    };

    @OnCheckedChanged({R.id.swtNewMomentMobile,R.id.swtNewCaptionMobile,R.id.swtNewComLikeMobile,R.id.swtBuddyRequestMobile,R.id.swtBuddyUpdateMobile,R.id.swtTITP})
    void onSwitchChanged(CompoundButton v, boolean checked) {
        LogHelper.e("id:"+v.getId()+"====>check:"+checked+"====>needNetwork:"+mNeedUpload);
        // Ignores checked changes caused by refreshSetting itself, and those made while paused.
        if (!mNeedUpload) return;

        switch (v.getId()) {
            case R.id.swtNewMomentMobile: {
                // Users with no phone number use mail_upload on this switch instead of
                // push_upload. refreshSetting reads the field chosen by the same test, so what is
                // uploaded matches what is displayed.
                if( TextUtils.isEmpty( UserProvider.getUser().phone ) ) {
                    SettingServerFactory.putSetting4MailUpload(checked, editHandler);
                }
                else {
                    SettingServerFactory.putSetting4PushUpload(checked, editHandler);
                }
            }break;
            case R.id.swtNewCaptionMobile: {
                SettingServerFactory.putSetting4PushNewCaption(checked, editHandler);
            }break;
            case R.id.swtNewComLikeMobile: {
                SettingServerFactory.putSetting4PushCommentLike(checked, editHandler);
            }break;
            case R.id.swtBuddyRequestMobile: {
                SettingServerFactory.putSetting4PushBuddyRequest(checked, editHandler);
            }break;
            case R.id.swtBuddyUpdateMobile: {
                SettingServerFactory.putSetting4PushBuddyUpdate(checked, editHandler);
            }break;
            case R.id.swtTITP:{
                SettingServerFactory.putSetting4PushYesteryearMoment(checked, editHandler);
            }break;
        }
    }

    @OnClick({R.id.ll_setting_upload_new_moment,R.id.ll_setting_new_caption,R.id.ll_setting_new_comment_and_like,R.id.ll_setting_family_fans_request,R.id.ll_setting_buddy_update,R.id.ll_setting_today})
    public void onViewClicked(View view) {

        // Rows do nothing until some settings have loaded.
        if( settings==null ) return;
        if (AntiShakeUtils.isInvalidClick(view)) return;

        // Toggling the switch fires its checked-change listener, so each row click leads into
        // onSwitchChanged and its upload, just like a direct flip.
        switch (view.getId()) {
            case R.id.ll_setting_buddy_update:
                fansMobileBtn.toggle();
                break;
            case R.id.ll_setting_family_fans_request:
                familyMobileBtn.toggle();
                break;
            case R.id.ll_setting_new_caption:
                captionMobileBtn.toggle();
                break;
            case R.id.ll_setting_new_comment_and_like:
                likeMobileBtn.toggle();
                break;
            case R.id.ll_setting_today:
                todayInPast.toggle();
                break;
            case R.id.ll_setting_upload_new_moment:
                momentMobileBtn.toggle();
                break;

        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.myinfo_notifysetting_fragment;
    }

    @Override
    protected void loadDataOnCreate() {
        Single.just(0)
                .map(new Func1<Integer, Object>() {
                    @Override
                    public Object call(Integer integer) {
                        // Reads the stored model off the main thread; the null return value only
                        // signals completion to onNext.
                        settings = NotificationSettingModel.getNotificationSettingModel();
                        return null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Object>() {
                    @Override
                    public void onNext(Object o) {
                        // Stops if the fragment is no longer attached to an activity by the time
                        // the read completes.
                        if( getActivity()==null ) return;

                        refreshSetting();
                        // The server fetch starts only after the local state is shown, and
                        // notifySettingHandler later overwrites it with the reply.
                        SettingServerFactory.getSettings(notifySettingHandler);
                    }
                });
    }

    @Override
    protected void initActivityBaseView() {

    }

    private void refreshSetting() {
        if( settings==null ) return;
        // setChecked fires onSwitchChanged for each switch whose state changes, and holding the
        // flag false stops those callbacks from sending puts. Example: a reply with
        // push_new_caption false unchecks captionMobileBtn; its listener runs, sees false and
        // returns.
        mNeedUpload = false;
        setNotiSettingState(momentMobileBtn, TextUtils.isEmpty(UserProvider.getUser().phone) ? settings.mail_upload : settings.push_upload);
        setNotiSettingState(captionMobileBtn, settings.push_new_caption);
        setNotiSettingState(likeMobileBtn, settings.push_comment_like);
        setNotiSettingState(familyMobileBtn, settings.push_buddy_request);
        setNotiSettingState(fansMobileBtn, settings.push_buddy_update);
        setNotiSettingState(todayInPast, settings.push_yesteryear_moment);
        mNeedUpload = true;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {

    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops uploads while paused; the refreshSetting call in onResume raises the flag again.
        mNeedUpload = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshSetting();
    }

    public void setNotiSettingState(Switch view, boolean checked) {
        // Switch fields are null after unbind, so a server reply arriving later skips them.
        if (view != null) {
            // The tag keeps the last value applied from settings.
            view.setTag(checked);
            view.setChecked(checked);
        }
    }
}
