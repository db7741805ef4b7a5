/*
 * Resolves an incoming intent to a moment or event, fetches it off the main thread, opens the
 * matching screen and then finishes itself. loadDataOnCreate takes the event path when an
 * "event_id" extra is present, and otherwise the moment path keyed by the "tag" extra. Each path
 * first shows a non-cancelable waiting dialog and hides it before finishing, whether the fetch
 * succeeds or fails. The "ignore_permission", "title" and "edit_version" extras are read in
 * getIntentDataInActivityBase and used later by the fetches and launches.
 */
package com.seltanex.soltefen.views.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.views.album.big.NAlbumBigPhotoActivity;
import com.seltanex.soltefen.views.album.big.beans.NAlbumBigPhotoEnterBean;
import com.seltanex.soltefen.views.album.feed.FeedAlbumSocialActivity;
import com.seltanex.soltefen.views.album.feed.FeedAlbumSocialEnterBean;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialEnterBean;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithAlbum;
import com.seltanex.soltefen.views.babybook.home.models.TimelineItemWithDiary;
import com.seltanex.soltefen.views.diary.DiaryActivity;
import com.seltanex.soltefen.views.diary.events.DiaryScrollEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.views.notify.NewUploadActivity;
import com.seltanex.soltefen.widgets.NoBlinkWaitingDialog;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NMomentTransferActivity extends BaseActivityV2 {
    /**
     * True only when the extra equals "true" ignoring case; when set, each id is written to
     * GlobalData.gIgnorePermissionDataId before its server fetch.
     */
    boolean ignore_permission = false;
    String defaultTitle;
    String editVersion;
    NoBlinkWaitingDialog dialog;

    @Override
    protected AppCompatBaseActivity.PendingTransitionStyle getPendingTransitionStyle() {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        if (getIntent() != null) {
            ignore_permission = "true".equalsIgnoreCase(getIntent().getStringExtra("ignore_permission"));
        }
        defaultTitle = getIntent().getStringExtra("title");
        editVersion = getIntent().getStringExtra("edit_version");
    }

    @Override
    protected void initActivityBaseView() {
    }

    @Override
    protected void loadDataOnCreate() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("event_id"))) {
            nEventCheck(this, getIntent(), getIntent().getBooleanExtra("is_user_feed", false));
        } else {
            nMomentCheck(this, getIntent());
        }
    }

    @Override
    public int onCreateBase() {
        return 0;
    }

    /**
     * Two branches: a user-feed intent without a "tag" extra fetches a comma-separated list of
     * events for a list screen; any other intent fetches one event and routes by its kind.
     */
    private void nEventCheck(Context context, Intent intent, boolean isUserFeed) {
        showWaitingUncancelDialog();
        if (isUserFeed && TextUtils.isEmpty(intent.getStringExtra("tag"))) {
            String eventIds = getIntent().getStringExtra("event_id");
            if (TextUtils.isEmpty(eventIds)) {
                THToast.show(R.string.prompt_deleted_content2);
                finish();
                return;
            }
            // Example: "a,b" is split into two ids, fetched one after another on the io scheduler,
            // and each is wrapped as a TimelineItemWithAlbum in the same order.
            Single.just(eventIds)
                    .map(s -> {
                        String[] eids = s.split(",");
                        if (eids != null) {
                            List<TimelineItemWithAlbum> result = new ArrayList<>();
                            for (String eid : eids) {
                                // The global is overwritten for each id, so after the loop it
                                // holds the last id.
                                if (ignore_permission) {
                                    GlobalData.gIgnorePermissionDataId = eid;
                                }
                                NEvents e = NEventsFactory.getInstance().getEventFromServer(eid, true);
                                result.add(new TimelineItemWithAlbum(e));
                            }
                            return result;
                        }
                        return null;
                    }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<List<TimelineItemWithAlbum>>() {
                        @Override
                        public void onError(Throwable e) {
                            hideProgressDialog();
                            finish();
                        }

                        @Override
                        public void onNext(List<TimelineItemWithAlbum> result) {
                            String indexStr = getIntent().getStringExtra("index");
                            // The "index" extra arrives as a string; when it is absent, -1 is
                            // passed on.
                            int index = indexStr == null ? -1 : Integer.parseInt(indexStr);
                            NewUploadActivity.launchActivity(context, defaultTitle, index, result);
                            hideProgressDialog();
                            finish();
                        }
                    });
        } else {
            // Single-event path; its result goes through the network, activity and kind checks
            // below.
            Single.just(intent.getStringExtra("event_id"))
                    .subscribeOn(Schedulers.io())
                    .map(s -> {
                        if (ignore_permission) {
                            GlobalData.gIgnorePermissionDataId = s;
                        }
                        NEvents e = NEventsFactory.getInstance().getEventFromServer(s, isUserFeed);
                        // Only events that are not from the user feed are saved to the local
                        // database.
                        if (!isUserFeed)
                            NEventsFactory.getInstance().addOrUpdateDataToDB(e);
                        return e;
                    }).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<NEvents>() {
                        @Override
                        public void onError(Throwable e) {
                            hideProgressDialog();
                            finish();
                        }

                        @Override
                        public void onNext(NEvents e) {
                            hideProgressDialog();
                            // The network check runs after the fetch, so a returned event is still
                            // discarded when the network is unavailable.
                            if (!NetworkUtils.isNetAvailable()) {
                                THToast.show(R.string.prompt_network_error);
                                finish();
                                return;
                            }
                            // A missing or inactive event is reported as deleted content.
                            if (e == null || !e.active) {
                                THToast.show(R.string.prompt_deleted_content2);
                                finish();
                                return;
                            }
                            boolean hasComment = intent.getBooleanExtra("has_comment", false);
                            // Diary events open the diary screen. The scroll request is posted as
                            // sticky so the diary screen can receive it even though it starts
                            // after the post.
                            if (e != null && e.isDiary()) {
                                DiaryActivity.launchActivity4FamilyTree(context, true, false, new TimelineItemWithDiary(new FamilyFeedsServerBean.FamilyFeedsBean(e)), hasComment);
                                if (hasComment) {
                                    EventBus.getDefault().postSticky(new DiaryScrollEvent());
                                }
                            } else if (isUserFeed) {
                                // User-feed events that are not diaries open the feed album screen
                                // with a one-item list.
                                FeedAlbumSocialActivity.launchActivity(context, new FeedAlbumSocialEnterBean(defaultTitle, new ArrayList<TimelineItemWithAlbum>() {{
                                    add(new TimelineItemWithAlbum(e));
                                }}));
                            } else {
                                // Any other event opens the album social screen, showing the
                                // keyboard when "has_comment" is set.
                                AlbumSocialEnterBean enterBean = new AlbumSocialEnterBean(e);
                                enterBean.setShowKeyboard(hasComment);
                                AlbumSocialActivity.launchActivity(context, enterBean);
                            }
                            finish();
                        }
                    });
        }
    }

    /**
     * With an edit version, that exact version is fetched from the server. Otherwise the local
     * copy is used, and the server is queried only when no local copy exists.
     */
    private void nMomentCheck(Context context, Intent intent) {
        showWaitingUncancelDialog();
        Single.just(intent.getStringExtra("tag"))
                .subscribeOn(Schedulers.io())
                .map(s -> {
                    NMoment m;
                    if (!TextUtils.isEmpty(editVersion)) {
                        m = NMomentFactory.getInstance().getMomentFromServerByVersion(s, editVersion);
                    } else {
                        m = NMomentFactory.getInstance().getMomentById(s);
                        if (m == null) {
                            m = NMomentFactory.getInstance().getMomentFromServer(s);
                            // The server result is stored so later lookups by id can find it
                            // locally.
                            NMomentFactory.getInstance().addOrUpdateData(m);
                        }
                    }
                    return m;
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NMoment>() {
                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                        finish();
                    }

                    @Override
                    public void onNext(NMoment nMoment) {
                        hideProgressDialog();
                        if (!NetworkUtils.isNetAvailable()) {
                            THToast.show(R.string.prompt_network_error);
                            finish();
                            return;
                        }
                        // Unlike the event path, a missing or inactive moment closes the screen
                        // without a toast.
                        if (nMoment == null || !nMoment.active) {
                            finish();
                            return;
                        }
                        // "text" and "rich_text" moments open the diary by the moment's event_id;
                        // every other type opens the photo viewer on a one-item list at index 0.
                        if ("text".equals(nMoment.type) || "rich_text".equals(nMoment.type)) {
                            DiaryActivity.launchActivityByEventId(context, nMoment.event_id, true);
                            if (intent.getBooleanExtra("has_comment", false)) {
                                EventBus.getDefault().postSticky(new DiaryScrollEvent());
                            }
                        } else {
                            ArrayList<NMoment> moments = new ArrayList<>();
                            moments.add(nMoment);
                            // The tag button is shown only when BabyProvider reports the moment's
                            // baby as the user's own. The option menu is hidden, and the comment
                            // panel opens when "has_comment" is set.
                            NAlbumBigPhotoEnterBean enterBean = new NAlbumBigPhotoEnterBean(0, moments)
                                    .setShowTagBtn(BabyProvider.getInstance().isMyBaby(nMoment.baby_id))
                                    .setShowOptionMenu(false)
                                    .launchCmt(intent.getBooleanExtra("has_comment", false));
                            NAlbumBigPhotoActivity.launchActivity(context, enterBean);
                        }
                        finish();
                    }
                });
    }

    @Override
    public void hideProgressDialog() {
        // Any failure while dismissing is swallowed, so the finish() calls that follow still run.
        if (dialog != null) {
            try {
                dialog.dismiss();
            }catch (Throwable ignored){}
        }
    }

    @Override
    public void showWaitingUncancelDialog() {
        // The dialog is created lazily once and reused by later show calls.
        if (dialog == null) {
            dialog = NoBlinkWaitingDialog.newInstance(Global.getString(R.string.status_waiting), 5000L);
        }
        dialog.show(getSupportFragmentManager());
    }
}
