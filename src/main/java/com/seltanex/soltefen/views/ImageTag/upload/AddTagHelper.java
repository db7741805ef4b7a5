/*
 * Prepares moments for the add-tag screen and stores them for upload. getListData sorts moments
 * newest first, groups them by day and flattens each day into a header, its rows and a footer. The
 * two maps keep each day's expand state and footer across calls. postUpload is guarded by a busy
 * flag. It copies each moment once per target baby or uploader on an io thread, writes the copies
 * to the local stores and starts the upload service, then reports back on the main thread. The
 * EventBus handlers pass list expand, collapse and edit events to the activity while it is
 * attached.
 */
package com.seltanex.soltefen.views.ImageTag.upload;

import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseRxUIHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.uploader.THUploadService;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.AnimateForAddTagEvent;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadBaseModel;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadFooterModel;
import com.seltanex.soltefen.views.ImageTag.upload.bean.UploadHeaderModel;
import com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.ListCollapsEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.ListExpandEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.SingleEventEditEvent;
import com.seltanex.soltefen.views.home.list.presenters.HomeNotificationHintPresenter;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import velvenor.freedom.tools.LogHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class AddTagHelper extends BaseRxUIHelper<AddTagActivity, Object> {

    /**
     * Set when postUpload starts and cleared only in the subscriber's onError, so any further call
     * after that returns at once.
     */
    boolean isUploading = false;

    public AddTagHelper( AddTagActivity ui )
    {
        super(ui);
    }

    /**
     * Keyed by day key; getListData copies isExpend from here, so a day's expand state survives a
     * rebuild of the list.
     */
    public Map<Long, UploadHeaderModel> headerData = new HashMap<>();
    /**
     * Footers are reused per day key, and only their dayMoments are refreshed, so the same footer
     * object stays in the list across rebuilds.
     */
    public Map<Long, UploadFooterModel> footerData = new HashMap<>();

    @Override
    public Object backgroundGetData() {

        return null;
    }

    @Override
    public void onBackgroundGetDataException( String mes ) {
        super.onBackgroundGetDataException(mes);
        THToast.show("Load failed : "+mes);
    }

    @Override
    public void onBackgroundGetDataDone( Object obj ) {
        if (obj == null) return;
        getUI();
    }

    /**
     * Returns null for null or empty input. The caller's list is changed in place: it is sorted,
     * cleared and refilled day by day, so it ends in the same order as the returned rows. Example:
     * moments from Tuesday, Monday and Tuesday give Tuesday header, rows and footer, then Monday
     * header, rows and footer.
     */
    public List<UploadBaseModel> getListData( List<NMoment> moments) {
        if (moments == null||moments.size() == 0) return null;

        Collections.sort(moments, (o1, o2) -> Long.compare(o2.taken_at_gmt, o1.taken_at_gmt));

        List<UploadBaseModel> result = new ArrayList<>();

        List<UploadHeaderModel> headers = new ArrayList<>();
        Map<Long, UploadHeaderModel> map = new HashMap<>();
        for (NMoment nMoment:moments) {
            if (!nMoment.isLocal()) nMoment.init();
            long dayKey = DateHelper.getYearDayKey(nMoment.taken_at_gmt);
            UploadHeaderModel headerModel = map.get(dayKey);
            // The map finds a day already seen; the headers list keeps the order in which days
            // first appear, which after the sort is newest first.
            if (headerModel == null) {
                headerModel = new UploadHeaderModel();
                headerModel.days = dayKey;
                headerModel.addMoment(nMoment);
                map.put(dayKey, headerModel);
                headers.add(headerModel);
            }else{
                headerModel.addMoment(nMoment);
            }
        }

        // Every moment is held by a header at this point, so clearing loses nothing before the
        // refill below.
        moments.clear();
        UploadHeaderModel headerModel;
        for (int i = 0; i < headers.size(); i++) {
            headerModel = headers.get(i);
            if (headerData.containsKey(headers.get(i).days)) headerModel.isExpend = headerData.get(headers.get(i).days).isExpend;

            result.add(headers.get(i));
            result.addAll(headers.get(i).getLines());

            UploadFooterModel footerModel;
            if (footerData.containsKey(headers.get(i).days)){
                footerModel = footerData.get(headers.get(i).days);
                footerModel.dayMoments = headers.get(i).dayMoments;

            }else{
                footerModel = new UploadFooterModel(headers.get(i).days, headers.get(i).dayMoments);
                footerData.put(headers.get(i).days, footerModel);
            }
            result.add(footerModel);
            moments.addAll(headers.get(i).dayMoments);
        }

        return result;
    }

    public void postUpload( List<NMoment> moments, List<Baby> babies)
    {
        // Drops repeat taps while a save runs.
        if( isUploading )
        {
            return;
        }

        if( getUI() == null )
        {
            return;
        }

        isUploading = true;
        getUI().showWaitingUncancelDialog();
        // The whole save runs inside map on the io scheduler, and the subscriber runs on the main
        // thread. A null result (no moments) reaches onNext, which passes it to onError with no
        // exception.
        Observable.just(0).map( integer -> {

            if( moments == null )
            {
                return null;
            }

            OfflineDataCacheHelperOrm cacheHelper = OfflineDataCacheHelperOrm.getHelper();
            NMomentUploadedHelperOrm momentUploadHelper = NMomentUploadedHelperOrm.getHelper();
            try
            {
                int maxTagCount = 0;
                long latestTime = 0;
                long uploadTime = System.currentTimeMillis();

                for( NMoment moment : moments )
                {
                    moment.clearNeedTags();
                    // Tags are serialized after clearNeedTags, so tag_str holds the cleaned list.
                    moment.tag_str = Global.getGson().toJson(moment.tags);
                    if (moment.taken_at_gmt > latestTime) {
                        latestTime = moment.taken_at_gmt;
                    }
                    if (moment.getNotNullTags().size() > maxTagCount) {
                        maxTagCount = moment.tags.size();
                    }
                    // An empty privacy, or the text null in any case, is stored as private.
                    if( TextUtils.isEmpty(moment.getPrivacy())
                            || "null".equalsIgnoreCase(moment.getPrivacy()) )
                    {
                        moment.setPrivacy("private");
                    }
                    // A non-null baby list takes precedence over the moment's uploaders, which are
                    // used only when babies is null. An empty baby list stores no copies.
                    if( babies != null )
                    {
                        for( Baby baby : babies )
                        {
                            NMoment clone = moment.clone();
                            // Each copy gets a fresh UUID as both id and client_id, so the copies
                            // are stored as separate moments; all copies from one call share
                            // uploadTime.
                            clone.id = ""+ UUID.randomUUID();
                            clone.client_id = clone.id;
                            clone.baby_id = baby.getId();
                            clone.setDateToMoment();
                            clone.relation = baby.getRelation();

                            MomentPostOffice.insertSimpleMoment(cacheHelper, momentUploadHelper, clone);
                            THUploadTaskManager.getInstance().recordUploadTime(clone, uploadTime);
                        }
                    }
                    else if(moment.uploaders != null) {
                        for( IMember member : moment.uploaders ) {
                            NMoment clone = moment.clone();
                            clone.id = ""+ UUID.randomUUID();
                            clone.client_id = clone.id;
                            clone.baby_id = member.getBabyId();
                            clone.setDateToMoment();
                            clone.relation = member.getMRelationship();

                            MomentPostOffice.insertSimpleMoment(cacheHelper, momentUploadHelper, clone);
                            THUploadTaskManager.getInstance().recordUploadTime(clone, uploadTime);
                        }
                    }
                }
                if (maxTagCount > 0) {
                    EventBus.getDefault().post(new AnimateForAddTagEvent(maxTagCount));
                }
            }
            catch( Exception e )
            {
                // An exception stops the remaining moments from being stored. After the finally
                // block it goes on to onError, so the screen stays open and the user is told.
                LogHelper.e("ERROR:" + e);
                // propagate rethrows the exception, wrapping a checked one in a RuntimeException,
                // so map fails instead of returning.
                Exceptions.propagate(e);
            }
            finally {
                // Runs on success and on failure alike: the stores are closed, and the upload
                // service starts for whatever was stored before any error.
                if (cacheHelper != null)
                    cacheHelper.close();
                if (momentUploadHelper != null)
                    momentUploadHelper.close();
                THUploadService.start();
                HomeNotificationHintPresenter.getInstance().refresh();
            }
            // The activity is closed only when every moment was stored
            getUI().finish();
            return true;
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        if( aBoolean != null )
                        {
                            Global.saveLastUploadPhotoTime(BabyProvider.getInstance().getCurrentBabyId());
                        }
                        else
                        {
                            this.onError(null);
                        }
                        // Posted after both branches, so the photo grid is told to finish even
                        // when the moments list was null.
                        EventBus.getDefault().post(new FinishPhotoGridEvent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the flag lets the user try again; the dialog is hidden only
                        // while the activity is still attached.
                        isUploading = false;
                        if( getUI() != null )
                        {
                            getUI().hideProgressDialog();
                        }
                        // The null passed from onNext for the no-moments case hides the dialog
                        // without a failure toast.
                        if( e != null )
                        {
                            THToast.show(R.string.prompt_add_fail);
                        }
                    }
                });
    }



    /**
     * EventBus delivers these on the main thread only while this helper is registered; each one
     * checks getUI first because the activity may already be gone.
     */
    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(ListExpandEvent event){
        if (getUI() != null) getUI().listExpandOrCollapse(event.position, true);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(ListCollapsEvent event){
        if (getUI() != null) getUI().listExpandOrCollapse(event.position, false);
    }

    @Subscribe (threadMode = ThreadMode.MAIN)
    public void onEvent(SingleEventEditEvent event){
        if (getUI() != null) getUI().setData();
    }

}
