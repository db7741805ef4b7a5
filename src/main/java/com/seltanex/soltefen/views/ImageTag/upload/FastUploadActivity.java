/*
 * Turns a batch of local photos into stored moments for the baby's member and starts the
 * background upload service. launchActivity posts the AddTagActivityEnterEvent as a sticky event
 * and passes baby_id in the intent. getIntentDataInActivityBase takes that event and builds a
 * one-element members list from the member found for that baby. loadDataOnCreate closes the screen
 * when no event arrived; otherwise doUpload records statistics, sets RESULT_OK and calls
 * postUpload. postUpload does the database work on an io thread, then finishes the activity on the
 * main thread and later posts FinishPhotoGridEvent.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.StatisticsKeys;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.models.base.Lnglat;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.monitor.THMonitorUtils;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.db.dba.UploadTimeDBA;
import com.seltanex.soltefen.repository.db.models.UploadTimeDTO;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.uploader.THUploadService;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.AnimateForAddTagEvent;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.TimeLineScrollEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.AddTagActivityEnterEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.UploadPostEvent;
import com.seltanex.soltefen.views.home.list.presenters.HomeNotificationHintPresenter;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019AIHelper;
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FastUploadActivity extends BaseActivityV2 {

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // -1 is what the member lookup receives when the caller passed no baby_id extra.
        long baby_id = getIntent().getLongExtra("baby_id", -1);
        member = MemberProvider.getInstance().getMemberByBabyId(baby_id);
        // Removing the sticky event consumes it, so a later launch cannot pick up this batch
        // again; launchActivity posts it before starting the activity so it is already here.
        mEnterBean = EventBus.getDefault().removeStickyEvent(AddTagActivityEnterEvent.class);
        // Without the event the lists stay null, and loadDataOnCreate finishes the activity before
        // anything reads them.
        if(mEnterBean != null){
            moments = new ArrayList<>();
            photos = mEnterBean.localPhotos;
            members = new ArrayList<>();
            members.add(member);
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_fast_upload;
    }

    @Override
    protected void initActivityBaseView() {
    }

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    /**
     * Sticky hand-off from launchActivity carrying localPhotos; null means there is nothing to
     * upload.
     */
    private AddTagActivityEnterEvent mEnterBean;

    /**
     * Default uploaders for any moment that has none of its own; filled with the single member
     * resolved from baby_id.
     */
    List<IMember> members;
    List<MediaEntity> photos;
    List<NMoment> moments;
    private IMember member;

    @Override
    protected void loadDataOnCreate() {
        if (mEnterBean == null) {
            finish();
            return;
        }
        doUpload();
    }

    /**
     * 获得权限信息
     */
    private String getPrivacy() {
        // A null member falls through to "private"; only the user's own member gets "myself".
        if (member != null && member.isMyself()) {
            return "myself";
        }
        return "private";
    }

    private List<IMember> getSelectedMember() {
        return members;
    }

    private void doUpload() {
        // The "number" parameter is the count of selected members, which is 1 on this screen.
        THStatisticsUtils.Builder.newInstance().setBabyId(-1L).setEventName("upload_set_click_upload").addParameter("number", getSelectedMember().size() + "").addParameter("privacy", getPrivacy()).setPostTo(3, GlobalData.postStatisticsDataToOurServer && StatisticsKeys.isNeedPostToServer("upload_set_click_upload")).build().post();
        if (GlobalData.isFromMyselfTimeAIGuide) {
            THStatisticsUtils.recordEvent("upload_self_preview_set_click_upload");
        }

        // The result is set before the asynchronous work starts, so a caller that used request
        // code 309 sees RESULT_OK even if saving later fails.
        setResult(Activity.RESULT_OK);
        postUpload();
        // UploadPostEvent goes out at once and does not wait for the moments to be saved.
        EventBus.getDefault().post(new UploadPostEvent());
    }

    public void postUpload() {
        // The non-cancelable dialog blocks the screen until onNext or onError runs.
        showWaitingUncancelDialog();
        // just(0) is only a trigger; because of subscribeOn, the whole map body, including file
        // reads and database inserts, runs on an io thread.
        Observable.just(0).map(aBoolean -> {
            List<NMoment> newList = new ArrayList<>();
            for (MediaEntity s : photos) {
                // The flag is set before the lookup, so a photo whose file has no GPS data is not
                // read again on a later pass.
                if (!s.isQueryLocation) {
                    s.isQueryLocation = true;
                    Lnglat lnglat = ViewHelper.getGPSInfoByFilePath(s.getLocalPath());
                    if (lnglat != null) {
                        s.setLatitude(lnglat.lat);
                        s.setLongitude(lnglat.lng);
                    }
                }
                NMoment nMoment = NMoment.createByMediaEntity(s);
                nMoment.setPrivacy(getPrivacy());
                newList.add(nMoment);
            }
            THStatisticsUtils.recordEventOnlyToFB("A_create_m_count", newList.size());
            OfflineDataCacheHelperOrm helperOrm = OfflineDataCacheHelperOrm.getHelper();
            NMomentUploadedHelperOrm nMomentUploadedHelperOrm = NMomentUploadedHelperOrm.getHelper();
            try {
                // One timestamp is shared by every copy in this batch, so their upload-time
                // records all match.
                long localTime = System.currentTimeMillis();
                boolean isUploadMyself = false;
                // newestAt ends as the latest taken_at_gmt in the batch, which becomes the
                // timeline scroll target.
                long newestAt = 0;
                int maxTags = 0;
                for (NMoment newMoment : newList) {
                    // Tags are cleaned first and then serialized into tag_str, the form that gets
                    // stored with the moment.
                    newMoment.clearNeedTags();
                    newMoment.tag_str = Global.getGson().toJson(newMoment.tags);
                    if (newMoment.taken_at_gmt > newestAt) {
                        newestAt = newMoment.taken_at_gmt;
                    }
                    if (newMoment.getNotNullTags().size() > maxTags) {
                        maxTags = newMoment.tags.size();
                    }

                    // Moments without uploaders fall back to the selected members.
                    if (newMoment.uploaders == null || newMoment.uploaders.size() == 0) {
                        newMoment.uploaders = getSelectedMember();
                    }

                    if (newMoment.uploaders != null)
                        for (IMember uploader : newMoment.uploaders) {
                            NMoment copyMoment = newMoment.clone();
                            copyMoment.id = UUID.randomUUID() + "";
                            copyMoment.client_id = copyMoment.id;
                            copyMoment.baby_id = uploader.getBabyId();
                            copyMoment.setDateToMoment();
                            // A privacy value the user edited and left non-empty is kept; in every
                            // other case it is reset from getPrivacy.
                            if (!newMoment.hasEditPrivacy || TextUtils.isEmpty(newMoment.getPrivacy())) {
                                copyMoment.setPrivacy(getPrivacy());
                            }

                            MomentPostOffice.insertSimpleMoment(helperOrm, nMomentUploadedHelperOrm, copyMoment);

                            // The upload time is keyed by the copy's client_id, not by the source
                            // moment.
                            recordUploadTime(uploader, copyMoment, localTime);

                            if (!isUploadMyself) {
                                // The user id is turned into a string to compare with the member
                                // id; once one match is found, later uploaders are not checked.
                                if ((UserProvider.getUserId() + "").equals(uploader.getMId()))
                                    isUploadMyself = true;
                            }
                        }
                }


                //滚动到上传的最新一个视图
                if (isUploadMyself) {
                    // The scroll and the tag animation are posted only when at least one copy went
                    // to the user's own member.
                    EventBus.getDefault().post(new TimeLineScrollEvent(newestAt));
                    if (maxTags > 0) {
                        EventBus.getDefault().post(new AnimateForAddTagEvent(maxTags));
                    }
                }
            } catch (Exception e) {
                // An exception here is logged and swallowed, so the map still returns true and
                // onNext runs.
                LogHelper.e("ERROR:" + e);
            } finally {
                if (helperOrm != null)
                    helperOrm.close();

                if (nMomentUploadedHelperOrm != null)
                    nMomentUploadedHelperOrm.close();

                // Because this is in finally, moments inserted before a failure are still handed
                // to the upload service.
                THUploadService.start();
                HomeNotificationHintPresenter.getInstance().refresh();
                new THMonitorUtils().reportUserUpload(newList.size());
            }
            if (getSelectedMember() != null) {
                for (IMember uploader : getSelectedMember()) {
                    Pig2019AIHelper.setAIReaded(uploader.getMId());
                }
            }

            // This point is reached unless an exception escapes the try, for example from the
            // photo loop; such an exception goes to onError instead.
            return true;
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Boolean>() {
                    @Override
                    public void onError(Throwable e) {
                        // On error only the dialog is hidden; the activity stays open.
                        hideProgressDialog();
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean != null) {
                            Global.saveLastUploadPhotoTime(BabyProvider.getInstance().getCurrentBabyId());
                        } else {
                            onError(null);
                        }
                        // Clears the global default uploader so a later upload flow does not
                        // inherit it.
                        GlobalData.gDefaultToUploaderMemberId = null;
                        FastUploadActivity.this.finish();
                        // FinishPhotoGridEvent is posted 200 ms after this activity finishes.
                        new Handler().postDelayed(() -> EventBus.getDefault().post(new FinishPhotoGridEvent()), 200);
                    }
                });
    }

    /**
     * 记录上传时间到本地
     */
    private void recordUploadTime(IMember member, NMoment momentCopy, long localTime) {
        UploadTimeDTO dto = new UploadTimeDTO();
        dto.client_id = momentCopy.client_id;
        // baby_id comes from the uploader, matching the copy built for that uploader.
        dto.baby_id = member.getBabyId();
        dto.time = localTime;
        UploadTimeDBA.getInstance().addData(dto);
    }

    public static void launchActivity(Context context, AddTagActivityEnterEvent event, long currentBabyId) {
        Intent intent = new Intent(context, FastUploadActivity.class);
        // The sticky post has to come before the start so that getIntentDataInActivityBase can
        // find the event.
        EventBus.getDefault().postSticky(event);
        intent.putExtra("baby_id", currentBabyId);
        // Only an AppCompatActivity context is started for result with request code 309; any other
        // context gets a plain start and receives no result.
        if (context instanceof AppCompatActivity) {
            ((Activity) context).startActivityForResult(intent, 309);
        } else {
            context.startActivity(intent);
        }
    }
}
