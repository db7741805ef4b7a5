package com.seltanex.soltefen.views.pig2019.timeline;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.base.fragment.BaseFragmentV2;
import com.seltanex.soltefen.base.listener.DoubleClickListener;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ResourceUtils;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.soltefen.models.event.GetTimelineFamilyMembersEvent;
import com.seltanex.soltefen.models.event.IMNotifyToRefreshInviteStateEvent;
import com.seltanex.soltefen.models.event.UpdateMomentContentEvent;
import com.seltanex.soltefen.monitor.network.THMonitorNetworkUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.uploader.helpers.GetSTSTokenEvent;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.upload.event.FinishPhotoGridEvent;
import com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent;
import com.seltanex.soltefen.views.MyInfo.event.UserRatedEvent;
import com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPFreeTrialActivity;
import com.seltanex.soltefen.views.babybook.event.AlbumEventsChangeEvent;
import com.seltanex.soltefen.views.babybook.event.ChangeAlbumDescEvent;
import com.seltanex.soltefen.views.chat.GroupChatActivity;
import com.seltanex.soltefen.views.diary.events.DiaryUploadedEvent;
import com.seltanex.soltefen.views.familytree.circle.recommend.RecommendModel;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.soltefen.views.familytree.events.TimelineMemberResortEvent;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineEvent;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineNavBean;
import com.seltanex.soltefen.views.familytree.memberlist.rv.MemberTimelineAlbumVH;
import com.seltanex.soltefen.views.familytree.recommend.FamilyRecommendActivity;
import com.seltanex.soltefen.views.home.MainHome.ad.event.ADHomeListGetEvent;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyDateJumpDialog;
import com.seltanex.soltefen.views.home.MainHome.event.ToBabyScrollToEvent;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.home.event.ScrollToTopEvent;
import com.seltanex.soltefen.views.home.list.beans.MainAlbumBean;
import com.seltanex.soltefen.views.home.list.beans.eventbus.HomeListJumpToEvent;
import com.seltanex.soltefen.views.home.list.views.MainAlbumLayoutNew;
import com.seltanex.soltefen.views.im.event.UnreadChangedEvent;
import com.seltanex.soltefen.views.im.helper.ConversationCache;
import com.seltanex.soltefen.views.im.model.ConversationVM;
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse;
import com.seltanex.soltefen.views.invite.model.InviteBabyPermissionBean;
import com.seltanex.soltefen.views.mice2020.events.RefreshTimelineHeaderEvent;
import com.seltanex.soltefen.views.mice2020.events.ShowUploadMenuEvent;
import com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent;
import com.seltanex.soltefen.views.mice2020.invite_and_request.RequestProcessEvent;
import com.seltanex.soltefen.views.mice2020.setting.MiceSettingActivity;
import com.seltanex.soltefen.views.notification.NotificationManager;
import com.seltanex.soltefen.views.notify.NotifyListActivity;
import com.seltanex.soltefen.views.pig2019.events.ChatBadgeEvent;
import com.seltanex.soltefen.views.pig2019.events.NotifyNewUploadsEvent;
import com.seltanex.soltefen.views.pig2019.events.RefreshAlbumNavEvent;
import com.seltanex.soltefen.views.pig2019.events.RefreshMainBadgeEvent;
import com.seltanex.soltefen.views.pig2019.events.THServerHintNotifyEvent;
import com.seltanex.soltefen.views.pig2019.events.TimelineAICloseEvent;
import com.seltanex.soltefen.views.pig2019.events.TimelineReloadDataFromDBEvent;
import com.seltanex.soltefen.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019UploadEnterMenu;
import com.seltanex.soltefen.views.pig2019.widgets.THHintManager;
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity;
import com.seltanex.soltefen.widgets.BadgeTextView;
import com.seltanex.soltefen.widgets.DateSelectDialog;
import com.soltefen.th_video_new.controller.ImageLoadingController;
import com.soltefen.th_video_new.videoview.cache.CacheVideoView;
import com.soltefen.thcommon.SharedPreferenceProvider;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;
import com.soltefen.thcommon.util.ColorGradientUtils;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class MiceTimelineFragment extends BaseFragmentV2 implements PigAlbumNavBar.DateDragBarTextProvider {

    private static final int HIDE_ADD_BTN_HEIGHT = DeviceUtils.dpToPx(75);
    /**
     * Scroll offset past which the title switches from "timeline" to the member name.
     */
    private static final float scrollMaxHeight = DeviceUtils.dpToPx(165);
    /**
     * Status bar height plus 90 dp. Past this scroll offset the hidden header is shown.
     */
    private static final float scrollMaxHeight2 = DeviceUtils.statusBarHeight+DeviceUtils.dpToPx(90);
    private Pig2019AlbumTimelineAdapter timelineAdapter;
    @BindView(R.id.pig_2019_album_nav_bar)
    public PigAlbumNavBar mNavBar;
    @BindView(R.id.pig_2019_album_main_rv)
    RecyclerView timelineRV;
    @BindView(R.id.pig_2019_album_main_srl)
    SwipeRefreshLayout mSRL;
    @BindView(R.id.tvNotifyTop)
    TextView tvNotifyTop;
    @BindView(R.id.mice_ab_chat_new)
    TextView mChatNewMsgTips;
    @BindView(R.id.mice_ab_chat_btn)
    ImageView mChatBtn;
    @BindView(R.id.mice_ab_title)
    TextView titleTV1;
    @BindView(R.id.mice_ab_title2)
    TextView titleTV;
    @BindView(R.id.mice_nav_bg)
    View navBG;
    @BindView(R.id.mice_ab_bg)
    View ABBg;
    @BindView(R.id.fakeStatusBar)
    View fakeStatusBar;
    @BindView(R.id.loHiddenHeader)
    View loHiddenHeader;

    @BindView(R.id.tvChatBadge)
    BadgeTextView tvChatBadge;

    @BindView(R.id.tvHiddenTitle)
    TextView tvHiddenTitle;

    @BindView(R.id.tvHiddenMsg)
    TextView tvHiddenMsg;

    @BindView(R.id.loHiddenMsg)
    View loHiddenMsg;
    private final ColorGradientUtils mColorGradientUtil = new ColorGradientUtils(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray), ResourceUtils.getColorResource(R.color.white));

    @BindView(R.id.mice_timeline_add_btn)
    View mABAddBtn;
    @BindView(R.id.mice_ab_root)
    ViewGroup mABRoot;

    private PublishSubject reqPS;

    /**
     * The last position jumped to from the nav bar. -1 means no jump has happened yet.
     */
    private int latestScrollItemPosition = -1;
    /**
     * While true, scroll events only refresh the drag bar text and do not push a new fraction back
     * to the nav bar. Without this, a drag on the bar would be fed its own position back.
     */
    private boolean isTimelineScrollToPressing = false;

    public static MiceTimelineFragment newInstance() {
        MiceTimelineFragment fragment = new MiceTimelineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle bundle) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.pig_2019_album_fragment;
    }

    @Override
    protected void initActivityBaseView() {
        ViewUtils.setViewWH(fakeStatusBar, -1, DeviceUtils.statusBarHeight);
        ViewHelper.resetLayoutParams(mABRoot).setHeight(DeviceUtils.statusBarHeight+DeviceUtils.getActionBarHeight()).requestLayout();
        ViewHelper.resetLayoutParams(mABAddBtn).setBottomMargin(DeviceUtils.dpToPx(88)+DeviceUtils.getNavigationBarHeight(getContext())).requestLayout();

        //适配小屏幕阴影位置
        int btn_shadow_t = 48;
        int btn_shadow_b = 64;
        if (DeviceUtils.isMiniScreen(getContext())) {
            btn_shadow_t = 39;
            btn_shadow_b = 55;
        }
        getView().findViewById(com.seltanex.soltefen.llxj.R.id.btn_shadow_t).setTranslationY(DeviceUtils.dpToPx(btn_shadow_t));

        View v = getView().findViewById(R.id.btn_shadow_b);
        ViewHelper.resetLayoutParams(v)
                .setHeight(DeviceUtils.dpToPx(btn_shadow_b)+ DeviceUtils.getNavigationBarHeight(getContext())).requestLayout();

        mNavBar.navBG = navBG;

        // A double tap on the action bar scrolls to the top, and a single tap does nothing.
        mABRoot.setOnClickListener(new DoubleClickListener(new DoubleClickListener.DoubleTapCallback() {
            @Override
            public void onDoubleClick(View v) {
                scrollToTop();
            }

            @Override
            public void onOnceClick(View v) {

            }
        }));

        initVideoView();
        // One player is shared by the whole list. When the row holding it scrolls away, it is
        // released unless it is playing full screen.
        timelineRV.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                MainAlbumLayoutNew maln = view.findViewById(R.id.member_timeline_album_mal);
                if (maln != null) {
                    final CacheVideoView videoView = maln.getCurrentVideoView();
                    if (videoView != null) {
                        if (videoView == mVideoView && !mVideoView.isFullScreen()) {
                            releaseVideoView();
                        }
                    }
                }
            }
        });

        timelineRV.setLayoutManager(new LinearLayoutManager(getContext()));
        ViewHelper.removeRecyclerViewAnim(timelineRV);
        timelineRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int offset = recyclerView.computeVerticalScrollOffset();
                // While the nav bar is being dragged, only the drag text is updated.
                if (isTimelineScrollToPressing) {
                    showDateDragBar();
                } else {
                    float fraction = showDateDragBar();
                    scrollDateDragBar(fraction);
                }
                IMember currentSelectedMember = MemberProvider.getInstance().getCurrentSelectedMember();
                // Past 165 dp of scroll, the action bar title shows the member's display name
                // instead of "timeline".
                if (offset >= scrollMaxHeight) {
                    titleTV1.setText(MemberProvider.getInstance().getCurrentSelectedMember().getMDisplayName());
                } else if (offset < scrollMaxHeight) {
                    titleTV1.setText(R.string.timeline);
                } else {
                    titleTV1.setText(R.string.timeline);
                }

                // Past the status bar plus 90 dp, the hidden header is shown and refreshed without
                // animation on every scroll event.
                if (offset>=scrollMaxHeight2){
                    loHiddenHeader.setVisibility(View.VISIBLE);
                    refreshHeader(false);
                }else{
                    loHiddenHeader.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Autoplay is checked only when scrolling stops, not on every frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    autoPlayVideo(recyclerView);
                }
            }
        });
        // The spinner is hidden after a fixed 2 s, whatever the load outcome.
        mSRL.setOnRefreshListener(() -> {
            loadTimeline(MemberProvider.getInstance().getCurrentSelectedMemberId());
            addRxTask(Observable.just(0).delay(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<Integer>() {
                        @Override
                        public void onNext(Integer inStr) {
                            mSRL.setRefreshing(false);
                        }
                    }));
        });

        mNavBar.init();
        mNavBar.setScrollTimelineListener(new PigAlbumNavBar.ScrollTimelineListener() {
            @Override
            public void notifyScrollTo(float fraction) {
                notifyTimelineScrollTo(fraction);
            }

            @Override
            public void onScrollStateChange(boolean pressing) {
                setTimelineScrollToPressState(pressing);

            }
        });
        mNavBar.setDateDragBarTextProvider(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void loadDataOnCreate() {
        // loadDataOnCreate can run more than once. EventBus throws if the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The first load is deferred until the main thread is idle, with 800 passed as the delay.
        ThreadHelper.runOnIdle(()->firstIdleLoad(),800);
    }

    /**
     * Runs once. The synchronized check keeps a second idle callback from building a second
     * adapter. The adapter exists only from here on, so handlers that can fire earlier check
     * timelineAdapter for null.
     */
    synchronized private void firstIdleLoad() {
        if (timelineAdapter != null) {
            return;
        }
        timelineAdapter = new Pig2019AlbumTimelineAdapter();
        timelineAdapter.setHasStableIds(true);
        timelineAdapter.mSRL = mSRL;
        timelineRV.setAdapter(timelineAdapter);
        loadTimeline(MemberProvider.getInstance().getCurrentSelectedMemberId());
        showServerConnectionTime();
    }

    /**
     * Also shows the add button only for the user themself or a member who can upload. An unknown
     * member hides it.
     */
    private void loadTimeline(String memberId) {
        IMember member = MemberProvider.getInstance().getMemberById(memberId);
        titleTV.setText(member != null ? member.getMDisplayName() : null);
        ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).load(memberId);
        mNavBar.refreshMember(memberId);

        aysnLoadServerHint();

        mABAddBtn.setVisibility((member != null && (member.isMyself() || member.canUpload())) ? View.VISIBLE : View.GONE);
        loadMapTag();
    }

    /**
     * A successful reply always clears GlobalData.bbRequest, and it is rebuilt only when
     * invitations exist. A failed reply leaves the previous map unchanged. Invitations are grouped
     * by invitee baby id as a string, with duplicates in a group removed by invitation id. The
     * list is then refreshed on the UI thread.
     */
    private void loadFamilyReq() {
        FamilyServerFactory.getInvitations(new THDataCallback<InvitationForFamiHouse>() {
            @Override
            public void dataLoadSuccess(int sourceCode, InvitationForFamiHouse invitationForFamiHouse) {
                GlobalData.bbRequest = null;
                if (invitationForFamiHouse != null && invitationForFamiHouse.family_invitations != null && invitationForFamiHouse.family_invitations.size() > 0) {
                    HashMap<String, List<InvitationForFamiHouse.Invitation>> requestMap = new HashMap<>();

                    ThreadHelper.runOnMinorThread(() -> {
                        FamilyRecommendActivity.EnterBean bean = new FamilyRecommendActivity.EnterBean("email_invitation");
                        bean.data = new ArrayList<>();

                        for (InvitationForFamiHouse.Invitation invitation : invitationForFamiHouse.family_invitations) {
                            if (invitation == null) {
                                continue;
                            }
                            if (invitation.invitee_babies != null) {
                                for (InviteBabyPermissionBean pb : invitation.invitee_babies) {
                                    // The read flag comes from the user preference
                                    // "REQ_<babyId>_<invitationId>". For an invitation with
                                    // several babies, the last baby checked sets the value.
                                    invitation.l_is_read = SharedPreferenceProvider.getInstance().getUserSPBoolean("REQ_" + pb.id + "_" + invitation.id, false);

                                    if (!requestMap.containsKey("" + pb.id)) {
                                        List<InvitationForFamiHouse.Invitation> temp = new ArrayList<>();
                                        temp.add(invitation);
                                        requestMap.put("" + pb.id, temp);
                                    } else {
                                        List<InvitationForFamiHouse.Invitation> bb = requestMap.get("" + pb.id);
                                        boolean add = true;
                                        for (InvitationForFamiHouse.Invitation temp : bb) {
                                            if (temp.id == invitation.id) {
                                                add = false;
                                                break;
                                            }
                                        }
                                        if (add) {
                                            bb.add(invitation);
                                        }
                                    }
                                }
                            } else if (invitation.babies != null) {
                                bean.data.add(new RecommendModel(invitation));
                            }
                        }

                        bean.data.isEmpty();
                        ThreadHelper.runOnUIThread(() -> {
                            GlobalData.bbRequest = requestMap;
                            showFamilyRequest();
                        });
                    });
                }
            }

            @Override
            public void dataLoadFail(int sourceCode, ServerError errorMsg) {
            }
        });
    }

    private void showFamilyRequest() {

        timelineRV.getAdapter().notifyDataSetChanged();
    }

    /**
     * Showing the empty view hides the nav bar and sets the drag flag, so scrolling cannot move
     * the date bar.
     */
    private void showOrHideEmptyView(boolean show) {
        showOrHideNavBar(!show);
        isTimelineScrollToPressing = show;
    }

    public String getCurrentMemberId() {
        return MemberProvider.getInstance().getCurrentSelectedMemberId();
    }

    /**
     * sysU is always 0, so the count comes only from NotificationManager. Counts above 99 show as
     * "99+". The top notice shows the latest notification only while there are unread items.
     */
    public void refreshUnreadMsgCount() {
        int sysU = 0;
        int familyU = NotificationManager.getInstance().getUnReadCount();

        if ((sysU + familyU) > 0) {
            if ((sysU + familyU) > 99) {
                mChatNewMsgTips.setText("99+");
            } else {
                mChatNewMsgTips.setText(String.valueOf(sysU + familyU));
            }
            mChatNewMsgTips.setVisibility(View.VISIBLE);

            NotificationV2Model n = NotificationManager.getInstance().getLastNotification();
            if (n != null) {
                tvNotifyTop.setVisibility(View.VISIBLE);
                tvNotifyTop.setText(n.msg);
            } else {
                tvNotifyTop.setVisibility(View.GONE);
            }
        } else {
            mChatNewMsgTips.setVisibility(View.GONE);
            tvNotifyTop.setVisibility(View.GONE);

        }
        // Created lazily on the first call. throttleFirst lets at most one invitation request
        // through per second, however often badges refresh.
        if (reqPS == null) {
            reqPS = PublishSubject.create();
            reqPS.throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<String>() {
                @Override
                public void onNext(String s) {
                    loadFamilyReq();
                }
            });
        }
        reqPS.onNext("");

    }

    @OnClick(R.id.mice_ab_setting_btn)
    void clickSettingBtn(View v){
        MiceSettingActivity.launchActivity(getContext());
    }

    @OnClick({R.id.mice_ab_chat_btn, R.id.mice_ab_chat_new})
    void clickChatBtn(View v) {
        NotifyListActivity.launchActivity(getContext());
    }

    @OnClick({R.id.loHiddenHeader,R.id.loHidden})
    void clickChat2Btn(View v) {
        GroupChatActivity.launchActivity(getContext(),MemberProvider.getInstance().getCurrentSelectedMember(),"hint");
    }

    /**
     * view is null when ShowUploadMenuEvent triggers this, which skips the anti-shake check. When
     * the trial page is launched, the upload menu opens 1 s later. Otherwise the local gallery
     * opens directly.
     */
    @OnClick(R.id.mice_timeline_add_btn)
    void clickFAB(View view) {
        if (view != null) {
            if (AntiShakeUtils.isInvalidClick(view)) {
                return;
            }
        }

        THStatisticsUtils.recordEvent("upload_timeline_add");

        boolean isShowProbation = false;
        if (GlobalData.probation_vip_dialog != null && GlobalData.probation_vip_dialog.showOnUpload()) {
            isShowProbation = true;
            VIPFreeTrialActivity.Companion.launchActivity(getContext(), MemberProvider.getInstance().getBabyIdByMemberId(getCurrentMemberId()), "Upload_btn");

        }
        if (isShowProbation) {
            ThreadHelper.postUIThreadDelayed(()-> Pig2019UploadEnterMenu.showIt(getFragmentManager(), MemberProvider.getInstance().getMemberById(getCurrentMemberId())), 1, TimeUnit.SECONDS);
        } else {
            SimplePhotoLocalGridActivity.launchActivity(getContext(), MemberProvider.getInstance().getCurrentSelectedMemberId(), "timeline");
        }
    }

    /**
     * Header row 0 always refreshes. The hidden header animates only while it is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UnreadChangedEvent event){
        if (timelineAdapter==null)
            return;

        timelineAdapter.notifyItemChanged(0);
        if (loHiddenHeader.getVisibility()==View.VISIBLE){
            refreshHeader(true);
        }
    }

    /**
     * With animation, the message preview appears at once and fades out after 3 s over 500 ms,
     * while the badge stays hidden and fades in after 3 s over 100 ms. The badge therefore returns
     * as the preview fades. Each animation is cancelled first, so repeated events restart the
     * timing. Without a conversation the badge is cleared and the preview is left as it is.
     */
    private void refreshHeader(boolean animation) {
        IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
        if (member!=null) {
            tvHiddenTitle.setText(member.getMName());
            ConversationVM vm = ConversationCache.get(member.getUserEntity().getFamilyGroupIM());
            if (vm!=null){
                tvChatBadge.setCount(vm.count);

                if (animation){
                    tvChatBadge.setAlpha(0);
                    tvChatBadge.animate().cancel();
                    tvChatBadge.animate().alpha(1).setDuration(100).setStartDelay(3000).start();
                    loHiddenMsg.setVisibility(View.VISIBLE);
                    loHiddenMsg.animate().cancel();
                    loHiddenMsg.setAlpha(1);
                    loHiddenMsg.animate().alpha(0).setDuration(500).setStartDelay(3000).start();
                    tvHiddenMsg.setText(vm.content);
                }else{
                    tvChatBadge.setAlpha(1);
                    loHiddenMsg.setVisibility(View.GONE);
                }
            }else {
                tvChatBadge.setCount(0);
            }
        }
    }

    /**
     * Reloads only on the first-login state, and clears that state so it reloads once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTimelineFamilyMembersEvent event) {
        if (timelineAdapter!=null && timelineAdapter.isFirstLogin()){
            timelineAdapter.clearFirstLoginState();
            loadTimeline(MemberProvider.getInstance().getCurrentSelectedMemberId());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshTimelineHeaderEvent event) {
        if (timelineAdapter==null)
            return;

        timelineAdapter.notifyItemChanged(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RequestProcessEvent event){
        if (timelineAdapter==null)
            return;

        timelineAdapter.notifyItemChanged(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowUploadMenuEvent event) {
        clickFAB(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshMainBadgeEvent event) {
        refreshUnreadMsgCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent event) {
        refreshUnreadMsgCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChatBadgeEvent event) {
        refreshUnreadMsgCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeAlbumDescEvent event) {
        timelineRV.getAdapter().notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AlbumEventsChangeEvent event) {
        ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).reloadFromServer();
        releaseVideoView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateMomentContentEvent event) {
        ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).reloadFromServer();
        releaseVideoView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DiaryUploadedEvent event) {
        ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).reloadFromServer();
        releaseVideoView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishPhotoGridEvent event) {
        ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).reloadFromDB();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshAndToTopEvent event) {
        scrollToTop();
        ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).reloadFromDB();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(THServerHintNotifyEvent event) {
        ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).refreshHint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserRatedEvent event) {
        THHintManager.getInstance().clearCache();
        ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).refreshHint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetSTSTokenEvent event) {
        timelineRV.getAdapter().notifyDataSetChanged();
    }

    /**
     * The refresh waits 2 s after a purchase.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent event) {
        ThreadHelper.postUIThreadDelayed(()->timelineRV.getAdapter().notifyDataSetChanged(),2, TimeUnit.SECONDS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineReloadDataFromDBEvent event) {
        ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).reloadFromDB();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).reloadFromServer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineMemberResortEvent event) {
        loadTimeline(MemberProvider.getInstance().getCurrentSelectedMemberId());
    }

    /**
     * Switches only to the user's own child or pet, or to a group album. Any other member or a
     * null member is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchTimelineEvent event) {
        if (event.member == null || (!event.member.isMyChildOrPet() && !event.member.isGroupAlbum())) {
            return;
        }
        MemberProvider.getInstance().setCurrentSelectedMemberId(event.member.getMId());
        loadTimeline(MemberProvider.getInstance().getCurrentSelectedMemberId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        loadTimeline(MemberProvider.getInstance().getCurrentSelectedMemberId());
    }

    /**
     * Reloads only when the uploads belong to the currently selected member's baby.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyNewUploadsEvent event) {
        IMember m = MemberProvider.getInstance().getCurrentSelectedMember();
        if (m != null && m.getBabyId() == event.babyId) {
            loadTimeline(m.getMId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        if (timelineAdapter == null)
            return;

        timelineAdapter.refreshMemberInfo();
        if (event.forDateUpdate) {
            timelineAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IMNotifyToRefreshInviteStateEvent event) {
        MemberProvider.getInstance().refreshFromServer(getClass().getSimpleName(), new DataCallback() {
            @Override
            public void dataLoadSuccess(Object returnedObj, Object... ext) {
                if (timelineAdapter != null) {
                    timelineAdapter.refreshMemberInfo();
                }
            }

            @Override
            public void dataLoadFail(Object... ext) {

            }
        });
        if (event.type == IMNotifyToRefreshInviteStateEvent.TYPE_IM_INVITATION || event.type == IMNotifyToRefreshInviteStateEvent.TYPE_IM_RECOMMEND) {
            Pig2019InviteMsgHelper.getInstance().refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event) {
        if (timelineAdapter != null) {
            timelineAdapter.refreshMemberInfo();
        }
    }

    /**
     * The player is released first because the old member's rows are replaced. The date bar is
     * reset to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchCurrentMemberEvent event) {
        releaseVideoView();
        loadTimeline(MemberProvider.getInstance().getCurrentSelectedMemberId());
        scrollDateBar(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ADHomeListGetEvent event) {
        Pig2019AlbumTimelineAdapter adapter = (Pig2019AlbumTimelineAdapter) timelineRV.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.setAD(event.ads);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineAICloseEvent event) {
        ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).setMultiBar(null);
    }

    DateSelectDialog customTimeDialog;

    /**
     * Without a birthday, the selected date becomes year*100+month. With one, DateHelper.getMD
     * converts it to months and days since birth.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ToBabyDateJumpDialog event) {
        customTimeDialog = new DateSelectDialog(getContext(), R.style.theme_dialog_transparent2, Calendar.getInstance(), view -> {
            Date date = customTimeDialog.getDateSelected();
            IMember member = MemberProvider.getInstance().getMemberById(getCurrentMemberId());
            if (member == null || member.getMBirthday() == null) {
                int[] selDate = DateHelper.getDateByYMDHMS(date.getTime());
                scrollToPosition(selDate[0] * 100 + selDate[1], 0);
            } else {
                int[] md = DateHelper.getMD(new Date(member.getMBirthday()), date);
                scrollToPosition(md[0], md[1]);

            }

            customTimeDialog.dismiss();
        }, MemberProvider.getInstance().getBabyIdByMemberId(getCurrentMemberId()));
        customTimeDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ToBabyScrollToEvent event) {
        // eventId takes precedence over month and day.
        if (event.eventId != null) {
            scrollToEvent(event.eventId);
        } else {
            scrollToPosition(event.month, event.day);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ScrollToTopEvent event) {
        if (event.index == 0) {
            scrollToTop();
        }
    }

    /**
     * When jumping to the bottom without smoothScrollToTop, the jump runs now and again 500 ms
     * later. When both flags are set, the scroll to the top is used.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomeListJumpToEvent event) {
        if (event.scrollToBottom) {
            if (!event.smoothScrollToTop) {
                scrollToBottom();

                ThreadHelper.postUIThreadDelayed(()->scrollToBottom(), 500, TimeUnit.MILLISECONDS);

                return;
            }
        }
        if (event.smoothScrollToTop) {
            scrollToTop();
            return;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final RefreshAlbumNavEvent event) {
        Single.just(0)
                .map(integer -> getNavData())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<LinkedHashMap<Integer, List<Integer>>>() {
                    @Override
                    public void onNext(LinkedHashMap<Integer, List<Integer>> navData) {
                        setNavData(navData);
                    }
                });
    }

    public void scrollToPosition(MemberTimelineNavBean bean) {
        scrollToPosition(bean.getMonth(), 0);
    }

    /**
     * Walks the data with index starting at the header count, so the result is an adapter position
     * and not a data index. A null result (no match) leaves the list where it is. The progress
     * dialog is closed on completion and on error alike.
     */
    public void scrollToEvent(String id) {
        showDataLoadProgressDialog();
        Single.just(id)
                .map(timelineId -> {
                    Pig2019AlbumTimelineAdapter adapter = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter());
                    List<MemberTimelineBaseModel> list = adapter.getData();
                    if (list != null) {
                        int index = adapter.getHeaderCount();
                        for (MemberTimelineBaseModel baseModel : list) {
                            if (baseModel != null && baseModel.getContentType() == MemberTimelineBaseModel.TYPE_ALBUM &&
                                    timelineId.equals(((NEvents) baseModel.getData()).id)) {
                                if (index > adapter.getData().size()) {
                                    return -1;
                                }
                                return index;
                            }
                            index++;
                        }
                    }
                    return null;
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        if (integer != null) {
                            if (integer == -1) {
                                timelineRV.scrollToPosition(timelineRV.getAdapter().getItemCount() - 1);
                            } else {
                                ((LinearLayoutManager) timelineRV.getLayoutManager()).scrollToPositionWithOffset(integer, -(int) (DeviceUtils.dpToPx(20)));
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Runs the position search on a computation thread and scrolls on the main thread.
     * Integer.MAX_VALUE is a marker for the very top. Without a birthday, yearMonth is read as
     * year*100+month. With a birthday, it is read as months since birth together with day. A
     * result of -1 jumps to the last item, and null leaves the list where it is.
     */
    public void scrollToPosition(int yearMonth, int day) {
        showDataLoadProgressDialog();
        Single.just(0)
                .map(integer -> {
                    if (yearMonth == Integer.MAX_VALUE) {
                        return 0;
                    }

                    IMember member = MemberProvider.getInstance().getMemberById(getCurrentMemberId());
                    if (member == null || member.getMBirthday() == null) {
                        Calendar c = Calendar.getInstance();
                        // yearMonth%100 goes straight into Calendar's zero-based month field, and
                        // the day is pinned to 1. For example, 202103 becomes year 2021 with month
                        // field 3.
                        c.set(yearMonth / 100, yearMonth % 100, 1);
                        return findPositionByTakenAt(c.getTime().getTime());
                    } else {
                        return findPositionByMonthDay(yearMonth, day);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Integer>() {
                    @Override
                    public void onNext(Integer integer) {
                        if (integer != null) {
                            if (integer == -1) {
                                timelineRV.scrollToPosition(timelineRV.getAdapter().getItemCount() - 1);
                            } else {
                                timelineRV.scrollToPosition(integer);
                            }
                        }
                        hideProgressDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * Returns the index of the first entry of content type 2 or 3 whose (months, days) is at or
     * before the target. Other rows are skipped but still count toward the index. For example,
     * with month 5 and day 10, (5,12) is passed over and (5,8) or any entry with months 4 matches.
     * For a negative target month the index one past the match is returned. -1 means nothing
     * matched. Header rows are added, so the result is an adapter position.
     */
    private int findPositionByMonthDay(int month, int day) {
        int length = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData().size();
        for (int i = 0; i < length; i++) {
            MemberTimelineBaseModel bean = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData().get(i);
            int type = bean.getContentType();
            if (type != MemberTimelineBaseModel.TYPE_DIARY && type != MemberTimelineBaseModel.TYPE_ALBUM) {
                continue;
            }
            MemberTimelineEvent event = (MemberTimelineEvent) bean;
            NEvents moments = event.getData();
            if (moments != null) {
                if ((moments.months == month && moments.days == day) || (moments.months == month && moments.days < day) || moments.months < month) {
                    return (month < 0 ? i + 1 : i) + ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getHeaderCount();
                }
            }
        }
        return -1;
    }

    /**
     * Returns the index just before the first entry of content type 2 or 3 taken at or before
     * time, and never below 0. A match at i=4 gives 3, and a match at i=1 gives 0. Lists shorter
     * than 2 give 0, but an empty list never enters the loop and gives -1. -1 means nothing
     * matched.
     */
    public Integer findPositionByTakenAt(long time) {
        int length = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData().size();
        for (int i = 0; i < length; i++) {
            if (length < 2) {
                return 0;
            }
            MemberTimelineBaseModel bean = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData().get(i);
            int type = bean.getContentType();
            if (type != MemberTimelineBaseModel.TYPE_DIARY && type != MemberTimelineBaseModel.TYPE_ALBUM) {
                continue;
            }
            MemberTimelineEvent event = (MemberTimelineEvent) bean;
            NEvents moments = event.getData();
            if (moments != null) {
                if (moments.taken_at_gmt <= time) {
                    return i > 1 ? i - 1 : 0;
                }
            }
        }
        return -1;
    }

    /**
     * Builds the nav bar's year-to-months index from entries of content type 2 or 3, in list
     * order. LinkedHashMap keeps years in first-seen order, and each year's month list has no
     * duplicates and keeps first-seen order. It only reads the adapter, so RefreshAlbumNavEvent
     * can call it off the main thread.
     */
    public LinkedHashMap<Integer, List<Integer>> getNavData() {
        LinkedHashMap<Integer, List<Integer>> navData = new LinkedHashMap<>();
        List<MemberTimelineBaseModel> list = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData();
        IMember member = MemberProvider.getInstance().getMemberById(getCurrentMemberId());
        if (list != null && member != null) {
            boolean hasBirthday = member.getMBirthday() != null;

            for (MemberTimelineBaseModel bean : list) {
                int type = bean.getContentType();
                if (type != MemberTimelineBaseModel.TYPE_DIARY && type != MemberTimelineBaseModel.TYPE_ALBUM) {
                    continue;
                }
                MemberTimelineEvent event = (MemberTimelineEvent) bean;
                NEvents moments = event.getData();
                int month = moments.months;
                // With a birthday, months counts from birth and is split into a year and a month.
                // For example, 25 gives year 2, month 1.
                int year = month / 12;
                month = month % 12;
                if (hasBirthday) {
                    // Java division rounds toward zero, so a negative count (before birth) would
                    // still give year 0. Dropping the year by one moves it below zero: -3 becomes
                    // year -1, month -3.
                    if (moments.months < 0) {
                        year--;
                    }
                    if (year < -2) {
                        year = -2;
                    }
                    // A remainder of 0 is shown as month 12 of the year before, so 12 becomes year
                    // 0, month 12 rather than year 1, month 0. This step runs after the -2 clamp,
                    // so the year can still end up at -3.
                    if (month == 0) {
                        year--;
                        month = 12;
                    }
                } else {
                    // Without a birthday, entries are grouped by the calendar year and month of
                    // taken_at_gmt.
                    int[] date = DateHelper.getDateByYMDHMS(moments.taken_at_gmt);
                    year = date[0];
                    month = date[1];
                }

                if (!navData.containsKey(year)) {
                    List<Integer> temp = new ArrayList<>();
                    temp.add(month);
                    navData.put(year, temp);

                } else {
                    if (!navData.get(year).contains(month)) {
                        navData.get(year).add(month);
                    }
                }

            }
        }
        // Posted to the RecyclerView, so autoplay runs on the main thread 2 s later even when this
        // method runs on a computation thread.
        timelineRV.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoPlayVideo(timelineRV);
            }
        }, 2000);
        return navData;
    }

    public void scrollToTop() {
        timelineRV.scrollToPosition(0);
    }

    /**
     * Targets the second-to-last item with a 50 dp offset from the top.
     */
    public void scrollToBottom() {
        ((LinearLayoutManager) timelineRV.getLayoutManager()).scrollToPositionWithOffset(timelineRV.getAdapter().getItemCount() - 2, (int) (DeviceUtils.dpToPx(50)));
    }

    private void aysnLoadServerHint() {
        ThreadHelper.runOnPrimeThread(()-> THHintManager.getInstance().queryServerHintSlack(getCurrentMemberId()));
    }

    private float showDateDragBar() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) timelineRV.getLayoutManager();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

        List<MemberTimelineBaseModel> list = ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getData();
        firstVisibleItem = firstVisibleItem - ((Pig2019AlbumTimelineAdapter) timelineRV.getAdapter()).getHeaderCount();

        if (list != null && firstVisibleItem >= 0 && firstVisibleItem < list.size()) {
            MemberTimelineBaseModel model = list.get(firstVisibleItem);
            if (model instanceof MemberTimelineEvent) {
                MemberTimelineEvent event = (MemberTimelineEvent) list.get(firstVisibleItem);
                String ageStr = event.getBirthdayAgeStr();
                // The age string, when present, takes precedence over the photo date.
                dateDragBarText = TextUtils.isEmpty(ageStr) ? event.getPhotoDateStr() : ageStr;
            } else {
                dateDragBarText = null;
            }
        } else {
            dateDragBarText = null;
        }

        // Returns how far down the list is scrolled, as scroll offset divided by scroll range.
        return timelineRV.computeVerticalScrollOffset() / (float) timelineRV.computeVerticalScrollRange();
    }

    private void scrollDateDragBar(float fraction) {
        scrollDateBar(fraction);
    }

    /**
     * Maps the nav bar drag fraction to an adapter position. For example, 40 items at 0.5 gives
     * position 20. Repeats of the last position are ignored, so small drags do not re-scroll.
     */
    public void notifyTimelineScrollTo(float fraction) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) timelineRV.getLayoutManager();
        View firstChild = layoutManager.findViewByPosition(layoutManager.findFirstVisibleItemPosition());
        int firstChildTopOfParent = firstChild.getTop();
        View secondChild = timelineRV.getLayoutManager().findViewByPosition(0);

        int newPosition = (int) (timelineRV.getAdapter().getItemCount() * fraction);
        if (newPosition == latestScrollItemPosition) {
            return;
        }
        latestScrollItemPosition = newPosition;

        if (newPosition > 0) {
            ((LinearLayoutManager) timelineRV.getLayoutManager()).scrollToPositionWithOffset(newPosition, new Random().nextInt(DeviceUtils.dpToPx(100)));
        } else {
            timelineRV.scrollToPosition(newPosition);
        }
    }

    /**
     * The player is released before the view is torn down, and EventBus is unregistered so events
     * stop reaching this fragment.
     */
    @Override
    public void onDestroyView() {
        if (mVideoView != null) {
            mVideoView.release();
        }
        super.onDestroyView();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    public void setTimelineScrollToPressState(boolean pressing) {
        isTimelineScrollToPressing = pressing;
    }

    private String dateDragBarText;

    @Override
    public String getDateDragBarText() {
        return dateDragBarText;
    }

    //视频播放
    private CacheVideoView mVideoView;
    private ImageLoadingController mController;
    private MainAlbumLayoutNew mMainAlbumLayoutNew;

    /**
     * One CacheVideoView and controller are created for the fragment and moved between album views
     * by startPlay.
     */
    private void initVideoView() {
        mVideoView = new CacheVideoView(getContext());

        mController = new ImageLoadingController(getContext(), mVideoView);
        mVideoView.setVideoController(mController);
        mVideoView.setScreenScaleType(5);
        mVideoView.addOnStateChangeListener(listener);
    }

    /**
     * Playback resumes muted and without keeping the screen on, the same as in
     * onUserVisibleChanged.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint())
            onUserVisibleChanged(true);

        if (mVideoView != null) {
            mVideoView.resume();
            mVideoView.setMute(true);
            mVideoView.setKeepScreenOn(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    /**
     * Plays in the first attached album row whose first image view is fully on screen. Its local
     * visible rect must run from 0 to its full height. Only the first such row is used, and
     * nothing happens when the autoplay setting is off.
     */
    private void autoPlayVideo(RecyclerView rv) {
        if (rv != null && Global.autoPlayVideo()) {
            int recyclerCount = rv.getChildCount(); //已显示的itemView数量
            L.d("ChildCount:" + recyclerCount);
            for (int i = 0; i < recyclerCount; i++) {
                View childView = rv.getChildAt(i);

                if (childView == null || childView.getTag() == null) {
                    continue;
                }
                Object tag = childView.getTag();
                if (tag instanceof MemberTimelineAlbumVH) {
                    MemberTimelineAlbumVH holder = (MemberTimelineAlbumVH) tag;
                    Rect rect = new Rect();
                    holder.mMAL.ivs[0].getLocalVisibleRect(rect);
                    int videoHeight = holder.mMAL.ivs[0].getHeight();
                    if (rect.top == 0 && rect.bottom == videoHeight) {
                        startPlay(holder.mMAL.getData(), holder, holder.mPosition);
                        break;
                    }
                }
            }
        }
    }

    private int mCurPos = -1;

    /**
     * mCurPos is the adapter position now playing, and -1 means none. The same position is a
     * no-op. The shared view is released before it moves to another album. Albums without data
     * change nothing.
     */
    protected void startPlay(MainAlbumBean mainAlbumBean, MemberTimelineAlbumVH holder, int position) {
        if (mCurPos == position) {
            return;
        }
        if (mainAlbumBean != null && mainAlbumBean.getData() != null) {
            if (mCurPos != -1) {
                releaseVideoView();
            }
            mMainAlbumLayoutNew = holder.mMAL;
            mMainAlbumLayoutNew.playVideo(mController, mVideoView);

            mCurPos = position;
        }
    }

    /**
     * Releases playback, leaves full screen and forces portrait, then detaches the shared view.
     * Only a FrameLayout parent is detached. Resetting mCurPos lets the same row start again on
     * the next autoplay.
     */
    private void releaseVideoView() {
        if (mVideoView != null) {
            mVideoView.release();
            if (mVideoView.isFullScreen()) {
                mVideoView.stopFullScreen();
            }
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            removeViewFormParent(mVideoView);
        }
        mCurPos = -1;
    }

    /**
     * Forwards only while resumed. When the hint changes earlier, onResume applies it instead.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            onUserVisibleChanged(isVisibleToUser);
        }
    }

    public boolean isVisibleToUser() {
        return isResumed() && getUserVisibleHint();
    }

    protected void onUserVisibleChanged(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (mVideoView != null) {
                mVideoView.resume();
                mVideoView.setMute(true);
                mVideoView.setKeepScreenOn(false);
            }

            refreshUnreadMsgCount();
        } else {
            if (mVideoView != null) {
                mVideoView.pause();
            }

            mNavBar.closeDrawer();
        }
    }

    public void removeViewFormParent(View v) {
        if (v == null) {
            return;
        }
        ViewParent parent = v.getParent();
        if (parent instanceof FrameLayout) {
            ((FrameLayout) parent).removeView(v);
        }
    }

    private final VideoView.OnStateChangeListener listener = new VideoView.OnStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                // Releasing here clears mCurPos, so the next idle scroll can pick a video again.
                case 0:
                    releaseVideoView();
                    break;
                //自动播放下一个视频
                case 5:
                case -1:
                    if (mMainAlbumLayoutNew != null) {
                        mMainAlbumLayoutNew.playNextVideo(mController, mVideoView);
                    }
                    break;
            }
        }
    };

    public void setNavData(LinkedHashMap<Integer, List<Integer>> data) {
        mNavBar.refreshData(data);
    }

    public void showOrHideNavBar(boolean show) {
        mNavBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void scrollDateBar(float fraction) {
        mNavBar.scrollDateBar(fraction);
    }

    THMonitorNetworkUtils monitor4Debug;

    /**
     * txt must hold at least one character. The first is a flag, where "1" gives the green dot and
     * anything else red, and substring(1) throws on an empty string. A new check is scheduled
     * every 10 s.
     */
    private void updateConnectionText(String txt) {
        if (connectionTV == null)
            return;

        connectionTV.setText(txt.substring(1));

        ViewHelper.setTextViewDrawable(connectionTV, txt.startsWith("1") ? R.drawable.green_s_point : R.drawable.point_red, 0, 0, 0);

        ThreadHelper.postUIThreadDelayed(()-> showServerConnectionTime(), 10, TimeUnit.SECONDS);
    }

    public void showOrHideBtnShadow(boolean show) {
        getView().findViewById(com.seltanex.soltefen.llxj.R.id.btn_shadow_t).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @BindView(R.id.pig_2019_album_net_speed_tv)
    TextView connectionTV;

    private void showServerConnectionTime() {
    }

    /**
     * The request is asynchronous, so the tags are shown only if the same baby is still selected
     * and the fragment is not destroyed.
     */
    private void loadMapTag() {
        final IMember member = MemberProvider.getInstance().getCurrentSelectedMember();
        if (member != null) {
            ImageTagServiceFactory.getNAllTags(member.getBabyId(),"1")
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<NAllTagServerBean, NAllTagServerBean>() {
                        @Override
                        public NAllTagServerBean call(NAllTagServerBean bean) {
                            bean.process(member.getBabyId());
                            return bean;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
                        @Override
                        public void onNext(NAllTagServerBean bean) {
                            if (bean.getBabyId() == MemberProvider.getInstance().getCurrentSelectedMember().getBabyId() && !isDestroyed) {
                                timelineAdapter.showMapTag(bean);
                            }
                        }
                    });

        }
    }
}
