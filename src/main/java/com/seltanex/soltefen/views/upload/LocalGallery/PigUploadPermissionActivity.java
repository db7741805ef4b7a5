/*
 * Lets the user choose who can see uploads for one member: family only, only themselves, or a
 * custom set of members. launchActivity posts a clone of the caller's EnterBean as a sticky
 * EventBus event. The activity removes that event on creation, builds the adapter from it, and
 * fills the list from the member cache, the server, or the bean's own familyMembers. Saving
 * re-posts the edited bean as sticky, stores the choice in per-user shared preferences keyed by
 * member id, and returns RESULT_OK.
 */
package com.seltanex.soltefen.views.upload.LocalGallery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.upload.LocalGallery.adapter.PigUploadPermissionAdapter;
import com.seltanex.soltefen.views.upload.LocalGallery.event.ChangeMemberPrivacyEvent;
import com.soltefen.thcommon.SharedPreferenceProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PigUploadPermissionActivity extends BaseActivityV2 {
    public static final int REQUEST_COED = 130;

    @BindView(R.id.upload_permission_card_root)
    ViewGroup root;
    @BindView(R.id.upload_permission_rv)
    RecyclerView mRV;

    PigUploadPermissionAdapter mAdapter;
    EnterBean enterBean;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event rather than reading it means each posted bean is used once; a
        // screen opened without launchActivity gets null here.
        enterBean = EventBus.getDefault().removeStickyEvent(EnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        // A null bean means launchActivity was skipped or cloning threw, so the screen closes
        // instead of showing an editor with no data.
        if(enterBean == null){
            finish();
            return;
        }
        setTitle(R.string.privacy_setting);
        setNavBarColorRes(R.color.white);

        mRV.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets the clone, so selections made in the list change only this copy.
        mAdapter = new PigUploadPermissionAdapter(enterBean);
        mRV.setAdapter(mAdapter);
        mAdapter.setMyselfPrivacyJustMyself(enterBean.justMyself);
        mAdapter.setMyselfDisable(enterBean.myselfDisable);
    }

    @Override
    protected void loadDataOnCreate() {
        // mAdapter exists only when a bean was received, so the adapter calls below need this
        // guard.
        if(enterBean == null){
            return;
        }
        // The list comes from the cached member's family members first, then from a server fetch,
        // and last from the bean's own familyMembers.
        IMember member = MemberProvider.getInstance().getMemberById(enterBean.memberId);
        if(member != null){
            if(member.getFamilyMembers() != null && member.getFamilyMembers().length > 0){
                List<IMember> familyData = new ArrayList<>();
                familyData.addAll(Arrays.asList(member.getFamilyMembers()));
                mAdapter.setFamilyMembers(false, familyData);
            }else {
                // On success the fetched relation is written back to the member and to the member
                // cache, so a later open can take the cached branch.
                FamilyServerFactory.getFamilyDetailById(member.getMId(), new THDataCallback<FamilyRelation>() {
                    @Override
                    public void dataLoadSuccess(int code, FamilyRelation ret) {
                        List<IMember> familyData = new ArrayList<>();
                        familyData.addAll(Arrays.asList(ret.getFamilyMembers()));
                        member.setFamilyMembers(ret.families);
                        MemberProvider.getInstance().updateMemberCache(ret);
                        mAdapter.setFamilyMembers(false, familyData);
                    }

                    @Override
                    public void dataLoadFail(int code, ServerError err) {
                        // Both here and when the member is not cached, the list falls back to the
                        // familyMembers the caller set, which has no default value.
                        mAdapter.setFamilyMembers(false, enterBean.familyMembers);
                    }
                });
            }
        }else{
            mAdapter.setFamilyMembers(false, enterBean.familyMembers);
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.pig_upload_permission_activity;
    }

    /**
     * Cancel and the root view both leave through onBackPressed without saving, so only the clone
     * is discarded and the caller's bean is unchanged.
     */
    @OnClick({R.id.pig_upload_permission_cancel, R.id.pig_upload_permission_root})
    void clickBackBtn(View v){
        onBackPressed();
    }

    @OnClick(R.id.pig_upload_permission_save)
    void clickSaveBtn(View v){
        save();
    }

    /**
     * 添加 menu
     * @param menu menu
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 菜单的点击事件监听
     * @param item menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.menu_save_btn) {
            save();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The edited bean is left as a sticky event for the caller to read after RESULT_OK. The sticky
     * post and the result still happen when saveType writes nothing because memberId is empty.
     */
    private void save(){
        EventBus.getDefault().postSticky(enterBean);
        enterBean.saveType();

        setResult(RESULT_OK);
        finish();
    }

    /**
     * A null bean opens nothing. A clone is posted so this screen edits a copy of the caller's
     * fields. The clone gets its own customSelectedMembersId list but shares familyMembers.
     * If cloning throws, the activity still starts, but with no sticky
     * bean.
     */
    public static void launchActivity(Activity activity, EnterBean enterBean){
        if(enterBean == null){
            return ;
        }

        Intent intent = new Intent(activity, PigUploadPermissionActivity.class);
        try {
            EventBus.getDefault().postSticky(enterBean.clone());
        }catch (Throwable throwable){
            throwable.printStackTrace();
        }
        activity.startActivityForResult(intent, REQUEST_COED);
    }

    /**
     * Carries the privacy choice between the caller and this screen. type holds one of the three
     * TYPE_ constants, and customSelectedMembersId holds the ids picked in the custom case.
     * justMyself and myselfDisable are passed to the adapter, and isTodo changes the custom
     * description.
     */
    public static class EnterBean implements Cloneable{
        public static final int TYPE_FAMILY = 0;
        public static final int TYPE_MYSELF = 1;
        public static final int TYPE_CUSTOM = 2;

        public String memberId;
        public List<IMember> familyMembers;

        public int type = TYPE_FAMILY;
        public boolean showCustom = true;
        public boolean myselfDisable = false;
        public boolean justMyself = true;
        public boolean isTodo = false;
        public List<String> customSelectedMembersId = new ArrayList<>();

        public String getPrivacy(){
            switch (type){
                case TYPE_CUSTOM:
                    return "custom";
                case TYPE_MYSELF:
                    return "myself";
                default:
                    return "private";
            }
        }
        /**
         * privacy must be non-null for the string switch. Every value other than "custom" or
         * "myself", including "public", maps to TYPE_FAMILY.
         */
        public void setPrivacy(String privacy){
            switch (privacy){
                case "custom":
                    type = TYPE_CUSTOM;
                    break;
                case "myself":
                    type = TYPE_MYSELF;
                    break;
                default:
                    type = TYPE_FAMILY;
                    break;
            }
        }

        /**
         * A non-empty id loads the stored privacy at once, but loads the custom id list only when
         * that privacy is "custom"; otherwise the list starts empty.
         */
        public EnterBean(String memberId){
            this.memberId = memberId;
            if(!TextUtils.isEmpty(memberId)){
                setPrivacy(getPrivacyByMember(memberId));
                if(type == TYPE_CUSTOM){
                    customSelectedMembersId = getPrivacyCustomMemberIds(memberId);
                }
            }
        }

        /**
         * Unlike the constructor, this replaces the custom id list for every stored privacy. An
         * empty id keeps the old type and list.
         */
        public void setMemberId(String memberId){
            this.memberId = memberId;
            if(!TextUtils.isEmpty(memberId)){
                setPrivacy(getPrivacyByMember(memberId));
                customSelectedMembersId = getPrivacyCustomMemberIds(memberId);
            }
        }

        /**
         * The key "privacy_" plus the id is always written. The custom list key is written only
         * for values outside the four named cases: a non-empty list is stored as JSON and an empty
         * or null one removes the key. A ChangeMemberPrivacyEvent is posted only when the new
         * value differs from the one read before the write.
         */
        private static void savePrivacyByMember(String memberId, String privacy, List<String> customMemberId){
            String oldPrivacy = getPrivacyByMember(memberId);

            SharedPreferenceProvider.getInstance().putUserSPString("privacy_"+memberId, privacy);
            switch (privacy) {
                case "public":
                case "myself":
                case "parents":
                case "private":
                    break;
                default:
                    if(customMemberId != null && !customMemberId.isEmpty()){
                        SharedPreferenceProvider.getInstance().putUserSPString("privacy_custom_"+memberId, Global.getGson().toJson(customMemberId));
                    }else {
                        SharedPreferenceProvider.getInstance().removeUserSP("privacy_custom_"+memberId);
                    }
                    break;
            }

            if(privacy != null && !privacy.equals(oldPrivacy)){
                EventBus.getDefault().post(new ChangeMemberPrivacyEvent(memberId, privacy));
            }
        }

        /**
         * A missing or empty stored value gives "private". Any other stored value is replaced by
         * "myself" for the user's own member or "public" for a group album. For example, a stored
         * "custom" on a group album returns "public", which setPrivacy turns into TYPE_FAMILY.
         */
        public static String getPrivacyByMember(String memberId) {
            String ret = null;
            if(!TextUtils.isEmpty(memberId)){
                ret = SharedPreferenceProvider.getInstance().getUserSPString("privacy_"+memberId, null);
            }
            if(TextUtils.isEmpty(ret)){
                ret = "private";
            }else {
                IMember member = MemberProvider.getInstance().getMemberById(memberId);
                if(member != null){
                    if (member.isMyself()) {
                        ret = "myself";
                    } else if(member.isGroupAlbum()){
                        ret = "public";
                    }
                }
            }
            return ret;
        }

        /**
         * Decodes the JSON written by savePrivacyByMember. A missing key or an empty id gives a
         * new empty list.
         */
        public static List<String> getPrivacyCustomMemberIds(String memberId){
            String ret = null;
            if(!TextUtils.isEmpty(memberId)) {
                ret = SharedPreferenceProvider.getInstance().getUserSPString("privacy_custom_" + memberId, null);
            }

            List<String> list;
            if(!TextUtils.isEmpty(ret)){
                list = Global.getGson().fromJson(ret, new TypeToken<List<String>>(){}.getType());
            }else {
                list = new ArrayList<>();
            }
            return list;
        }

        /**
         * Only the custom type yields ids, joined by commas with no trailing one: ["12","34"]
         * gives "12,34". An empty custom list falls back to the current user's id, and other types
         * give null.
         */
        public String getVisible4Ids(){
            if(type == TYPE_CUSTOM){
                StringBuffer res = new StringBuffer();
                for(String id : customSelectedMembersId){
                    res.append(id);
                    res.append(",");
                }
                if(res.length() > 0){
                    return res.substring(0, res.length()-1);
                }else {
                    return UserProvider.getUserId() + "";
                }
            }else {
                return null;
            }
        }

        public String getSimpleDesc() {
            return getDesc(true);
        }

        /**
         * The first matching rule wins. The family type gives the private text. The myself type,
         * or a custom list holding only the current user's id, gives a myself text chosen by
         * justMyself. Anything else gives a generic text when simple is set, or the names from
         * getCustomGroupDesc.
         */
        public String getDesc(boolean simple) {
            String ret;
            if(type == TYPE_FAMILY){
                ret = Global.getString(R.string.rdo_visibility_private);
            }else if(type == TYPE_MYSELF || (customSelectedMembersId.size() == 1 && customSelectedMembersId.get(0) != null && customSelectedMembersId.get(0).equals(UserProvider.getUserId()+""))){
                ret = Global.getString(justMyself ? R.string.rdo_visibility_myself : R.string.privacy_myself_and_otherself);
            }else {
                ret = simple ? Global.getString(R.string.family_part_can_see) : getCustomGroupDesc(true, isTodo);
            }
            return ret;
        }

        public boolean isCustomMemberSelected(String mId){
            return customSelectedMembersId.contains(mId);
        }
        /**
         * Toggles mId and forces the type to custom, even when that toggle empties the list.
         */
        public void selectCustomMember(String mId){
            type = TYPE_CUSTOM;
            if(isCustomMemberSelected(mId)){
                customSelectedMembersId.remove(mId);
            }else {
                customSelectedMembersId.add(mId);
            }
        }
        /**
         * Skips the current user and ids not in the member cache, prefers getReallyName over
         * getMName, and separates names with "、" in Chinese and "," otherwise, dropping the last
         * separator. For example, ids [me, A, B] with names Ann and Bo give "Ann,Bo" inside the
         * format string. If no names remain, the partner label is used when isTodo is set and a
         * partner exists.
         */
        public String getCustomGroupDesc(boolean simple, boolean isTodo) {
            StringBuffer userNames = new StringBuffer();

            for (String id : customSelectedMembersId) {
                if (id != null && id.equals(UserProvider.getUserId() + ""))
                    continue;

                IMember tmp = MemberProvider.getInstance().getMemberById(id);
                if (tmp != null) {
                    userNames.append(tmp.getReallyName() == null ? tmp.getMName() : tmp.getReallyName()).append(Global.isChinese() ? "、" : ",");
                }
            }
            if (userNames.length() > 0) {
                userNames.deleteCharAt(userNames.length() - 1);
                return Global.getString(simple ? R.string.me_and_others_can_see : R.string.me_and_others_can_see1, userNames);
            } else {
                boolean hasPartener = MemberProvider.getInstance().hasPartner();
                if(isTodo && hasPartener){
                    return Global.getString(simple ? R.string.me_and_others_can_see : R.string.me_and_others_can_see1, Global.getString(R.string.relation_partener));
                }else {
                    return Global.getString(simple ? R.string.me_and_others_can_see2 : R.string.me_and_others_can_see3);
                }
            }
        }

        /**
         * With no member id there is no preference key, so nothing is stored and no change event
         * is posted.
         */
        public void saveType(){
            if(TextUtils.isEmpty(memberId)){
                return;
            }
            PigUploadPermissionActivity.EnterBean.savePrivacyByMember(memberId, getPrivacy(), customSelectedMembersId);
        }

        /**
         * customSelectedMembersId is copied; familyMembers is shared with the original.
         */
        @Override
        protected Object clone() throws CloneNotSupportedException {
            EnterBean bean = (EnterBean) super.clone();
            bean.customSelectedMembersId = customSelectedMembersId == null ? null : new ArrayList<>(customSelectedMembersId);
            return bean;
        }
    }
}
