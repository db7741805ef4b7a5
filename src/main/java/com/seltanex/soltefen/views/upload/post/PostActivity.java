/*
 * Turns one picked photo or video into timeline moments, or edits a stored moment, in two modes
 * chosen by the "from" extra. In short-video mode, init4ShortVideo builds an uploader picker and
 * composes the recorded clip in the background. Its progress is shared through
 * GlobalData.processedVideo, and clicks are refused until it reaches 100. Otherwise init4Edit
 * loads either the stored moment or the local or shared file off the main thread, then fills the
 * views on the main thread. The done buttons end in doneBtnClick, which either sends the edited
 * moment to the server (editHandler then reconciles local events and moments) or creates one
 * moment per chosen baby and hands each to MomentPostOffice.
 */
package com.seltanex.soltefen.views.upload.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.aliyun.qupai.editor.AliyunIComposeCallBack;
import com.aliyun.qupai.editor.AliyunIVodCompose;
import com.aliyun.svideo.base.utils.LocationUtil;
import com.aliyun.svideo.editor.publish.ComposeFactory;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.activity.ActivityBaseHelper;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderListener;
import com.seltanex.soltefen.helper.LocalizationUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.VideoHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.NMomentCreateBean;
import com.seltanex.soltefen.models.ShortVideoEditMeta;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.models.event.PullDownToRefreshEvent;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.db.dba.UploadTimeDBA;
import com.seltanex.soltefen.repository.db.models.UploadTimeDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServer;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.AddTagForServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.upload.AutoImgTagHelper;
import com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent;
import com.seltanex.soltefen.views.VideoSpace.VipOverflowActivity;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;
import com.seltanex.soltefen.views.common.THVideoPlayActivity;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.home.list.beans.eventbus.HomeNEventChangeEvent;
import com.seltanex.soltefen.views.mice2020.camera.SetVideoCoverActivity;
import com.seltanex.soltefen.views.mice2020.events.ShortVideoUploadEvent;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFlowView;
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper;
import com.seltanex.soltefen.views.pig2019.events.TimelineReloadDataFromDBEvent;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;
import velvenor.freedom.os.executor.BackTaskEngine;
import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.MediaFile;
import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Hooks of BaseActivityV2 below supply the layout, read the intent and build the views;
 * loadDataOnCreate is empty, so all loading starts from initActivityBaseView. Caption, date,
 * rotation, privacy and tags stay in fields until a done button is pressed.
 */
public class PostActivity extends BaseActivityV2 {

    /**
     * Asks the base activity for the fade enter and exit animation.
     */
    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }


    /**
     * Value of the "from" extra that launch4ShortVideo sets and isFromShortVideo tests; any other
     * value, or no extra, selects the edit or local-post path.
     */
    public static final String SHORT_VIDEO_MODE = "shortVideo";

    @BindView(R.id.img)                             ImageView photoIV;
    /**
     * Shows compose progress from 0 to 100 while the short video is processed; hidden again on
     * completion or on a compose error.
     */
    @BindView(R.id.post_pb)                         ProgressBar processPB;
    @BindView(R.id.btnRotateClock)                  ImageView btnRotateClock;
    @BindView(R.id.btnRotateCounterClock)           ImageView btnRotateCounter;
    /**
     * Caption input; doneBtnClick rejects more than 255 chars and treats empty text as no caption.
     */
    @BindView(R.id.txtDescription)                  EditText txtContentImg;
    /**
     * Row shown only in edit mode, naming the relation of the person who created the moment.
     */
    @BindView(R.id.layoutCreateBy)                  View layoutCreateBy;
    @BindView(R.id.tvCreateBy)                      TextView tvCreateBy;

    @BindView(R.id.post_privacy_title)              TextView privacyTitle;
    @BindView(R.id.post_privacy_t1)                 TextView privacyTv1;
    @BindView(R.id.post_privacy_t2)                 TextView privacyTv2;

    //发布选人
    @BindView(R.id.post_select_members_root)        ViewGroup mSelectMembersRoot;
    /**
     * Horizontal list of members the short video can be posted for; in short-video mode its
     * selection decides which babies get a moment and whether done is enabled.
     */
    @BindView(R.id.RVMembers)                       RecyclerView mUploaderRV;
    /**
     * Holds the moment's tags plus recommended and AI-suggested ones; its change flag decides
     * whether tags are diffed against the server and whether the edit request is delayed.
     */
    @BindView(R.id.post_tags)                       MiceTagFlowView tagFlow;
    /**
     * Works as a checkbox whose state is the view tag: true means the composed video is also
     * copied into the camera folder on posting, while false and null both mean no copy.
     */
    @BindView(R.id.post_bottom_save_btn)            TextView mOnlySaveBtn;

    /**
     * Upload button of short-video mode, painted with a gradient shader in init4ShortVideo; a
     * click runs the same checks and posting as mDoneBtn.
     */
    @BindView(R.id.post_bottom_upload_btn)          TextView mUploadBtn;

    /**
     * Main done or save button; in short-video mode checkUploadBtnEnable disables it while no
     * uploader is selected.
     */
    @BindView(R.id.post_bottom_menu_btn)            TextView mDoneBtn;

    /**
     * Member the post is for, looked up from the "user_id" extra; orderMemberList fills it from
     * other sources when the lookup gives null and puts it first in the picker.
     */
    IMember currentUser;
    /**
     * Visibility settings passed to PigUploadPermissionActivity; onActivityResult replaces it with
     * the edited instance, and edits apply it to the moment.
     */
    PigUploadPermissionActivity.EnterBean privacyBean;

    /**
     * Privacy string for new moments: the "tag" extra, or "public" when absent, in the local-post
     * path; setServerPhotoData also copies the stored moment's privacy into it.
     */
    private String mPrivacy;


    PostMemberAdapter mUploaderAdapter;

    /**
     * Video length in milliseconds; new video moments get it in whole seconds, e.g. 12,345 ms
     * becomes 12.
     */
    private long dura;
    /**
     * Media kind, "picture" or "video" compared ignoring case, taken from the extra, from the
     * shared file, or from the stored moment.
     */
    private String type;
    /**
     * Date the media was taken; starts at the moment the screen is created and is replaced by the
     * file's modification time, the photo's recorded date, the stored moment's date or the date
     * dialog.
     */
    private Date takenAt = new Date();
    /**
     * Babies a new moment is created for, one moment each; filled from the baby_ids extra, the
     * share picker, or, when still null at posting, from the selected uploader members.
     */
    private Baby[] babies;

    /**
     * Stored moment being edited; loaded by momentId and changed in place by doneBtnClick before
     * it is sent.
     */
    private NMoment moment;
    private String momentId;
    /**
     * Aliyun composer for the short video; onDestroy cancels and releases it when the screen goes
     * away.
     */
    private AliyunIVodCompose videoCompose;


    /**
     * Short-video statistics read from the sticky event; written as text onto each new short-video
     * moment.
     */
    NMomentCreateBean.ShortVideoMeta sVideoStatisticsInfo;

    /**
     * Local media path. It comes from the extra, the shared URI, or the stored moment's local
     * copy. In short-video mode it is the composed output file and the key into
     * GlobalData.processedVideo.
     */
    private String filename;
    /*
     * editFlag means editing a moment from server,
     * default editFlag is false,
     * photos are from local when editFlag == false
     */
    private boolean editFlag;


    /**
     * Baby picker shown when a share arrives and several babies exist; a picker still on screen is
     * dismissed before a new one is created.
     */
    private DialogPickBuddyPost dialogPickBuddyPost;
    /**
     * Created on the first click from the current takenAt and, when exactly one baby id is known,
     * that baby's id; later clicks show the same dialog again.
     */
    private DateSelectDialog dlgTakenAt;

    /**
     * Preview bitmap of the short video; after posting, a copy goes into ShortVideoUploadEvent
     * when the permissions checked in doneBtnClick are granted.
     */
    private Bitmap bmp4SVAnim;

    /**
     * Shared by both rotate buttons: the clockwise one adds 90 degrees, any other view subtracts
     * 90.
     */
    private final View.OnClickListener onBtnRotateClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int degree;
            if(view.getId() == R.id.btnRotateClock) {
                degree = 90;
            } else {
                degree = -90;
            }
            rotateBitmap(degree);
        }
    };
    /**
     * Rotation in degrees, starting from the extra or the stored moment and changed by 90 per tap.
     * It can leave 0..359, e.g. three counterclockwise taps give -270. doneBtnClick reduces it
     * with % 360, which keeps the sign, so -270 stays -270 and 450 becomes 90.
     */
    private int orientation;

    /**
     * Set by the finish override; editHandler checks it so a screen that already finished is not
     * finished again and its date label is not reset.
     */
    boolean isFinished = false;

    /**
     * Handles the reply to updateMomentToServer. On success, local data is reconciled with the
     * server copy on a background task. On failure, the date label is restored from the old copy
     * and the screen closes.
     */
    private final THDataCallback<NMoment> editHandler = new THDataCallback<NMoment>() {
        @Override
        public void dataLoadSuccess(int code, final NMoment newMoment) {
            // Database work for the reply runs on BackTaskEngine, and finish() is called from that
            // task at the end.
            BackTaskEngine.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    // Any rotation that is not a multiple of 360 removes the local path stored for
                    // the new moment's id.
                    if (orientation % 360 != 0) {
                        NMomentFactory.getInstance().removeLocalPath(newMoment.id);
                    }

                    // A changed taken date can move the moment into another day: the old local
                    // moment is deleted, and the event for the new months/days bucket of that baby
                    // is created or rebuilt from the new moment.
                    if (mOldMoment != null && mOldMoment.taken_at_gmt != newMoment.taken_at_gmt) {
                        NMomentFactory.getInstance().deleteMoment(mOldMoment.id);

                        // modify event
                        boolean isHave = false;
                        // Events already stored for the new date and baby; if one carries the
                        // server's event id, it is rebuilt from the new moment and isHave is set.
                        List<NEvents> eventList = NEventsFactory.getInstance().getEventByMD(newMoment.months, newMoment.days, newMoment.baby_id);
                        if (eventList != null) {
                            for (NEvents ne : eventList) {
                                if (ne.id.equalsIgnoreCase(newMoment.event_id)) {
                                    isHave = true;
                                    NEventsFactory.getInstance().createEvent(newMoment);
                                }
                            }
                        }

                        // No stored event matched: one is created from the moment. Each event for
                        // that date whose id is a UUID is deleted, and its sub-moments are
                        // re-pointed to the server's event id and saved again.
                        if (!isHave) {
                            NEventsFactory.getInstance().createEvent(newMoment);

                            if(eventList != null){
                                for(NEvents ne: eventList){
                                    if(StringHelper.isUUID(ne.id)){
                                        NEventsFactory.getInstance().deleteNEventsInDBById(ne.id);
                                        List<NMoment> moments = NMomentFactory.getInstance().getSubMomentByEventId(ne.id, false);
                                        if (moments != null) {
                                            for(NMoment m: moments){
                                                m.event_id = newMoment.event_id;
                                                NMomentFactory.getInstance().updateMomentFromServer(m, true);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // Date unchanged: an event holding a single picture or single video gets
                        // the edited content as caption, is saved, and the home list is told
                        // through HomeNEventChangeEvent.
                        NEvents ne = NEventsFactory.getInstance().getEventById(moment.event_id);
                        if(ne != null && (ne.isSinglePicture() || ne.isSingleVideo()) ){
                            if (ne.caption != moment.content) {
                                ne.caption = moment.content;
                                NEventsFactory.getInstance().addOrUpdateDataToDB(ne);
                                EventBus.getDefault().post(new HomeNEventChangeEvent(0, ne));
                            }
                        }
                    }

                    // keep the locally edited tags on the moment from server
                    newMoment.tags = moment.tags;
                    newMoment.tag_str = moment.tag_str;
                    // Saves the merged server moment locally before the refresh and content-update
                    // events are posted, so listeners read the new data.
                    NMomentFactory.getInstance().addOrUpdateData(newMoment);

                    EventBus.getDefault().post(new PullDownToRefreshEvent());
                    EventBus.getDefault().post(new UpdateMomentContentEvent(newMoment));

                    // Another path has already closed the screen, so no second finish is issued.
                    if(isFinished)
                        return;

                    finish();
                }
            });
        }

        @Override
        public void dataLoadFail(int code, ServerError error) {
            LogHelper.e("H3c", "修改图片失败");
            // Uses the stored copy by momentId when no snapshot exists.
            if(mOldMoment == null)
                mOldMoment = NMomentFactory.getInstance().getMomentById(momentId);

            // With an old copy, a failure toast is shown and the date label returns to the old
            // taken date. Without one, the progress dialog is hidden and the screen closes.
            if(mOldMoment != null){
                THToast.show(R.string.prompt_modify_fail);

                // When the screen has already finished, the handler returns here without touching
                // the date label or the progress dialog.
                if(isFinished)
                    return;

                // Rolls takenAt back to the date the server still holds, so getDateString shows
                // the unchanged value.
                takenAt = new Date(mOldMoment.taken_at_gmt);
                btnTakenAt.setText(getDateString());
            }
            hideProgressDialog();
            finish();
        }
    };
    /**
     * Date label, looked up in initPhotoView; refreshTakenAt does nothing while it is still null.
     */
    private TextView btnTakenAt;
    /**
     * Caption the moment had when loaded; also used to place the cursor at its end.
     */
    private String oldContentString;
    /**
     * From the "keyboard_visible" extra; when true, setServerPhotoData places the cursor after the
     * caption, focuses it and forces the soft keyboard open.
     */
    private boolean showKeyboard;
    /**
     * True for a system share (ACTION_SEND). Then the media comes from EXTRA_STREAM, and
     * checkLoginAndBaby demands a login token and at least one baby.
     */
    private boolean isActionSend;

    private final View.OnClickListener onBtnTakenAtClicked = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Year, month and day start from the current takenAt; the baby id is passed only when
            // exactly one id is known, and 0 otherwise.
            if(dlgTakenAt == null) {
                Calendar c = Calendar.getInstance();
                c.setTime(takenAt);
                long babyId = 0;
                if(babyIds != null && babyIds.length == 1)
                    babyId = babyIds[0];
                dlgTakenAt = new DateSelectDialog(PostActivity.this,
                        R.style.theme_dialog_transparent2,
                       c, onDateSet, true,babyId);
            }
            dlgTakenAt.show();
        }
    };
    /**
     * Baby ids from the extra or the share path; in edit mode only the moment's own baby id. The
     * date dialog uses it only when it holds exactly one id.
     */
    private long[] babyIds;
    /**
     * Copy of the moment before editing, taken by doneBtnClick; editHandler compares dates against
     * it and restores the label from it.
     */
    private NMoment mOldMoment;
    /**
     * Confirm handler of the date dialog: stores the chosen date, closes the dialog and re-checks
     * the date against the babies' birthdays.
     */
    private final View.OnClickListener onDateSet = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            takenAt = dlgTakenAt.getDateSelected();
            dlgTakenAt.dismiss();
            btnTakenAt.setText(getDateString());
            refreshTakenAt();
        }
    };

    /**
     * Reads the launch extras into fields used by both init paths. FLAG_MOMENT_EDIT does two jobs:
     * its presence sets editFlag, and its value is the moment id.
     */
    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        Intent data = getIntent();
        if(data != null) {
            filename = data.getStringExtra("filename");
            editFlag = data.hasExtra("FLAG_MOMENT_EDIT");
            momentId = data.getStringExtra("FLAG_MOMENT_EDIT");
            type = data.getStringExtra("type");
            showKeyboard = data.getBooleanExtra("keyboard_visible", false);
            // A share is recognized only by the ACTION_SEND action, not by the extras.
            isActionSend = Intent.ACTION_SEND.equals(data.getAction());
        }
        // The member lookup runs on getIntent() outside the null check and also when no "user_id"
        // extra is present.
        currentUser = MemberProvider.getInstance().getMemberById(getIntent().getStringExtra("user_id"));

        // The short-video statistics are handed over as a sticky event by launch4ShortVideo.
        // Read without removing, so a recreated screen (e.g. after rotation) reads it again;
        // onDestroy removes it once the screen finishes, so a later instance gets no stale data.
        sVideoStatisticsInfo = EventBus.getDefault().getStickyEvent(NMomentCreateBean.ShortVideoMeta.class);
    }

    @Override
    public int onCreateBase() {
        return R.layout.post;
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBarShadow();
        setNavBarTransparent();
        // Content is pushed below action bar plus status bar (the dp term adds 0). The bottom menu
        // is lifted by the navigation bar height, which the transparent navigation bar would
        // otherwise cover.
        findViewById(R.id.layoutMainContent).setPadding(0, DeviceUtils.getActionBarHeight()+ DeviceUtils.statusBarHeight+ DeviceUtils.dpToPx(0d), 0, 0);
        findViewById(R.id.post_bottom_menu_bar).setPadding(0, 0, 0, DeviceUtils.getNavigationBarHeight(this));

        // A fresh bean with an empty id; both init paths and refreshPrivacyButton read it, so it
        // has to exist before the branch below.
        privacyBean = new PigUploadPermissionActivity.EnterBean("");

        // Short-video mode gets the uploader picker and composing; every other launch loads a
        // local file, a shared file or the moment being edited.
        if (isFromShortVideo()) {
            init4ShortVideo();
        } else {
            init4Edit();
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    /**
     * Sets up short-video posting: a 90x120 dp preview, the save-only toggle, the gradient upload
     * button, the cover button and the uploader list. The preview shows the original recording
     * while composing is still below 100 percent, and the composed file otherwise.
     */
    private void init4ShortVideo() {
        ViewHelper.resetLayoutParams(photoIV)
                .setWidth(DeviceUtils.dpToPx(90d))
                .setHeight(DeviceUtils.dpToPx(120d))
                .requestLayout();

        privacyTitle.setText(R.string.who_can_see_video);
        mOnlySaveBtn.setVisibility(View.VISIBLE);

        //给发布按钮加一个渐变色
        LinearGradient linearGradient = new LinearGradient(0,0, StringHelper.getTextWidth(mUploadBtn.getPaint(), mUploadBtn.getText().toString(),0,mUploadBtn.getText().length()),0,
                ResourceUtils.getColorResource(R.color.soltefen_txt_orange),
                ResourceUtils.getColorResource(R.color.bb_pink), Shader.TileMode.CLAMP);
        mUploadBtn.getPaint().setShader(linearGradient);
        mUploadBtn.setVisibility(View.VISIBLE);

        findViewById(R.id.short_set_cover_btn).setVisibility(View.VISIBLE);

        txtContentImg.setHint(R.string.hint_moment_add_caption);

        // When no member may be posted for, the list falls back to the signed-in user's own
        // member.
        Collection<IMember> memberList = MemberProvider.getInstance().getCanUploadMembers();
        if(memberList == null || memberList.size() == 0){
            memberList = new ArrayList<>();
            memberList.add(MemberProvider.getInstance().getMemberById(""+UserProvider.getUserId()));
        }

        mUploaderRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mUploaderAdapter = new PostMemberAdapter();
        // orderMemberList also adds the front member to initSelected, so it has to run before the
        // selection set is built below.
        mUploaderAdapter.setData(orderMemberList(memberList));

        HashSet<String> initSelectStr = new HashSet<>();
        if(initSelected != null){
            for(IMember i: initSelected){
                initSelectStr.add(i.getMId());
            }
        }
        // Preselects the ids gathered from initSelected, which holds at most the front member.
        mUploaderAdapter.setSelectedMember(initSelectStr);
        mUploaderRV.setAdapter(mUploaderAdapter);

        // Each change to the selection re-enables or disables the done button and refreshes the
        // privacy labels.
        mUploaderAdapter.setChangeListener((memberId, selectedMemberId) -> {
            checkUploadBtnEnable();
        });

        // Duration is measured on the original recording from the "extra" extra, not on the
        // composed file.
        dura = VideoHelper.getVideoDurationMS(getOriginalVideoPath());

        refreshPrivacyButton();
        mSelectMembersRoot.setVisibility(View.VISIBLE);

        // The date picker is hidden in this mode, so short videos keep the takenAt set when the
        // screen was created.
        findViewById(R.id.btnTakenAtImageBtn).setVisibility(View.GONE);

        smartContentLabel();
        // Composing starts only when the shared map holds an entry for filename below 100; an
        // entry of 100 or no entry shows filename straight away.
        if (isShortVideoProcessing()) {
            processPB.setVisibility(View.VISIBLE);

            ImageLoaderHelper.getInstance().show(getOriginalVideoPath(), photoIV, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderFail(String path, int failCode) {

                }

                @Override
                public void OnImageLoaderSuccess(String path, Bitmap loadedBitmap) {
                    bmp4SVAnim = loadedBitmap;

                    // The loaded preview is kept for the post animation and passed to the AI
                    // tagger.
                    getSmartLabelFromBmp(loadedBitmap);
                }
            });
            setTitle(com.seltanex.soltefen.R.string.label_upload_queue_state_processing);

            shortVideoCompose();
        } else {
            setTitle(R.string.post);
            ImageLoaderHelper.getInstance().show(filename, photoIV, new ImageLoaderListener() {
                @Override
                public void OnImageLoaderFail(String path, int failCode) {

                }

                @Override
                public void OnImageLoaderSuccess(String path, Bitmap loadedBitmap) {
                    bmp4SVAnim = loadedBitmap;

                    getSmartLabelFromBmp(loadedBitmap);
                }
            });
        }
    }

    /**
     * True only while GlobalData.processedVideo has an entry for filename below 100: 40 means
     * still composing, while 100 or no entry means ready.
     */
    private boolean isShortVideoProcessing() {
        return GlobalData.processedVideo != null && GlobalData.processedVideo.get(filename) != null  && GlobalData.processedVideo.get(filename) < 100;
    }

    /**
     * Original recording path, passed as "extra" by launch4ShortVideo.
     */
    private String getOriginalVideoPath() {
        return getIntent().getStringExtra("extra");
    }

    /**
     * Loads recommended tags into tagFlow for the edited moment's baby, or for the baby of the
     * currently selected member. A baby id of -1 skips the request.
     */
    private void smartContentLabel() {
        long babyId;
        if (editFlag) {
            babyId = moment.getBabyId();
        } else {
            babyId = MemberProvider.getInstance().getBabyIdByMemberId(MemberProvider.getInstance().getCurrentSelectedMemberId());
        }
        if(babyId == -1)
            return;

        // The request runs on the io scheduler and is observed on the main thread; only onNext is
        // handled, so failures leave the recommendations empty.
        ImageTagServiceFactory.getNAllTags(babyId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
                    @Override
                    public void onNext(NAllTagServerBean nAllTagServerBean) {
                        tagFlow.setRecommendTags(nAllTagServerBean.recommend_tags);
                    }
                });
    }

    /**
     * Requests AI tags for a bitmap, only when LocalizationUtils.isEnglish() holds; results
     * replace the AI tags in tagFlow.
     */
    private void getSmartLabelFromBmp(Bitmap bitmap) {
        if(!LocalizationUtils.isEnglish())
            return;
        try {
            // The tagger works on an immutable ARGB_8888 copy, so the displayed bitmap is left
            // alone. The copy is recycled on both success and failure.
            Bitmap newBmp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
            AutoImgTagHelper.Companion.asyncQuery(newBmp, new DataCallback<List<String>>() {
                @Override
                public void dataLoadSuccess(List<String> data, Object... ext) {
                    newBmp.recycle();

                    // Tags are applied on the UI thread, whatever thread the tagger calls back on.
                    ThreadHelper.runOnUIThread(() -> {
                        tagFlow.setAITags(data);
                    });
                }

                @Override
                public void dataLoadFail(Object... ext) {
                    newBmp.recycle();
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Composes the project from the "ali_video" extra into filename. Progress feeds the shared map
     * and the bar, and completion marks 100 and shows the result. An error shows a toast and
     * closes the screen.
     */
    private void shortVideoCompose() {
        videoCompose = ComposeFactory.INSTANCE.getAliyunVodCompose();

        videoCompose.init(this.getApplicationContext());

        videoCompose.compose(getIntent().getStringExtra("ali_video"), filename, new AliyunIComposeCallBack() {
            @Override
            public void onComposeError(int errorCode) {
                Log.e("H5c", "EE:" + errorCode);
                runOnUiThread(() -> {
                    processPB.setVisibility(View.GONE);
                    THToast.show(R.string.prompt_loading_video_failed);
                    finish();
                });
            }

            @Override
            public void onComposeProgress(int progress) {
                // Written into the shared map that clickDoneBtn, clickImg and clickCoverImg
                // consult; they refuse to act while the value is below 100.
                GlobalData.processedVideo.put(filename, progress);

                processPB.setProgress(progress);
            }

            @Override
            public void onComposeCompleted() {
                runOnUiThread(() -> {
                    // Storing 100 here is what unblocks posting, playback and cover selection.
                    GlobalData.processedVideo.put(filename, 100);

                    processPB.setVisibility(View.GONE);
                    setTitle(R.string.post);
                    ImageLoaderHelper.getInstance().show(filename, photoIV);
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any compose still running and releases the composer; the map entry then keeps
        // its last value below 100.
        if (videoCompose != null) {
            videoCompose.cancelCompose();
            videoCompose.release();
            videoCompose = null;
        }
        // removeStickyEvent(Object) only removes the statistics if they are still these, so those
        // already posted for a newer launch stay.
        if (isFinishing() && sVideoStatisticsInfo != null) EventBus.getDefault().removeStickyEvent(sVideoStatisticsInfo);
    }

    /**
     * Turns the done button into a 50 dp Save button, then runs initMomentInfo on the computation
     * scheduler. false closes the screen; true fills the views on the main thread.
     */
    private void init4Edit(){
        mDoneBtn.setText(R.string.save);
        ViewHelper.resetLayoutParams(mDoneBtn)
                .setHeight(DeviceUtils.dpToPx(50d))
                .requestLayout();
        addRxTask(Single.just(0)
                .map(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        return initMomentInfo();
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            finish();
                        } else {
                            initViewWithMoment();
                        }
                    }
                }));
    }

    /**
     * Fills type, filename, babies, dates and privacy for the three entry paths: shared file,
     * local post and edit. Returns false when no file or moment can be found, which closes the
     * screen.
     */
    private boolean initMomentInfo(){
        Intent data = getIntent();
        if(!editFlag && data != null) {
            // The real path is resolved from the URI, falling back to the raw URI path. A file
            // MediaFile counts as video sets type to video and has its duration measured; anything
            // else is a picture.
            if(isActionSend) {
                try {
                    Uri uri = data.getExtras().getParcelable(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        filename = GetContentHelper.getRealPathFromURI(uri);
                        if(TextUtils.isEmpty(filename) && !TextUtils.isEmpty(uri.getPath())) {
                            filename = uri.getPath();
                        }

                        if(MediaFile.isVideoMedia(filename)) {
                            type = "video";
                            dura = VideoHelper.getVideoDurationMS(filename);
                        } else {
                            type = "picture";
                        }
                    }

                    // An empty path, or any exception while resolving it, shows the 'no pictures'
                    // toast and stops.
                    if (TextUtils.isEmpty(filename)) {
                        THToast.show(R.string.prompt_not_found_pictures);
                        return false;
                    }

                    // A placeholder id 0 is stored; checkLoginAndBaby later replaces babies and
                    // babyIds with the real choice.
                    babyIds = new long[1];
                    babyIds[0] = 0;
                } catch (Exception e) {
                    THToast.show(R.string.prompt_not_found_pictures);
                    return false;
                }
            } else {
                // Local post: rotation, baby ids and duration come from extras, each id is
                // resolved to a Baby, and takenAt starts at the file's modification time.
                orientation = data.getIntExtra("orientation", 0);
                babyIds = data.getLongArrayExtra("baby_ids");
                if (babyIds != null) {
                    babies = new Baby[babyIds.length];
                    for (int i = 0; i < babyIds.length; i++) {
                        babies[i] = BabyProvider.getInstance().getBabyById(babyIds[i]);
                    }
                }
                dura = data.getLongExtra("duration", 0);
                File f = new File(filename);
                takenAt = new Date(f.lastModified());

                // A video launched without a positive duration has it measured from the file.
                if("video".equalsIgnoreCase(type) && dura <= 0) {
                    dura = VideoHelper.getVideoDurationMS(filename);
                }
            }
        } else {
            // Edit path, also taken when the intent is null: the moment is looked up by id unless
            // already loaded, and no match stops the screen.
            if(moment == null)
                moment = NMomentFactory.getInstance().getMomentById(momentId);

            if(moment == null)
                return false;

            type = moment.type;
            if(babyIds == null)
                babyIds = new long[]{moment.baby_id};
            orientation = moment.orientation;
            takenAt = new Date(moment.taken_at_gmt);
            // A recorded local copy replaces filename, so rotation and file checks use it.
            if(!TextUtils.isEmpty(moment.local_res_path))
                filename = moment.local_res_path;
            // Maps the stored privacy string onto the bean; "custom" also carries the member ids
            // allowed to see it. Any other value leaves the type the bean was created with.
            if (moment.getPrivacy() != null) {
                switch (moment.getPrivacy()){
                    case "private":
                        privacyBean.type = PigUploadPermissionActivity.EnterBean.TYPE_FAMILY;
                        break;
                    case "myself":
                        privacyBean.type = PigUploadPermissionActivity.EnterBean.TYPE_MYSELF;
                        break;
                    case "custom":
                        privacyBean.type = PigUploadPermissionActivity.EnterBean.TYPE_CUSTOM;
                        privacyBean.customSelectedMembersId = moment.getCustomPrivacyMemberIds();
                        break;
                }
            }
        }
        return true;
    }

    /**
     * Main-thread half of init4Edit: stops when the login or baby checks fail, then sets up date,
     * rotation and tags. It loads the server picture in edit mode, or the local file, which must
     * exist, for a new post.
     */
    private void initViewWithMoment() {
        if(!checkLoginAndBaby(false)) {
            return;
        }
        initPhotoView();
        smartContentLabel();

        if(editFlag) {
            if(isPicture())
                setTitle(Global.getString(R.string.header_edit_photo));
            else
                setTitle(Global.getString(R.string.header_edit_video));

            if(moment != null)
                tvCreateBy.setText(Global.getString(R.string.post_moment_edit_create_by, StringHelper.getRelationVisibleByKey(moment.relation)));

            setServerPhotoData(moment);

            layoutCreateBy.setVisibility(View.VISIBLE);
        } else {
            layoutCreateBy.setVisibility(View.GONE);
            if(isPicture())
                setTitle(Global.getString(R.string.header_post_photo));
            else
                setTitle(Global.getString(R.string.header_post_video));

            // The local file must exist and have a picture or video type; otherwise the screen
            // closes without a message.
            File f = new File(filename);
            if(f.exists() && MediaFile.isPVMedia(filename))
                setPhotoLocalData(filename);
            else {
                finish();
                return;
            }

            // Privacy of a new post comes from the "tag" extra and defaults to "public".
            mPrivacy = getIntent().getStringExtra("tag");
            if (TextUtils.isEmpty(mPrivacy)) {
                mPrivacy = "public";
            }
        }
        refreshPrivacyButton();
    }

    /**
     * Rewrites the two privacy labels for privacyBean.type. justMyself is true without a moment,
     * or when the moment's baby has no member, or the member is the user's own, or is not adopted;
     * it selects the 'only me' wording over 'me and the other side'.
     */
    private void refreshPrivacyButton() {
        IMember member = null;
        if(moment != null)
            member = MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
        privacyBean.justMyself = member == null || member.isMyself() || !member.isAdopted();

        if (privacyBean == null) return;

        switch (privacyBean.type) {
            case PigUploadPermissionActivity.EnterBean.TYPE_CUSTOM:
                privacyTv1.setText(R.string.me_and_others_can_see2);
                privacyTv2.setText(R.string.family_part_can_see_tips);
                break;
            case PigUploadPermissionActivity.EnterBean.TYPE_MYSELF:
                privacyTv1.setText(privacyBean.justMyself ? R.string.rdo_visibility_myself
                        : R.string.privacy_myself_and_otherself);
                privacyTv2.setText(privacyBean.justMyself ? R.string.visible_to_me
                        : R.string.privacy_myself_and_otherself_tips);

                // A disabled 'myself' option has its label greyed with the hint color.
                if (privacyBean.myselfDisable) {
                    privacyTv1.setTextColor(ResourceUtils.getColorResource(R.color.hint));
                }
                break;
            case PigUploadPermissionActivity.EnterBean.TYPE_FAMILY:
                privacyTv1.setText(R.string.rdo_visibility_private);
                privacyTv2.setText(R.string.chat_msg_group_select_all);
                break;
        }
    }

    /**
     * Only shares are checked. A missing auth token leads to login, or, with finishWhenFail,
     * closes the screen; no baby leads to the main screen or closes it. One baby is chosen
     * automatically and several open a picker. Other launches just need a positive user id.
     */
    private boolean checkLoginAndBaby(boolean finishWhenFail) {
        if(isActionSend) {
            if(TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
                if(!finishWhenFail)
                    getLoginAccess();
                else
                    finish();
                return false;
            }

            if(BabyProvider.getInstance().getBabyCount() == 0) {
                if(!finishWhenFail)
                    gotoAddBaby();
                else
                    finish();
                return false;
            }
            if(BabyProvider.getInstance().getBabyCount() == 1) {
                babies = new Baby[1];
                babies[0] = BabyProvider.getInstance().getBabyById(BabyProvider.getInstance().getFirstBabyId());
                babyIds = new long[1];
                babyIds[0] = babies[0].getId();
                return true;
            }

            final List<Baby> _list = new ArrayList<>(BabyProvider.getInstance().getBabies());
            // A picker still on screen is dismissed and replaced, so only one is open.
            if(dialogPickBuddyPost != null && dialogPickBuddyPost.isShowing()) {
                dialogPickBuddyPost.dismiss();
                dialogPickBuddyPost = null;
            }
            dialogPickBuddyPost = new DialogPickBuddyPost(this, new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The tapped baby becomes the only target, and the date label is checked
                    // against its birthday.
                    babies = new Baby[1];
                    babies[0] = _list.get(position);
                    babyIds = new long[1];
                    babyIds[0] = babies[0].getId();

                    refreshTakenAt();
                    dialogPickBuddyPost.dismiss();
                }
            }, _list);
            dialogPickBuddyPost.show();
            // Returns true while the picker is open; until a baby is tapped, babies stays null,
            // and doneBtnClick answers with the 'select a family' toast.
            return true;
        } else {
            return UserProvider.getUserId() > 0;
        }
    }

    private void initPhotoView() {
        btnTakenAt = (TextView) findViewById(R.id.btnTakenAtImage);
        btnTakenAt.setText(getDateString());
        findViewById(R.id.btnTakenAtImageBtn).setOnClickListener(onBtnTakenAtClicked);

        // Rotate buttons are wired only for pictures; videos show the play overlay instead.
        if (this.isPicture()) {
            btnRotateClock.setOnClickListener(onBtnRotateClicked);
            btnRotateCounter.setOnClickListener(onBtnRotateClicked);
            if(TextUtils.isEmpty(filename) || !FileUtils.getMimeType(filename).endsWith("gif")) {
                if(moment != null) {
                    FileUtils.getMimeType(moment.getPicture()).endsWith("gif");
                }
            }
            txtContentImg.setHint(R.string.hint_moment_add_caption);
        } else if (this.isVideo()) {
            findViewById(R.id.imgVideoOverlay).setVisibility(View.VISIBLE);
            txtContentImg.setHint(R.string.hint_moment_add_caption);
        }

        // Edit mode seeds tagFlow with the moment's tags; a new post starts with none.
        tagFlow.setTags(this.moment != null ? this.moment.getTags() : null);
    }

    /**
     * Shows the small server picture rotated by orientation, runs AI tagging on it, and fills
     * caption and privacy from the stored moment. Optionally it opens the keyboard at the end of
     * the caption.
     */
    private void setServerPhotoData(NMoment momentInfo) {
        if(momentInfo == null)
            return;
        ImageLoaderHelper.getInstance().rotate(momentInfo.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), photoIV, orientation, new ImageLoaderListener() {
            @Override
            public void OnImageLoaderFail(String path, int failCode) {

            }

            @Override
            public void OnImageLoaderSuccess(String path, Bitmap loadedBitmap) {
                getSmartLabelFromBmp(loadedBitmap);
            }
        });

        oldContentString = momentInfo.content;
        txtContentImg.setText(oldContentString);
        // The edit request itself takes privacy from privacyBean, not from this field.
        mPrivacy = momentInfo.getPrivacy();
        if (showKeyboard) {
            if (oldContentString != null) {
                txtContentImg.setSelection(oldContentString.length());
            }
            txtContentImg.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Videos take the file's modification time as takenAt and are shown at once. Photos read their
     * recorded date on the computation scheduler and are drawn rotated on the main thread
     * afterwards. Any load failure shows a toast and closes the screen.
     */
    private void setPhotoLocalData(String filePath) {
        ImageLoaderListener mImageLoadingListener = new ImageLoaderListener() {
            @Override
            public void OnImageLoaderSuccess(String path, Bitmap loadedBitmap) {
            }

            @Override
            public void OnImageLoaderFail(String imageUri, int failMode) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoadMediaError();
                    }
                });
            }
        };
        if(isVideo()) {
            File f = new File(filePath);
            takenAt = new Date(f.lastModified());
            refreshTakenAt();

            ImageLoaderHelper.getInstance().show(filePath, photoIV, mImageLoadingListener);
        } else {
            addRxTask(Single.just(filePath)
                    .map(new Func1<String, Date>() {
                        @Override
                        public Date call(String s) {
                            Date taken_at_date;
                            long taken_at;
                            // Taken date read from the file by ViewHelper, as milliseconds turned
                            // into a Date.
                            taken_at = ViewHelper.getDateTakenFromPath(s);
                            taken_at_date = new Date(taken_at);
                            return taken_at_date;
                        }
                    })
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Date>() {
                        @Override
                        public void onNext(Date date) {
                            takenAt = date;
                            ImageLoaderHelper.getInstance().rotate(filePath, photoIV, orientation, mImageLoadingListener);
                            refreshTakenAt();
                        }
                    }));
        }
    }

    /**
     * Coming back to the screen re-runs the checks with finishWhenFail, so a condition still unmet
     * closes the screen instead of opening login or the main screen again.
     */
    @Override
    protected void onRestart() {
        checkLoginAndBaby(true);
        super.onRestart();
    }

    private void getLoginAccess() {
        // Logs out and opens the loading screen so the user can sign in.
        Global.logout(this, false);
        startActivity(LoadingActivity.getLaunchIntent(this));
    }

    private void gotoAddBaby() {
        startActivity(new Intent(this, Mice2020MainActivity.class));
    }

    /**
     * Toast wording follows the media type; the screen then closes.
     */
    private void showLoadMediaError() {
        if(isVideo())
            THToast.show(R.string.prompt_loading_video_failed);
        else
            THToast.show(R.string.prompt_loading_picture_failed);
        finish();
    }

    /**
     * Refreshes the date label and marks an unlikely date with "?" in red. A date is unlikely if
     * it lies more than 300 days before the latest birthday among babies, or after today. Example:
     * 301 days before the birthday is flagged; 299 days before is not.
     */
    private void refreshTakenAt() {
        if (btnTakenAt == null || babies == null) {
            return;
        }
        btnTakenAt.setText(getDateString());

        // Latest birthday among the babies; it stays 0 when none is known, which leaves only the
        // after-today test in effect.
        long birthday = 0;
        for (Baby baby : babies) {
            if (baby != null && baby.getBirthday() != null && baby.getBirthday().getTime() > birthday) {
                birthday = baby.getBirthday().getTime();
            }
        }
        // 1000L*60*60*24*30*10 ms is 25,920,000,000 ms, i.e. 300 days; the L keeps the product in
        // long range, since it exceeds the int maximum.
        if (takenAt.getTime() + 1000L * 60 * 60 * 24 * 30 * 10 < birthday || DateHelper.isAfterToday(takenAt)) {
            btnTakenAt.setText(btnTakenAt.getText() + "?");
            btnTakenAt.setTextColor(ResourceUtils.getColorResource(R.color.th_red));
        } else {
            btnTakenAt.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_lightGray));
        }
    }

    /**
     * Formats takenAt and, where a birthday is known, appends the age text from DateHelper after "
     * · ". The birthday comes from the single baby, or else from the member of the "user_id"
     * extra. With several babies, the age appears only when that member has a birthday.
     */
    private String getDateString() {
        if (babies != null && babies.length == 1 && babies[0] != null) {
            String ymddayFromBirthday = DateHelper.ymddayFromBirthday(babies[0].getBirthday(), takenAt);
            if (TextUtils.isEmpty(ymddayFromBirthday)) {
                return DateHelper.prettifyDate(takenAt);
            } else {
                return DateHelper.prettifyDate(takenAt) + " · " + ymddayFromBirthday;
            }
        } else {
            String mid = getIntent().getStringExtra("user_id");
            IMember m = MemberProvider.getInstance().getMemberById(mid);
            if (m != null && m.getMBirthday() != null) {
                String ymddayFromBirthday = DateHelper.ymddayFromBirthday(new Date(m.getMBirthday()), takenAt);
                if (TextUtils.isEmpty(ymddayFromBirthday)) {
                    return DateHelper.prettifyDate(takenAt);
                } else {
                    return DateHelper.prettifyDate(takenAt) + " · " + ymddayFromBirthday;
                }
            } else {
                return DateHelper.prettifyDate(takenAt);
            }
        }
    }

    @OnClick(R.id.post_bottom_save_btn)
    void clickOnlySaveBtn(View v) {
        // Only a tag equal to false flips to true with the checked icon; a tag of true or null
        // becomes false with the unchecked icon.
        if(mOnlySaveBtn.getTag() != null && !(boolean)mOnlySaveBtn.getTag()) {
            mOnlySaveBtn.setTag(true);
            mOnlySaveBtn.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray));
            ViewHelper.setTextViewDrawable(mOnlySaveBtn, R.drawable.cb_c_s, 0, 0, 0);
        } else {
            mOnlySaveBtn.setTag(false);
            mOnlySaveBtn.setTextColor(ResourceUtils.getColorResource(R.color.hint));
            ViewHelper.setTextViewDrawable(mOnlySaveBtn, R.drawable.cb_u_s, 0, 0, 0);
        }
    }

    /**
     * Runs the same path as the menu button; only the menu button's id records the share path in
     * clickDoneBtn.
     */
    @OnClick(R.id.post_bottom_upload_btn)
    void clickVideoUploadBtn(View v) {
        clickDoneBtn(v);
    }

    @OnClick(R.id.post_privacy_btn)
    void clickPrivacyBtn(View v) {
        // Repeated taps in quick succession are dropped by AntiShakeUtils.
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        hideSoftInput();

        IMember currentChoose = null;
        if(moment != null){
            currentChoose = MemberProvider.getInstance().getMemberByBabyId(moment.baby_id);
        }

        // justMyself is recomputed here as in refreshPrivacyButton, so the editor opens with the
        // right wording.
        privacyBean.justMyself = currentChoose == null || currentChoose.isMyself() || !currentChoose.isAdopted();

        // Edit mode always offers custom privacy and disables the 'myself' choice for moments
        // posted by another user.
        if(editFlag){
            privacyBean.myselfDisable = moment.user_id != UserProvider.getUserId();
            toPermissionActivity(currentChoose == null ? null : currentChoose.getMId(), null, true);
        } else {
            // For new posts, member-specific options appear only with exactly one uploader
            // selected; none or several open the editor without a member.
            HashSet<String> selectedIds = mUploaderAdapter.getSelectedMember();
            if(selectedIds == null || selectedIds.isEmpty()){
                toPermissionActivity(null, null, false);
            } else {
                if(selectedIds.size() == 1){
                    toPermissionActivity(selectedIds.iterator().next(), null, true);
                } else {
                    toPermissionActivity(null, null, false);
                }
            }
        }
    }

    /**
     * Launches PigUploadPermissionActivity with privacyBean. Without a known member, the bean gets
     * no member id and the passed list; every caller here passes null. With one, the family list
     * comes from the cache, or from the server when the cache is empty.
     */
    private void toPermissionActivity(String choosedMemberId, List<IMember> members, boolean isMemberEnable) {
        IMember member = MemberProvider.getInstance().getMemberById(choosedMemberId);

        privacyBean.showCustom = isMemberEnable;
        if (member == null) {
            privacyBean.setMemberId(null);
            privacyBean.familyMembers = members;
            PigUploadPermissionActivity.launchActivity(this, privacyBean);
        } else {
            privacyBean.setMemberId(choosedMemberId);

            if (member.getFamilyMembers() != null && member.getFamilyMembers().length > 0) {
                List<IMember> memberArrayList = new ArrayList<>();
                memberArrayList.addAll(Arrays.asList(member.getFamilyMembers()));
                privacyBean.familyMembers = memberArrayList;
                PigUploadPermissionActivity.launchActivity(this, privacyBean);
            } else {
                showDataLoadProgressDialog();

                // The fetch runs under a progress dialog and also refreshes the member cache; a
                // failed fetch still opens the editor with the list the bean already held.
                FamilyServerFactory.getFamilyDetailById(member.getMId(), new THDataCallback<FamilyRelation>() {
                    @Override
                    public void dataLoadSuccess(int code, final FamilyRelation data) {
                        List<IMember> memberArrayList = new ArrayList<>();
                        memberArrayList.addAll(Arrays.asList(data.getFamilyMembers()));
                        MemberProvider.getInstance().updateMemberCache(data);
                        privacyBean.familyMembers = memberArrayList;
                        hideProgressDialog();
                        PigUploadPermissionActivity.launchActivity(PostActivity.this, privacyBean);
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError error) {
                        hideProgressDialog();
                        PigUploadPermissionActivity.launchActivity(PostActivity.this, privacyBean);
                    }
                });
            }
        }
    }

    /**
     * Adds degree to orientation and redraws from the small server picture in edit mode, or from
     * the local file otherwise. Example: two clockwise taps give 180.
     */
    private void rotateBitmap(int degree) {
        orientation += degree;
        if(editFlag) {
            ImageLoaderHelper.getInstance().rotate(moment.getPicture(ImageLoaderHelper.IMG_WIDTH_SMALL), photoIV, orientation);
        } else {
            ImageLoaderHelper.getInstance().rotate(filename, photoIV, orientation);
        }
    }

    /**
     * Validates the caption, then updates the edited moment, or creates a moment for each chosen
     * baby and queues it for upload.
     */
    private void doneBtnClick() {
        String descriptionString;
        ActivityBaseHelper.hideSoftInput(this, txtContentImg);
        if(txtContentImg != null && txtContentImg.getText() != null) {
            descriptionString = txtContentImg.getText().toString();
        } else {
            descriptionString = "";
        }
        // Length is counted in UTF-16 chars, so a character outside the basic plane such as an
        // emoji counts as 2.
        if (descriptionString.length() > 255) {
            THToast.show(R.string.prompt_description_too_long);
            return;
        }
        // Empty text becomes null, so new moments carry no content; the edit path below sends ""
        // instead.
        if(descriptionString.length() == 0) {
            descriptionString = null;
        }

        // Short-video mode has no babies yet: each selected member's baby fills babies, in the
        // HashSet's iteration order.
        if(babies == null && mUploaderAdapter != null){
            HashSet<String> selectedIds = mUploaderAdapter.getSelectedMember();
            if(selectedIds != null && !selectedIds.isEmpty()){
                babies = new Baby[selectedIds.size()];

                int j = 0;
                for(String i: selectedIds){
                    IMember member = MemberProvider.getInstance().getMemberById(i);
                    babies[j] = member.getBaby();
                    j++;
                }
            }
        }

        // Brings rotation into (-360, 360) before it is compared and stored; e.g. 450 becomes 90
        // and -450 becomes -90.
        orientation = orientation % 360;
        if(editFlag) {
            // Privacy counts as changed if the privacy string differs. When both sides are custom,
            // it also counts as changed if the visible-id strings differ, e.g. a stored string
            // against a different new one. A null stored string against an empty new one is no
            // change.
            boolean privacyChanged = !TextUtils.equals(moment.getPrivacy(), privacyBean.getPrivacy());
            if (!privacyChanged) {
                if ("custom".equals(moment.getPrivacy())) {
                    String newIds = privacyBean.getVisible4Ids();
                    if (moment.visible_for_ids_str != null || (newIds != null && !newIds.isEmpty())) {
                        privacyChanged = moment.visible_for_ids_str == null || !moment.visible_for_ids_str.equals(newIds);
                    }
                }
            }

            // Nothing to send closes the screen without a request. That means the caption is equal
            // or empty on both sides, and date, rotation and privacy are unchanged, and tags
            // untouched.
            if(moment == null ||
                    (
                    (
                        (TextUtils.isEmpty(moment.content) && TextUtils.isEmpty(descriptionString))
                        || (descriptionString != null && descriptionString.equals(moment.content))
                    )
                    && moment.taken_at_gmt == takenAt.getTime()
                    && moment.orientation == orientation && !privacyChanged && !tagFlow.getChangeTag())
                ) {
                finish();
                return;
            }
            // The upload time is recorded under the moment's client_id before the request.
            recordUploadTime(moment, System.currentTimeMillis());
            try{
                // Snapshot for editHandler; the copy constructor is used when cloning is refused.
                mOldMoment = moment.clone();
            }catch(CloneNotSupportedException e){
                e.printStackTrace();
                mOldMoment = new NMoment(moment);
            }
            // Edited values are written into the same object that is sent, and the date fields are
            // derived again from the new taken time.
            moment.content = descriptionString == null ? "" : descriptionString;
            moment.taken_at_gmt = takenAt.getTime();
            moment.setDateToMoment();
            moment.setPrivacy(privacyBean);
            moment.isNeedSync = true;

            showDataLoadProgressDialog();
            // Rotation is applied only with an unchanged date. Width and height swap when old and
            // new rotation differ by 90 modulo 180: 0 to 90 or to -90 swaps, 0 to 180 does not.
            if(moment.taken_at_gmt == mOldMoment.taken_at_gmt) {
                moment.orientation = orientation;
                if(Math.abs(orientation % 180) != Math.abs(mOldMoment.orientation % 180)) {
                    moment.picture_width = mOldMoment.picture_height;
                    moment.picture_height = mOldMoment.picture_width;
                }
            }
            // Diffs the tags: each new tag takes the record id of an old tag with the same tag_id.
            // Flagged tags without an old match are added on the server, and unflagged ones with a
            // match are deleted there. Both calls are fire-and-forget on the io scheduler.
            if (tagFlow.getChangeTag()) {
                List<TagEntity> oldTags = moment.getTags();
                List<TagEntity> newTags = tagFlow.getAllTrulyTags();
                //添加或删除
                if (newTags != null) {
                    for (TagEntity newTag : newTags) {
                        boolean hasOldTag = false;
                        for (TagEntity oldTag : oldTags) {
                            if (oldTag.tag_id.equals(newTag.tag_id)) {
                                newTag.tag_record_id = oldTag.tag_record_id;
                                hasOldTag = true;
                                break;
                            }
                        }
                        if (newTag.l_tag_4_modify) {
                            if (!hasOldTag) {
                                List<AddTagForServerBean> addTagForServerBeans = new ArrayList<>();
                                List<TagEntity> entities = new ArrayList<>();
                                entities.add(newTag);
                                // Each added tag is sent in its own request with the moment's id,
                                // type and taken time in seconds, e.g. 12,000 ms becomes 12.
                                addTagForServerBeans.add(
                                        new AddTagForServerBean(
                                                moment.id,
                                                moment.taken_at_gmt/1000L,
                                                entities,
                                                moment.type
                                    )
                                );
                                ImageTagServiceFactory.addTagToMoments(new AddTagForServer(moment.baby_id, addTagForServerBeans)).subscribeOn(Schedulers.io()).subscribe();
                            }
                        } else {
                            if (hasOldTag) {
                                ImageTagServiceFactory.deleteTagInMoment(newTag.tag_record_id).subscribeOn(Schedulers.io()).subscribe();
                            }
                        }
                    }
                }
                // The moment keeps the selected tags and their JSON in tag_str, or "" when none
                // remain; editHandler copies both onto the server reply.
                moment.tags = tagFlow.getSelectedTags2Server();
                if (moment.tags.size() > 0) {
                    moment.tag_str = Global.getGson().toJson(moment.tags);
                }else{
                    moment.tag_str = "";
                }
            }
            // With tag changes, the moment update is posted 2 seconds later on the UI thread,
            // after the tag requests have been fired; otherwise it is sent at once.
            if(tagFlow.getChangeTag()) {
                ThreadHelper.postUIThreadDelayed(() -> NMomentFactory.getInstance().updateMomentToServer(moment, editHandler), 2, TimeUnit.SECONDS);
            } else {
                NMomentFactory.getInstance().updateMomentToServer(moment, editHandler);
            }
        } else {
            // A new post with no baby chosen stops here with a toast: no uploader selected, or the
            // share picker not yet answered.
            if(babies == null) {
                THToast.show(R.string.you_must_select_a_family);
                return;
            }

            double[] location = null;
            // Location is read only when the "gps" extra is true; otherwise new moments carry
            // none.
            if(getIntent().getBooleanExtra("gps", false))
                location = LocationUtil.getLocation(this);
            //if user choose only saving local, save it to system gallery when user submit.
            if(isFromShortVideo() && mOnlySaveBtn.getTag() != null && (Boolean) mOnlySaveBtn.getTag()) {
                // Save-only copies the composed video into the camera folder as <app
                // name>_<current millis>.mp4 before any moment is queued.
                String filePath = FileUtils.getSystemCameraTakePhotoFilePath() + "/" + Global.getString(R.string.app_name) + "_" + System.currentTimeMillis() + ".mp4";
                FileUtils.copyMediaFile(this, filename, filePath, true);
            }

            NMoment nMoment;
            // Posting for more than one baby marks every created moment as shared.
            boolean isUpdateSharedMoment = babies.length > 1;
            for(Baby b: babies){
                // Each baby gets its own moment from the same file, rotation, date, caption and
                // privacy, with that baby's relation. Videos pass the duration in whole seconds,
                // pictures pass null.
                nMoment = NMomentFactory.getInstance().createMoment(
                        b.getId(),
                        filename,
                        orientation,
                        takenAt,
                        b.relation,
                        null,
                        null,
                        isVideo() ? dura/1000 : null
                ).setContent(descriptionString).setPrivacy(mPrivacy);

                nMoment.isSharedMoment = isUpdateSharedMoment;

                // Selected tags are serialized for each moment; with none, tag_str is left as
                // createMoment set it.
                List<TagEntity> l = tagFlow.getSelectedTags2Server();
                if (l.size() > 0) {
                    nMoment.tag_str = Global.getGson().toJson(l);
                }

                if (location != null)
                    nMoment.lnglat = new Lnglat(location[1], location[0]);

                // Short-video moments also carry the statistics text, the original recording path,
                // and an edit record built from the moment's own width and height.
                if (isFromShortVideo()) {
                    nMoment.info4svideo = sVideoStatisticsInfo.toString();
                    nMoment.l_beauty_video = getOriginalVideoPath();
                    nMoment.edits_str = new ShortVideoEditMeta(nMoment.picture_width, nMoment.picture_height, 0, false, null, null, null).toString();
                }

                // The last-upload time is saved for the currently selected baby id, whichever baby
                // b is.
                Global.saveLastUploadPhotoTime(BabyProvider.getInstance().getCurrentBabyId());
                recordUploadTime(nMoment, System.currentTimeMillis());

                // Hands the moment to the upload queue, then adds it to the preview list.
                MomentPostOffice.deliverForMe(nMoment);

                GlobalData.addTake2Preview(nMoment);
            }

            EventBus.getDefault().post(new RefreshAndToTopEvent());

            //ali sv统计
            if (this.isFromShortVideo()) {
                THStatisticsUtils.recordEventOnlyToFB("A_svideo_upload");
                EventBus.getDefault().post(new TimelineReloadDataFromDBEvent());

                // The post animation event is sent only with a live preview bitmap and all four
                // permissions granted. It gets its own bitmap copy and the first baby's member.
                if (bmp4SVAnim != null && !bmp4SVAnim.isRecycled()
                        && ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                ) {
                        EventBus.getDefault().post(new ShortVideoUploadEvent(true, MemberProvider.getInstance().getMemberByBabyId(babies[0].id),
                                bmp4SVAnim.copy(bmp4SVAnim.getConfig(), bmp4SVAnim.isMutable())));
                }

                // Recorder cache data is cleared after every short-video post.
                AliRecoderHelper.h3cClearAllCacheData(this);
            }

            // The launcher receives RESULT_OK; statistics are recorded with the first baby's id
            // after finish() has been called.
            setResult(RESULT_OK);
            finish();
            THStatisticsUtils.recordEvent(babies[0].id, "upload_single_photo_save");
        }
    }


    @Override
    public void finish() {
        // Marks the screen as closing before the base finish, so editHandler skips a second finish
        // and the date reset.
        isFinished = true;

        super.finish();
    }

    /**
     * Drops rapid repeat taps. In short-video mode it refuses while composing, and only the menu
     * button stores filename as the path to share.
     */
    @OnClick(R.id.post_bottom_menu_btn)
    void clickDoneBtn(View v) {
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }
        if (isFromShortVideo()) {
            if (isShortVideoProcessing()) {
                THToast.show(R.string.video_processing_tips);
                return;
            }

            if (v.getId() == R.id.post_bottom_menu_btn) {
                GlobalData.gSVideoPrepare2SharePath = filename;
            }


        }
        doneBtnClick();
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard before the normal back handling.
        ActivityBaseHelper.hideSoftInput(this, txtContentImg);

        super.onBackPressed();
    }

    private boolean isFromShortVideo() {
        return SHORT_VIDEO_MODE.equals(getIntent().getStringExtra("from"));
    }

    /**
     * Only in short-video mode: once composing is done, tapping the preview plays the composed
     * file if it exists.
     */
    @OnClick(R.id.img)
    void clickImg(View v) {
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }

        if (isFromShortVideo()) {
            if (isShortVideoProcessing()) {
                THToast.show(R.string.video_processing_tips);
                return;
            }

            if(isVideo()  && FileUtils.isFileExists(filename))
                THVideoPlayActivity.play(this, filename);
        }
    }

    /**
     * Only in short-video mode and after composing: opens cover selection for the composed video
     * file if it exists.
     */
    @OnClick(R.id.short_set_cover_btn)
    void clickCoverImg(View v) {
        if (AntiShakeUtils.isInvalidClick(v)) {
            return;
        }

        if (isFromShortVideo()) {
            if (isShortVideoProcessing()) {
                THToast.show(R.string.video_processing_tips);
                return;
            }

            if(isVideo()  && FileUtils.isFileExists(filename))
                SetVideoCoverActivity.Companion.launchActivity(this, filename);
        }
    }

    private boolean isPicture() {
        return "picture".equalsIgnoreCase(type);
    }

    private boolean isVideo() {
        return "video".equalsIgnoreCase(type);
    }

    /**
     * For height and weight tags, sets every datetime field to takenAt in seconds, e.g. 5,000 ms
     * gives "5". An exception on one field is printed and the loop goes on.
     */
    private void freshTagTime(List<TagEntity> tags) {
        for (TagEntity tag : tags) {
            if (TagUtil.isHeightTag(tag.tag_name) || TagUtil.isWeightTag(tag.tag_name)) {
                for (TagEntity.TagAttribute att : tag.tag_field_info) {
                    try {
                        if ("datetime".equals(att.columns_type)) {
                            att.columns_value = String.valueOf(takenAt.getTime() / 1000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void checkUploadBtnEnable() {
        // With any uploader selected, done is enabled, and the 'myself' privacy option stays
        // disabled unless a selected member is adopted and not the user's own. With none, both are
        // disabled. The labels are redrawn either way.
        if(mUploaderAdapter != null && (mUploaderAdapter.getSelectedMember() != null && !mUploaderAdapter.getSelectedMember().isEmpty() || mUploaderAdapter.getSelectedMember().size() > 0)){
            mDoneBtn.setEnabled(true);

            boolean isContainOther = false;
            for(String i: mUploaderAdapter.getSelectedMember()){
                IMember m = MemberProvider.getInstance().getMemberById(i);
                if (m != null && !m.isMyself() && m.isAdopted()) {
                    isContainOther = true;
                    break;
                }
            }

            privacyBean.myselfDisable = !isContainOther;
            refreshPrivacyButton();
        }else{
            mDoneBtn.setEnabled(false);

            privacyBean.myselfDisable = true;
            refreshPrivacyButton();
        }
    }

    /**
     * Members preselected in the picker; orderMemberList adds the front member here.
     */
    HashSet<IMember> initSelected = new HashSet<>();

    /**
     * 排序发布人：当前发布人在前，其后按时间线顺序
     */
    private List<IMember> orderMemberList(Collection<IMember> members){
        // The front member is sought in turn from the "user_id" extra, GlobalData's default
        // uploader id, and the id saved under LATEST_UPLOAD_MEMBER_ID.
        if(currentUser == null) {
            currentUser = MemberProvider.getInstance().getMemberById(GlobalData.gDefaultToUploaderMemberId);
        }

        //查看最后发布的是谁
        if(currentUser == null){
            String lastname = SharedPreferenceProvider.getInstance().getUserSPString("LATEST_UPLOAD_MEMBER_ID", null);

            if(lastname != null){
                currentUser = MemberProvider.getInstance().getMemberById(lastname);
            }
        }

        // Without a front member, the members come back in their given order and nothing is
        // preselected.
        if(currentUser == null){
            return new ArrayList<>(members);
        }

        List<String> timeline = MemberProvider.getInstance().getServerTimelineSort();

        // A front member that is neither the user's own nor allowed to upload is replaced by the
        // first timeline member, or by the user's own member when the timeline is empty.
        if(!(currentUser.isMyself() || currentUser.canUpload())){
            //无上传权限时，取时间线最前面的
            if(timeline == null || timeline.size() < 1){

                currentUser = MemberProvider.getInstance().getMemberById(""+UserProvider.getUserId());
            } else {
                currentUser = MemberProvider.getInstance().getMemberById(timeline.get(0));
            }
        }

        List<IMember> ret = new ArrayList<>();
        initSelected.add(currentUser);
        ret.add(currentUser);

        Set<String> ids = new HashSet<>();
        ids.add(currentUser.getMId());

        // The rest follow timeline order, skipping duplicates and members without upload rights.
        // Members outside the timeline are left out, even if passed in. Example: front B, timeline
        // [A, B, C] where C cannot upload gives [B, A].
        if (timeline != null && !timeline.isEmpty()) {
            for(String timelineId : timeline){
                if(ids.contains(timelineId)) continue;

                IMember m = MemberProvider.getInstance().getMemberById(timelineId);
                if(m != null && (m.canUpload() || m.isMyself())){
                    ret.add(m);
                    ids.add(m.getMId());
                }
            }
        }

        return ret;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case PigUploadPermissionActivity.REQUEST_COED:
                if (resultCode == Activity.RESULT_OK) {
                    // The edited bean is taken back from the sticky event and removed from the bus
                    // at the same time.
                    privacyBean = EventBus.getDefault().removeStickyEvent(PigUploadPermissionActivity.EnterBean.class);
                    refreshPrivacyButton();
                }
                break;
            case 99:
                // A result carrying a "tag" path shows that image as the new preview and runs AI
                // tagging on it again.
                if(resultCode == RESULT_OK){
                    String newCover = data.getStringExtra("tag");
                    ImageLoaderHelper.getInstance().show(newCover, photoIV, new ImageLoaderListener() {
                        @Override
                        public void OnImageLoaderFail(String path, int failCode) {

                        }

                        @Override
                        public void OnImageLoaderSuccess(String path, Bitmap loadedBitmap) {
                            getSmartLabelFromBmp(loadedBitmap);
                        }
                    });
                }
                break;

            // Request code 20 runs doneBtnClick whatever the result code.
            case 20:
                doneBtnClick();
                break;

            default:
                break;
        }
    }

    /**
     * Starts edit mode for a stored moment id, optionally opening the keyboard on the caption.
     */
    public static void launchEditActivity(Context context, String mId, boolean keyboardVisible){
        Intent data = new Intent(context, PostActivity.class);
        data.putExtra("FLAG_MOMENT_EDIT", mId);
        data.putExtra("keyboard_visible", keyboardVisible);
        context.startActivity(data);
    }

    /**
     * Does nothing without an activity or an existing file, and sends members whose baby needs
     * payment to VipOverflowActivity. Otherwise type is video for a ".mp4" file name and picture
     * for any other name. The statistics are posted sticky before the start, so
     * getIntentDataInActivityBase can read them.
     */
    public static void launch4ShortVideo(Activity activity, String aliVideo, String filePath, String fileName, String memberId, boolean gps, NMomentCreateBean.ShortVideoMeta sVideoStatisticsInfo) {
        if (activity != null && FileUtils.isFileExists(filePath)) {
            IMember member = MemberProvider.getInstance().getMemberById(memberId);
            if (member != null && member.getBaby() != null && member.getBaby().isNeedMoney()) {
                VipOverflowActivity.Companion.launchActivity(
                        activity,
                        new VipOverflowActivity.EnterBean(
                                filePath,
                                VideoHelper.getVideoDurationMS(filePath),
                                memberId,
                                aliVideo,
                                fileName));
                return;
            }

            Intent intent = new Intent(activity, PostActivity.class);
            if(fileName.endsWith(".mp4"))
                intent.putExtra("type", "video");
            else
                intent.putExtra("type", "picture");
            intent.putExtra("user_id", memberId);
            intent.putExtra("ali_video", aliVideo);
            intent.putExtra("filename", fileName);
            intent.putExtra("extra", filePath);
            intent.putExtra("from", SHORT_VIDEO_MODE);
            intent.putExtra("gps", gps);

            EventBus.getDefault().postSticky(sVideoStatisticsInfo);
            activity.startActivityForResult(intent, 309);
        }
    }

    /**
     * Stores the moment's client_id with the given timestamp in the upload-time table; used for
     * edits and for each new moment.
     */
    public static void recordUploadTime(NMoment nMoment, long timeStamp) {
        UploadTimeDTO dto = new UploadTimeDTO();
        dto.client_id = nMoment.client_id;
        dto.time = timeStamp;

        UploadTimeDBA.getInstance().addData(dto);
    }
}
