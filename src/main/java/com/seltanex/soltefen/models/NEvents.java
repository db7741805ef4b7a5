/*
 * Models one timeline event of a baby: Gson fills it from the server, ORMLite stores it in the
 * events table, and it derives the data needed to display it. After deserialization init() must
 * run; a flag makes later calls return at once. It scales taken_at_gmt to milliseconds, fills
 * baby_id and the age fields, copies the server counts into flat columns and flattens
 * layout_detail into layoutDetailIds before handing child moments to NMomentFactory. Later readers
 * rebuild from the persisted columns: getUsers() parses users_db_cache and getCoverMoments()
 * resolves layoutDetailIds. Captions, cover beans, tags and age text are cached in memory, and
 * those built off-thread reach their callbacks asynchronously.
 */
package com.seltanex.soltefen.models;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.models.event.EventAsyncInitFinish;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.model.BasicModel;
import com.seltanex.soltefen.repository.server.model.LikesModel;
import com.seltanex.soltefen.repository.server.model.NEventsCountModel;
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.home.list.beans.MainAlbumBean;
import com.seltanex.soltefen.views.milestone.bean.GrowthEvent;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Only DatabaseField members are stored, so layout_detail, moments, counts and users survive a
 * database round trip only through layoutDetailIds, the flat count columns and users_db_cache.
 */
@DatabaseTable(tableName = "events")
public class NEvents extends BasicModel implements Comparable<NEvents> {

    /**
     * String primary key of the row; init() copies it into child moments that lack an event_id,
     * and getCaption() matches it against the global pending-caption pair.
     */
    @DatabaseField(id = true)
    public String id;

    @DatabaseField
    public long baby_id;

    /**
     * Holds seconds as deserialized until init() multiplies it by 1000 once, e.g. 1500000000
     * becomes 1500000000000; resetMAD and compareTo expect the millisecond form.
     */
    @DatabaseField
    public long taken_at_gmt;//毫秒时间戳

    /**
     * Age at taken_at_gmt, written only by resetMAD when a birthday is found; otherwise the
     * previous value is kept.
     */
    @DatabaseField
    public int months;

    @DatabaseField
    public int days;

    @DatabaseField
    public String layout;

    /**
     * Comma-joined ids of the layout_detail moments without a trailing comma, e.g. "a,b,c"; it
     * stands in for layout_detail after loading from the database.
     */
    @DatabaseField
    public String layoutDetailIds;

    public List<NMoment> layout_detail;
    public List<NMoment> moments;

    public boolean isFakeMoments;

    @DatabaseField
    public String caption;

    @DatabaseField
    public String relations;

    @DatabaseField
    public int stars_count;

    /**
     * Defaults to true; recalculatedNEventsCountModel clears it when an album ends up with no
     * pictures or videos.
     */
    @DatabaseField
    public boolean active = true;

    @DatabaseField
    public Date created_at;

    @DatabaseField
    public Date updated_at;

    @DatabaseField
    public boolean isLocal;

    /**
     * The JSON key "like" maps onto this field.
     */
    @DatabaseField
    @SerializedName(value="like")
    public boolean isLike;

    @DatabaseField
    public boolean red_like;

    /**
     * setIsLike finally overwrites this with the size of the likes list.
     */
    @DatabaseField
    public int likes_count;

    @DatabaseField
    public int red_likes_count;

    @DatabaseField
    public int comments_count;

    @DatabaseField
    public int texts_count;

    @DatabaseField
    public int pictures_count;

    @DatabaseField
    public int videos_count;

    @DatabaseField
    public int audios_count;

    public String uploader_id;
    public FamilyFeedsServerBean.FamilyFeedsBaby uploader;
    public FamilyFeedsServerBean.FamilyFeedsBaby[] user_list;
    public String user_upload_id;

    /**
     * Nested count object from the server; init() copies it into the flat count columns only when
     * present, so rows loaded from the database keep their stored counts.
     */
    public NEventsCountModel counts;
    public List<CommentModel> comments;
    public List<LikesModel> likes;
    public List<UserEntity> users;
    /**
     * JSON copy of users, written by init() only while it is empty; getUsers() parses it back when
     * users is missing.
     */
    @DatabaseField
    public String users_db_cache;

    @Deprecated
    public GrowthEvent growthEvent;//成长点事件对应的实体

    /**
     * Only the exact value "desc" makes isDescSortType() true.
     */
    public String event_sort;

    /**
     * Seconds value preferred over updated_at by getEventsUpdateSince().
     */
    public Double updated_at_in_ts;

    private MainAlbumBean mMainAlbumBean;

    public int indexInTimeline;

    /**
     * Keyed by tag name, so two tags with the same name keep only the last one put.
     */
    private HashMap<String, TagEntity> tagsCache;
    private int loadAllState = 0;

    public NEvents() {
    }

    public void setLoadAllState(int state) {
        this.loadAllState = state;
    }

    public int getLoadAllState() {
        return loadAllState;
    }

    /**
     * Makes init() idempotent, which matters because it rescales taken_at_gmt in place.
     */
    private boolean inited;
    public void init() {
        if(inited) {
            return;
        }
        inited = true;
        this.taken_at_gmt *= (long)1000;
        // With no baby id of its own, the event takes one from layout_detail, or from moments if
        // layout_detail is empty; the loop does not break, so the last positive id wins, e.g.
        // moment ids 0, 5, 7 give 7.
        if(this.baby_id<=0) {
            List<NMoment> tmpList = null;
            if(layout_detail!=null && !layout_detail.isEmpty()) {
                tmpList = layout_detail;
            } else if(moments!=null && !moments.isEmpty()) {
                tmpList = moments;
            }
            if(tmpList != null) {
                for (NMoment m : tmpList) {
                    if (m.baby_id > 0) {
                        this.baby_id = m.baby_id;
                    }
                }
            }
        }

        // Runs after the millisecond scaling and the baby_id fill, since it compares a birthday
        // with taken_at_gmt and picks the birthday source by baby id.
        resetMAD(baby_id);

        if(counts!=null) {
            texts_count = counts.texts;
            pictures_count = counts.pictures;
            videos_count = counts.videos;
            audios_count = counts.audios;
            comments_count = counts.comments;
            stars_count = counts.stars;
            likes_count = counts.likes;
            red_likes_count = counts.red_likes;
        }

        if(this.layout_detail!=null) {
            // Cleared so the id string is rebuilt from the current layout_detail rather than
            // appended to a stored value.
            layoutDetailIds = null;
            for(NMoment moment : this.layout_detail) {
                // Each cover moment inherits the event's baby id before its own init() runs, and
                // the event id afterwards when it has none.
                if(moment.baby_id == 0)
                    moment.baby_id = this.baby_id;
                moment.init();
                if(TextUtils.isEmpty(moment.event_id))
                    moment.event_id = this.id;
                if(moment.user_id == 0 && !TextUtils.isEmpty(getUserId()))
                    moment.user_id = Long.valueOf(getUserId());

                // Appends "id," per moment, e.g. "a," then "a,b,"; the trailing comma is cut after
                // the loop.
                layoutDetailIds = ((TextUtils.isEmpty(layoutDetailIds)?"":layoutDetailIds) + moment.id + ",");

                // Moments of events whose id is in GlobalData.feedIdCache are not passed to
                // NMomentFactory; the others are passed with the event's millisecond timestamp.
                if(GlobalData.feedIdCache != null && GlobalData.feedIdCache.contains(this.id)) {

                } else {
                    NMomentFactory.getInstance().updateMomentFromServer(null, moment, false, this.taken_at_gmt);
                }
            }
            // Strips the final comma, "a,b," becoming "a,b"; with an empty layout_detail the field
            // stays null.
            if (!TextUtils.isEmpty(layoutDetailIds) && layoutDetailIds.length() > 0) {
                layoutDetailIds = layoutDetailIds.substring(0, layoutDetailIds.length() - 1);
            }
        }

        // Moments are initialised synchronously, then passed to NMomentFactory on the computation
        // scheduler with a zero timestamp; onCompleted posts EventAsyncInitFinish with this
        // event's id once every moment has gone through.
        if(moments!=null) {
            for(NMoment m : moments) {
                m.init();
            }

            Observable.from(moments).observeOn(Schedulers.computation()).subscribe(new BaseRxSubscriber<NMoment>(){
                @Override
                public void onNext(NMoment moment) {
                    NMomentFactory.getInstance().updateMomentFromServer(null, moment, false, 0);
                }

                @Override
                public void onCompleted() {
                    //通知一下列表更新下
                    EventBus.getDefault().post(new EventAsyncInitFinish(id));
                }
            });
        }

        // Filled only once, so later changes to users do not refresh the cached JSON.
        if(TextUtils.isEmpty(users_db_cache)) {
            if (users != null && !users.isEmpty()) {
                users_db_cache = Global.getGson().toJson(users);
            }
        }
    }

    /**
     * Lazily restores users from users_db_cache when the list is null or empty, copying the parsed
     * entries into a new ArrayList that later calls return directly.
     */
    public List<UserEntity> getUsers() {
        if((users == null || users.isEmpty()) && !TextUtils.isEmpty(users_db_cache)) {
            List<UserEntity> tmp = Global.getGson().fromJson(users_db_cache, new TypeToken<List<UserEntity>>(){}.getType());
            users = new ArrayList<>();
            for(UserEntity entity : tmp) {
                users.add(entity);
            }
        }

        return users;
    }

    public boolean getIsLike() {
        return isLike;
    }

    /**
     * likes_count is first moved by one, then the likes list is updated for the current user and
     * the count is overwritten with the list size, e.g. three likes without the user's entry plus
     * true gives 4.
     */
    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
        if(isLike)
            this.likes_count++;
        else
            this.likes_count--;

        if(this.likes == null)
            this.likes = new ArrayList<>();
        if(!isLike) {
            // Removes only the first entry whose user_id is the current user and breaks at once,
            // so iteration does not continue over the modified list.
            for (LikesModel model : likes) {
                if (model.user_id == UserProvider.getUserId()) {
                    likes.remove(model);
                    break;
                }
            }
        } else {
            // A like is added only if the current user has none yet, so calling setIsLike(true)
            // twice does not duplicate the entry.
            boolean isExist = false;
            if(likes != null) {
                for (LikesModel model : likes) {
                    if (model.user_id == UserProvider.getUserId()) {
                        isExist = true;
                        break;
                    }
                }
            }
            if(!isExist) {
                LikesModel newLike = new LikesModel();
                newLike.user_id = UserProvider.getUserId();
                // The new entry takes the display name and avatar from the current user's member
                // record and uses the event id both as collection_id and as event_id.
                newLike.display_name = MemberProvider.getInstance().getMemberById("" + UserProvider.getUserId()).getMDisplayName();
                newLike.profile_picture = MemberProvider.getInstance().getMemberById("" + UserProvider.getUserId()).getMAvatar();
                newLike.created_at = new Date();
                newLike.collection_id = id;
                newLike.event_id = id;
                likes.add(newLike);
            }
        }
        if(likes != null) {
            likes_count = likes.size();
        }
    }

    /**
     * Splits relations on commas: null gives an empty list, "a,b" gives [a, b] and "" gives one
     * empty string; the list from Arrays.asList has a fixed size.
     */
    public List<String> getRelations() {
        if(relations==null) {
            return new ArrayList<>();
        }

        String[] object = relations.split("\\,");

        if (object != null) {
            return Arrays.asList(object);
        }
        return null;
    }

    /**
     * Returns seconds: updated_at_in_ts when set, else updated_at milliseconds divided by 1000.0,
     * e.g. 1500 ms gives 1.5, else 0.
     */
    public double getEventsUpdateSince() {
        if(this.updated_at_in_ts != null) {
            return this.updated_at_in_ts;
        }
        else {
            if(this.updated_at!=null)
                return this.updated_at.getTime() / 1000.0;
            return 0;
        }
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getLayout() {
        return layout;
    }

    /**
     * True for the collection, picture and video layouts, the layouts
     * recalculatedNEventsCountModel can assign.
     */
    public boolean isAlbum() {
        return isCollection() || isSinglePicture() || isSingleVideo();
    }

    public boolean isCollection() {
        return "collection".equals(getLayout());
    }

    public boolean isSinglePicture() {
        return "picture".equals(getLayout());
    }

    public boolean isSingleVideo() {
        return "video".equals(getLayout());
    }

    public boolean isDiary() {
        return "rich_text".equals(getLayout()) || "text".equals(getLayout());
    }

    /**
     * A diary whose relations string equals the localized soltefen_team text, ignoring case.
     */
    public boolean isDiaryGuide() {
        return isDiary() && Global.getString(com.seltanex.soltefen.R.string.soltefen_team).equalsIgnoreCase(relations);
    }

    public boolean isMilestone() {
        return "milestone".equals(getLayout());
    }

    String mBirthdayAge;
    /**
     * Birthday source: for baby 0 or -1 the member found by getUserId(), otherwise the baby
     * record; failing that, user_list[0].birthday parsed as yyyy-MM-dd. With no birthday, months
     * and days are left unchanged.
     */
    public void resetMAD(long baby) {
        Date birthday = null;
        if(baby == 0 || baby == -1) {
            IMember mem = MemberProvider.getInstance().getMemberById(this.getUserId());
            if(mem != null && mem.getMBirthday() != null) {
                birthday = new Date(mem.getMBirthday());
            }
        } else {
            Baby b = BabyProvider.getInstance().getBabyById(baby);
            if(b != null)
                birthday = b.getBirthday();
        }

        //生日为空时，取user_list第一个宝宝的birthday
        if(birthday == null) {
            if(user_list!=null && user_list.length>0 && !TextUtils.isEmpty(user_list[0].birthday)) {
                // A parse failure is only logged, leaving birthday null and the age fields
                // untouched.
                SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
                try {
                    birthday = sp.parse(user_list[0].birthday);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        if(birthday != null) {
            int[] md;
            if(isMilestone()) {
                // 重要事件与生日同一时间时往后+2天
                if(birthday.getTime() == this.taken_at_gmt) {
                    this.taken_at_gmt += 1000 * 60 * 60 * 24 * 2;//+ 2 days
                }
                md = DateHelper.getMD(birthday, new Date(this.taken_at_gmt));
                md[1] = 0;
            }
            else
                md = DateHelper.getMD(birthday, new Date(this.taken_at_gmt));
            // The first element of getMD's result goes to months, the second to days.
            months = md[0];
            days = md[1];
        }
    }

    /**
     * Ascending by taken_at_gmt, with equal times returning 0; comparing explicitly avoids the
     * overflow that casting a long difference to int could cause.
     */
    @Override
    public int compareTo(NEvents another) {
        if(this.taken_at_gmt>another.taken_at_gmt)
            return 1;
        else if(this.taken_at_gmt==another.taken_at_gmt)
            return 0;
        return -1;
    }

    /**
     * Always returns null here; resetMAD passes this value to getMemberById, and in init the user
     * id fill is skipped because TextUtils.isEmpty is true for null.
     */
    @Deprecated
    public String getUserId() {
        return null;
    }

    /**
     * Resolution order: a pending caption in GlobalData for this id, then memoryCaption, then
     * caption, then for single-picture or single-video events the first moment's content, else an
     * empty string; a null listener makes the call do nothing.
     */
    public void getCaption(final GetCaptionListener listener) {
        if(listener == null)
            return;

        // The global pair (event id, caption) is consumed once and cleared, so a fresh edit
        // overrides any cached caption exactly once.
        if(GlobalData.updateEventsCaptionCache != null && (GlobalData.updateEventsCaptionCache.first.equals(id))) {
            memoryCaption = GlobalData.updateEventsCaptionCache.second;
            GlobalData.updateEventsCaptionCache = null;
        }

        if(!TextUtils.isEmpty(memoryCaption)) {
            listener.getEventCaption(id, memoryCaption);
            return;
        }

        if (!TextUtils.isEmpty(caption)) {
            memoryCaption = caption;
        } else if (isSinglePicture() || isSingleVideo()) {
            if(moments!=null && !moments.isEmpty()) {
                memoryCaption = moments.get(0).content;
            } else {
                // With no moments in memory, the content of the first sub-moment is read from the
                // database on the computation scheduler, and the listener is called only from
                // onNext on the main thread, never synchronously in this branch.
                memoryCaption = "";
                Single.just(id).map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        List<NMoment> tmp = NMomentFactory.getInstance().getSubMomentByEventId(s, false);
                        String caption = "";
                        if(tmp!=null && !tmp.isEmpty())
                            caption = tmp.get(0).content;

                        return caption;
                    }
                }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String s) {
                        memoryCaption = s;
                        if(listener != null)
                            listener.getEventCaption(id, memoryCaption);
                    }
                });
                return;
            }
        } else {
            memoryCaption = "";
        }

        // Synchronous delivery for every other branch, including the empty caption of non-album,
        // non-diary layouts.
        listener.getEventCaption(id, memoryCaption);
    }

    private String mHomeListRelationsShowStr;
    /**
     * Cached after the first call, so later relation changes are not shown; up to three relations
     * are mapped to visible names and joined with "、", e.g. a, b, c, d gives "A、B、C"; with no
     * relations it falls back to the current user's name.
     */
    public String getHomeListRelationShowStr() {
        if(mHomeListRelationsShowStr == null) {
            StringBuilder sbb = new StringBuilder();
            List<String> relations = getRelations();
            if(relations != null && !relations.isEmpty()) {
                int i = 0;
                for(String key : relations) {
                    sbb.append(StringHelper.getRelationVisibleByKey(key));
                    sbb.append("、");
                    i ++;
                    if(i > 2)
                        break;
                }
                // Drops the single trailing "、" separator.
                if(sbb.length() > 1)
                    sbb.deleteCharAt(sbb.length() - 1);
                mHomeListRelationsShowStr = sbb.toString();
            } else {
                mHomeListRelationsShowStr = UserProvider.getUser().getName();
            }
        }
        return mHomeListRelationsShowStr;
    }

    private String memoryCaption;
    public interface GetCaptionListener {
        void getEventCaption(String id, String caption);
    }

    /**
     * Only for album layouts: picture and video counts start from the server copy if it exists and
     * is active, then add the event's unuploaded moments; e.g. two server pictures plus one
     * pending video make three, so the layout becomes collection. One picture gives picture, one
     * video gives video, and none marks the event inactive.
     */
    public void recalculatedNEventsCountModel() {
        if(!isAlbum())
            return;

        pictures_count = 0;
        videos_count = 0;
        //首先判断这家伙是不是服务器已经有了
        NEvents serverEvent = NEventsFactory.getInstance().getEventFromServer(id);
        if(serverEvent != null && serverEvent.active) {
            pictures_count = serverEvent.pictures_count;
            videos_count = serverEvent.videos_count;
        }

        List<NMoment> unloadMoments = NMomentFactory.getInstance().getAllUnUploadedMomentsByEventId(id);
        if(unloadMoments != null) {
            int videos = 0;
            int pictures = 0;
            for(NMoment m : unloadMoments) {
                if(m.isVideo()) {
                    videos ++;
                } else if(m.isPicture()) {
                    pictures ++;
                }
            }
            pictures_count += pictures;
            videos_count += videos;
        }

        if((pictures_count + videos_count) > 1) {
            setLayout("collection");
        } else if(pictures_count > 0) {
            setLayout("picture");
        } else if(videos_count > 0) {
            setLayout("video");
        } else {
            active = false;
        }
    }


    /**
     * May call back twice: at once with the cached bean, then after rebuilding on the io
     * scheduler, the rebuilt bean delivered on the main thread only when its albumKey differs from
     * the cached one.
     */
    public void familyVersionGetCoverBean(final THDataCallback<MainAlbumBean> dataCallback) {
        if(dataCallback == null)
            return;

        if(mMainAlbumBean != null) {
            dataCallback.dataLoadSuccess(0, mMainAlbumBean);
        }

        Single.just(this.id).map(new Func1<String, MainAlbumBean>() {
            @Override
            public MainAlbumBean call(String s) {
                MainAlbumBean albumBean = new MainAlbumBean(s);
                List<NMoment> eventMoments = NEvents.this.getCoverMoments();
                StringBuffer uuids = new StringBuffer();
                if(eventMoments == null || eventMoments.isEmpty()) {
                    albumBean.albumKey = null;
                } else {
                    // albumKey is the ids of at most the first three cover moments joined by
                    // commas, e.g. "a,b,c".
                    for (int i = 0; i < eventMoments.size(); i++) {
                        if (i < 3) {
                            NMoment moment = eventMoments.get(i);
                            uuids.append(moment.id);
                            uuids.append(",");
                        } else
                            break;
                    }
                    // The list is non-empty here, so at least one "id," was appended and cutting
                    // the last character cannot fail.
                    albumBean.albumKey = uuids.substring(0, uuids.length() - 1);//把末尾的","去掉
                }
                albumBean.setData(eventMoments, null);
                return albumBean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<MainAlbumBean>() {
            @Override
            public void onNext(MainAlbumBean albumBean) {
                // A rebuilt bean with the same key is dropped, so an unchanged cover does not
                // trigger a second callback.
                if(mMainAlbumBean == null || mMainAlbumBean.albumKey == null || !mMainAlbumBean.albumKey.equals(albumBean.albumKey)) {
                    mMainAlbumBean = albumBean;
                    if (dataCallback != null)
                        dataCallback.dataLoadSuccess(0, mMainAlbumBean);
                }
            }
        });
    }

    /**
     * Returns at most three moments, except when the baby has an upload task and more than two
     * unuploaded moments exist; those are then returned whole, before the three-item cut.
     */
    public List<NMoment> getCoverMoments() {
        List<NMoment> fakeMoments = new ArrayList<>();
        List<NMoment> eventMoments = null;
        if(THUploadTaskManager.getInstance().hasBabyUploadingTask(this.baby_id)) {
            eventMoments = NMomentFactory.getInstance().getAllUnUploadedMomentsByEventId(id);
        }

        //如果正在上传的db数>2 则直接显示相册封面为db的
        if(eventMoments != null && !eventMoments.isEmpty()) {
            if(eventMoments.size() > 2) {
                return eventMoments;
            } else {
                for (NMoment m : eventMoments) {
                    fakeMoments.add(m);
                }
            }
        }

        // Unuploaded moments come first, followed by layout_detail or the moments resolved from
        // layoutDetailIds; UUID ids are looked up by client id and others by server id with an
        // edit-cover check, and missing or inactive moments are skipped.
        if(this.layout_detail!=null && !layout_detail.isEmpty()) {
            fakeMoments.addAll(layout_detail);
        }else if (!TextUtils.isEmpty(this.layoutDetailIds)) {
            String[] covers = this.layoutDetailIds.split(",");
            if(covers.length > 0) {
                for (String id : covers) {
                    NMoment moment = null;
                    if (StringHelper.isUUID(id)) {
                        moment = NMomentFactory.getInstance().getDataByClientId(id, false);
                    } else {
                        moment = NMomentFactory.getInstance().getMomentById(id);
                        NMomentFactory.getInstance().checkMomentEditCover(moment);
                    }
                    if (moment != null && moment.active)
                        fakeMoments.add(moment);
                }
            }
        } else {//没有layoutDetailIds，从本地取该事件的封面
            // This branch replaces the list, so unuploaded moments collected above are not kept
            // here.
            fakeMoments = NMomentFactory.getInstance().getEventsCoverByEventId(null, id, null);
        }
        if(fakeMoments != null && !fakeMoments.isEmpty() && fakeMoments.size() > 3) {
            // subList returns a view of the first three elements, not a copy.
            fakeMoments = fakeMoments.subList(0, 3);
        }
        return fakeMoments;
    }

    /**
     * Clears every in-memory cover source and stores an empty cover for this id, so the next
     * getCoverMoments falls through to the database cover lookup.
     */
    public void resetCover() {
        layout_detail = null;
        layoutDetailIds = null;
        mMainAlbumBean = null;
        NEventsFactory.getInstance().updateEventCover(id, "");
    }

    /**
     * Any moment with tags is enough; otherwise falls back to tags cached by getTags or addTags.
     */
    public boolean hasTags() {
        if(moments != null) {
            for(NMoment m : moments) {
                if(m.hasTags())
                    return true;
            }
        }
        return tagsCache != null && !tagsCache.isEmpty();
    }

    public void clearTagsCache() {
        tagsCache = null;
    }

    /**
     * May call back twice: at once with the cached tags, then after rebuilding from the moments on
     * a new thread, through ThreadHelper.runOnIdle only when the cache was null or its size
     * changed. Two old tags replaced by two different ones give no second callback.
     */
    public void getTags(final DataCallback<ArrayList<TagEntity>> callback) {
        if(tagsCache != null && callback != null) {
            callback.dataLoadSuccess(new ArrayList<>(tagsCache.values()));
        }

        Single.just(callback).subscribeOn(Schedulers.newThread()).subscribe(new BaseRxSubscriber<DataCallback<ArrayList<TagEntity>>>() {
            @Override
            public void onNext(DataCallback<ArrayList<TagEntity>> cb) {
                HashMap<String, TagEntity> map = new HashMap<>();
                Collection<TagEntity> tags = null;
                if(moments != null) {
                    for(NMoment m : moments) {
                        List<TagEntity> momentTags = m.getTags();
                        if(momentTags != null) {
                            for(TagEntity entity : momentTags) {
                                map.put(entity.getName(), entity);
                            }
                        }
                    }
                    // With moments null, tags stays null and an empty list is delivered if a
                    // callback happens.
                    tags = map.values();
                }
                // 标签数量有变化时才回调
                boolean changed = tagsCache == null || map.size() != tagsCache.size();
                tagsCache = map;
                if(changed) {
                    final ArrayList<TagEntity> list = tags != null ? new ArrayList<>(tags) : new ArrayList<TagEntity>();
                    ThreadHelper.runOnIdle(() -> {
                        if(callback != null)
                            callback.dataLoadSuccess(list);
                    });
                }
            }
        });
    }

    /**
     * Merges by tag name, replacing any cached tag of the same name; a null list is ignored.
     */
    public void addTags(List<TagEntity> tags) {
        if(tags == null)
            return;

        if(tagsCache == null)
            tagsCache = new HashMap<>();
        for(TagEntity entity : tags) {
            tagsCache.put(entity.getName(), entity);
        }
    }

    /**
     * Removes the first entry whose tag_id matches and returns at once, so the key iterator is
     * never advanced after the map changes.
     */
    public void removeTags(String tagId) {
        if(tagsCache != null && !TextUtils.isEmpty(tagId)) {
            Iterator<String> iterator = tagsCache.keySet().iterator();
            while(iterator.hasNext()) {
                String key = iterator.next();
                if(tagId.equals(tagsCache.get(key).tag_id)) {
                    tagsCache.remove(key);
                    return;
                }
            }
        }
    }

    /**
     * Computed once: a missing baby or birthday caches "", and because that is non-null it is
     * returned on every later call.
     */
    public String getAlbumAgeDate() {
        if(mBirthdayAge != null)
            return mBirthdayAge;

        mBirthdayAge = "";
        Date birthday = null;
        Baby b = BabyProvider.getInstance().getBabyById(baby_id);
        if(b != null)
            birthday = b.getBirthday();
        if(birthday != null)
            mBirthdayAge = DateHelper.ymddayFromBirthday(birthday, new Date(taken_at_gmt));
        return mBirthdayAge;
    }

    /**
     * The first entry of user_list takes precedence over the stored baby_id.
     */
    public long getBabyId() {
        if(this.user_list != null
                && this.user_list.length > 0) {
            return this.user_list[0].baby_id;
        }
        return this.baby_id;
    }

    /**
     * A member record for the baby decides (anything but a reader role may edit); without one, the
     * baby record's manager flag decides.
     */
    public boolean canEditIt() {
        IMember member = MemberProvider.getInstance().getMemberByBabyId(baby_id);
        if(member != null)
            return !Role.isReader(MemberProvider.getInstance().getMemberByBabyId(baby_id).getPermissionTo());

        Baby b = BabyProvider.getInstance().getBabyById(baby_id);
        return b != null && b.isManager();
    }

    /**
     * Same lookup order as canEditIt, but requires the manager role.
     */
    public boolean isUserManager() {
        if(MemberProvider.getInstance().getMemberByBabyId(baby_id) != null)
            return Role.isManager(MemberProvider.getInstance().getMemberByBabyId(baby_id).getPermissionTo());

        Baby b = BabyProvider.getInstance().getBabyById(baby_id);
        return b != null && b.isManager();
    }

    /**
     * Ids from layout_detail when it has items, else layoutDetailIds split on commas, else an
     * empty list.
     */
    public List<String> getLayoutDetails() {
        if (layout_detail != null && layout_detail.size() > 0) {
            List<String> partList = new ArrayList<>();
            for (NMoment m : layout_detail) {
                partList.add(m.id);
            }
            return partList;
        }
        List<String> compList = new ArrayList<>();

        if(!TextUtils.isEmpty(layoutDetailIds)) {
            String[] ids = layoutDetailIds.split("\\,");
            compList.addAll(Arrays.asList(ids));
        }
        return compList;
    }

    /**
     * Counts in-memory moments when loaded, otherwise the picture and video columns, leaving texts
     * and audios out.
     */
    public int getSubMomentsCount() {
        if(moments != null)
            return moments.size();

        return pictures_count + videos_count;
    }

    public boolean isDescSortType() {
        if(TextUtils.isEmpty(event_sort))
            return false;
        return "desc".equals(event_sort);
    }
    /**
     * Copies server-derived fields from another instance but not layout_detail, the picture,
     * video, text or audio counts, likes, comments or user_list; the cover ids and cover bean are
     * replaced only under the rules below.
     */
    public void change(NEvents event) {
        this.id = event.id;
        this.baby_id = event.baby_id;
        this.taken_at_gmt = event.taken_at_gmt;
        this.months = event.months;
        this.days = event.days;
        this.layout = event.layout;
        this.moments = event.moments;
        this.caption = event.caption;
        this.relations = event.relations;
        this.stars_count = event.stars_count;
        this.active = event.active;
        this.created_at = event.created_at;
        this.updated_at = event.updated_at;
        this.isLocal = event.isLocal;
        this.isLike = event.isLike;
        this.red_like = event.red_like;
        this.red_likes_count = event.red_likes_count;
        this.likes_count = event.likes_count;
        this.comments_count = event.comments_count;
        this.counts = event.counts;
        this.event_sort = event.event_sort;
        this.growthEvent = event.growthEvent;
        this.forceUpdateData = event.forceUpdateData;
        this.isFakeMoments = false;
        this.users_db_cache = event.users_db_cache;
        this.users = event.users;
        // Trace: current "a,b" with incoming null keeps "a,b"; current "a,b" with incoming "c" and
        // no incoming moments returns early keeping "a,b"; current empty with incoming null takes
        // null only when no cover bean is cached.
        if(!TextUtils.isEmpty(event.layoutDetailIds) || TextUtils.isEmpty(this.layoutDetailIds)) {
            if(event.layoutDetailIds != null || mMainAlbumBean == null) {
                if(!TextUtils.isEmpty(event.layoutDetailIds)
                        && (event.moments == null || event.moments.isEmpty()) && !TextUtils.isEmpty(layoutDetailIds))
                    return;
                this.layoutDetailIds = event.layoutDetailIds;
                this.mMainAlbumBean = event.mMainAlbumBean;
            }
        }

    }

    /* 仅供内存标识处理 */
    public boolean forceUpdateData = false;
}
