/*
 * Loads a tag's moments page by page and turns them into the flat item list that the activity's
 * recycler adapter shows. getTagFromServer fetches a page, builds the items on an IO thread, then
 * merges moments, items and the next-page marker into the activity's mEnterBean on the main
 * thread. The activity's mEnterBean is the shared state: it holds the server bean, listData,
 * nextPage, canEdit and the tag and baby ids. reload starts over from page 1, and rebuild regroups
 * the moments already held. The other methods rename the tag, change its icon, delete it, or queue
 * local moments for upload under this tag and then reload.
 */
package com.seltanex.soltefen.views.ImageTag.tagDetails;

import android.text.TextUtils;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.BaseUIHelper;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.db.NMomentUploadedHelperOrm;
import com.seltanex.soltefen.repository.db.OfflineDataCacheHelperOrm;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.uploader.THUploadService;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.ImageTag.tagDetails.adapter.NTagDetailAdapterItemBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.TagUtil;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.widget.TagDescEditDialog;
import com.seltanex.soltefen.views.home.list.presenters.HomeNotificationHintPresenter;
import com.seltanex.soltefen.views.mice2020.dialog.TagDeleteDialog;
import com.seltanex.soltefen.views.milestone.bean.MilestoneTypeBean;
import com.seltanex.soltefen.views.milestone.bean.TagDetailEntity;
import com.seltanex.soltefen.views.milestone.bean.TagModifyForServer;
import com.seltanex.soltefen.views.milestone.event.ChangeTagEvent;
import com.seltanex.soltefen.views.pig2019.events.THUploadHintNotifyEvent;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.NetworkUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Every method reaches the activity through getUI(), and it writes results into the activity's
 * fields directly rather than returning them.
 */
public class NTagDetailPresenter extends BaseUIHelper<NTagDetailActivity> {

    /**
     * Number of the last page that loaded successfully, with 0 meaning none. A page is requested
     * only if its number is higher, so a page already loaded is not fetched again.
     */
    private int mPage = 0;

    public NTagDetailPresenter(NTagDetailActivity ui) {
        super(ui);
    }

    /**
     * Clears all paging state and fetches page 1 again with the loading dialog shown.
     */
    public void reload() {
        getUI().showDataLoadProgressDialog();

        // The server bean must be null before page 1 comes back, so that onNext takes the
        // first-load branch and replaces the list instead of appending to it.
        mPage = 0;
        getUI().mEnterBean.nextPage = null;
        getUI().mEnterBean.listData = null;
        getUI().mEnterBean.setServerBean(null);
        getTagFromServer(getUI().mEnterBean.getTagId(), getUI().mEnterBean.babyId, 1);
    }
    /**
     * Regroups the moments already held without a network call, for example after the list of
     * moments has changed. If no moments are left, it closes the screen.
     */
    public void rebuild() {
        if(getUI().mEnterBean.getServerBean().moments == null || getUI().mEnterBean.getServerBean().moments.isEmpty()) {
            getUI().finish();
            return;
        }

        getUI().showDataLoadProgressDialog();
        // The grouping runs on the computation scheduler. The result replaces listData only on the
        // main thread, just before the adapter is notified.
        Single.just(getUI().mEnterBean.getServerBean().moments)
                .map(new Func1<List<NMoment>, List<NTagDetailAdapterItemBean>>() {
                    @Override
                    public List<NTagDetailAdapterItemBean> call(List<NMoment> moments) {
                        return buildCoreArithmetic(moments);
                    }
                }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<NTagDetailAdapterItemBean>>(){
                    @Override
                    public void onNext(List<NTagDetailAdapterItemBean> nTagDetailAdapterItemBeans) {
                        // The list is replaced as a whole, so the positions stored in its items
                        // start again at 0 in the held moments list.
                        getUI().mEnterBean.listData = nTagDetailAdapterItemBeans;
                        getUI().mRV.getAdapter().notifyDataSetChanged();
                        getUI().refreshEmptyState();
                        getUI().hideProgressDialog();
                    }
                });
    }
    /**
     * Returns true only if a request was started. It does nothing when page is null, when page is
     * not above mPage, or when tagId is empty, so the same page is not loaded twice.
     */
    public boolean getTagFromServer(final String tagId, final long babyId, final Integer page) {
        if(page != null && mPage < page && !TextUtils.isEmpty(tagId)) {
            // nextPage stays null while the request runs. It is set again only in onNext, so after
            // an error it stays null and mPage is unchanged.
            getUI().mEnterBean.nextPage = null;
            // Shared between the IO-thread map and the main-thread subscriber. Index 0 is the
            // list's existing last item and index 1 is a copy that the map may grow.
            final NTagDetailAdapterItemBean[] carried = new NTagDetailAdapterItemBean[2];
            ImageTagServiceFactory.getMomentsByTag(page,
                    tagId,
                    babyId)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<TagDetailEntity, NTagDetailActivity.EnterBean>() {
                        @Override
                        public NTagDetailActivity.EnterBean call(TagDetailEntity tagDetailEntity) {
                            // A null result is passed on to onNext as the response.
                            if(getUI() == null || tagDetailEntity == null) return null;

                            NTagDetailActivity.EnterBean rtnBean = new NTagDetailActivity.EnterBean(tagDetailEntity);
                            if(tagDetailEntity.moments == null)
                                tagDetailEntity.moments = new ArrayList<>();

                            TagDetailEntity orgTag = getUI().mEnterBean.getServerBean();
                            // Number of moments already loaded. New items store orgSize+i, so
                            // their positions continue across pages; for example, after 20 moments
                            // the first moment of the next page is stored as 20.
                            int orgSize = 0;
                            if(orgTag != null && orgTag.moments != null) {
                                orgSize += orgTag.moments.size();
                            }

                            NTagDetailAdapterItemBean lastTitle = null;
                            if(orgTag == null || orgTag.moments == null || orgTag.moments.isEmpty()) {
                                // On the first load, prepend the local not-yet-uploaded moments carrying this tag
                                List<NMoment> list = NMomentFactory.getInstance().getAllUnUploadedMomentsByBabyId(babyId);
                                // Keeps only the moments that have at least one tag whose tag_id
                                // matches tagId, ignoring case. The rest are removed from the
                                // returned list before it is prepended.
                                if(list != null) {
                                    Iterator<NMoment> iterator = list.iterator();
                                    while (iterator.hasNext()) {
                                        NMoment mm = iterator.next();
                                        if (mm.getTags() == null || mm.getTags().isEmpty()) {
                                            iterator.remove();
                                        } else {
                                            boolean isFound = false;
                                            for (TagEntity te : mm.getTags()) {
                                                if (tagId.equalsIgnoreCase(te.tag_id)) {
                                                    isFound = true;
                                                    // A matched local moment is stamped with the current
                                                    // time, so on the first page it falls under the
                                                    // current date.
                                                    mm.taken_at_gmt = System.currentTimeMillis();
                                                    break;
                                                }
                                            }
                                            if (!isFound)
                                                iterator.remove();
                                        }
                                    }
                                    // Inserted at index 0 ahead of the server moments. orgSize was
                                    // counted before this and is 0 here, so indices start with the
                                    // local moments.
                                    tagDetailEntity.moments.addAll(0, list);
                                }

                                // Set on every first load, even when no local moment matched.
                                rtnBean.state_has_local_data = true;
                            } else {
                                // The last entry built so far is always a type 3 entry, because
                                // type 4 entries are only added before a new date. A page that
                                // starts on the same date keeps filling that entry; its size is
                                // counted on a copy and written back on the main thread.
                                carried[0] = getUI().mEnterBean.listData.get(getUI().mEnterBean.listData.size()-1);
                                // Only the copy is changed off the main thread. onNext copies its
                                // size back into the item already in the list.
                                carried[1] = new NTagDetailAdapterItemBean(3, carried[0].time);
                                carried[1].size = carried[0].size;
                                lastTitle = carried[1];
                            }

                            // Grouping works like buildCoreArithmetic but continues from
                            // lastTitle. A first moment with the same date as the carried item
                            // joins it until it holds three.
                            if(tagDetailEntity.moments != null && !tagDetailEntity.moments.isEmpty()) {
                                rtnBean.listData = new ArrayList<>();

                                for(int i = 0; i < tagDetailEntity.moments.size(); i++) {
                                    NMoment item = tagDetailEntity.moments.get(i);

                                    // Each moment is initialised before its taken_at_gmt is read
                                    // for grouping.
                                    item.init();

                                    long itemDate = DateHelper.getYYYYMMDD(item.taken_at_gmt);
                                    // A date change, or the first moment with nothing carried
                                    // over, opens a new date group.
                                    if(lastTitle == null || lastTitle.time != itemDate) {
                                        if(lastTitle != null) {
                                            // The type 4 item closes the previous date only when
                                            // canEdit is set. None is added after the page's final
                                            // date, because a later page may continue it.
                                            if (getUI().mEnterBean.canEdit) {
                                                rtnBean.listData.add(new NTagDetailAdapterItemBean(4, lastTitle.time));
                                            }
                                        }

                                        // A type 2 item starts each date and stores the position
                                        // of that date's first moment.
                                        rtnBean.listData.add(new NTagDetailAdapterItemBean(2, itemDate, orgSize+i));

                                        lastTitle = new NTagDetailAdapterItemBean(3, itemDate, orgSize+i);
                                        rtnBean.listData.add(lastTitle);
                                    } else {
                                        // A type 3 item holds at most three moments. When it
                                        // already has three, the fourth moment of the same date
                                        // starts a new type 3 item.
                                        if(lastTitle.size > 2) {
                                            lastTitle = new NTagDetailAdapterItemBean(3, itemDate, orgSize+i);
                                            rtnBean.listData.add(lastTitle);
                                        }
                                    }
                                    // Every moment adds one to the current type 3 item, whether
                                    // that item is new or carried over.
                                    lastTitle.size++;
                                }
                            }

                            // A missing or non-positive baby_id from the server is replaced with
                            // the requested babyId.
                            if(tagDetailEntity.baby_id <= 0)
                                tagDetailEntity.baby_id = babyId;
                            rtnBean.nextPage = tagDetailEntity.next_page;
                            return rtnBean;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<NTagDetailActivity.EnterBean>() {
                        @Override
                        public void onNext(NTagDetailActivity.EnterBean response) {
                            // The activity may be gone by the time the response arrives.
                            if(getUI() == null) return;

                            getUI().hideProgressDialog();
                            // Writes the carried group's new size into the item already in
                            // listData, so that item now counts the moments this page added to it.
                            if(carried[0] != null)
                                carried[0].size = carried[1].size;
                            TagDetailEntity orgTagDetail = getUI().mEnterBean.getServerBean();
                            // The server bean is present only after an earlier page, so this
                            // branch appends, while the else branch stores a first load.
                            if(orgTagDetail != null) {
                                if(page != null && page == 1)
                                    getUI().mEnterBean.setServerBean(response.getServerBean());
                                // New moments and items are appended to the bean that was held
                                // before this response, keeping the stored indices in line with
                                // the moment list.
                                if(response.getServerBean().moments != null) {
                                    if(orgTagDetail.moments == null)
                                        orgTagDetail.moments = new ArrayList<>();
                                    orgTagDetail.moments.addAll(response.getServerBean().moments);

                                    if(getUI().mEnterBean.listData == null)
                                        getUI().mEnterBean.listData = new ArrayList<>();
                                    if(response.listData != null)
                                        getUI().mEnterBean.listData.addAll(response.listData);
                                }
                            } else {
                                // First load: the response's bean, list and local-data flag
                                // replace the activity's values.
                                getUI().mEnterBean.setServerBean(response.getServerBean());
                                getUI().mEnterBean.listData = response.listData;
                                getUI().mEnterBean.state_has_local_data = response.state_has_local_data;
                            }

                            // The likes and comments sections are refreshed only for page 1.
                            if(page != null && page == 1) {
                                getUI().showLikesInfo();
                                getUI().showCmtsInfo();
                            }

                            getUI().refreshTagDetail();

                            getUI().mRV.getAdapter().notifyDataSetChanged();

                            getUI().refreshEmptyState();

                            // Recorded only after a success, so a failed page can be requested
                            // again.
                            mPage = page;
                            getUI().mEnterBean.nextPage = response.nextPage;
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(getUI() == null) return;
                            getUI().hideProgressDialog();
                            getUI().showErrorUI();
                        }
                    });
            return true;
        }
        return false;
    }
    /**
     * Builds the adapter items from positions starting at 0. Example with canEdit and dates
     * D1,D1,D1,D1,D2 traced through the loop: type 2(D1,0), type 3(D1,0) with size 3, type 3(D1,3)
     * with size 1, type 4(D1), type 2(D2,4), type 3(D2,4) with size 1.
     */
    private List<NTagDetailAdapterItemBean> buildCoreArithmetic(List<NMoment> moments) {
        List<NTagDetailAdapterItemBean> rtnBeans = new ArrayList<>();

        NTagDetailAdapterItemBean lastTitle = null;
        for (int i = 0; i < moments.size(); i++) {
            NMoment item = moments.get(i);
            long itemDate = DateHelper.getYYYYMMDD(item.taken_at_gmt);
            if(lastTitle == null || lastTitle.time != itemDate) {
                if(lastTitle != null && getUI().mEnterBean.canEdit) {
                    rtnBeans.add(new NTagDetailAdapterItemBean(4, lastTitle.time));
                }

                rtnBeans.add(new NTagDetailAdapterItemBean(2, itemDate, i));

                lastTitle = new NTagDetailAdapterItemBean(3, itemDate, i);
                rtnBeans.add(lastTitle);
            } else {
                // At size 3 the group is full, so the next moment of the same date opens a new
                // type 3 item.
                if(lastTitle.size > 2) {
                    lastTitle = new NTagDetailAdapterItemBean(3, itemDate, i);
                    rtnBeans.add(lastTitle);
                }
            }
            lastTitle.size++;
        }

        return rtnBeans;
    }

    /**
     * Deletes the tag named by mEnterBean's tag id and baby id. The entity passed in only decides
     * whether to ask for confirmation first.
     */
    public void deleteTag(TagDetailEntity entity) {
        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        if(entity == null)
            return;

        // A tag that still has pictures or videos needs confirmation in TagDeleteDialog, while an
        // empty tag is deleted at once.
        if(entity.getPictureCount() + entity.getVideoCount() > 0) {
            TagDeleteDialog.Companion.showIt(getUI(), new TagDeleteDialog.TagDeleteListener() {
                @Override
                public void onTagDelete() {
                    TagUtil.deleteATag(getUI(), getUI().mEnterBean.getTagId(), getUI().mEnterBean.babyId);
                }
            });
        } else {
            TagUtil.deleteATag(getUI(), getUI().mEnterBean.getTagId(), getUI().mEnterBean.babyId);
        }
    }
    /**
     * Renames the tag optimistically: the new name is shown at once and put back if the server
     * call fails.
     */
    public void editTag(TagDetailEntity entity) {
        if(!NetworkUtils.isNetAvailable()) {
            THToast.show(R.string.prompt_network_off);
            return;
        }
        if(entity == null) {
            return;
        }

        TagDescEditDialog.showDialog(getUI().getSupportFragmentManager(), entity.getTag().tag_name, tag_name -> {
                // The old name is captured before it is overwritten, so onError can restore it.
                final String lastName = entity.getTag().tag_name;
                entity.getTag().tag_name = tag_name;

                getUI().refreshTagDetail();

                // The icon type is passed as null, and the tag's current description is sent with
                // the new name.
                ImageTagServiceFactory.changeTagInfo(entity.baby_id, entity.getTagId(), null, entity.getTag().tag_desc, tag_name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseRxSubscriber<TagModifyForServer>(){
                            @Override
                            public void onNext(TagModifyForServer tagModifyForServer) {
                                // Other screens are told about the change using the tag_id from
                                // the server's response.
                                EventBus.getDefault().post(new ChangeTagEvent(true, entity.getTag(), tagModifyForServer.tag_id));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Puts back the previous name and redraws the header.
                                entity.getTag().tag_name = lastName;
                                getUI().refreshTagDetail();
                                THToast.show(R.string.prompt_modify_fail);
                            }
                        });
        });
    }
    /**
     * Saves the given moments locally as new moments carrying this tag and starts the upload
     * service, then reloads the page. The loading dialog is hidden on every early return.
     */
    public void uploadLocalTags(List<NMoment> moments) {
        if(moments == null || moments.isEmpty()) {
            getUI().hideProgressDialog();
            return;
        }
        if(!NetworkUtils.isNetAvailable()) {
            getUI().hideProgressDialog();
            THToast.show(R.string.prompt_network_off);
            return;
        }

        getUI().showDataLoadProgressDialog();
        Observable.just(moments)
                .map(new Func1<List<NMoment>, Boolean>() {
                    @Override
                    public Boolean call(List<NMoment> moments) {
                        OfflineDataCacheHelperOrm dataCacheHelperOrm = OfflineDataCacheHelperOrm.getHelper();
                        NMomentUploadedHelperOrm momentHelperOrm = NMomentUploadedHelperOrm.getHelper();

                        // The relation comes from the member for this baby, or from the current
                        // user's member if there is none.
                        IMember m = MemberProvider.getInstance().getMemberByBabyId(getUI().mEnterBean.babyId);
                        if(m == null)
                            m = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"");

                        try {
                            List<Object> tagList = new ArrayList<>();
                            tagList.add(getUI().mEnterBean.getServerBean().getTag());
                            // One timestamp is taken before the loop, so every moment in this
                            // batch records the same upload time.
                            long exportTime = System.currentTimeMillis();
                            for (NMoment item : moments) {
                                item.clearNeedTags();
                                // Any earlier tags are cleared, and tag_str is set to a JSON array
                                // that holds only this tag.
                                item.tag_str = Global.getGson().toJson(tagList);
                                // A privacy that is empty, or is the literal text "null", defaults
                                // to private.
                                if (TextUtils.isEmpty(item.getPrivacy()) || "null".equalsIgnoreCase(item.getPrivacy()))
                                    item.setPrivacy("private");
                                // A new random id is assigned, so each moment is stored as a new
                                // record rather than matched to an earlier one.
                                item.id = UUID.randomUUID() + "";
                                item.baby_id = getUI().mEnterBean.babyId;
                                item.setDateToMoment();
                                item.relation = m.getMRelationship();
                                MomentPostOffice.insertSimpleMoment(dataCacheHelperOrm, momentHelperOrm, item);
                                THUploadTaskManager.getInstance().recordUploadTime(item, exportTime);
                                Global.saveLastUploadPhotoTime(getUI().mEnterBean.babyId);
                            }
                        } catch (Exception e) {
                            // Failures are ignored; the moments inserted so far are still uploaded
                        } finally {
                            // Both database helpers are closed, and the upload service is started,
                            // even if the loop stopped partway.
                            if(dataCacheHelperOrm != null)
                                dataCacheHelperOrm.close();
                            if(momentHelperOrm != null)
                                momentHelperOrm.close();

                            THUploadService.start();
                            HomeNotificationHintPresenter.getInstance().refresh();
                            EventBus.getDefault().post(new THUploadHintNotifyEvent());
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Boolean>() {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Reload starts again from page 1, so the newly stored local moments
                        // appear in the first-load list.
                        reload();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(getUI() != null)
                            getUI().hideProgressDialog();
                    }
                });
    }

    /**
     * Applies the chosen icon to the tag on screen at once and sends only the icon type to the
     * server. The three old fields are restored if the call fails.
     */
    public void changeTagIcon(MilestoneTypeBean entity) {
        if(getUI() == null)
            return;

        // The original type, icon and color are saved so onError can put all three back together.
        final String orgType = getUI().mEnterBean.getServerBean().getTag().icon_type;
        final String orgIcon = getUI().mEnterBean.getServerBean().getTag().tag_icon;
        final String orgColor = getUI().mEnterBean.getServerBean().getTag().tag_color;
        getUI().mEnterBean.getServerBean().getTag().icon_type = entity.type;
        getUI().mEnterBean.getServerBean().getTag().tag_icon = entity.url;
        getUI().mEnterBean.getServerBean().getTag().tag_color = entity.color;

        getUI().refreshTagDetail();


        // Only entity.type is sent: description and name are null, and url and color change only
        // on screen.
        ImageTagServiceFactory.changeTagInfo(getUI().mEnterBean.babyId, getUI().mEnterBean.getTagId(), entity.type, null, null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<TagModifyForServer>(){
                    @Override
                    public void onNext(TagModifyForServer t) {
                        // Posts the updated tag together with this screen's tag id.
                        EventBus.getDefault().post(new ChangeTagEvent(true, getUI().mEnterBean.getServerBean().getTag(), getUI().mEnterBean.getTagId()));
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Rolls back all three icon fields and redraws the header.
                        getUI().mEnterBean.getServerBean().getTag().icon_type = orgType;
                        getUI().mEnterBean.getServerBean().getTag().tag_icon = orgIcon;
                        getUI().mEnterBean.getServerBean().getTag().tag_color = orgColor;
                        getUI().refreshTagDetail();
                        THToast.show(R.string.prompt_modify_fail);
                    }
                });
    }

    /**
     * The presenter holds no subscriptions or resources of its own, so there is nothing to
     * release.
     */
    @Override
    public void destory() {
    }
}
