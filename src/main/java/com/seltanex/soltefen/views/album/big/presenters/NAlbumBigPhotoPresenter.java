/*
 * Handles the actions of the big-photo viewer: like and unlike, star, share, download, delete,
 * cover, avatar and background changes, refreshing one moment from the server, and loading the
 * neighbouring day's event. All screen state is read through the view, chiefly the enter bean's
 * moment list and the current pager index; deletion edits that list and then reloads the pager.
 * Server fetches run on Rx's computation scheduler and report on the main thread, where results
 * are dropped if the view is gone. The neighbour load is guarded by a flag, so only one such load
 * runs at a time.
 */
package com.seltanex.soltefen.views.album.big.presenters;

import androidx.appcompat.app.AppCompatActivity;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.SystemShareBroadcastReceiver;
import com.seltanex.soltefen.base.activity.ActivitySolteFenInterface;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.album.big.contracts.NAlbumBigPhotoContract;
import com.seltanex.soltefen.views.album.event.AlbumSocialContentRefreshFromeServerEvent;
import com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.soltefen.views.pig2019.chat.share.THNewShareHelper;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.Iterator;

import velvenor.freedom.os.io.FileUtils;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NAlbumBigPhotoPresenter extends BaseUIHelper<NAlbumBigPhotoContract.View> {
    /**
     * Written when a remote video must be downloaded before it can be shared.
     */
    public String need2ShareMomentId;

    public NAlbumBigPhotoPresenter(NAlbumBigPhotoContract.View ui) {
        super(ui);
        // Registers itself with the view, so the view and presenter refer to each other.
        ui.setPresenter(this);
    }

    public synchronized void setLikeToMoment(boolean isLike, NMoment m) {
        // Nothing happens when the moment is already in the requested state, so the count is never
        // changed twice.
        if(m == null || m.isLike() == isLike) {
            return;
        }
        // Local state and count change before the request is sent. dataLoadFail restores the
        // previous values when the request fails, and redraws the button if the moment still shows.
        m.isLike = isLike;
        // Example: likes_count 5 and a like makes it 6; if the request then fails, dataLoadFail
        // sets it back to 5.
        if(m.isLike)
            m.likes_count++;
        else
            m.likes_count--;
        NMomentFactory.getInstance().postMomentLikeOrDislike(10, m.id, isLike, new THDataCallback<LikesModel>() {
            @Override
            public void dataLoadSuccess(int id, LikesModel data) {
                // On success the new state is written to local storage on a minor thread, and an
                // event is posted so other screens refresh their social data.
                ThreadHelper.runOnMinorThread(() -> NMomentFactory.getInstance().updateLikesState(null, m.id, m.isLike(), m.likes_count));
                EventBus.getDefault().post(new AlbumSocialContentRefreshFromeServerEvent());
            }

            @Override
            public void dataLoadFail(int id, ServerError e) {
                m.isLike = !isLike;
                if(isLike)
                    m.likes_count--;
                else
                    m.likes_count++;
                // The comparison is by identity, so the redraw only happens when the shown moment
                // is the same object that was changed.
                if(getUI() != null && getUI().getEnterBean().getMomentByIndex(getUI().getCurrentVPIndex()) == m)
                    getUI().refreshLikeState(m);
            }
        });
    }
    public void setMomentStar(boolean star, NMoment momentBean) {
        momentBean.star = star;
        NMomentFactory.getInstance().setMomentToAlbumCover(momentBean);
    }

    public void shareMoment(NMoment moment) {
        // The edit flag is true when the original is not showing, i.e. when the beauty version is
        // being shared.
        SystemShareBroadcastReceiver.Companion.setShareEditFlag(!getUI().isOriginalShowing());

        // The current fragment decides between the original and the beauty file.
        boolean isOriginal = getUI().getCurrentFragment().isOrigShow();
        if(moment.isVideo()) {
            String videoPath = isOriginal?moment.getOriginalVideo():moment.getBeautyVideo();
            // remote video: download it first and remember which moment is waiting to be shared
            if (!FileUtils.isFileExists(videoPath) && videoPath.startsWith("http")) {
                need2ShareMomentId = moment.id;
                downloadMoment(moment, isOriginal);
            }

            // A remote path fails this check, so a share happens here only for a file that is
            // already local.
            if(FileUtils.isFileExists(videoPath))
                THNewShareHelper.Companion.shareAVideo((AppCompatActivity) getUI().getContext(), "SHARE_SYSTEM", videoPath).share();
        }else{
            String photoPath = isOriginal?moment.getOriginalPhoto():moment.getBeautyPhoto();
            // Photos are shared without a local existence check.
            THNewShareHelper.Companion.shareSinglePhoto((AppCompatActivity) getUI().getContext(), "SHARE_SYSTEM", photoPath).share();
        }
    }

    public void downloadMoment(NMoment moment, boolean origShowing) {
        // The view must also implement ActivitySolteFenInterface, or this cast fails.
        NMomentFactory.getInstance().downloadMoment((ActivitySolteFenInterface) getUI(), moment, origShowing);
    }

    public void deleteMoment(NMoment moment) {
        NMomentFactory.getInstance().deleteMoment((BaseActivityV2) getUI(), moment, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int id, ResponseBody data) {
                THToast.show(R.string.prompt_deleted);
                // Success hides the progress dialog inside processAfterDelete; failure hides it
                // directly.
                processAfterDelete(moment);
            }

            @Override
            public void dataLoadFail(int id, ServerError error) {
                THToast.show(R.string.prompt_deleted_fail);
                getUI().hideProgressDialog();
            }
        });
    }

    public void processAfterDelete(NMoment moment) {
        // Other screens are told about the change before the local list is edited.
        EventBus.getDefault().post(new AlbumEventsChangeEvent(moment.event_id));
        // Removes the first entry with the deleted id. Entries with a null id are skipped.
        Iterator<NMoment> iterator = getUI().getEnterBean().moments.iterator();
        while (iterator.hasNext()) {
            NMoment item = iterator.next();
            if (item != null) {
                if (item.id != null && item.id.equals(moment.id)) {
                    iterator.remove();
                    break;
                }
            }
        }
        // With nothing left to show, the screen sets result code 99 and closes, skipping the pager
        // reload and dialog hide.
        if (getUI().getEnterBean().moments.isEmpty()) {
            ((AppCompatActivity) getUI()).setResult(99);
            ((AppCompatActivity) getUI()).finish();
            return;
        }
        // Keeps the pager index in range, e.g. 3 moments at index 2 and the last one deleted gives
        // size 2, so the index becomes 1.
        if (getUI().getCurrentVPIndex() >= getUI().getEnterBean().moments.size()) {
            getUI().setCurrentVPIndex(getUI().getEnterBean().moments.size() - 1);
        }
        getUI().reloadVP();
        getUI().hideProgressDialog();
    }


    public void setMomentToCover(NMoment moment) {
        // The dialog cannot be cancelled, and both callbacks hide it.
        getUI().showWaitingUncancelDialog();
        NEventsFactory.getInstance().changeEventCover(moment, new THDataCallback<NEvents>() {
            @Override
            public void dataLoadSuccess(int id, NEvents data) {
                getUI().hideProgressDialog();
            }

            @Override
            public void dataLoadFail(int id, ServerError error) {
                getUI().hideProgressDialog();
            }
        });
    }
    public void setProfilePic(NMoment moment) {
        NMomentFactory.getInstance().setMomentToAvatar((AppCompatActivity) getUI().getContext(), moment);
    }
    public void setBackground(NMoment moment) {
        NMomentFactory.getInstance().setMomentToBabyBackground((AppCompatActivity) getUI().getContext(), moment);
    }

    public NMoment getCurrentMoment() {
        // The current pager index must lie within the moment list.
        return getUI().getEnterBean().moments.get(getUI().getCurrentVPIndex());
    }

    public void reloadMomentFromServer(String id, DataCallback<NMoment> callback) {
        // Ids in UUID form are not fetched, and the callback is not called.
        if(StringHelper.isUUID(id))
            return;
        Single.just(id)
                .map(new Func1<String, NMoment>() {
                    @Override
                    public NMoment call(String s) {
                        // The fetch runs on a computation thread; a separate Single then stores
                        // the result locally on another computation thread without waiting for it.
                        NMoment m = NMomentFactory.getInstance().getMomentFromServer(s);
                        Single.just(m)
                                .subscribeOn(Schedulers.computation())
                                .subscribe(new BaseRxSubscriber<NMoment>() {
                                    @Override
                                    public void onNext(NMoment nMoment) {
                                        NMomentFactory.getInstance().addOrUpdateData(nMoment);
                                    }
                                });
                        return m;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NMoment>() {
                    @Override
                    public void onNext(NMoment moment) {
                        if(getUI() == null)
                            return;
                        // A failure while merging is printed and the callback is still called with
                        // the fetched moment.
                        try {
                            getUI().getEnterBean().resetMoment(moment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(callback != null) {
                            callback.dataLoadSuccess(moment);
                        }
                    }
                });
    }

    /**
     * Set before the load starts and cleared in onError or onNext, so repeated calls during a load
     * return at once.
     */
    private boolean isFrontOrBackDataReloading = false;
    public synchronized void reloadFrontOrBackData(boolean isFrontData) {
        if(isFrontOrBackDataReloading) {
            return;
        }
        isFrontOrBackDataReloading = true;

        getUI().showSwitchDataByDateLoading();

        Single.just(isFrontData)
                .map(aBoolean -> {
                    // Front data reads indexInAllEvents - 1 and back data reads + 1; without a
                    // neighbour the result is null, which onNext treats as nothing to load.
                    NEvents event = getUI().getEnterBean().getFrontOrBackEvent(getUI().getEnterBean().indexInAllEvents + (isFrontData?-1:1));
                    if(event != null) {
                        return NEventsFactory.getInstance().getEventFromServer(event.id);
                    } else {
                        return null;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NEvents>() {
                    @Override
                    public void onError(Throwable e) {
                        if(getUI() == null)
                            return;
                        getUI().resetScrollToChangeBarStatus();
                        isFrontOrBackDataReloading = false;
                    }

                    @Override
                    public void onNext(NEvents data) {
                        if(getUI() == null)
                            return;
                        if(data == null) {
                            // Nothing was loaded, so only the scroll bar state is reset.
                            getUI().resetScrollToChangeBarStatus();
                        } else {
                            getUI().resetEvent(isFrontData, data);
                        }
                        isFrontOrBackDataReloading = false;
                    }
                });
    }

    /**
     * Nothing to release, so this is empty.
     */
    @Override
    public void destory() {
    }
}
