/*
 * Static entry points for the family-tree server API: each method turns its arguments into a
 * service call and enqueues it with a THRetrofitCallback that passes the result on to the caller's
 * THDataCallback, while a few run the call synchronously and return the body or null. Some methods
 * also change shared client state. Family and relative list loads and member creation write into
 * the MemberProvider cache and post EventBus events. Invite and create calls set the
 * "FAMILY_TREE_ONCE_INVITE" flag in the app shared preferences, contact upload records sent phones
 * in MMKV, and preAccepted keeps the last invitation key in a static field. The nested classes are
 * the request and response bodies for contact matching and reserved phones.
 */
package com.seltanex.soltefen.repository.server.factory;

import android.text.TextUtils;

import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.models.ContactInfo;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.network.THRetrofitCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.helper.ServerHelper;
import com.seltanex.soltefen.repository.server.model.MapMomentsServerModel;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.followlist.model.FamilyInvitationModel;
import com.seltanex.soltefen.views.familytree.followlist.model.UserFollow;
import com.seltanex.soltefen.views.familytree.model.FamilyFeedsServerBean;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.familytree.model.UserRelationsServerModel;
import com.seltanex.soltefen.views.familytree.relation.bean.RelativeRelationServerModel;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.seltanex.soltefen.views.invite.model.PostRecommendBean;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestAcceptObj;
import com.tencent.mmkv.MMKV;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class FamilyServerFactory {
    /**
     * One name and phone pair inside a ContactToServerBean upload body.
     */
    public static class ContactToServerSubBean{
        public String name;
        public String phone;

        public ContactToServerSubBean(String name, String phone) {
            this.name = name;
            this.phone = phone;
        }
    }
    /**
     * Request body for contact matching. The phones list is created on the first add, so a bean
     * that was never filled holds null rather than an empty list.
     */
    public static class ContactToServerBean{
        List<ContactToServerSubBean> phones;
        /**
         * Appends without any duplicate check. getContactWithSoltefen filters out repeated numbers
         * through MMKV before calling this.
         */
        public void add(String name, String phone){
            if(phones == null){
                phones = new ArrayList<>();
            }
            phones.add(new ContactToServerSubBean(name, phone));
        }

        /**
         * Reports 0 while the list is still null. getContactWithSoltefen uses this count to stop
         * at 20 entries.
         */
        public int getSize(){
            return phones != null ? phones.size() : 0;
        }
    }
    /**
     * Response of contact matching. Each entry carries an id, a name, a phone and a User.
     */
    public static class ContactFromServerBean{
        public List<ContactFromServerSubBean> list;
    }
    public static class ContactFromServerSubBean{
        public String id;
        public String name;
        public String phone;
        public User user;
    }
    /**
     * Delegates to the five-argument form with showProgress set to false.
     */
    public static void getFamilyListById(String userId, String fromUserId, boolean withFamilyInvitation, THDataCallback<UserRelationsServerModel> cb){
        getFamilyListById(userId, fromUserId, withFamilyInvitation, false, cb);
    }
    /**
     * A userId of exactly "-1" returns before any request is made, and cb is never called in that
     * case.
     */
    public static void getFamilyListById(final String userId, String fromUserId, boolean withFamilyInvitation, boolean showProgress, THDataCallback<UserRelationsServerModel> cb){
        if(TextUtils.equals(userId, "-1"))
            return;
        ServerServiceFactory.getFamilyTreeService()
                .getFamilyListById(userId, fromUserId, withFamilyInvitation)
                .enqueue(new THRetrofitCallback<UserRelationsServerModel>(false, cb){
                    @Override
                    public void onResponse(Call call, Response response) {
                        // The base handling runs before the cache update here. getRelativeListById
                        // does the reverse and updates the cache first.
                        super.onResponse(call, response);
                        if(response.isSuccessful() && response.body() != null) {
                            // The current user's id is turned into a string for the comparison.
                            // When the list belongs to the current user it becomes the direct-line
                            // cache; any other user's list only refreshes the general member
                            // cache.
                            if(userId.equals(UserProvider.getUserId() + ""))
                                MemberProvider.getInstance().setMyDirectLineMemberCache(((UserRelationsServerModel) response.body()).list);
                            else
                                MemberProvider.getInstance().refreshMemberCache(((UserRelationsServerModel) response.body()).list);

                            // Posted only for a successful response with a body, after the cache
                            // has been written, so subscribers read the new members.
                            EventBus.getDefault().post(new FamilyRelationRefreshSuccessEvent());
                        }
                    }
                });
    }
    /**
     * The long id is compared as text, so only id == -1 skips the request. In that case cb is not
     * called.
     */
    public static void getRelativeListById(long id, THDataCallback<UserRelationsServerModel> cb){
        if(TextUtils.equals(id + "", "-1"))
            return;
        ServerServiceFactory.getFamilyTreeService()
                .getRelativesListById(id)
                .enqueue(new THRetrofitCallback<UserRelationsServerModel>(false, cb){
                    @Override
                    public void onResponse(Call call, Response response) {
                        // The cache is refreshed before super.onResponse, so whatever the base
                        // handling triggers already sees the new members. No refresh event is
                        // posted on this path.
                        if(response.isSuccessful() && response.body() != null){
                            MemberProvider.getInstance().refreshMemberCache(((UserRelationsServerModel)response.body()).list);
                        }
                        super.onResponse(call, response);
                    }
                });
    }
    public static void getFamilyDetailById(String userId, THDataCallback<FamilyRelation> callback){
        ServerServiceFactory.getFamilyTreeService().getFamilyDetailById(userId)
                .enqueue(new THRetrofitCallback<>(callback));
    }
    /**
     * Same request as the single-argument form, with the detail taken relative to withUserId.
     */
    public static void getFamilyDetailById(String userId, String withUserId, THDataCallback<FamilyRelation> callback){
        ServerServiceFactory.getFamilyTreeService().getFamilyDetailById(userId, withUserId)
                .enqueue(new THRetrofitCallback<>(callback));
    }
    /**
     * Sends null in the third position and true as the flag. Unlike the invite overloads, it does
     * not set the FAMILY_TREE_ONCE_INVITE preference.
     */
    public static void inviteRelative2Family(String meId, String inviteeId, THDataCallback<MemberInvitationBean> callback){
        ServerServiceFactory.getFamilyTreeService().invite(meId, inviteeId, null, true)
                .enqueue(new THRetrofitCallback<>(callback));
    }
    public static void invite(String userId, String relation, THDataCallback<MemberInvitationBean> callback){
        ServerServiceFactory.getFamilyTreeService().invite(userId, relation, true).enqueue(new THRetrofitCallback<>(callback));
        // The flag is written right after enqueueing, before any response arrives, so it becomes
        // true even if the invite later fails.
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }
    /**
     * Sends the relation and two true flags to the account-claim endpoint, then marks the invite
     * flag the same way invite does.
     */
    public static void inviteAccountClaim(String id, String relation, THDataCallback<MemberInvitationBean> callback){
        ServerServiceFactory.getFamilyTreeService()
                .inviteAccountClaim(id, relation, true, true).enqueue(new THRetrofitCallback<>(callback));
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }
    /**
     * Argument order changes for the service: relation comes first, then phone, countryCode and
     * userId. The note is sent as null and the family flag as true, so this equals the
     * eight-argument form with those values.
     */
    public static void invite(String userId, String phone, String countryCode, String relation, String source, THDataCallback<MemberInvitationBean> callback){
        ServerServiceFactory.getFamilyTreeService().invite(relation, phone, countryCode, userId, source, null, true, null).enqueue(new THRetrofitCallback<>(false, callback));
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }
    /**
     * Sends the whole PostInvitationBean as the request and marks the invite flag right after
     * enqueueing.
     */
    public static void invite(PostInvitationBean bean, THDataCallback<MemberInvitationBean> callback){
        ServerServiceFactory.getFamilyTreeService().invite(bean).enqueue(new THRetrofitCallback<>(false, callback));
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }
    /**
     * Same request as the six-argument phone invite, except the caller chooses the note and the
     * family flag.
     */
    public static void invite(String userId, String phone, String countryCode, String relation, String source, String note, boolean family, THDataCallback<MemberInvitationBean> callback){
        ServerServiceFactory.getFamilyTreeService().invite(relation, phone, countryCode, userId, source, note, family, null).enqueue(new THRetrofitCallback<>(false, callback));
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }

    /**
     * 删除邀请记录
     */
    public static void deleteInvitation(String invitationId, THDataCallback<ResponseBody> callback) {
        ServerServiceFactory.getFamilyTreeService().deleteInvitation(invitationId).enqueue(new THRetrofitCallback<>(callback));
    }
    /**
     * Nested user object of ReservedPhonesToServerBean, holding only the list of phones.
     */
    public static class ReservedPhonesToServerSubBean{
        List<String> reserved_phones;
    }
    /**
     * Request body for updateReservedPhones. op is fixed to "update", and user_id identifies the
     * member whose reserved phones are replaced by the given list.
     */
    public static class ReservedPhonesToServerBean{
        String op = "update";
        String user_id;
        ReservedPhonesToServerSubBean user = new ReservedPhonesToServerSubBean();

        public ReservedPhonesToServerBean(String user_id, List<String> reserved_phones) {
            this.user_id = user_id;
            this.user.reserved_phones = reserved_phones;
        }
    }
    /**
     * 新建Member接口
     * @param parentMemberId 所属成员的ID，为空或为当前用户时新成员加入本地缓存
     * @param newAddedMember 输入的要创建的Member
     */
    public static void create(String parentMemberId, final IMember newAddedMember, THDataCallback<UserRelation> callback){
        // Passes a null peerRelation, so the member's own relationship and remark name are sent.
        create(parentMemberId, newAddedMember, null, callback);
    }
    /**
     * With a peer relation, relationship and remark name are sent as null, so the new member is
     * tied through peerRelation only.
     */
    public static void create(final String parentMemberId, final IMember newAddedMember, final String peerRelation, THDataCallback<UserRelation> cb){
        // The time zone goes out as the raw offset in seconds, as a string. For example, a UTC+8
        // default zone gives 28800000 / 1000 = "28800". Daylight saving is not included. The
        // birthday is read as epoch milliseconds and formatted for the server, or sent as null
        // when absent. The avatar path becomes a multipart part named "user[profile_picture]".
        ServerServiceFactory.getFamilyTreeService()
                .create((TextUtils.isEmpty(peerRelation) ? newAddedMember.getMRelationship() : null),
                        (TextUtils.isEmpty(peerRelation) ? newAddedMember.getRemarksName() : null),
                        newAddedMember.getMName(),
                        newAddedMember.getMaritalStatus(),
                        peerRelation,
                        newAddedMember.getGroupType(),
                        TimeZone.getDefault().getRawOffset() / 1000 + "",
                        newAddedMember.getMGender(),
                        newAddedMember.getMPhone(),
                        newAddedMember.getMPhoneCode(),
                        ServerHelper.getPartFromPath(newAddedMember.getMAvatar(), "user[profile_picture]"),
                        newAddedMember.getMBirthday() != null ? DateHelper.formatDate2Server(new Date(newAddedMember.getMBirthday())) : null,
                        newAddedMember.getUserEntity().fallInLoveOn,
                        newAddedMember.getMNickName(),
                        parentMemberId)
                .enqueue(new THRetrofitCallback<UserRelation>(false, cb) {
                    @Override
                    public void onResponse(Call<UserRelation> call, Response<UserRelation> response) {
                        // The base handling runs first, then the local side effects below.
                        super.onResponse(call, response);
                        // Only HTTP success is checked here, not whether the body is present.
                        if(response.isSuccessful()){
                            IMember u = response.body();
                            // The current user's fallInLoveOn is overwritten with the new member's
                            // value on every successful create, whatever parentMemberId is.
                            UserProvider.getUser().fallInLoveOn = newAddedMember.getUserEntity().fallInLoveOn;
                            // The new member joins the local cache only when parentMemberId is
                            // empty or equals the current user's id. For example, with a current
                            // user id of 42, a parent of "" or "42" adds the member, while a
                            // parent of "7" only posts the event.
                            if(TextUtils.isEmpty(parentMemberId) || parentMemberId.equals(UserProvider.getUserId() + "")) {
                                MemberProvider.getInstance().addMemberToCache(u);
                            }
                            // Posted on every successful create, whether or not the member was
                            // cached.
                            EventBus.getDefault().post(new MemberAddEvent(u));
                        }
                    }
                });
        // Set synchronously after enqueueing, so a create counts as an invite even before or
        // without a successful response.
        SharedPreferenceProvider.getInstance().getAppSP().edit().putBoolean("FAMILY_TREE_ONCE_INVITE", true).apply();
    }
    /**
     * 编辑Member
     */
    public static void update(IMember newAddedMember, THDataCallback<UserRelation> callback){
        // The op is fixed to "update" and the status to "checked". An avatar that isThServerUri
        // already recognises as a server address is sent as null, so only a local image is
        // uploaded as a "user[profile_picture]" part.
        ServerServiceFactory.getFamilyTreeService()
                .update("update",
                        newAddedMember.getMId(),
                        newAddedMember.getMaritalStatus(),
                        newAddedMember.getRemarksName(),
                        newAddedMember.getMRelationship(),
                        "checked",
                        newAddedMember.getMPhone(),
                        newAddedMember.getMPhoneCode(),
                        newAddedMember.getMBirthday() != null ? DateHelper.formatDate2Server(new Date(newAddedMember.getMBirthday())) : null,
                        (THUploadTask.isTHServerUri(newAddedMember.getMAvatar()) ? null : ServerHelper.getPartFromPath(newAddedMember.getMAvatar(), "user[profile_picture]")),
                        newAddedMember.getMNickName(),
                        newAddedMember.getMGender(),
                        newAddedMember.getMName()
                )
                .enqueue(new THRetrofitCallback<UserRelation>(callback));
    }
    /**
     * 更改背景图片
     * userId – 要更改背景图片的member id
     * op – 值为update
     * background – 照片的multipart/form-data
     */
    public static void updateBackground(String userId, String path, THDataCallback<UserRelation> cb){
        // Uploads the image at path as a part named "user[background]", with op "update".
        ServerServiceFactory.getFamilyTreeService()
                .updateBackground(userId, "update", ServerHelper.getPartFromPath(path, "user[background]"))
                .enqueue(new THRetrofitCallback<UserRelation>(cb));
    }

    /**
     * 更改头像
     */
    public static void updateAvatar(String userId, String path, THDataCallback<UserRelation> cb){
        // Follows the same avatar rule as update: a server URI is sent as null, and any other path
        // is uploaded.
        ServerServiceFactory.getFamilyTreeService()
                .updateAvatar("update", userId, (THUploadTask.isTHServerUri(path) ? null : ServerHelper.getPartFromPath(path, "user[profile_picture]")))
                .enqueue(new THRetrofitCallback<UserRelation>(cb));
    }
    /**
     * 更新名字
     */
    public static void updateName(String userId, String name, THDataCallback<UserRelation> cb){
        ServerServiceFactory.getFamilyTreeService()
                .updateName("update", userId, name)
                .enqueue(new THRetrofitCallback<UserRelation>(cb));
    }
    /**
     * 更新性别
     */
    public static void updateGender(String userId, String gender, THDataCallback<UserRelation> cb){
        ServerServiceFactory.getFamilyTreeService()
                .updateGender("update", userId, gender)
                .enqueue(new THRetrofitCallback<UserRelation>(cb));
    }
    /**
     * update birthday
     */
    public static void updateBirthday(String userId, String birthday, THDataCallback<UserRelation> cb){
        ServerServiceFactory.getFamilyTreeService()
                .updateBirthday("update", userId, birthday)
                .enqueue(new THRetrofitCallback<UserRelation>(cb));
    }
    /**
     * The date string is sent exactly as the caller formatted it. Unlike create, nothing here
     * updates the local user's fallInLoveOn.
     */
    public static void updateFallInLoveOn(String userId, String fallInLoveOn, THDataCallback<UserRelation> cb){
        ServerServiceFactory.getFamilyTreeService()
                .updateFallInLoveOn("update", userId, fallInLoveOn)
                .enqueue(new THRetrofitCallback<UserRelation>(cb));
    }
    /**
     * 更改Member权限
     */
    public static void updatePermission(String loginId, String accountId, String permission, THDataCallback<UserRelation> cb){
        // When accountId equals the current user's id, null is sent in its place. For example,
        // with a current id of 42, accountId "42" becomes null, while "43" is passed through.
        ServerServiceFactory.getFamilyTreeService()
                .updatePermission("change_permission", loginId, (((UserProvider.getUserId() + "").equals(accountId)) ? null : accountId), permission)
                .enqueue(new THRetrofitCallback<UserRelation>(cb));
    }
    /**
     * 删除Member
     */
    public static void delete(String userId, String deleteMemberId, THDataCallback<ResponseBody> callback){
        // Uses a fixed "delete" op. The four-argument overload lets the caller choose the op.
        ServerServiceFactory.getFamilyTreeService()
                .delete(userId, deleteMemberId, "delete")
                .enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }

    /**
     * 删除Member，op由调用方指定
     */
    public static void delete(String userId, String withUserId, String op, THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getFamilyTreeService()
                .delete(userId, withUserId, op)
                .enqueue(new THRetrofitCallback<ResponseBody>(callback));
    }

    /**
     * Blocks on call.execute(), so it must run off the Android main thread. It returns null when
     * an IOException occurs, and also when the response has no body, as Retrofit gives for
     * unsuccessful responses.
     */
    public static ResponseBody delete(String userId, String withUserId){
        Call<ResponseBody> call = ServerServiceFactory.getFamilyTreeService().delete(userId, withUserId, "delete");
        ResponseBody body = null;
        try {
            body = call.execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return body;
    }

    public static void modifyRelationPermission(String withUserId, String userId, String permission, THDataCallback<UserRelation> callback){
        ServerServiceFactory.getFamilyTreeService()
                .modifyRelationPermission("update", withUserId, userId, permission)
                .enqueue(new THRetrofitCallback<UserRelation>(false, callback));
    }

    public static void modifyRelationDoNotDisturb(String withUserId, String userId, boolean doNotDisturb, THDataCallback<UserRelation> callback){
        ServerServiceFactory.getFamilyTreeService()
                .modifyRelationDoNotDisturb("update", withUserId, userId, doNotDisturb)
                .enqueue(new THRetrofitCallback<UserRelation>(false, callback));
    }

    /**
     * Only the user's own id is sent. modifyViewAlbumPermission adds a withUserId to scope the
     * permission to one person.
     */
    public static void modifyViewMeAlbumPermission(String userId, String permission, THDataCallback<UserRelation> callback){
        ServerServiceFactory.getFamilyTreeService()
                .modifyViewMeAlbumPermission(userId, "change_permission", permission)
                .enqueue(new THRetrofitCallback<UserRelation>(false, callback));
    }

    /**
     * 修改用户对别人的可见权限
     */
    public static void modifyViewAlbumPermission(String userId, String withUserId, String permission, THDataCallback<UserRelation> callback){
        ServerServiceFactory.getFamilyTreeService()
                .modifyViewAlbumPermission(userId, withUserId, "change_permission", permission)
                .enqueue(new THRetrofitCallback<UserRelation>(false, callback));
    }

    /**
     * 重新发送邀请
     */
    public static void resend4Pending(String userId, String withUserId, THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getFamilyTreeService()
                .resend4Pending(userId, withUserId)
                .enqueue(new THRetrofitCallback<>(false, callback));
    }
    /**
     * 上传最多20个未上传过的大陆手机号联系人，已上传的号码记录在MMKV中
     */
    public static void getContactWithSoltefen(ArrayList<ContactInfo> infos, THDataCallback<ContactFromServerBean> callback){
        // Collects at most 20 numbers per call. A contact is taken only if isChinaPhoneNumber
        // accepts its number and MMKV does not hold that number as a key yet. For example, with 30
        // valid contacts of which the first 5 were sent before, contacts 6 to 25 are sent and 26
        // to 30 wait for a later call.
        ContactToServerBean bean = new ContactToServerBean();
        // With null infos the bean stays empty, yet the request below is still sent.
        if (infos != null) {
            MMKV mmkv = MMKV.defaultMMKV();
            for (int i = 0; i < infos.size() && bean.getSize() < 20; i++) {
                ContactInfo contactInfo = infos.get(i);
                String phone = contactInfo.getUserNumber();

                if(StringHelper.isChinaPhoneNumber(phone)) {
                    if (!mmkv.contains(phone)) {
                        // The number is marked as sent before the request goes out, and the mark
                        // stays whatever the response is. A repeat within the same list is also
                        // skipped, because the key already exists.
                        mmkv.putString(phone, "");
                        bean.add(contactInfo.contactName, phone);
                    }
                }
            }
            mmkv.apply();
        }
        // Runs even when no contact qualified, so the request may carry no phones.
        ServerServiceFactory.getFamilyTreeService()
                .getContactWithSoltefen(bean)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    public static void getUserFeeds(Integer page, THDataCallback<FamilyFeedsServerBean> callback){
        // While the direct-line family cache is empty, the call reschedules itself on the UI
        // thread every second. It keeps doing so with no limit until the count reaches 1, and the
        // callback is not called in the meantime.
        if(MemberProvider.getInstance().getMyDirectLineFamilyCount() < 1){
            ThreadHelper.postUIThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // Re-enters with the same page and callback, so the count check runs again on
                    // each retry.
                    getUserFeeds(page, callback);
                }
            }, 1, TimeUnit.SECONDS);
            return;
        }

        ServerServiceFactory.getFamilyTreeService()
                .getUserFeeds(page)
                .enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void getGeoMomentsByUserId(String userId, THDataCallback<MapMomentsServerModel> callback){
        ServerServiceFactory.getFamilyTreeService().getGeoMomentsByUserId(userId)
                .enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void getInvitations(THDataCallback<InvitationForFamiHouse> callback){
        ServerServiceFactory.getFamilyTreeService().getInvitations().enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void getInvitations4AI(THDataCallback<InvitationForFamiHouse> callback){
        ServerServiceFactory.getFamilyTreeService().getInvitations4AI().enqueue(new THRetrofitCallback<>(false, callback));
    }

    /**
     * Verify invitation code
     */
    public static void getInvitationsViaCode(String invitationCode, THDataCallback<InvitationForFamiHouse> callback){
        // The code is URL-encoded as UTF-8 before it is handed to the service. For example, "AB
        // 12" becomes "AB+12". UTF-8 is a charset every Java platform supports, so the catch
        // branch is not expected to run. If it did, no request would be sent and the callback
        // would never be called.
        try {
            ServerServiceFactory.getFamilyTreeService().getInvitationsViaCode(URLEncoder.encode(invitationCode, "UTF-8")).enqueue(new THRetrofitCallback<>(false, callback));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronous twin of getInvitations(callback). It blocks the calling thread and returns null
     * on an IOException or an empty body.
     */
    public static InvitationForFamiHouse getInvitations(){
        InvitationForFamiHouse invitations = null;
        try {
            invitations = ServerServiceFactory.getFamilyTreeService().getInvitations().execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return invitations;
    }

    public static void getRecommends(THDataCallback<UserRelationsServerModel> callback){
        ServerServiceFactory.getFamilyTreeService().getRecommends().enqueue(new THRetrofitCallback<>(false, callback));
    }
    /**
     * Synchronous twin of getRecommends(callback). It returns null on an IOException or an empty
     * body.
     */
    public static UserRelationsServerModel getRecommends(){
        UserRelationsServerModel list = null;
        try {
            list = ServerServiceFactory.getFamilyTreeService().getRecommends().execute().body();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return list;
    }
    /**
     * The numeric request id is sent as its decimal string. peerRelation, peerPermission and
     * status go through unchanged.
     */
    public static void replyFollowRequestNew(long followRequestId, String peerRelation, String peerPermission, String status, THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getFamilyTreeService().replyFollowRequestNew(String.valueOf(followRequestId), peerRelation, peerPermission, status)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Same target as replyFollowRequestNew, but the reply is carried in a single RequestAcceptObj.
     */
    public static void replyFollowRequestNew2(long followRequestId, RequestAcceptObj obj, THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getFamilyTreeService().replyFollowRequestNew2(String.valueOf(followRequestId), obj)
                .enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Sends the PostRecommendBean as the request. modifyMemberRelation reaches the same endpoint
     * through its field-based form.
     */
    public static void replayFamilyRecommend(PostRecommendBean bean, THDataCallback<ResponseBody> callback){
        ServerServiceFactory.getFamilyTreeService().replyFamilyRecommend(bean).enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void follow(String id, String status, THDataCallback<UserFollow> callback){
        ServerServiceFactory.getFamilyTreeService().follow(id, status).enqueue(new THRetrofitCallback<>(false, callback));
    }
    public static void modifyMemberRelation(String userId, String relation, THDataCallback<ResponseBody> callback){
        // Reuses the recommend-reply endpoint with op "update" and status "checked" to set the
        // relation of userId.
        ServerServiceFactory.getFamilyTreeService().replyFamilyRecommend("update", userId, null, "checked", relation).enqueue(new THRetrofitCallback<ResponseBody>(false, callback));
    }

    /**
     * family is a boxed Boolean, so null may be passed and is handed to the service unchanged.
     */
    public static void updateRelation(String baseId, String targetId, String relationship, Boolean family, THDataCallback<UserRelation> callback) {
        // The op is fixed to "change_relation".
        ServerServiceFactory.getFamilyTreeService()
                .updateRelation(baseId, targetId, "change_relation", relationship, family)
                .enqueue(new THRetrofitCallback<UserRelation>(false, callback));
    }

    /**
     * 关系备注
     */
    public static void updateRemarkName(String userId, String targetId, String remarkName, THDataCallback<UserRelation> callback) {
        // Sets the remark name that userId gives targetId, with op "update".
        ServerServiceFactory.getFamilyTreeService()
                .updateRemarkName(userId, targetId, "update", remarkName)
                .enqueue(new THRetrofitCallback<UserRelation>(false, callback));
    }

    /**
     * Wraps id and phones in a ReservedPhonesToServerBean, which adds the "update" op.
     */
    public static void updateReservedPhones(String id, List<String> phones, THDataCallback<UserRelation> callback){
        ServerServiceFactory.getFamilyTreeService()
                .updateReservedPhones(new ReservedPhonesToServerBean(id, phones))
                .enqueue(new THRetrofitCallback<UserRelation>(false, callback));
    }

    public static void getRelativeRelationList(THDataCallback<RelativeRelationServerModel> callback){
        ServerServiceFactory.getFamilyTreeService().getRelativeRelationList().enqueue(new THRetrofitCallback<RelativeRelationServerModel>(false, callback));
    }

    public static void getFamilyInvitationList(THDataCallback<FamilyInvitationModel> callback) {
        ServerServiceFactory.getFamilyTreeService().getFamilyInvitationList().enqueue(new THRetrofitCallback<>(callback));
    }

    /**
     * Last invitation key that preAccepted sent. It is public, static and shared by all callers,
     * and no method here resets it.
     */
    public static String gLatestInviteKey;
    public static void preAccepted(String invitationKey, THDataCallback<InvitationForFamiHouse> callback){
        // A null key, or the same key as the previous call, returns without a request and without
        // calling the callback. For example, the keys A, A, B, A produce requests for A, B, A.
        if(invitationKey == null || invitationKey.equals(FamilyServerFactory.gLatestInviteKey)){
            return;
        }

        // Recorded before the request is enqueued and kept even if that request fails, so an
        // immediate retry with the same key is skipped.
        FamilyServerFactory.gLatestInviteKey = invitationKey;
        ServerServiceFactory.getFamilyTreeService().preAccepted(invitationKey)
                .enqueue(new THRetrofitCallback<>(false, callback));
    }

    public static void request2BabyFamily(String userId, String inviteeBabyId, THDataCallback<MemberInvitationBean> callback){
        // This short form sends no source and no note, and always sends family as true.
        ServerServiceFactory.getFamilyTreeService().inviteWithBabyId(userId, inviteeBabyId, null, null, true).enqueue(new THRetrofitCallback<>(false, callback));
    }

    /**
     * Full form of request2BabyFamily, where the caller supplies the source, the note and the
     * family flag.
     */
    public static void request2BabyFamily(String userId, String inviteeBabyId, String source, String note, boolean family, THDataCallback<MemberInvitationBean> callback){
        ServerServiceFactory.getFamilyTreeService().inviteWithBabyId(userId, inviteeBabyId, source, note, family).enqueue(new THRetrofitCallback<>(false, callback));
    }
}
