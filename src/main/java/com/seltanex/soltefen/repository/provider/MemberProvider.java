/*
 * Holds one process-wide registry of family members in three maps (direct line, pending
 * invitations, others), plus a separate assistant entry, a selected-member id and two id orders
 * (chat and timeline). Server results come in through setMyDirectLineMemberCache,
 * refreshFromServer and saveServerTimelineSort. The members, the assistant, the timeline order and
 * the selected id are mirrored into user shared preferences, so construction and checkCache can
 * rebuild them after a restart. Screens read filtered, ordered lists from the getters, and every
 * lookup runs through getMemberById or the IM and phone searches. logout empties the maps and the
 * timeline order for the next account.
 */
package com.seltanex.soltefen.repository.provider;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.helper.LetterInboxHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.models.event.GetTimelineFamilyMembersEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.MyInfo.BabyAndBuddy.MemberSortHelper;
import com.seltanex.soltefen.views.auth.login.area.CountryCodeUtil;
import com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyInvitation;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.im.THNimHelper;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.notification.beans.RecentVisitBean;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MemberProvider {

    /**
     * Three states: null means not decided yet, true means a GetTimelineFamilyMembersEvent is due,
     * and false means it was already posted. saveServerTimelineSort only moves null to true, and
     * only logout resets it to null, so the event fires at most once between logouts.
     */
    Boolean needNotifyToRefresh;

    /**
     * Lazy holder: the JVM creates INSTANCE when getInstance first touches HolderClass, and class
     * initialization makes that creation thread-safe without locks.
     */
    private static final class HolderClass {
        private static final MemberProvider INSTANCE = new MemberProvider();
    }

    public static MemberProvider getInstance() {
        return MemberProvider.HolderClass.INSTANCE;
    }

    /**
     * Reloads the assistant from the ASSISTANT_CACHE preference on the calling thread when the
     * field is still null, so callers don't depend on the asynchronous constructor load having
     * finished.
     */
    public IMember getAssistant() {
        checkAssistantCache();
        return assistant;
    }

    /**
     * The maps are keyed by member id; for unregistered invitees the invitation id is used
     * instead. The direct-line map is also filled on the UI thread by loadDataFromCache.
     */
    private final HashMap<String, IMember> myDirectLineMemberCache = new HashMap<>();
    /**
     * Replaced as a whole by refreshFromServerDebounce whenever the server sends an invitation
     * list; entries are UserRelation objects marked "member_state_inviting".
     */
    private final HashMap<String, IMember> inviteMemberCache = new HashMap<>();
    /**
     * Members outside our family, filled only by addMemberToCache; also searched by phone, baby id
     * and IM id lookups.
     */
    private final HashMap<String, IMember> otherMemberCache = new HashMap<>();

    /**
     * Stored by reference from saveServerChatSort, so addServerChatSort appends to the caller's
     * list object.
     */
    private List<String> mPrimeMemberSortCache;
    /**
     * Timeline order of member ids; it comes from the server, from the TIMELINE_FAMILY_IDS
     * preference, or from addServerTimelineSort appends.
     */
    private List<String> mTimelineMemberSortCache;
    public IMember assistant;                //特别关注的小助手单独存储
    /**
     * Field initializers run before the constructor body, so this reads the stored last id (or the
     * own user id) at the moment the singleton is first built.
     */
    private String  currentSelectedMemberId = getDefaultSelectedMemberId();
    /**
     * Created on the first debounced refresh and kept for the life of the process; every later
     * slack refresh feeds the same subject.
     */
    private PublishSubject refreshFromServerPS;
    private boolean loadServerTimelineSortFromServer;                    //只要loadServerTimelineSortFromServer被设置为true就说明从服务器加载成功了，不会再从SH里面读取(否则会出现服务器返回是空的时候会去SH里面读取)

    public MemberProvider() {
        // The maps are freshly created when the constructor runs, so this load always happens. It
        // runs later (the members on the UI thread), so the caches may still be empty right after
        // getInstance.
        if(myDirectLineMemberCache.size()<1) {
            loadDataFromCache();
        }
    }

    /**
     * Plain field read; nothing here checks that the id is still present in any cache.
     */
    public String getCurrentSelectedMemberId()
    {
        return currentSelectedMemberId;
    }

    /**
     * Also persists the id, so getDefaultSelectedMemberId returns it after a restart; a null or
     * empty id deletes the stored key instead.
     */
    public void setCurrentSelectedMemberId(String newId)
    {
        currentSelectedMemberId = newId;
        setLatestCurrentMemberId(newId);
    }

    /**
     * Removing the key rather than writing an empty string makes getDefaultSelectedMemberId fall
     * back to the own user id.
     */
    public void setLatestCurrentMemberId(String newId) {
        if (TextUtils.isEmpty(newId)) {
            SharedPreferenceProvider.getInstance().removeUserSP("LASTEST_CURRENT_MEMBER_ID");
        } else {
            SharedPreferenceProvider.getInstance().putUserSPString("LASTEST_CURRENT_MEMBER_ID", newId);
        }
    }

    public String getLatestCurrentMemberId() {
        return SharedPreferenceProvider.getInstance().getUserSPString("LASTEST_CURRENT_MEMBER_ID", null);
    }

    /**
     * Falls back to the own user's entry; getMemberById may build that as a new UserEntity from
     * UserProvider, so two calls can return different objects.
     */
    public IMember getCurrentSelectedMember()
    {
        IMember result = getMemberById(currentSelectedMemberId);
        if(result == null)
            result = MemberProvider.getInstance().getMemberById(UserProvider.getUserId()+"");
        return result;
    }

    /**
     * user.im_location is dereferenced without a check, so it must be set. The wrapped UserEntity
     * is what gets serialized, which lets loadAssistantFromCacheSync read it straight back as a
     * UserEntity.
     */
    public void setAssistant(User user) {
        if(user != null){
            assistant = new UserEntity(user);

            user.im_location.authorized = true;
            THLocation.putMap(user.im_username, user.im_location, false);

            Gson gson = new Gson();
            String json = gson.toJson(assistant);
            SharedPreferenceProvider.getInstance().putUserSPString("ASSISTANT_CACHE", json);
        }
    }

    /**
     * The map is replaced synchronously on the caller's thread, so lookups see the new members at
     * once; persistence, inbox and location updates then run on a computation thread. The local
     * sort order is seeded from this list only when none has been saved yet. Because the map is
     * cleared first, putDirectLineCache can carry peerRelation over only from the invite or other
     * maps, or from an earlier item with the same id in this list.
     */
    public void setMyDirectLineMemberCache(final List<UserRelation> list) {
        if(!MemberSortHelper.hasLocalOrder())
            MemberSortHelper.saveOrder(new ArrayList<IMember>(list));

        myDirectLineMemberCache.clear();
        for (IMember m : list) {
            putDirectLineCache(m);
        }

        // The same list object is handed to the worker thread, so callers should not modify it
        // after this call.
        Single.just(list).subscribeOn(Schedulers.computation()).subscribe(new BaseRxSubscriber<List<UserRelation>>() {
            @Override
            public void onNext(List<UserRelation> list) {
                Gson gson = new Gson();
                String json = gson.toJson(list);
                // Saved as a UserRelation list; loadMemberFromCacheSync parses it back with the
                // matching TypeToken.
                SharedPreferenceProvider.getInstance().putUserSPString("MEMBER_CACHE", json);

                    for (UserRelation r : list) {
                        String mId = r.getMId();
                        User user = r.withUser;
                        LetterInboxHelper.Inbox inbox = LetterInboxHelper.getInbox(mId);
                        if (inbox == null) {
                            inbox = new LetterInboxHelper.Inbox();
                        }

                        // Each inbox field is written only while it is empty, so values the inbox
                        // already holds are never replaced by server data.
                        if (TextUtils.isEmpty(inbox.mail) && !TextUtils.isEmpty(user.email))
                            LetterInboxHelper.putMail(mId, user.email);
                        if (TextUtils.isEmpty(inbox.phoneCode) && !TextUtils.isEmpty(user.phone_code))
                            LetterInboxHelper.putPhoneCode(mId, user.phone_code);
                        if (TextUtils.isEmpty(inbox.phone) && !TextUtils.isEmpty(user.phone))
                            LetterInboxHelper.putPhone(mId, user.phone);

                        THLocation.putMap(user.im_username, r.peer_im_location, false);
                        THLocation.putMap(user.im_username, user.im_location, false);
                        // Keeps the server-side IM location of the logged-in user in a static
                        // field for later comparison elsewhere.
                        if (user.id == UserProvider.getUserId())
                            THLocation.serverLocation = user.im_location;
                    }

                    // Posted from the computation thread, after the preference write, so
                    // subscribers that reread MEMBER_CACHE see the new list.
                    EventBus.getDefault().post(new MemberCacheRefreshEvent());
            }
        });
    }

    /**
     * The member load is handed to the UI thread with zero delay, and the assistant load stays on
     * the worker. The emptiness check runs when the posted task executes, so members set meanwhile
     * by setMyDirectLineMemberCache are not overwritten by the older persisted copy.
     */
    private void loadDataFromCache()
    {
        Schedulers.computation().createWorker().schedule(() -> {
            ThreadHelper.postUIThreadDelayed(() -> {
                if (myDirectLineMemberCache.isEmpty()) loadMemberFromCacheSync();
            }, 0, TimeUnit.MILLISECONDS);
            loadAssistantFromCacheSync();
        });
    }

    /**
     * Parse errors are swallowed, which leaves the map empty or partly filled; each entry still
     * goes through putDirectLineCache, so group-guide checks run for cached members too.
     */
    private void loadMemberFromCacheSync()
    {
        String json = SharedPreferenceProvider.getInstance().getUserSPString("MEMBER_CACHE", null);
        if(!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            try {
                // Gson can't instantiate the IMember interface, so the concrete UserRelation
                // element type is supplied and the result is assigned to the wider list type.
                List<IMember> list = gson.fromJson(json, new TypeToken<List<UserRelation>>() {
                }.getType());
                if (list != null && list.size() > 0) {
                    for (IMember m : list) {
                        putDirectLineCache(m);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Runs on a computation thread when called from loadDataFromCache, and synchronously from
     * checkAssistantCache; a malformed string leaves assistant unchanged.
     */
    private void loadAssistantFromCacheSync() {
        String jsonAssist = SharedPreferenceProvider.getInstance().getUserSPString("ASSISTANT_CACHE", null);
        if (!TextUtils.isEmpty(jsonAssist)) {
            Gson gson = new Gson();
            try {
                assistant = gson.fromJson(jsonAssist, UserEntity.class);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Synchronous counterpart of the constructor load, for callers that need data before the
     * UI-thread task has run; an empty map triggers a full reparse of MEMBER_CACHE each time.
     */
    public void checkCache()
    {
        if(myDirectLineMemberCache == null || myDirectLineMemberCache.size() < 1) {
            loadMemberFromCacheSync();
        }
        checkAssistantCache();
    }

    private void checkAssistantCache()
    {
        if(assistant == null) {
            loadAssistantFromCacheSync();
        }
    }

    /**
     * 仅刷新已有且关系未变的成员缓存，不添加新成员
     */
    public void refreshMemberCache(List<UserRelation> list)
    {
        if (list != null) {
            for (IMember m : list) {
                if(myDirectLineMemberCache.containsKey(m.getMId())) {
                    IMember temp = getMemberById(m.getMId());
                    if (m.getMRelationship() != null && m.getMRelationship().equals(temp.getMRelationship())) {
                        putDirectLineCache(m);
                    }
                }
            }
        }
    }

    /**
     * The no-op callback routes the call through the undebounced branch of refreshFromServer, so
     * the request starts at once.
     */
    public void refreshFromServerImmediately(String from)
    {
        refreshFromServer(from, new DataCallback() {
            @Override
            public void dataLoadFail(Object... args) {

            }

            @Override
            public void dataLoadSuccess(Object successData, Object... args) {

            }
        });
    }

    /**
     * A null callback selects the debounced branch.
     */
    public void refreshFromServerSlack(String from)
    {
        refreshFromServer(from, null);
    }

    /**
     * Without a logged-in user nothing is requested. Debounce example: slack calls at 0 ms, 300 ms
     * and 800 ms produce one request about one second after the last call, carrying the last from
     * value; refreshFromServerDebounce receives from but does not read it.
     */
    public void refreshFromServer(String from, DataCallback cb)
    {
        if(!UserProvider.hasUser())
            return;

        if(cb != null) {
            refreshFromServerDebounce(from, cb);
        } else {
            if(refreshFromServerPS == null) {
                refreshFromServerPS = PublishSubject.create();
                // RxJava's debounce emits on its computation scheduler by default, so the request
                // is started from that thread, not the caller's.
                refreshFromServerPS.debounce(1, TimeUnit.SECONDS).subscribe(new BaseRxSubscriber<String>() {
                    @Override
                    public void onNext(String o) {
                        refreshFromServerDebounce(o, null);
                    }
                });
            }
            refreshFromServerPS.onNext(from);
        }
    }

    private void refreshFromServerDebounce(String from, DataCallback cb)
    {
        // Fetches the own family list; only the user and invitation data are applied here.
        // Failures are ignored, and cb is never called on failure or on a null result.
        FamilyServerFactory.getFamilyListById(UserProvider.getUserId() + "", null, true, new THDataCallback<UserRelationsServerModel>() {
            @Override
            public void dataLoadSuccess(int statusCode, UserRelationsServerModel result) {
                if (result != null) {
                    if (result.user != null) {
                        UserProvider.setUser(result.user);
                    }

                    // A missing list keeps the old invitations, while an empty list clears them;
                    // fi.family is a Boolean, and null or false entries are skipped.
                    if (result.familyInvitations != null) {
                        inviteMemberCache.clear();
                        for (FamilyInvitation fi : result.familyInvitations) {
                            if (fi.family == null || !fi.family) {
                                continue;
                            }
                            UserRelation userRelation = fi.convert();
                            String inviteKey = userRelation.getMId();
                            if (TextUtils.isEmpty(inviteKey)) {      //还没有注册的成员key存储id
                                inviteKey = fi.id;
                            }
                            userRelation.setMemberState("member_state_inviting");
                            inviteMemberCache.put(inviteKey , userRelation);
                        }
                    }

                    // Called with no extra arguments; the refreshed data has to be read back from
                    // this provider.
                    if(cb != null)
                        cb.dataLoadSuccess(null);
                }
            }

            @Override
            public void dataLoadFail(int statusCode, ServerError error) {
            }
        });
    }

    /**
     * 仅更新已有的成员缓存，不添加新成员
     */
    public void updateMemberCache(IMember m)
    {
        if (m == null) {
            return;
        }

        IMember tempMember = getMemberById(m.getMId());
        if (tempMember != null && m.getBaby() == null) {      //如果缓存里面有，并且有了宝宝身份的就必须赋值上去
            m.setBaby(tempMember.getBaby());
        }
        if (tempMember != null && TextUtils.isEmpty(m.getIMId())) {
            m.setIMId(tempMember.getIMId());         //如果缓存中有IM id并且服务器没有拿到就塞进去
        }
        if(tempMember != null && TextUtils.isEmpty(m.getIMAccount())) {
            m.setIMAccount(tempMember.getIMAccount());
        }
        if(tempMember != null && tempMember.isInviteAccepted() != m.isInviteAccepted()) {
            m.setInvitedAccepted(tempMember.isInviteAccepted());
        }
        if(tempMember != null && m.getMultiPhones() == null) {
            m.setMultiPhones(tempMember.getMultiPhones());
        }

        if (myDirectLineMemberCache.containsKey(m.getMId())) {
            putDirectLineCache(m);
        }
    }

    /**
     * Members of our family go to the direct-line map and are appended to the timeline order if
     * missing; everyone else goes to the other map. The first member added while nothing is
     * selected becomes the selection. For family members checkIsNewGroup runs twice, but the
     * second call finds the flag already cleared.
     */
    public void addMemberToCache(IMember m)
    {
        if (m == null) {
            return;
        }

        if (m.isOurFamily()) {
            putDirectLineCache(m);
            //当时间轴顺序没有这个成员的时候补上
            addServerTimelineSort(m.getMId());
        }
        else {
            otherMemberCache.put(m.getMId(),m);
        }

        if(TextUtils.isEmpty(currentSelectedMemberId))
            setCurrentSelectedMemberId(m.getMId());

        checkIsNewGroup(m);
    }

    /**
     * A per-group flag "is_new_group_<id>" defaults to true. The guide message is inserted on the
     * UI thread two seconds later, and the flag is cleared right away, so repeated calls for the
     * same group schedule nothing more. getUserEntity() must not return null here.
     */
    private void checkIsNewGroup(final IMember member)
    {
        if(member.getUserEntity().familyGroup != null) {
            String groupId = member.getUserEntity().familyGroup.imGroupId;
            if(groupId != null && SharedPreferenceProvider.getInstance().getUserSPBoolean("is_new_group_"+groupId, true)) {
                ThreadHelper.postUIThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        THIMClient.insertGroupGuideMessage(member.getUserEntity().familyGroup.imGroupId);
                    }
                }, 2000, TimeUnit.MILLISECONDS);
                SharedPreferenceProvider.getInstance().putUserSPBoolean("is_new_group_"+groupId, false);
            }
        }
    }

    /**
     * mId must be non-null. Invitations are not removed here; removeInvitingStateMember handles
     * those. Only the first matching id is dropped from the timeline order. If the removed member
     * was selected, the selection moves to the first remaining timeline id, or is cleared and its
     * preference deleted.
     */
    public void removeMemberFromCache(String mId) {
        if (myDirectLineMemberCache.containsKey(mId))
            myDirectLineMemberCache.remove(mId);
        else
            otherMemberCache.remove(mId);

        if (mTimelineMemberSortCache != null) {
            Iterator<String> it = mTimelineMemberSortCache.iterator();
            while(it.hasNext()) {
                if (mId.equals(it.next())) {
                    it.remove();
                    break;
                }
            }
        }

        if(mId.equals(getCurrentSelectedMemberId())) {
            // 选定的成员被移除了，则切换到时间轴顺序中的第一个成员
            if (mTimelineMemberSortCache != null && !mTimelineMemberSortCache.isEmpty())
            {
                setCurrentSelectedMemberId(mTimelineMemberSortCache.get(0));
            } else {
                setCurrentSelectedMemberId(null);
            }
        }
    }

    /**
     * 获取myUser自己的所有Member
     */
    public Collection<IMember> getMyDirectLineFamily() {
        if(myDirectLineMemberCache != null) {
            return myDirectLineMemberCache.values();
        }
        else {
            return null;
        }
    }

    /**
     * Excludes unadopted, self, non-family and group-album entries. Members for whom isMyChild
     * holds are inserted at index 0, so they come first in reverse map-iteration order; for
     * example, map order A(child), P(pet), B(child) yields B, A, P.
     */
    public List<IMember> getMyChildrenAndPets() {
        List<IMember> result = new ArrayList<>();
        Collection<IMember> list = getMyDirectLineFamily();

        if(list != null){
            for (IMember m : list) {
                if(!m.isAdopted() && !m.isMyself() && m.isOurFamily() && !m.isGroupAlbum()){
                    if (m.isMyChild()) {
                        result.add(0, m);
                    }
                    else{
                        result.add(m);
                    }
                }
            }
        }
        return result;
    }

    public IMember getMyself() {
        Collection<IMember> list = getMyDirectLineFamily();

        if (list != null) {
            for (IMember m : list) {
                if(m.isMyself()){
                    return m;
                }
            }
        }

        return null;
    }

    /**
     * Because of insertion at index 0, the members for whom isMyChild holds end up in reverse
     * map-iteration order; other children follow in map order.
     */
    public List<IMember> getMyChildren() {
        List<IMember> result = new ArrayList<>();
        Collection<IMember> list = getMyDirectLineFamily();

        if(list != null){
            for (IMember m : list) {
                if(m.isMyChild()) {       //先找出来我是主要监护人的，排序在最上面
                    result.add(0, m);
                }
                else if (m.isChild()) {       //再找出来是监护人的
                    result.add(m);
                }
            }
        }
        return result;
    }

    /**
     * 获取未证实的成员
     */
    public Collection<IMember> getUncheckedFamily(){
        if(inviteMemberCache != null) {
            return inviteMemberCache.values();
        }
        else{
            return null;
        }
    }

    /**
     * 供Timeline使用，呈现给用户看的
     */
    public List<IMember> getTimelineMember() {
        List<IMember> list = new ArrayList<>();
        IMember m;
        Collection<IMember> l = getMyDirectLineFamily();
        if(l != null){
            for(Iterator<IMember> iter = l.iterator(); iter.hasNext();){
                m = iter.next();
                //过滤掉没有激活的
                if(m.isInviteAccepted()) {
                    list.add(m);
                }
            }
        }

        MemberSortHelper.reOrder(list);

        return list;
    }

    /**
     * 按时间轴顺序返回有查看权限的成员（去重）
     */
    public List<IMember> getTimelineShowMembers() {
        List<IMember> list = new ArrayList<>();
        HashSet<String> addedIds = new HashSet<>();
        List<String> sort = getServerTimelineSort();
        if(sort != null && !sort.isEmpty()) {
            for(String id : mTimelineMemberSortCache) {
                IMember m = MemberProvider.getInstance().getMemberById(id);
                if(m != null && !"cannot_view".equals(m.getPermissionTo())
                        && !"can_view_latest".equals(m.getPermissionTo()) && !addedIds.contains(m.getMId())) {
                    list.add(m);
                    addedIds.add(m.getMId());
                }
            }
        }
        return list;
    }

    /**
     * 先按时间轴顺序，再补上其余直系成员，均只包含有查看权限的
     */
    public List<IMember> getTimelineShowAllMembers() {
        List<IMember> list = new ArrayList<>();
        HashSet<String> addedIds = new HashSet<>();
        if(mTimelineMemberSortCache != null && mTimelineMemberSortCache.size() > 0) {
            for(String id : mTimelineMemberSortCache) {
                IMember m = MemberProvider.getInstance().getMemberById(id);
                if(m != null && !"cannot_view".equals(m.getPermissionTo())
                        && !"can_view_latest".equals(m.getPermissionTo())) {
                    list.add(m);
                    addedIds.add(m.getMId());
                }
            }
        }

        Collection<IMember> l = getMyDirectLineFamily();
        if(l != null) {
            for(IMember m : l) {
                if(!addedIds.contains(m.getMId()) && !"cannot_view".equals(m.getPermissionTo())
                        && !"can_view_latest".equals(m.getPermissionTo())) {
                    list.add(m);
                }
            }
        }
        return list;
    }

    /**
     * 这个接口主要和上传权限有关
     */
    public List<IMember> getCanUploadMembers()
    {
        List<IMember> list = new ArrayList<>();
        IMember m;
        Collection<IMember> l = getMyDirectLineFamily();
        if(l != null) {
            for (Iterator<IMember> iter = l.iterator(); iter.hasNext(); ) {
                m = iter.next();
                if (m.isMyself() || (m.isInviteAccepted()) && (m.canUpload())) {
                    list.add(m);
                }
            }
        }

        MemberSortHelper.reOrder(list);

        return list;
    }

    /**
     * Follows the chat order and keeps only adopted members other than self; ids without a cached
     * member are dropped.
     */
    public List<IMember> getPrimeMemberList() {
        List<IMember> list = new ArrayList<>();
        if(mPrimeMemberSortCache != null && mPrimeMemberSortCache.size() > 0) {
            for(String id : mPrimeMemberSortCache) {
                IMember m = MemberProvider.getInstance().getMemberById(id);
                if(m!=null && !m.isMyself() && m.isAdopted()) {
                    list.add(m);
                }
            }
        }

        return list;
    }

    /**
     * Result order: accepted adopted members sorted by MemberSortHelper, then pending invitations,
     * then unadopted members. Adopted members who have not accepted are left out.
     */
    public List<IMember> getTimelineMemberWithUnchecked(){
        List<IMember> list = new ArrayList<>();
        List<IMember> unadoptedMembers = new ArrayList<>();
        IMember m;
        Collection<IMember> l = getMyDirectLineFamily();
        if(l != null){
            for(Iterator<IMember> iter = l.iterator(); iter.hasNext();){
                m = iter.next();
                if(!m.isAdopted()) {
                    unadoptedMembers.add(m);
                }
                else if(m.isInviteAccepted()) {
                    list.add(m);
                }
            }
        }

        MemberSortHelper.reOrder(list);

        list.addAll(new ArrayList<>(getUncheckedFamily()));
        list.addAll(unadoptedMembers);
        return list;
    }

    public List<IMember> getPigChatMemberList() {
        return getPigChatMemberList(false);
    }

    /**
     * With all set, the own entry passes the first test but is still dropped when its relationship
     * is "myself". A null age passes the age filter; an age of 13 fails it.
     */
    public List<IMember> getPigChatMemberList(boolean all) {
        checkCache();
        Collection<IMember> co = myDirectLineMemberCache.values();
        List<IMember> list = new ArrayList<>();
        for(IMember m : co) {
            if((!m.isMyself() || all) &&            // 剔除myself
                    !m.isChild() &&                 // 剔除没监护人的小孩子
                    !"pet".equals(m.getMRelationship()) &&
                    (m.getMAge() == null || m.getMAge() >= 14) && //年龄过滤
                    !"myself".equals(m.getMRelationship()) &&   // 剔除直系亲属myself
                    !TextUtils.isEmpty(m.getIMAccount()) &&          //关键是没有云信账号的排除
                    m.isInviteAccepted()        //“未激活状态”不添加到这个列表
                    ) {
                list.add(m);
            }
        }

        return list;
    }

    /**
     * No invite-accepted check here, unlike the chat list: every non-self, non-pet, unadopted
     * member with an IM account is listed.
     */
    public List<IMember> getPigMapMemberList() {
        checkCache();
        Collection<IMember> co = myDirectLineMemberCache.values();
        ArrayList<IMember> list = new ArrayList<>();
        for(IMember m : co) {
            if(m.isMyself() ||
                    "pet".equals(m.getMRelationship()) ||
                    m.isAdopted()
                    ) {
                continue;
            }
            if (!TextUtils.isEmpty(m.getIMAccount())) list.add(m);
        }

        return list;
    }

    /**
     * A member qualifies through adoption, an IM account or a watch flag, plus an accepted
     * invitation; getUserEntity() must not return null for members that reach that part of the
     * test.
     */
    public List<IMember> getPigFenceMemberList(boolean all) {
        checkCache();
        Collection<IMember> co = myDirectLineMemberCache.values();
        List<IMember> list = new ArrayList<>();
        for(IMember m : co) {
            if((!m.isMyself() || all) &&
                    !"pet".equals(m.getMRelationship()) &&
                    (m.isAdopted()
                            || !TextUtils.isEmpty(m.getIMAccount()) ||
                    m.getUserEntity().has_kido_watch
                            )
 &&            //未领养的成员需要有IM账号或手表
                    m.isInviteAccepted()
                    ) {
                list.add(m);
            }
        }

        return list;
    }

    /**
     * Same as the fence list but requires adoption; an IM account or watch alone is not enough.
     */
    public List<IMember> getPigAlarmMemberList(boolean all) {
        checkCache();
        Collection<IMember> co = myDirectLineMemberCache.values();
        List<IMember> list = new ArrayList<>();
        for(IMember m : co) {
            if((!m.isMyself() || all) &&
                    !"pet".equals(m.getMRelationship()) &&
                    (m.isAdopted()) &&
                    m.isInviteAccepted()
                    ) {
                list.add(m);
            }
        }

        return list;
    }

    /**
     * Keeps accepted members whose permission string Role classifies as reader, uploader or
     * manager.
     */
    public List<IMember> getMapMomentsMembers() {
        checkCache();
        Collection<IMember> co = myDirectLineMemberCache.values();
        List<IMember> list = new ArrayList<>();
        for(IMember m : co) {
            if(m.isInviteAccepted()) {
                String role = m.getPermissionTo();
                if(Role.isReader(role) || Role.isUploader(role) || Role.isManager(role)) {
                    list.add(m);
                }
            }
        }

        return list;
    }

    public int getMyDirectLineFamilyCount() {
        return myDirectLineMemberCache!=null?myDirectLineMemberCache.size():0;
    }

    /**
     * Only the exact strings "partner", "wife" and "husband" count.
     */
    public boolean hasPartner() {
        Collection<IMember> list = getMyDirectLineFamily();
        if (list == null) return false;

        for (IMember m : list) {
            if (!TextUtils.isEmpty(m.getMRelationship()) &&
                    (m.getMRelationship().equals("partner") || m.getMRelationship().equals("wife") || m.getMRelationship().equals("husband"))){
                return true;
            }
        }
        return false;
    }

    public boolean hasChild()
    {
        Collection<IMember> list = getMyDirectLineFamily();
        for (IMember m : list) {
            if(m.isMyChild())
                return true;
        }
        return false;
    }

    public boolean hasDad()
    {
        Collection<IMember> list = getMyDirectLineFamily();
        for (IMember m : list) {
            if("dad".equals(m.getMRelationship()))
                return true;
        }
        return false;
    }
    public boolean hasMom()
    {
        Collection<IMember> list = getMyDirectLineFamily();
        for (IMember m : list) {
            if("mom".equals(m.getMRelationship()))
                return true;
        }
        return false;
    }

    /**
     * Search order is direct line, then invitations, then others; an id that is in none of them
     * but equals the own user id yields a new UserEntity built from UserProvider. Reads are not
     * side-effect free: an unadopted direct-line member with a phone number is marked
     * "member_state_claim" on every lookup.
     */
    public IMember getMemberById(String mId)
    {
        if(!TextUtils.isEmpty(mId)) {
            if (myDirectLineMemberCache != null && myDirectLineMemberCache.containsKey(mId)) {
                IMember member = myDirectLineMemberCache.get(mId);

                // 未领养但留有手机号的成员标记为待认领
                if (member != null && !member.isAdopted() && !TextUtils.isEmpty(member.getMPhone())) {
                    member.setMemberState("member_state_claim");
                }

                return member;
            }
            else if(inviteMemberCache != null && inviteMemberCache.containsKey(mId))
                return inviteMemberCache.get(mId);
            else if(otherMemberCache != null){
                IMember m = otherMemberCache.get(mId);
                if(m == null && (UserProvider.getUserId()+"").equals(mId)) {
                    if(UserProvider.hasUser()) {
                        m = new UserEntity(UserProvider.getUser());
                    }
                }
                return m;
            }
            else if((UserProvider.getUserId()+"").equals(mId) && UserProvider.hasUser()) {
                return new UserEntity(UserProvider.getUser());
            }
            else
                return null;
        }
        else {
            return null;
        }
    }

    /**
     * Searches only the direct-line and other maps, in that order; invitations are never matched,
     * and the first hit in HashMap order wins if several share the id.
     */
    public IMember getMemberByBabyId(long babyId)
    {
        if (myDirectLineMemberCache != null) {
            Collection<IMember> list = myDirectLineMemberCache.values();
            for (IMember m : list) {
                if(m != null && m.getBabyId() == babyId) {
                    return m;
                } else {
                    continue;
                }
            }
        }

        if (otherMemberCache != null) {
            Collection<IMember> list = otherMemberCache.values();
            for (IMember m : list) {
                if(m != null && m.getBabyId() == babyId) {
                    return m;
                } else {
                    continue;
                }
            }
        }
        return null;
    }

    /**
     * Exact string comparison, so the same number stored with a different format or prefix does
     * not match.
     */
    public IMember getMemberByPhone(String phone)
    {
        if(TextUtils.isEmpty(phone))
            return null;

        if (myDirectLineMemberCache != null) {
            Collection<IMember> list = myDirectLineMemberCache.values();
            for (IMember m : list) {
                if(m != null && phone.equals(m.getMPhone()))
                    return m;
            }
        }

        if (otherMemberCache != null) {
            Collection<IMember> list = otherMemberCache.values();
            for (IMember m : list) {
                if(m != null && phone.equals(m.getMPhone()))
                    return m;
            }
        }

        return null;
    }

    /**
     * Returns the first invitation with that relationship; with several matches, which one is
     * returned depends on HashMap order.
     */
    public IMember getVirtualOrInviteMemberByRelation(String relation) {
        if(TextUtils.isEmpty(relation))
            return null;

        Collection<IMember> members = inviteMemberCache.values();
        for (IMember m : members) {
            if (relation.equals(m.getMRelationship())) {
                return m;
            }
        }
        return null;
    }

    /**
     * Search order: assistant, direct line, others, then the IM helper's user record. The id "0"
     * yields a placeholder entity whose im_username is "0", so callers get an object instead of
     * null for it.
     */
    public IMember getMemberByIMID(String imID) {
        if(imID == null)
            return null;
        checkCache();
        if(assistant != null && equalIM(imID, assistant)) {
            return assistant;
        }

        else if (myDirectLineMemberCache != null) {
            Collection<IMember> list = myDirectLineMemberCache.values();
            for (IMember m : list) {
                if(m != null && equalIM(imID, m))
                    return m;
            }
        }

        if (otherMemberCache != null) {
            Collection<IMember> list = otherMemberCache.values();
            for (IMember m : list) {
                if(m != null && equalIM(imID, m))
                    return m;
            }
        }
        User user = THNimHelper.getNimUserInfo(imID);
        if (user != null) {
            return new UserEntity(user);
        }

        if("0".equals(imID)) {
            UserEntity u = new UserEntity();
            u.im_username = "0";
            return u;
        }
        return null;
    }

    /**
     * A P2P session is the member's own IM account, a Team session his family group's IM id.
     */
    private boolean equalIM(String imID, IMember m) {
        // The group id is only compared when the personal account does not match; members without
        // a family group can match only by account.
        if (imID.equals(m.getIMAccount())) {
            return true;
        }
        if (m.getUserEntity() != null && m.getUserEntity().familyGroup != null) {
            return imID.equals(m.getUserEntity().familyGroup.imGroupId);
        }
        return false;
    }

    /**
     * The user fallback applies only when mId is the own user id and the cached entry is missing
     * or has no baby. Example: id "42" is the own id, not cached, so linked_baby_id is returned;
     * id "7" not cached returns -1.
     */
    public long getBabyIdByMemberId(String mId) {
        IMember m = getMemberById(mId);
        if((m != null && m.getBaby() != null) || TextUtils.isEmpty(mId) || !mId.equals(UserProvider.getUserId()+"")) {
            return m!=null? m.getBabyId():-1l;
        }

        return UserProvider.getUser().linked_baby_id;
    }

    /**
     * Null when no direct-line or other member carries this baby id.
     */
    public String getMemberIdByBabyId(long babyId) {
        IMember im = getMemberByBabyId(babyId);
        if(im == null) {
            return null;
        }
        else{
            return im.getMId();
        }
    }

    /**
     * relation must be non-null, since a Java switch on a null String throws NullPointerException.
     * Each known relation sets gender and a birthday estimate; unknown relations only set the
     * relationship string. Every path then sets the phone code from the device's country.
     */
    public static IMember createMemberByRelation(IMember member, IMember currentSelectMember, String relation) {
        switch (relation) {
            case "partner":
                member.setMRelationship("partner");
                if (currentSelectMember != null) {
                    // The partner gets the opposite of the selected member's gender, or of the
                    // logged-in user's when no member is given; any value other than "male" counts
                    // as female.
                    member.setMGender("male".equals(currentSelectMember.getMGender()) ? "female" : "male");
                } else {
                    User u = UserProvider.getUser();
                    member.setMGender(u.isMale() ? "female" : "male");
                }

                initMemberAge(currentSelectMember, member);
                break;
            case "son":
                member.setMGender("male");
                member.setMRelationship("son");
                initMemberAge(currentSelectMember, member, true);
                break;
            case "daughter":
                member.setMGender("female");
                member.setMRelationship("daughter");
                initMemberAge(currentSelectMember, member, true);
                break;
            case "pet":
                member.setMRelationship("pet");
                member.setMGender("unknown");
                break;
            case "mom":
                member.setMGender("female");
                member.setMRelationship("mom");
                initMemberAge(currentSelectMember, member, false);
                break;
            case "dad":
                member.setMGender("male");
                member.setMRelationship("dad");
                initMemberAge(currentSelectMember, member, false);
                break;
            case "child":
                member.setMGender("female");
                member.setMRelationship("child");
                initMemberAge(currentSelectMember, member, true);
                break;
            case "brother":
                member.setMGender("male");
                member.setMRelationship("brother");
                initMemberAge(currentSelectMember, member);
                break;
            case "sister":
                member.setMGender("female");
                member.setMRelationship("sister");
                initMemberAge(currentSelectMember, member);
                break;
            case "sibling":
                member.setMRelationship("sibling");
                initMemberAge(currentSelectMember, member);
                break;
            case "grandpa":
                member.setMGender("male");
                member.setMRelationship("grandpa");
                initMemberAge(currentSelectMember, member);
                break;
            case "grandma":
                member.setMGender("female");
                member.setMRelationship("grandma");
                initMemberAge(currentSelectMember, member);
                break;
            case "grandson":
                member.setMGender("male");
                member.setMRelationship("grandson");
                initMemberAge(currentSelectMember, member, true);
                break;
            case "granddaughter":
                member.setMGender("female");
                member.setMRelationship("granddaughter");
                initMemberAge(currentSelectMember, member, true);
                break;

            case "dad_law_yuefu":  // 岳父
                member.setMGender("male");
                member.setMRelationship("dad_law_yuefu");
                initMemberAge(currentSelectMember, member);
                break;
            case "grandpa_law":   // 公公
                member.setMGender("male");
                member.setMRelationship("grandpa_law");
                initMemberAge(currentSelectMember, member);
                break;
            case "mom_law_yuemu":  //岳母
                member.setMGender("female");
                member.setMRelationship("mom_law_yuemu");
                initMemberAge(currentSelectMember, member);
                break;
            case "grandma_law":   //婆婆
                member.setMGender("female");
                member.setMRelationship("grandma_law");
                initMemberAge(currentSelectMember, member);
                break;
            case "son_law":      //"女婿"
                member.setMGender("male");
                member.setMRelationship("son_law");
                initMemberAge(currentSelectMember, member);
                break;
            case "daughter_law":   //“儿媳”
                member.setMGender("female");
                member.setMRelationship("daughter_law");
                initMemberAge(currentSelectMember, member);
                break;
            default:
                member.setMRelationship(relation);
                break;
        }

        // 手机号，国家区域
        member.setMPhoneCode(CountryCodeUtil.GetCountryZipCode(SolteFenApplication.getInstance()));
        return member;
    }

    /**
     * Two-argument form: the new member receives the reference member's birthday unchanged.
     */
    private static void initMemberAge(IMember currentSelectMember, IMember member) {
        initMemberAge(currentSelectMember, member, false, true);
    }

    /**
     * 根据当前成员的生日推算新成员的生日
     *
     * @param currentSelectMember
     * @param member
     * @param isBigThan 为true时生日比当前成员晚30年，否则早24年
     */
    private static void initMemberAge(IMember currentSelectMember, IMember member, boolean isBigThan) {
        initMemberAge(currentSelectMember, member, isBigThan, false);
    }

    /**
     * With no reference member given, the own entry is used; if none exists or its birthday is
     * null, the new member's birthday is left untouched. Offspring relations pass true (+30 years)
     * and parents pass false (-24 years).
     */
    private static void initMemberAge(IMember currentSelectMember, IMember member, boolean isBigThan, boolean isSameYear) {
        currentSelectMember = currentSelectMember == null ? MemberProvider.getInstance().getMemberById(UserProvider.getUserId() + "") : currentSelectMember;

        if (currentSelectMember == null || currentSelectMember.getMBirthday() == null) return;

        if (isSameYear) {
            member.setMBirthday(currentSelectMember.getMBirthday());
        } else {
            Calendar c = Calendar.getInstance();
            int currentYear = c.get(Calendar.YEAR);
            int currentMonth = c.get(Calendar.MONTH);
            int currentDay = c.get(Calendar.DAY_OF_MONTH);

            c.setTime(new Date(currentSelectMember.getMBirthday()));
            c.add(Calendar.YEAR, isBigThan ? 30 : -24);
            int toYear = c.get(Calendar.YEAR);

            // 推算出的生日不能晚于今天
            if (toYear >= currentYear) {
                c.set(Calendar.YEAR, currentYear);
                int toMonth = c.get(Calendar.MONTH);
                if (toMonth >= currentMonth) {
                    c.set(Calendar.MONTH, currentMonth);
                    int toDate = c.get(Calendar.DAY_OF_MONTH);
                    if (toDate > currentDay) {
                        c.set(Calendar.DATE, currentDay);
                    }
                }
            }

            member.setMBirthday(c.getTimeInMillis());
        }
    }

    /**
     * Thin static wrapper; the result arrives only through cb.
     */
    public static void inviteSomebody(String mId, String relation, THDataCallback<MemberInvitationBean> cb){
        FamilyServerFactory.invite(mId, relation, cb);
    }

    public static void inviteAccountClaim(String mId, String relation, THDataCallback<MemberInvitationBean> cb){
        FamilyServerFactory.inviteAccountClaim(mId, relation, cb);
    }

    /**
     * Clears the maps, the timeline order and the notify flag. The assistant, the selected id, the
     * chat order, the server-loaded flag and the preference copies are left as they are.
     */
    public void logout() {
        exit();
        needNotifyToRefresh = null;
        mTimelineMemberSortCache = null;
        myDirectLineMemberCache.clear();
        otherMemberCache.clear();
        inviteMemberCache.clear();
    }

    /**
     * 从SP读取上次选择的成员，如果没有选择过则默认为自己
     */
    public String getDefaultSelectedMemberId() {
        String result = SharedPreferenceProvider.getInstance().getUserSPString("LASTEST_CURRENT_MEMBER_ID", null);
        if (!UserProvider.hasUser()) {
            result = null;
        }

        if(TextUtils.isEmpty(result)) {
            result = UserProvider.getUserId() + "";
        }

        return result;
    }

    /**
     * Despite the name, it takes the stored last id when one exists; only the field changes, and
     * the preference is not rewritten.
     */
    public void forceSetCurrentMemberIdToMyself() {
        currentSelectedMemberId = getDefaultSelectedMemberId();
    }

    /**
     * The previous entry is looked up through getMemberById, so the peer relation can be inherited
     * from an invitation or other-map entry with the same id.
     */
    private void putDirectLineCache(IMember m) {
        if (m == null) return;
        IMember temp = getMemberById(m.getMId());
        // 后台没传这个字段时，保留之前的记录
        if (temp != null && TextUtils.isEmpty(m.getPeerRelation()) && !TextUtils.isEmpty(temp.getPeerRelation())) {
            m.setPeerRelation(temp.getPeerRelation());
        }

        myDirectLineMemberCache.put(m.getMId(), m);
        checkIsNewGroup(m);
    }

    public void saveServerChatSort(List<String> sort) {
        mPrimeMemberSortCache = sort;
    }

    public List<String> getServerChatSort() {
        return mPrimeMemberSortCache;
    }

    /**
     * Does nothing until a chat order has been saved; duplicates are not checked, unlike
     * addServerTimelineSort.
     */
    public void addServerChatSort(String id) {
        if (mPrimeMemberSortCache != null) {
            mPrimeMemberSortCache.add(id);
        }
    }

    public boolean isServerChatMember(String memberId) {
        return mPrimeMemberSortCache != null && mPrimeMemberSortCache.contains(memberId);
    }

    /**
     * Sets the order and marks it as server-loaded, writes a comma-joined copy to preferences,
     * then repairs the selection and posts the refresh event once per session.
     */
    public void saveServerTimelineSort(List<String> sort) {
        if (needNotifyToRefresh == null &&
                myDirectLineMemberCache.size() > 0 &&
                sort != null && !sort.isEmpty()
                ) {
            needNotifyToRefresh = true;
        }

        mTimelineMemberSortCache = sort;
        loadServerTimelineSortFromServer = true;

        //备份一份到本地
        String family_ids = null;
        if(sort != null && !sort.isEmpty()) {
            // List.toString gives "[a, b, c]"; dropping the first character, every "]" and every
            // space yields "a,b,c", the format getServerTimelineSort splits on commas.
            family_ids = sort.toString().substring(1).replace("]","").replaceAll(" ", "");  //去掉左右括号和空格
        }
        SharedPreferenceProvider.getInstance().putUserSPString("TIMELINE_FAMILY_IDS", family_ids);

        // An empty selection takes the first id, and a selection missing from the order also moves
        // to the first id. A null or empty order clears any existing selection and deletes its
        // stored key.
        if(TextUtils.isEmpty(currentSelectedMemberId)) {
            if (sort != null && !sort.isEmpty()) {
                setCurrentSelectedMemberId(sort.get(0));
            }
        }
        else if(sort != null && !sort.isEmpty()) {
            boolean hasCurrentId = false;
            if (sort != null) {
                Iterator<String> iter = sort.iterator();
                while (iter.hasNext()) {
                    String memberId = iter.next();
                    if(currentSelectedMemberId.equals(memberId)) {
                        hasCurrentId = true;
                        break;
                    }
                }
            }
            if(!hasCurrentId) {
                setCurrentSelectedMemberId(sort.get(0));
            }
        }
        else {
            setCurrentSelectedMemberId(null);
        }

        if (needNotifyToRefresh != null && needNotifyToRefresh) {
            needNotifyToRefresh = false;
            EventBus.getDefault().post(new GetTimelineFamilyMembersEvent());
        }
    }

    /**
     * True only after the server has supplied an empty or null order and nothing has been appended
     * since; before any server load it is false, even with no order at all.
     */
    public boolean isServerTimelineSortNull() {
        if(loadServerTimelineSortFromServer && (mTimelineMemberSortCache == null || mTimelineMemberSortCache.isEmpty())) {
            return true;
        }
        return false;
    }

    public List<String> getServerTimelineSort() {
        //如果服务器没有返回过时间轴顺序，就尝试从SH中读取
        if(mTimelineMemberSortCache == null && !loadServerTimelineSortFromServer) {
            try {
                String family_ids = SharedPreferenceProvider.getInstance().getUserSPString("TIMELINE_FAMILY_IDS", null);
                if (!TextUtils.isEmpty(family_ids)) {
                    // A mutable ArrayList is needed because addServerTimelineSort and
                    // removeMemberFromCache change this list in place.
                    mTimelineMemberSortCache = new ArrayList<>();
                    mTimelineMemberSortCache.addAll(Arrays.asList(family_ids.split(",")));
                }
            }
            catch(Throwable E) {
            }
        }
        return mTimelineMemberSortCache;
    }

    /**
     * Creating the list here leaves the field non-null without setting the server-loaded flag, so
     * after an early append getServerTimelineSort no longer reads the preference copy.
     */
    public void addServerTimelineSort(String mid) {
        if(mTimelineMemberSortCache == null) {
            mTimelineMemberSortCache = new ArrayList<>();
        }
        if(!mTimelineMemberSortCache.contains(mid)) {
            mTimelineMemberSortCache.add(mid);
        }
    }

    /**
     * Each visit becomes a bare UserEntity with only id, display name and avatar, in the visits'
     * order; none of them are added to any cache.
     */
    public IMember[] convert2MemberList(List<RecentVisitBean> recentVisits) {
        List<IMember> result = new ArrayList<>();
        for (RecentVisitBean bean : recentVisits) {
            UserEntity member = new UserEntity();
            member.id = bean.visitor_id;
            member.display_name = bean.visitor_name;
            member.setMAvatar(bean.visitor_avatar);
            result.add(member);
        }

        return result.toArray(new IMember[result.size()]);
    }

    public void exit() {
    }

    /**
     * First invitation with that relationship, in HashMap order.
     */
    public IMember getInvitingStateMember(String relation) {
        if (TextUtils.isEmpty(relation)) {
            return null;
        }

        Collection<IMember> members = inviteMemberCache.values();
        for (IMember m : members) {
            if (relation.equals(m.getMRelationship())) {
                return m;
            }
        }

        return null;
    }

    /**
     * id must be the key used when the invitation was stored: the member id, or the invitation id
     * for members who have not registered.
     */
    public void removeInvitingStateMember(String id) {
        if (inviteMemberCache != null) {
            inviteMemberCache.remove(id);
        }
    }

}
