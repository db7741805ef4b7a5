/*
 * A chat list screen made of Pig2019ChatVM rows built from the member provider's chat members plus
 * an assistant, with an unread badge for invites and recommendations and hint rows for IM errors
 * and a missing notification permission. It registers with EventBus when it reads its arguments
 * and unregisters in onDestroyView. Member, unread and invite events all go through
 * refreshConversation: the first call rebuilds the rows at once, and later calls pass through a
 * subject that rebuilds at most once per second. Visibility, resume and pause tell THIMClient
 * which chat state to use.
 */
package com.seltanex.soltefen.views.pig2019.chat;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.soltefen.repository.db.models.NotificationHintDTO;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.soltefen.views.im.chat.ChatActivity;
import com.seltanex.soltefen.views.im.chat.THIMClient;
import com.seltanex.soltefen.views.im.event.IMExceptionEvent;
import com.seltanex.soltefen.views.im.event.NotificationPermissionEvent;
import com.seltanex.soltefen.views.im.event.UnreadChangedEvent;
import com.seltanex.soltefen.views.notification.view.LocalNotiHintFactory;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.views.pig2019.chat.helper.ChatPhoneAnimatorHelper;
import com.seltanex.soltefen.views.pig2019.chat.model.Pig2019ChatVM;
import com.seltanex.soltefen.views.pig2019.chat.rv.Pig2019ChatAdapter;
import com.seltanex.soltefen.views.pig2019.events.RefreshMainBadgeEvent;
import com.seltanex.soltefen.views.pig2019.events.RegisterAddFlagStickyEvent;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.soltefen.views.pig2019.widgets.THHintManager;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class Pig2019ChatFragment extends FragmentBase {

    @BindView(R.id.layoutToolbar)
    View layoutToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.tv_recommend_badge)
    TextView tvRecommendBadge;
    @BindView(R.id.v_notification_bar)
    NotificationHintView vNotificationBar;

    /**
     * Created on the first refreshConversation call; whether it is null tells that method if the
     * first, immediate build has happened yet.
     */
    private PublishSubject debounceRefreshPS;
    /**
     * Shared with the adapter, and cleared and refilled in place on every rebuild.
     */
    private final List<Pig2019ChatVM> list = new ArrayList<>();
    private Pig2019ChatAdapter adapter;

    /**
     * Each hint is kept so the same instance can be removed later; null means that hint is not
     * currently shown.
     */
    private NotificationHintDTO hintIMData;
    private NotificationHintDTO hindNPData;//权限通知

    public static Pig2019ChatFragment newInstance(String id){
        Pig2019ChatFragment f = new Pig2019ChatFragment();
        Bundle bundle = new Bundle();
        // Read back under the same key in getIntentDataInActivityBase.
        bundle.putString("id", id);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Needs the arguments bundle, so the fragment must be made through newInstance.
        String id = getArguments().getString("id");

        EventBus.getDefault().register(this);

        // When the id matches a known member, that member's chat opens at once; otherwise only the
        // list is shown.
        IMember member = MemberProvider.getInstance().getMemberById(id);
        if(member != null){
            ChatActivity.launchActivity(getContext(), member);
        }
    }

    @Override
    protected void initActivityBaseView() {
        GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown keeps the rest of the gesture coming to the detector,
                // which double-tap detection needs.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                recyclerView.smoothScrollToPosition(0);
                return true;
            }
        });
        // A double tap on the toolbar scrolls the list back to the top.
        layoutToolbar.setOnTouchListener((v, event)-> gestureDetector.onTouchEvent(event));

        // Sizes the placeholder view to the status bar height so the content starts below it.
        ViewHelper.resetLayoutParams(getView().findViewById(R.id.pig_chat_fake_status_bar))
                .setHeight(DeviceUtils.statusBarHeight).requestLayout();

        adapter = new Pig2019ChatAdapter(vNotificationBar);
        adapter.setData(list);
        ViewHelper.removeRecyclerViewAnim(recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new ChatPhoneAnimatorHelper.ChatPhoneItemTouchListener());

        getView().findViewById(R.id.mice_chat_back_btn).setOnClickListener((v) -> {
            getActivity().onBackPressed();
        });

        vNotificationBar.setProcessEvents(10001, 10003);
        vNotificationBar.setFromWhere("chat");
        vNotificationBar.showDivider(false, true);
        vNotificationBar.setHeight(DeviceUtils.dpToPx(56));
    }

    @Override
    protected void loadDataOnCreate() {
        refreshConversation();
        requestMemberRecommendAndApply();

        //刷新当前成员状态
        if(EventBus.getDefault().removeStickyEvent(RegisterAddFlagStickyEvent.class) != null){
            // removeStickyEvent returns non-null only if the event was posted, so this immediate
            // refresh runs once per posted flag and also consumes it.
            MemberProvider.getInstance().refreshFromServerImmediately(getClass().getSimpleName());
        }
    }

    private void refreshConversation(){
        // throttleLast emits only the latest value in each 1-second window. Example: five member
        // events within 0.3 s cause a single rebuild when the window closes. The Boolean value
        // itself is ignored.
        if(debounceRefreshPS == null){
            debounceRefreshPS = PublishSubject.create();
            debounceRefreshPS.throttleLast(1, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Boolean>() {
                        @Override
                        public void onNext(Boolean event) {
                            ThreadHelper.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Throttled emissions can arrive after the fragment is
                                    // destroyed, so the rebuild is skipped then.
                                    if(!isDestroyed){
                                        debounceRefreshConversation();
                                    }
                                }
                            });
                        }
                    });

            // The first refresh builds the list at once instead of waiting for the throttle
            // window.
            debounceRefreshConversation();
        }else{
            debounceRefreshPS.onNext(false);
        }
    }

    private void debounceRefreshConversation(){
        // Read before the list is cleared so the expanded row's mode carries over to the new row
        // with the same member id.
        Pig2019ChatVM extendVM = adapter.getExtendVM();

        list.clear();

        //填充家庭成员
        List<IMember> chatMembers = MemberProvider.getInstance().getPigChatMemberList();
        if(chatMembers != null && !chatMembers.isEmpty()) {

            // With no chat members the empty view is shown, but the assistant row below is still
            // appended.
            adapter.hideEmptyView();

            for (IMember member : chatMembers) {
                Pig2019ChatVM vm = appendMember(member);
                // A null vm comes from a null member in the list, which appendMember skips.
                if(extendVM != null && vm != null && StringUtils.equals(extendVM.member.getMId(), vm.member.getMId())){
                    vm.mode = extendVM.mode;
                }
            }
        }else{
            adapter.setShowEmptyView();
        }

        //填充助手
        appendMember(MemberProvider.getInstance().getAssistant());

        // Example: 5 shows "5", 150 shows "99+", and 0 hides the badge.
        int inviteUnread = Pig2019InviteMsgHelper.getInstance().getUnreadMsgCount();
        if(inviteUnread > 0){
            tvRecommendBadge.setVisibility(View.VISIBLE);
            if(inviteUnread <= 99) {
                tvRecommendBadge.setText(String.valueOf(inviteUnread));
            }else{
                tvRecommendBadge.setText("99+");
            }
        }
        else {
            tvRecommendBadge.setVisibility(View.GONE);
        }

        adapter.setData(list);

        // Posted after every rebuild so the main screen can recompute its badge.
        EventBus.getDefault().post(new RefreshMainBadgeEvent());
    }

    /**
     * Null members add no row; the returned vm lets the caller copy over the expanded mode.
     */
    private Pig2019ChatVM appendMember(IMember member){
        if(member != null){
            Pig2019ChatVM vm = new Pig2019ChatVM(member);
            list.add(vm);
            return vm;
        }
        return null;
    }

    private void requestMemberRecommendAndApply(){
        Pig2019InviteMsgHelper.getInstance().refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent event){
        // Both callbacks are empty, so results are not handled here; the call only asks
        // MemberProvider to refresh from the server.
        MemberProvider.getInstance().refreshFromServer(getClass().getSimpleName(), new DataCallback() {
            @Override
            public void dataLoadSuccess(Object ret, Object... args) {

            }

            @Override
            public void dataLoadFail(Object... args) {

            }
        });

        // Only invitation and recommendation types also reload invite messages; other types
        // refresh members only.
        switch (event.type){
            case IMNotifyToRefreshInviteStateEvent.TYPE_IM_INVITATION:
            case IMNotifyToRefreshInviteStateEvent.TYPE_IM_RECOMMEND:
                Pig2019InviteMsgHelper.getInstance().refresh();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberCacheRefreshEvent event){
        // Every member change and unread change funnels into the throttled refresh rather than
        // rebuilding directly.
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event){
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event){
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event){
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadChangedEvent event){
        refreshConversation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMExceptionEvent event){
        setIMExceptionHint(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotificationPermissionEvent event){
        setNotificationPermissionHint(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent event){
        // Rebuilding also recomputes the invite and recommendation badge from the helper's count.
        refreshConversation();
    }

    @OnClick({R.id.btnAddMember})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnAddMember:
                FamilyMemberManagementActivity.launchActivity(view.getContext(), true, "family_add_icon");
                break;
            default:
                break;
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.pig_2019_chat_fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            THIMClient.setChattingAll();
        } else {
            THIMClient.setChatting(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //每次恢复时检查是否有权限通知
        EventBus.getDefault().post(new NotificationPermissionEvent(DeviceUtils.isNotificationEnabled(getActivity())));

        THIMClient.enableNotify = true;
        THIMClient.clearNotify();
        // Restores the chatting state only when the page is the one shown to the user.
        if (mIsVisibleToUser) {
            THIMClient.setChattingAll();
        }
    }


    private void setIMExceptionHint(IMExceptionEvent event) {
        if(event.exception) {
            // Guards against duplicate hints: only the first exception event adds one, and later
            // ones are ignored while it is shown.
            if(hintIMData == null) {
                hintIMData = new LocalNotiHintFactory(LocalNotiHintFactory.HINT_IM_EXCEPTION, event.desc).createHint();
                hintIMData.message = event.desc;
                THHintManager.getInstance().addOtherHint(hintIMData);
            }
        }else{
            // The "connecting to server" status keeps the IM error hint; any other non-exception
            // status removes it.
            if(!event.desc.equals("正在连接服务器") && hintIMData != null) {
                THHintManager.getInstance().removeOtherHint(hintIMData);
                hintIMData = null;
            }
        }
    }

    private void setNotificationPermissionHint(NotificationPermissionEvent event){
        if(!event.authorized) {
            if(hindNPData == null) {
                hindNPData = new LocalNotiHintFactory(LocalNotiHintFactory.HINT_NOTIFICATION_PERMISSION).createHint();
                THHintManager.getInstance().addOtherHint(hindNPData);
            }
        }else{
            // Clearing the field lets a later denial add a fresh hint.
            THHintManager.getInstance().removeOtherHint(hindNPData);
            hindNPData = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with setUserVisibleHint and onResume, so the chatting state is cleared whenever
        // the fragment pauses.
        THIMClient.setChatting(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in getIntentDataInActivityBase, so no events reach this
        // fragment once its view is gone.
        EventBus.getDefault().unregister(this);
    }
}
