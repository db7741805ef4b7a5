/*
 * Shows the members of one family group on a map, with a horizontal member strip, and plays biu
 * attack animations over it. Launch arguments arrive as a sticky EventBus ViewModel that the
 * activity removes while reading its start data. Member data comes from a server call while the
 * map is created separately, and the two meet in loadUsers. EventBus handlers then keep locations,
 * focus, stealth and the strip current. onResume and onDestroy start and stop group attack sending
 * and the one-time replay of the launch biu.
 */
package com.seltanex.soltefen.views.chat.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseMapActivity;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ScreenUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.chat.attack.AttackSendGroupHelper;
import com.seltanex.soltefen.views.chat.attack.model.THBiu;
import com.seltanex.soltefen.views.chat.map.event.BiuReceivedEvent;
import com.seltanex.soltefen.views.chat.map.event.GroupMemberSelectEvent;
import com.seltanex.soltefen.views.chat.map.event.MapMemberClickEvent;
import com.seltanex.soltefen.views.chat.map.rv.MapMemberAdapter;
import com.seltanex.soltefen.views.chat.map.rv.MapMemberVM;
import com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.model.FamilyRelation;
import com.seltanex.soltefen.views.im.chat.THLocation;
import com.seltanex.soltefen.views.im.event.CustomLocationUpdateEvent;
import com.seltanex.soltefen.views.im.event.MyLocationUpdateEvent;
import com.seltanex.soltefen.views.im.model.CustomLocation;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SearchMapActivity extends BaseMapActivity {

    /**
     * Launch arguments. groupId and sessionId are the group's family id and IM group id. biu, when
     * not null, is replayed once on resume. focusSessionId is set later by member selection.
     */
    static class ViewModel {
        IMember group;
        String groupId;
        String sessionId;
        String focusSessionId;
        THBiu biu;
    }

    private ViewModel vm;

    public static void launchActivity(Context context, IMember group, THBiu biu) {
        Intent intent = new Intent(context, SearchMapActivity.class);
        ViewModel vm = new ViewModel();
        vm.group = group;
        // The group's user entity must have a familyGroup, because both ids are read from it here.
        vm.groupId = group.getUserEntity().familyGroup.id;
        vm.sessionId = group.getUserEntity().familyGroup.imGroupId;
        vm.biu = biu;
        // Posted sticky before startActivity so it is already waiting when the activity reads its
        // start data.
        EventBus.getDefault().postSticky(vm);
        context.startActivity(intent);
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        super.getIntentDataInActivityBase(savedInstanceState);
        vm = EventBus.getDefault().removeStickyEvent(ViewModel.class);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Gives the placeholder the navigation bar's height when a bar exists, and otherwise a
        // height of 1.
        if (ScreenUtils.isNavigationBarExist(this)) {
            ViewUtils.setViewWH(fakeNavBar, -1, DeviceUtils.getNavigationBarHeight(this));
        } else {
            ViewUtils.setViewWH(fakeNavBar, -1, 1);
        }
    }

    @BindView(R.id.tvMapTitle)
    TextView tvMapTitle;
    @BindView(R.id.RVMember)
    RecyclerView RVMember;
    @BindView(R.id.loMemberBG)
    View loMemberBG;
    @BindView(R.id.layoutMember)
    View layoutMember;
    @BindView(R.id.tvBiuGuide)
    TextView tvBiuGuide;

    @BindView(R.id.fakeNavBar)
    View fakeNavBar;

    private MapMemberAdapter mapMemberAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list of the adapter, handed over by setData. It is refilled in place, and each
     * refill is followed by notifyDataSetChanged.
     */
    private final List<MapMemberVM> mapMembers = new ArrayList<>();
    /**
     * Group members from the last server load, which loadUsers passes to the map.
     */
    private final List<User> topUsers = new ArrayList<>();

    /**
     * Set once the map view exists and once member data has loaded. loadUsers acts only when both
     * are true, whichever is set last.
     */
    private boolean mapReady;
    private boolean dataReady;

    /**
     * Keeps the launch biu from replaying on later resumes of the same activity.
     */
    private boolean hasPlayBiuAnimator = false;

    @Override
    protected void initActivityBaseView() {
        super.initActivityBaseView();
        EventBus.getDefault().register(this);
        // The first title uses the cached member count; the server load later replaces it with the
        // size of the loaded list.
        tvMapTitle.setText(vm.group.getMName() + "(" + vm.group.getUserEntity().families_count + ")");

        mapMemberAdapter = new MapMemberAdapter();
        mapMemberAdapter.setData(mapMembers);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RVMember.setLayoutManager(layoutManager);
        RVMember.setAdapter(mapMemberAdapter);
        tvBiuGuide.setVisibility(View.GONE);

        // The guide shows only while the stored flag is false, which is also its default. It hides
        // on the attack view's long-press trigger, and this class never writes the flag.
        Boolean bShown = SharedPreferenceProvider.getInstance().getAppSPBoolean("BIU_PROP_SWITCH_GUIDE_ONCE_SHOWN",false);
        if(!bShown)
        {
            tvBiuGuide.setVisibility(View.VISIBLE);
            vMapAttack.setOnLongClickTriggerListener(()->tvBiuGuide.setVisibility(View.GONE));
        }
        if(vMapAttack!=null)
            vMapAttack.initWithMap(this,mapContainer,mMapView,1);
    }

    /**
     * Re-reads each member's stealth from this group's display location: null when there is none,
     * otherwise the location's stealth flag. It then re-sorts by MapMemberVM's own ordering and
     * redraws the strip.
     */
    private void refreshUsers() {
        for (MapMemberVM memberVM : mapMembers) {
            CustomLocation clDisplay = THLocationProvider.getInstance().getDisplay(vm.groupId, memberVM.user.im_username);
            if (clDisplay == null) {
                memberVM.stealth = null;
            } else {
                memberVM.stealth = clDisplay.stealth;
            }
        }
        Collections.sort(mapMembers);
        mapMemberAdapter.notifyDataSetChanged();
    }

    @Override
    protected void loadDataOnCreate() {
        // refreshGroup also runs this load. A failed load is ignored and leaves the previous
        // members in place.
        FamilyServerFactory.getFamilyDetailById(vm.group.getMId(), new THDataCallback<FamilyRelation>() {
            @Override
            public void dataLoadSuccess(int code, FamilyRelation familyRelation) {
                tvMapTitle.setText(familyRelation.getMName() + "(" + familyRelation.families.size() + ")");

                // Both lists are cleared first, because a reload would otherwise duplicate
                // members.
                mapMembers.clear();
                topUsers.clear();
                topUsers.addAll(familyRelation.families);
                dataReady = true;
                // topUsers is already filled at this point, so the map gets the new members even
                // though the strip items are built below.
                loadUsers();

                for (User u : topUsers) {
                    MapMemberVM memberVM = new MapMemberVM();
                    memberVM.user = u;

                    // 缓存当前的，从服务器下载的位置
                    THLocation.putMap(u.im_username, u.im_location, false);

                    // 设置显隐
                    CustomLocation cl = THLocationProvider.getInstance().getDisplay(vm.groupId, u.im_username);
                    if (cl == null) {
                        memberVM.stealth = null;
                    } else {
                        memberVM.stealth = cl.stealth;
                    }

                    mapMembers.add(memberVM);
                }
                Collections.sort(mapMembers);
                mapMemberAdapter.notifyDataSetChanged();

                // Strip width in dp is 45 per member plus 10, so 3 members give 145. Above 4
                // members the width is fixed at 210. The background is 6 dp wider and 6 dp taller
                // than the strip.
                int px = mapMembers.size() * 45 + 10;
                if (mapMembers.size() > 4) {
                    px = 210;
                }
                ViewUtils.setViewWH(RVMember, DeviceUtils.dpToPx(px), DeviceUtils.dpToPx(50));
                ViewUtils.setViewWH(loMemberBG, DeviceUtils.dpToPx(px + 6), DeviceUtils.dpToPx(56));
            }

            @Override
            public void dataLoadFail(int errorCode, ServerError error) {
            }
        });
    }

    @Override
    public int onCreateBase() {
        return R.layout.a_map_search;
    }

    @Override
    protected void initAfterMapCreated() {
        mMapView.setBounds(DeviceUtils.screenWPixels / 4, DeviceUtils.screenWPixels / 4, DeviceUtils.dpToPx(150), DeviceUtils.dpToPx(300));
        mapReady = true;
        // Called again on every data reload, so the map's users and camera are reset each time.
        loadUsers();
    }

    private void loadUsers() {
        if (mapReady && dataReady) {
            User me = UserProvider.getUser();
            mMapView.loadUsers(me, topUsers, vm.groupId);
            mMapView.resetCamera(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BiuReceivedEvent event) {
        // Only biu events for this group's IM session reach the attack view.
        if (vMapAttack != null && vm.sessionId.equals(event.biu.sessionId)) {
            vMapAttack.onBeAttack(event.sessionId, event.biu);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyLocationUpdateEvent event) {
        if (mMapView != null) {
            // Uses the shared current location, not anything carried by the event.
            mMapView.updateMe(THLocation.curLocation);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomLocationUpdateEvent event) {
        // The group ids match when both are null or both are equal. An update for the focused
        // member reapplies focus so the map follows that member.
        if (mMapView != null && ((vm.groupId == null && event.groupId == null) || (vm.groupId != null && vm.groupId.equals(event.groupId)))) {
            mMapView.updateUser(event.sessionId, event.cl);

            if (vm.focusSessionId != null && vm.focusSessionId.equals(event.sessionId)) {
                mMapView.setFocusSessionId(vm.focusSessionId);
            }
        }

        // Runs for every such event, whichever group it came from.
        refreshUsers();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MapMemberClickEvent event) {
        int position = mapMemberAdapter.setFocusUserId(event.sessionId);
        // Scrolls only when the adapter returns a non-negative position.
        if (position >= 0) {
            layoutManager.scrollToPosition(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GroupMemberSelectEvent event) {
        // A null user clears focus. When there is no display location the map focus stays
        // unchanged. A stealthed location still gets focus after its notice.
        if (event.user == null) {
            vm.focusSessionId = null;
            mMapView.setFocusSessionId(null);
        } else {
            vm.focusSessionId = event.user.im_username;
            CustomLocation clDisplay = THLocationProvider.getInstance().getDisplay(vm.groupId, vm.focusSessionId);
            if (clDisplay == null) {
                THToast.show(R.string.location_invalid_empty);
            } else {
                if (clDisplay.stealth) // 定位点存在，但用户打开了隐身
                    THToast.show(R.string.location_invalid_closed);
                mMapView.setFocusSessionId(vm.focusSessionId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        refreshGroup(event.member);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberCacheRefreshEvent event) {
        // The cache refresh carries no member, so the group is looked up by its IM session id.
        refreshGroup(MemberProvider.getInstance().getMemberByIMID(vm.sessionId));
    }

    private void refreshGroup(IMember member) {
        // Reloads only for a member that is this group, matched by its IM group id.
        if (member != null && member.getUserEntity().familyGroup != null
                && vm.sessionId.equals(member.getUserEntity().familyGroup.imGroupId)) {
            loadDataOnCreate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Started on every resume and stopped after a delay on destroy.
        AttackSendGroupHelper.start(vm.sessionId);

        if (!hasPlayBiuAnimator && vm != null && vm.biu != null) {
            startBiuTimer();
            hasPlayBiuAnimator = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AttackSendGroupHelper.delayStop();
        stopBiuTimer();
    }

    //---------Biu动画--------//
    private int biuCount;
    private Subscription biuTimer;

    /**
     * Does nothing when no timer is running.
     */
    private void stopBiuTimer() {
        if (biuTimer != null) {
            biuTimer.unsubscribe();
            biuTimer = null;
        }
    }

    /**
     * Stops any running timer first so that only one replay runs at a time. Ticks start after 1000
     * ms and repeat every 150 ms on the main thread, and each tick replays one hit until biu.count
     * is reached. With a count of 3, hits land at about 1000, 1150 and 1300 ms, and the fourth
     * tick stops the timer.
     */
    private void startBiuTimer() {
        biuCount = 0;
        stopBiuTimer();
        biuTimer = Observable.interval(1000, 150, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (biuCount < vm.biu.count) {
                            vMapAttack.onBeAttack(vm.biu.fromAccount, vm.biu);
                            biuCount++;
                        } else {
                            stopBiuTimer();
                        }
                    }
                });
    }
}
