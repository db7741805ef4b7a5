/*
 * Lets the user choose relatives who will be invited to see the member carried in EnterBean, which
 * may be a pet or not, and sends one invitation for each checked person. launchActivity posts that
 * bean as a sticky EventBus event, and getIntentDataInActivityBase reads it back. loadDataOnCreate
 * builds the candidate list on a background thread, with family first and then other relatives,
 * and hands it to ShareMemberAfterCreateV2Adapter. The adapter starts with every entry checked and
 * keeps the checked ids in its selected set. clickSendBtn reads that set, posts the invitations
 * and records statistics; both skipping and sending close the screen.
 */
package com.seltanex.soltefen.views.familytree.invite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 这里除了开放了自己直系亲属的权限一些亲戚也可以被邀请查看我们的宝贝
 * */
public class ShareMemberAfterCreateActivity extends BaseActivityV2 {

    /**
     * Carries the shared member from launchActivity to this screen and its adapter. isPet() and
     * the invitation's baby entry both read its member.
     */
    public static class EnterBean {
        public IMember member;
        public EnterBean(IMember member) {
            this.member = member;
        }
    }

    @BindView(R.id.share_member_after_create_title)
    TextView titleTV;
    @BindView(R.id.share_member_after_create_rv)
    RecyclerView rv;
    @BindView(R.id.share_member_after_create_btn)
    TextView btn;

    public EnterBean enterBean;

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
        // Reads the bean posted by launchActivity without clearing it, so a recreated screen (e.g.
        // after rotation) reads it again; onDestroy clears it once the screen finishes. If the
        // activity is started another way, enterBean is null and isPet() throws.
        enterBean = EventBus.getDefault().getStickyEvent(EnterBean.class);
    }

    @Override
    protected void initActivityBaseView() {
        hideActionBarShadow();

        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached empty here and filled by loadDataOnCreate; it gets isPet and the
        // bean so it can word the section headers with the member's display name.
        rv.setAdapter(new ShareMemberAfterCreateV2Adapter(isPet(), enterBean));

        if(isPet()) {
            setTitle(R.string.share_pet_album);
            titleTV.setText(R.string.share_pet_to_others);
        } else {
            setTitle(R.string.authorize_baby);
            titleTV.setText(R.string.share_child_to_others);
        }
    }

    public boolean isPet() {
        // Comparing from the literal means a null relationship gives false, so such a member is
        // treated as a baby.
        return "pet".equals(enterBean.member.getMRelationship());
    }

    @Override
    protected void loadDataOnCreate() {
        // Single.just(0) only starts the chain, so the filtering below runs on the computation
        // scheduler and the result arrives on the main thread.
        Single.just(0).map(new Func1<Integer, List<IMember>>() {
            @Override
            public List<IMember> call(Integer integer) {
                // 这里将我们自己Family的人和其他亲戚分开
                List<IMember> result = new ArrayList<>();
                List<IMember> familyList = new ArrayList<>();
                List<IMember> friendsList = new ArrayList<>();
                Collection<IMember> list = MemberProvider.getInstance().getMyDirectLineFamily();
                if(list != null) {
                    for(IMember iterMember : list) {
                        // Keeps adopted relatives other than the user, pets and the shared member
                        // itself. Each kept person becomes one row.
                        if(!iterMember.isMyself()
                                && !iterMember.isPet()
                                && iterMember.isAdopted()
                                && !iterMember.getMId().equals(enterBean.member.getMId())) {
                            // A fresh UserEntity is filled in, so the permission and relationship
                            // set below never change the stored member. Its IMId holds the source
                            // mId, which is the key for the adapter's selected set and for
                            // invitee_id.
                            IMember member = new UserEntity();
                            member.setMAvatar(iterMember.getMAvatar());
                            member.setMRelationship(iterMember.getMRelationship());
                            member.setIMId(iterMember.getMId());
                            member.setMName(iterMember.getMName());
                            // The permission chosen here is the one sent with that person's
                            // invitation: can_upload for the user's own family and can_view_latest
                            // for anyone else.
                            if(iterMember.isOurFamily()) {
                                member.setMRelationship("dad");
                                //如果是同一家庭的成员，则默认该成员有上传权限
                                member.setPermission("can_upload");
                            } else {
                                //其他亲友，则默认有查看权限
                                member.setPermission("can_view_latest");
                            }
                            // Putting all family rows before friends is what lets the adapter find
                            // the section boundary at the first non-family row.
                            if(member.isOurFamily()) {
                                familyList.add(member);
                            } else {
                                friendsList.add(member);
                            }
                        }
                    }
                }
                result.addAll(familyList);
                result.addAll(friendsList);
                return result;
            }
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<List<IMember>>() {
                    @Override
                    public void onNext(List<IMember> list) {
                        // launchActivity does not leave out the shared member when it checks for
                        // candidates, so the list can still come back empty; the screen then
                        // closes rather than showing nothing.
                        if(list.isEmpty()) {
                            finish();
                        } else {
                            ((ShareMemberAfterCreateV2Adapter)rv.getAdapter()).setData(list);
                            rv.getAdapter().notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows so their check marks match the current selected set.
        rv.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // removeStickyEvent(Object) only removes the bean if it is still this one, so a bean
        // already posted for a newer launch stays.
        if(isFinishing() && enterBean != null) EventBus.getDefault().removeStickyEvent(enterBean);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.skip_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Skip records an event that depends on pet or baby, then closes without sending anything.
        if(item.getItemId() == R.id.skip_btn) {
            if(isPet()) {
                THStatisticsUtils.recordEventOnlyToOurServer("family_share_pet_page_click_skip", null);
            } else {
                THStatisticsUtils.recordEventOnlyToOurServer("baby_authrize_page_change_permission", null);
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.share_member_after_create_btn)
    void clickSendBtn(View v) {
        // This is the adapter's own set, which row clicks change in place, so it holds exactly
        // what is checked on screen.
        HashSet<String> set = ((ShareMemberAfterCreateV2Adapter)rv.getAdapter()).selected;
        if(set != null && !set.isEmpty()) {
            List<IMember> list = ((ShareMemberAfterCreateV2Adapter)rv.getAdapter()).mData;
            if(list != null) {
                // Walking the list rather than the set keeps invitations in display order and
                // ignores ids that are not in the list. Each checked person gets a separate
                // request that shares only the one member in the bean.
                for(IMember member : list) {
                    if (set.contains(member.getIMId())) {
                        PostInvitationBean beanArray = new PostInvitationBean();
                        beanArray.user_id = "" + UserProvider.getUserId();
                        beanArray.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
                        beanArray.family_invitation.only_share_babies = true;
                        beanArray.family_invitation.invitee_id = member.getIMId();
                        beanArray.family_invitation.family = member.isOurFamily();

                        //如果选中的是同一家庭，则为上传权限，非同一家庭，为查看最新权限
                        beanArray.family_invitation.babies = new ArrayList<>();
                        InviteBabyPermissionBean bean = new InviteBabyPermissionBean(enterBean.member);
                        // The baby id is parsed from the shared member's mId, so an id that is not
                        // numeric throws NumberFormatException here.
                        bean.id = Long.valueOf(enterBean.member.getMId());
                        bean.permission = member.getPermission();
                        beanArray.family_invitation.babies.add(bean);

                        // 发送邀请
                        FamilyServerFactory.invite(beanArray, null);
                    }
                }
            }

            // 计算邀请了几个家庭或者几个朋友
            if(isPet()) {
                // For a pet, each checked id is looked up again to count family against friends.
                // For example, two family members and one friend checked give the values "2" and
                // "1".
                int familyCount = 0;
                int friendsCount = 0;
                for(String mId : set) {
                    IMember member = MemberProvider.getInstance().getMemberById(mId);
                    if(member.isOurFamily()) {
                        familyCount ++;
                    } else {
                        friendsCount ++;
                    }
                }
                THStatisticsUtils.recordEventOnlyToOurServer("family_share_pet_page_send", "" + familyCount, "" + friendsCount);
            } else {
                int cnt = set != null ? set.size() : 0;
                THStatisticsUtils.recordEventOnlyToOurServer("baby_authrize_page_click_skip", "" + cnt);
            }
        }
        // The screen closes after sending, and also when nothing was checked.
        finish();
    }

    @Override
    public int onCreateBase() {
        return R.layout.share_member_after_create_activity;
    }

    public static void launchActivity(Context context, EnterBean bean) {
        // 首先要判断是不是创建了除本身以外的宝宝
        Collection<IMember> members = MemberProvider.getInstance().getMyDirectLineFamily();
        // Opens the screen only if the direct-line family has at least one adopted member who is
        // neither the user nor a pet.
        if(members != null && !members.isEmpty()) {
            boolean hasBaby = false;
            for(IMember member : members) {
                if (!member.isPet() && !member.isMyself() && member.isAdopted()) {
                    hasBaby = true;
                    break;
                }
            }
            if(hasBaby) {
                Intent intent = new Intent(context, ShareMemberAfterCreateActivity.class);
                // The bean is posted before the activity starts, so it is already there when the
                // new screen reads it in getIntentDataInActivityBase.
                EventBus.getDefault().postSticky(bean);
                context.startActivity(intent);
            }
        }
    }
}
