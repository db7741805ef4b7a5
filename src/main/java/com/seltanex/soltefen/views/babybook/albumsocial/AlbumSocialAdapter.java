/*
 * Feeds a RecyclerView with an album event's moments in one of two layouts. In normal mode,
 * setEvent groups the moments by uploader on an IO thread into a flat list: a group entry for each
 * uploader followed by that uploader's moments. The adapter then shows a header row first and that
 * list after it. In multi-select mode it shows the event's moment list directly, one cell per
 * moment. Selected moment ids in mSelectedData drive the download, print, sync, delete, privacy
 * and date actions; the last three run on a background thread and close multi-select mode on the
 * UI thread.
 */
package com.seltanex.soltefen.views.babybook.albumsocial;

import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentDownloadActivity;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.album.dataHelper.DataProcessHelper;
import com.seltanex.soltefen.views.album.sync.SyncMomentsActivity;
import com.seltanex.soltefen.views.babybook.beans.AlbumSocialMoment;
import com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.soltefen.views.babybook.event.ChangeMomentTakenAtGMTEvent;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.upload.LocalGallery.PigUploadPermissionActivity;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AlbumSocialAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    /**
     * Six splits evenly into halves and thirds, matching the spanCount / 2 and spanCount / 3 sizes
     * in the span lookup when the grid uses this count.
     */
    public static final int GRID_SPAN_COUNT = 6;

    private static final int TYPE_HEADER = 0;
    public static final int TYPE_DATE = 1;
    public static final int TYPE_ALBUM = 2;

    public static final int MODE_NORMAL = 0;
    public static final int MODE_MULTI_SELECT = 1;

    /**
     * Owning fragment; the bulk actions work on the event returned by its getEvent, read fresh
     * through getEvents.
     */
    AlbumSocialFragment mUI;
    /**
     * Event last passed to setEvent; the header and the multi-select cells bind from it, and it
     * decides whether a finished grouping result is still current.
     */
    private NEvents event;
    private int mode = MODE_NORMAL;
    /**
     * Ids of the selected moments; select-all compares its size with the size of the event's
     * moment list.
     */
    HashSet<String> mSelectedData = new HashSet<>();

    /**
     * Grouped rows for normal mode, without the header; null until the first grouping result
     * arrives, which getItemCount treats as empty.
     */
    private List<AlbumSocialMoment> newData;

    public AlbumSocialAdapter(AlbumSocialFragment mUI) {
        this.mUI = mUI;
    }

    public boolean isMultiSelectMode() {
        return mode == MODE_MULTI_SELECT;
    }

    public AlbumSocialActivity getActivity() {
        return (AlbumSocialActivity) mUI.getActivity();
    }

    public void setEvent(NEvents event) {
        this.event = event;
        // Filled on the IO thread in grouped order, then swapped into the event on the main
        // thread.
        final List<NMoment> newNMoments = new ArrayList<>();

        Single.just(event).map(new Func1<NEvents, Pair<NEvents, List<AlbumSocialMoment>>>() {
            @Override
            public Pair<NEvents, List<AlbumSocialMoment>> call(NEvents nEvents) {
                List<AlbumSocialMoment> dataList = new ArrayList<>();
                Map<Long, List<AlbumSocialMoment>> map = new LinkedHashMap<>();

                List<NMoment> momentList;
                int pos = 0;
                // Falls back to the cover moments when the event has no full moment list; a null
                // cover list yields no rows.
                if (nEvents.moments != null && !nEvents.moments.isEmpty()) {
                    momentList = nEvents.moments;
                } else {
                    momentList = nEvents.getCoverMoments();
                    if (momentList == null)
                        momentList = new ArrayList<>();
                }

                // Group moments by uploader, keeping first-seen order
                for (NMoment m : momentList) {
                    // pos records the moment's index in the source list before grouping reorders
                    // it.
                    AlbumSocialMoment am = new AlbumSocialMoment(pos++, m);
                    if (map.containsKey(m.user_id)) {
                        map.get(m.user_id).add(am);
                        // Every moment in a group holds the same list instance, so after the loop
                        // each one sees the final group size that the span lookup reads.
                        am.setMoments(map.get(m.user_id));
                    } else {
                        List<AlbumSocialMoment> list = new ArrayList<>();
                        list.add(am);
                        am.setMoments(list);
                        map.put(m.user_id, list);
                    }
                }

                for (Long key : map.keySet()) {
                    // The uploader is looked up by id string, then in the event's own user list.
                    // An uploader found in neither leaves userEntity null for the group entry.
                    IMember userEntity = MemberProvider.getInstance().getMemberById(key + "");

                    if (userEntity == null && nEvents.getUsers() != null) {
                        for (UserEntity u : nEvents.getUsers()) {
                            if (u.getMId().equals(key + "")) {
                                userEntity = u;
                                break;
                            }
                        }
                    }

                    List<AlbumSocialMoment> momentsByUserId = map.get(key);

                    // Each group entry is added before its moments, so the flat list reads entry,
                    // moments, entry, moments.
                    AlbumSocialMoment userMoment = new AlbumSocialMoment(userEntity, momentsByUserId);
                    dataList.add(userMoment);

                    for (AlbumSocialMoment am : momentsByUserId) {
                        dataList.add(am);

                        newNMoments.add(am.getMoment());
                    }
                }

                return new Pair<>(nEvents, dataList);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Pair<NEvents, List<AlbumSocialMoment>>>() {
            @Override
            public void onNext(Pair<NEvents, List<AlbumSocialMoment>> object) {
                // The event's moment list is replaced in grouped order on the main thread, which
                // keeps multi-select positions aligned with the normal layout. For example, A1,
                // B1, A2 becomes A1, A2, B1.
                object.first.moments = newNMoments;
                // If setEvent was called again with another event in the meantime, this older
                // result is not shown.
                if (object.first.id.equals(event.id)) {
                    newData = object.second;

                    notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A mode switch changes both the row count and what each row means, so the whole list is
     * redrawn.
     */
    public void switchModeTo(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // In multi-select mode every row is a photo cell. Otherwise row 0 is the header and row n
        // maps to newData[n - 1]; for example, row 3 reads newData.get(2).
        if (isMultiSelectMode())
            return TYPE_ALBUM;

        if (position == 0) {
            return TYPE_HEADER;

        }

        return newData.get(position - 1).getType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

        View view = null;
        switch (viewType) {
            case TYPE_HEADER:
                view = layoutInflater.inflate(R.layout.album_social_header, parent, false);
                return new AlbumSocialHeaderVH(view);
            case TYPE_DATE:
                view = layoutInflater.inflate(R.layout.album_social_date, parent, false);
                return new AlbumSocialDateVH(view);
            case TYPE_ALBUM:
                view = layoutInflater.inflate(R.layout.album_social_adapter_album_image_item, parent, false);
                return new AlbumSocialPhotoVH(mUI, view);
        }

        // Any view type not listed above returns null.
        return null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_HEADER:
                holder.bindData(event);
                break;
            case TYPE_DATE:
                ((AlbumSocialDateVH) holder).bindData(newData.get(isMultiSelectMode() ? position : position - 1));
                break;
            case TYPE_ALBUM:
                // Multi-select cells bind the raw NMoment at the same index in event.moments,
                // which grouping put in the same order as the normal layout.
                if (isMultiSelectMode()) {
                    ((AlbumSocialPhotoVH) holder).bindMoment(this, event.moments.get(position));
                } else {
                    ((AlbumSocialPhotoVH) holder).bindData(this, newData.get(isMultiSelectMode() ? position : position - 1));
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Multi-select mode counts event.moments and treats a missing event or list as zero.
        if (isMultiSelectMode())
            return event == null || event.moments == null ? 0 : event.moments.size();

        // Normal mode counts the grouped rows plus one for the header, so an event that is not yet
        // grouped shows only the header.
        return (newData == null ? 0 : newData.size()) + (isMultiSelectMode() ? 0 : 1);
    }

    /**
     * Toggles the selection. If fewer ids are selected than there are moments, every moment id is
     * added; otherwise, and also when the list is null, the selection is cleared. For example, 3
     * of 5 selected becomes all 5, while 5 of 5 becomes none. The activity gets the new count and
     * state before the redraw.
     */
    public void clickSelectAll() {
        boolean isSelectedAll = false;
        List<NMoment> moments = getEvents().moments;
        if (moments != null && mSelectedData.size() < moments.size()) {
            isSelectedAll = true;
            for (NMoment moment : moments) {
                mSelectedData.add(moment.getId());
            }
        } else {
            mSelectedData.clear();
        }
        getActivity().setMultiBarText(mSelectedData.size());
        getActivity().isSelectedAll(isSelectedAll);
        notifyDataSetChanged();
        getActivity().checkHasMeUploadInMultiSelected();
    }

    /**
     * Decided by size alone; 5 selected ids against 5 moments counts as all selected.
     */
    public boolean isSelectedAll() {
        List<NMoment> moments = getEvents().moments;
        return moments != null && moments.size() == mSelectedData.size();
    }

    /**
     * Shows a toast and returns false when nothing is selected. Otherwise it opens the download
     * screen with the selected ids, records a statistics event and returns true.
     */
    public boolean clickDownload() {
        if (mSelectedData.isEmpty()) {
            THToast.show(Global.getString(R.string.choose_image));
            return false;
        }
        NMomentDownloadActivity.startMomentDownloadActivity(getActivity(), mSelectedData);
        THStatisticsUtils.recordEventOnlyToOurServer("moment_download", "event");
        return true;
    }

    /**
     * Hands the selected ids to the activity as they are, even if the set is empty.
     */
    public void clickPrint() {
        getActivity().setPrintQueue(mSelectedData);
    }

    public void clickSync() {
        if (mSelectedData.isEmpty()) {
            THToast.show(Global.getString(R.string.choose_image));
            return;
        }
        SyncMomentsActivity.launchActivity(getActivity(), mSelectedData, false);
    }

    /**
     * Takes the deleted count off pictures_count first, and any overflow off videos_count. For
     * example, 3 pictures and 2 videos with 4 deleted gives pictures_count -1, so videos_count
     * becomes 1 and pictures_count becomes 0.
     */
    public void processAfterDelete(HashSet<String> deleteMomentList) {
        long size = deleteMomentList.size();
        getEvents().pictures_count -= size;
        if (getEvents().pictures_count < 0) {
            getEvents().videos_count += getEvents().pictures_count;//负数
            getEvents().pictures_count = 0;
        }

        List<NMoment> moments = getEvents().moments;
        if (moments != null) {
            Iterator<NMoment> iterator = moments.iterator();
            while (iterator.hasNext()) {
                NMoment nMoment = iterator.next();
                if (deleteMomentList.contains(nMoment.id)) {
                    iterator.remove();
                    // Ids in UUID form also have their upload task and their local moment removed.
                    if (StringHelper.isUUID(nMoment.id)) {
                        THUploadTaskManager.getInstance().deleteTask(nMoment.id);
                        NMomentFactory.getInstance().deleteMoment(nMoment.id);
                    }
                }
            }

            // An event with no moments left is marked inactive.
            if (moments.isEmpty()) {
                getEvents().active = false;
            }
        }

        // Pushes the changed event back to the fragment and tells other listeners about it by
        // event id.
        mUI.setEvent(getEvents());
        EventBus.getDefault().post(new AlbumEventsChangeEvent(getEvents().id));

        // UI work is posted to the UI thread because clickDelete calls this from a background
        // thread.
        ThreadHelper.runOnUIThread(() -> {
            mUI.hideProgressDialog();
            getActivity().showMultiSelectMode(false);
        });
    }

    /**
     * On a background thread, converts the selected ids to server moment ids and deletes those on
     * the server when any remain. It then updates local state for every selected id, including
     * ones that had no server id.
     */
    public void clickDelete() {
        ThreadHelper.runOnPrimeThread(() -> {
            String eventId = getEvents().id;

            HashSet<String> result = DataProcessHelper.coverClientMomentIdToMomentId(mSelectedData);
            if (null != result && !result.isEmpty())
                NEventsFactory.getInstance().deleteMultiMomentOnServer(eventId, result);

            processAfterDelete(mSelectedData);

            THToast.show(R.string.prompt_deleted);
        });
    }

    /**
     * Sends the new privacy for the selected moments that convert to server ids. Local moments
     * with UUID-form ids are updated only while the baby has an upload task in progress.
     */
    public void changePrivacyTo(PigUploadPermissionActivity.EnterBean privacy) {
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                long babyId = getEvents().baby_id;
                String eventId = getEvents().id;
                HashSet<String> result = DataProcessHelper.coverClientMomentIdToMomentId(mSelectedData);

                if (null != result && !result.isEmpty())
                    NEventsFactory.getInstance().updateMultiPrivate(babyId, eventId, result, privacy.getPrivacy(), privacy.getVisible4Ids(), false);

                if (THUploadTaskManager.getInstance().hasBabyUploadingTask(babyId)) {
                    for (String momentId : mSelectedData) {
                        if (StringHelper.isUUID(momentId)) {
                            if (getEvents().moments != null) {
                                for (NMoment nMoment : getEvents().moments) {
                                    if (nMoment.id.equals(momentId)) {
                                        nMoment.setPrivacy(privacy);
                                        NMomentFactory.getInstance().updatePrivacyState(nMoment.id, privacy);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                EventBus.getDefault().post(new AlbumEventsChangeEvent(eventId));
                THToast.show(R.string.prompt_update_successfully);

                ThreadHelper.runOnUIThread(() -> {
                    mUI.hideProgressDialog();
                    getActivity().showMultiSelectMode(false);
                });
            }
        });
    }

    /**
     * Reads the fragment's event on every call, so each action uses whatever event the fragment
     * holds at that moment.
     */
    private NEvents getEvents() {
        return mUI.getEvent();
    }

    /**
     * newDate is in milliseconds and is sent to the server in seconds. If any selected id is in
     * UUID form, the whole change is refused with a toast and multi-select closes. An empty
     * selection does nothing.
     */
    public void changeDateTo(long newDate) {
        ThreadHelper.runOnPrimeThread(new Runnable() {
            @Override
            public void run() {
                long babyId = getEvents().baby_id;
                String eventId = getEvents().id;
                if (mSelectedData != null && !mSelectedData.isEmpty()) {
                    for (String momentId : mSelectedData) {
                        if (StringHelper.isUUID(momentId)) {
                            THToast.show(R.string.has_uploading_moment);
                            ThreadHelper.runOnUIThread(() -> {
                                mUI.hideProgressDialog();
                                getActivity().showMultiSelectMode(false);
                            });
                            return;
                        }
                    }

                    // Milliseconds to seconds; for example, 86400000 becomes 86400.
                    int taken_at = (int) (newDate / 1000);
                    HashSet<String> result = DataProcessHelper.coverClientMomentIdToMomentId(mSelectedData);

                    if (null != result && !result.isEmpty())
                        NEventsFactory.getInstance().updateMultiDate(babyId, eventId, result, taken_at, false);

                    // The cover is reset and then requested again after the date change.
                    getEvents().resetCover();
                    getEvents().getCoverMoments();

                    EventBus.getDefault().post(new AlbumEventsChangeEvent(eventId));
                    EventBus.getDefault().post(new ChangeMomentTakenAtGMTEvent());

                    THToast.show(Global.getString(R.string.dateMultiDone, DateHelper.prettifyDate(new Date(newDate))));

                    ThreadHelper.runOnUIThread(() -> {
                        mUI.hideProgressDialog();
                        getActivity().showMultiSelectMode(false);
                    });
                }
            }
        });
    }

    /**
     * Sizes the grid cells. In multi-select mode every cell takes a third of the row. In normal
     * mode the header and date rows take the full width, and a moment takes the full width, a half
     * or a third when its group has 1, 2, or 3 or more moments. With 6 spans, a group of 2 gives
     * two cells of 3 spans each.
     */
    public static class AlbumSocialSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private final AlbumSocialAdapter adapter;
        private final GridLayoutManager layoutManager;

        public AlbumSocialSpanSizeLookup(AlbumSocialAdapter adapter, GridLayoutManager layoutManager) {
            this.adapter = adapter;
            this.layoutManager = layoutManager;
        }

        @Override
        public int getSpanSize(int position) {
            int spanCount = layoutManager.getSpanCount();
            if (adapter.isMultiSelectMode())
                return spanCount / 3;

            if (position == 0)
                return spanCount;

            // Subtracting one skips the header row before indexing into the grouped data.
            position = adapter.isMultiSelectMode() ? position : position - 1;
            AlbumSocialMoment socialMoment = adapter.newData.get(position);
            if (socialMoment.getType() == TYPE_DATE)
                return spanCount;
            if (socialMoment.getMoments().size() < 2)
                return spanCount;
            if (socialMoment.getMoments().size() < 3)
                return spanCount / 2;
            return spanCount / 3;
        }
    }
}
