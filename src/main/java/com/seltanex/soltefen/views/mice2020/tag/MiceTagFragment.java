/*
 * Shows one family member's image tags in a paged, pull-to-refresh list, with a collapsible
 * horizontal strip of members under the action bar for choosing whose tags are shown. The current
 * member id comes from the fragment arguments or the member provider. setCurrentMember is the
 * common entry point: it resets paging, reloads page "1" and updates the notification hint, and
 * EventBus events for tag, moment, upload and member changes lead back into it. loadDataByMemberId
 * paints a locally cached first page from MMKV, then fetches from the server, writes page 1 back
 * to the cache and keeps next_page for the endless scroll listener. When there are no members, an
 * inflated empty view replaces the strip and offers create or link actions.
 */
package com.seltanex.soltefen.views.mice2020.tag;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.fragment.BaseFragmentV2;
import com.seltanex.soltefen.base.listener.DoubleClickListener;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.BabyVIPOverflowBean;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.base.Role;
import com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.soltefen.models.event.GetTimelineFamilyMembersEvent;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.views.ImageTag.tagmanager.SearchImageTagForFamilyTreeActivity;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity;
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent;
import com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent;
import com.seltanex.soltefen.views.familytree.management.FindChildrenActivity;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.home.event.ScrollToTopEvent;
import com.seltanex.soltefen.views.home.list.beans.eventbus.HomeListJumpToEvent;
import com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent;
import com.seltanex.soltefen.views.milestone.event.AddRemoteMomentsToTagEvent;
import com.seltanex.soltefen.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.soltefen.views.milestone.event.ChangeTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelOneDayMomentsInTagEvent;
import com.seltanex.soltefen.views.notification.view.NotificationHintView;
import com.seltanex.soltefen.views.shop.bookshelf.EndlessRecyclerOnScrollListener;
import com.seltanex.soltefen.widgets.THToast;
import com.tencent.mmkv.MMKV;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MiceTagFragment extends BaseFragmentV2 {

    @BindView(R.id.mice_tag_actionbar) ViewGroup mAB;
    @BindView(R.id.mice_tag_ab_title) TextView titleTV;
    @BindView(R.id.mice_tag_ab_title_ic) View titleIV;
    @BindView(R.id.mice_tag_ab_add_btn) View addBtn;
    @BindView(R.id.mice_tag_member_rv) RecyclerView babyRV;
    @BindView(R.id.mice_tag_list_root) ViewGroup mListRoot;
    @BindView(R.id.mice_tag_rv) RecyclerView mRV;
    @BindView(R.id.mice_tag_srl) SwipeRefreshLayout mSRL;
    @BindView(R.id.mice_tag_list_vipVS) ViewStub mVIPVS;
    @BindView(R.id.mice_tag_hint) NotificationHintView hint;
    @BindView(R.id.mice_tag_sb) View statusBar;

    /**
     * Full height of the member strip, captured the first time it is shown. While it is 0,
     * showOrHideBabyRV only toggles visibility and does not animate.
     */
    private int babyRVHeight;
    /**
     * Height animation of the member strip. Before a new run starts, the previous one loses its
     * listeners, so an older run stops resizing the strip.
     */
    private ValueAnimator babyRVAnim;

    @BindView(R.id.tag_member_empty_vs) ViewStub emptyVS;

    /**
     * These fields come from the empty-member stub and stay null until showEmptyBabyView first
     * inflates it. A null emptyRoot therefore means the empty view was never shown.
     */
    ViewGroup emptyRoot;
    TextView emptyTV;
    View emptyAddBabyBtn;
    View emptyLinkBabyBtn;

    private ObjectAnimator mVipUpgradeAnim;
    private View mVIPOverflowRoot;

    /**
     * Set while the user drags the tag list and cleared on idle. Only the first scroll after a
     * real drag collapses the member strip, so programmatic scrolls never do.
     */
    private boolean mRVUserScrolled = false;

    EndlessRecyclerOnScrollListener scrollListener;

    /**
     * Token for the next page, taken from the server's next_page. Null or empty means there is
     * nothing more to load. It is cleared at the start of every load, so scrolling cannot request
     * the same page twice while a request is pending.
     */
    private String nextPage;
    /**
     * Guards firstIdleLoad so the delayed first load runs at most once.
     */
    private boolean isFirstIdleLoading = true;

    private String mCurrentMId;
    /**
     * Set when the current member has no baby id yet. The next GetTimelineFamilyMembersEvent then
     * retries with the provider's selected member.
     */
    private boolean isFirstLogin = false;

    /**
     * Passes user_id through the arguments bundle. If the id is null, getIntentDataInActivityBase
     * falls back to the provider's currently selected member.
     */
    public static MiceTagFragment newInstance(String user_id){
        MiceTagFragment fragment = new MiceTagFragment();
        Bundle bundle = new Bundle();
        bundle.putString("user_id", user_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mCurrentMId = getArguments().getString("user_id");
        if(mCurrentMId == null) {
            mCurrentMId = MemberProvider.getInstance().getCurrentSelectedMemberId();
        }
    }

    @Override
    protected void initActivityBaseView() {
        // Makes the status bar placeholder as tall as the device status bar, so the action bar
        // sits below it.
        ViewHelper.resetLayoutParams(statusBar)
                .setHeight(DeviceUtils.statusBarHeight)
                .requestLayout();
        // Sets the bottom shadow to 55dp on small screens or 64dp otherwise, plus the navigation
        // bar. For example, if dpToPx(64) gives 192 and the navigation bar is 126 px, the height
        // is 318 px.
        ViewHelper.resetLayoutParams(getView().findViewById(R.id.btn_shadow_b))
                .setHeight((DeviceUtils.isMiniScreen(getContext()) ? DeviceUtils.dpToPx(55) : DeviceUtils.dpToPx(64))
                        + DeviceUtils.getNavigationBarHeight(getContext()))
                .requestLayout();
        // The check prevents a second registration if view setup runs again, because EventBus
        // throws when a subscriber registers twice.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        ViewHelper.removeRecyclerViewAnim(mRV);
        mRV.setLayoutManager(new LinearLayoutManager(getContext()));
        mRV.setAdapter(new MiceTagDataAdapter());
        scrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRV.getLayoutManager(), 3) {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A drag followed by a scroll hides the member strip once. The flag is cleared
                // first so later scroll callbacks from the same drag do not hide it again.
                if(mRVUserScrolled && babyRV.getVisibility() == View.VISIBLE) {
                    mRVUserScrolled = false;
                    showChooseBabyMode(false);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        mRVUserScrolled = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        mRVUserScrolled = true;
                        break;
                }
            }

            @Override
            public boolean onLoadMore() {
                // Starts the next page only when a token exists and returns true. Returning false
                // tells the listener that there is nothing more to load.
                if(!TextUtils.isEmpty(nextPage)) {
                    loadDataByMemberId(mCurrentMId, nextPage);
                    return true;
                }else {
                    return false;
                }
            }
        };
        mRV.addOnScrollListener(scrollListener);

        mSRL.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the current member from page 1, along the same path as a
                // member switch.
                setCurrentMember(mCurrentMId);
            }
        });

        // A double tap on the action bar scrolls the list to the top. A single tap expands or
        // collapses the member strip.
        mAB.setOnClickListener(new DoubleClickListener(new DoubleClickListener.DoubleTapCallback() {
            @Override
            public void onDoubleClick(View v) {
                mRV.smoothScrollToPosition(0);
            }

            @Override
            public void onOnceClick(View v) {
                showChooseBabyMode(babyRV.getVisibility() == View.GONE);
            }
        }));

        hint.getRoot().setBackgroundColor(Color.WHITE);
        hint.setProcessEvents(10001);
        // The member strip starts expanded and collapses on the user's first scroll.
        showChooseBabyMode(true);
    }

    @Override
    protected void loadDataOnCreate() {
        // The spinner appears at once, while the first load waits for the main thread to be idle,
        // with 1200 ms passed as the delay.
        mSRL.setRefreshing(true);
        ThreadHelper.runOnIdle(new Runnable() {
            @Override
            public void run() {
                firstIdleLoad();
            }
        }, 1200L);
    }

    /**
     * Both the synchronized method and the flag ensure the deferred first load runs only once,
     * even if it is triggered again.
     */
    private synchronized void firstIdleLoad() {
        if(!isFirstIdleLoading) return;
        isFirstIdleLoading = false;
        setCurrentMember(mCurrentMId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GetTimelineFamilyMembersEvent event) {
        // Retries a load that stopped because the member had no baby id, using the now-known
        // selected member.
        if(isFirstLogin) {
            isFirstLogin = false;
            setCurrentMember(MemberProvider.getInstance().getCurrentSelectedMemberId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchCurrentMemberEvent event) {
        // Collapses the strip before switching, so the list of the new member is shown at full
        // height.
        showChooseBabyMode(false);
        setCurrentMember(event.toMemberId);
    }

    /**
     * Adding or changing a tag, deleting or adding moments, and finishing an upload all reload the
     * current member from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddNewTagEvent event) {
        setCurrentMember(mCurrentMId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeTagEvent event) {
        setCurrentMember(mCurrentMId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelAllMomentInTagEvent event) {
        setCurrentMember(mCurrentMId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelOneDayMomentsInTagEvent event) {
        setCurrentMember(mCurrentMId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatchDelMomentsInTagEvent event) {
        setCurrentMember(mCurrentMId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddRemoteMomentsToTagEvent event){
        setCurrentMember(mCurrentMId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        setCurrentMember(mCurrentMId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberAddEvent event) {
        setCurrentMember(event.member.getMId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberCacheRefreshEvent event) {
        // Reloads only while the empty view is showing. A member arriving in the cache then
        // replaces the empty state without disturbing a list that is already on screen.
        if(emptyRoot != null && emptyRoot.getVisibility() == View.VISIBLE) {
            setCurrentMember(MemberProvider.getInstance().getCurrentSelectedMemberId());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent event) {
        ThreadHelper.postUIThreadDelayed(()-> checkVIPOverflowState(MemberProvider.getInstance().getMemberById(mCurrentMId)), 2, TimeUnit.SECONDS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollToTopEvent event) {
        // Only scroll-to-top requests with index 1 act on this list; all others are ignored.
        if(event.index == 1){
            mRV.scrollToPosition(0);
        }
    }

    /**
     * 刷新关联 事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event) {
        // Rebinds the strip to the refreshed member list. If the strip was never shown it has no
        // adapter, so there is nothing to update.
        if (babyRV.getAdapter() != null) {
            ((MiceTagMemberAdapter) babyRV.getAdapter()).setData(MemberProvider.getInstance().getTimelineShowMembers());
            babyRV.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Stores the id before loading, so the babyId check in onNext drops responses for an earlier
     * member. Paging is reset before page 1 is requested. With no members at all, only the empty
     * view is shown and nothing loads.
     */
    private void setCurrentMember(String toMemberId) {
        mCurrentMId = toMemberId;

        showEmptyBabyView(MemberProvider.getInstance().getTimelineShowMembers().size() < 1);
        if(MemberProvider.getInstance().getTimelineShowMembers().size() < 1) return;

        IMember toMember = MemberProvider.getInstance().getMemberById(mCurrentMId);

        if(babyRV.getAdapter() != null) {
            babyRV.getAdapter().notifyDataSetChanged();
        }

        scrollListener.reset();
        loadDataByMemberId(mCurrentMId, "1");

        checkVIPOverflowState(toMember);

        refreshHint(mCurrentMId);
    }

    private void refreshHint(String userId) {
        hint.setMemberId(userId);
        hint.setFromWhere("tag");
    }

    private String getTitle(IMember member) {
        return StringHelper.captureFirstChat(member == null? Global.getString(R.string.tags) :
                        member.isMyself() ? Global.getString(R.string.my_tags) : Global.getString(R.string.sbs_tags,
                        member.getMDisplayName()));

    }

    /**
     * Expands or collapses the member strip. The call has no effect while the empty view is up or
     * when the strip is already in the requested state, so repeated calls do nothing extra.
     */
    private void showChooseBabyMode(boolean show) {
        if(emptyRoot != null && emptyRoot.getVisibility() == View.VISIBLE) return;
        if(!show) {
            if(babyRV.getVisibility() == View.GONE) return;
            titleIV.animate().cancel();
            titleIV.animate().rotation(0).start();
            showOrHideBabyRV(View.GONE);
            return;
        }
        if(babyRV.getVisibility() == View.VISIBLE) return;

        // On first show the strip is built with a horizontal layout, a 6dp gap to the right of
        // each member, and the provider's timeline members. Later shows only refresh it.
        if(babyRV.getAdapter() == null) {
            babyRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            babyRV.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    outRect.set(0, 0, DeviceUtils.dpToPx(6), 0);
                }
            });
            MiceTagMemberAdapter adapter = new MiceTagMemberAdapter();
            adapter.setData(MemberProvider.getInstance().getTimelineShowMembers());
            babyRV.setAdapter(adapter);
        }else {
            babyRV.getAdapter().notifyDataSetChanged();
        }
        titleIV.animate().cancel();
        titleTV.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.view_flicker));
        titleIV.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.view_flicker));
        // The title arrow turns to 180 degrees when the strip expands and back to 0 when it
        // collapses.
        titleIV.animate().rotation(180).start();

        // The height is taken once: the laid-out height if there is one, otherwise a measure at
        // full screen width with unconstrained height. If both are 0, the strip toggles without
        // animation.
        if(babyRVHeight < 1) {
            babyRVHeight = babyRV.getHeight();
            if(babyRVHeight < 1) {
                babyRV.measure(View.MeasureSpec.makeMeasureSpec(DeviceUtils.screenWPixels, View.MeasureSpec.EXACTLY)
                        , View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                babyRVHeight = babyRV.getMeasuredHeight();
            }
        }

        showOrHideBabyRV(View.VISIBLE);
    }

    /**
     * Over 200 ms, animates the strip's layout height from 0 up to babyRVHeight when showing, or
     * from babyRVHeight down to 0 when hiding. For example, with babyRVHeight 300 and an animated
     * value of 0.25, showing sets 75 and hiding sets 225.
     */
    private void showOrHideBabyRV(int visibility) {
        if(babyRVAnim != null) {
            babyRVAnim.removeAllListeners();
            babyRVAnim = null;
        }
        if(babyRVHeight == 0) {
            babyRV.setVisibility(visibility);
            return;
        }

        if(visibility == View.VISIBLE) {
            // The height is set to 0 before the strip becomes visible, so it grows from nothing
            // rather than flashing at full size.
            ViewHelper.resetLayoutParams(babyRV).setHeight(0).requestLayout();
            babyRV.setVisibility(visibility);
        }

        babyRVAnim = ValueAnimator.ofFloat(0, 1);
        babyRVAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float va = (float)animation.getAnimatedValue();
                // At the final value the listeners are removed, and a hiding strip is set GONE
                // only then, so it stays visible while it shrinks.
                if(va == 1) {
                    if(babyRVAnim != null) {
                        babyRVAnim.removeAllListeners();
                    }
                    if(visibility == View.GONE) {
                        babyRV.setVisibility(visibility);
                    }
                }
                int height;
                if(visibility == View.VISIBLE) {
                    height = (int) (babyRVHeight * va);
                }else {
                    height = (int) (babyRVHeight * (1 - va));
                }
                ViewHelper.resetLayoutParams(babyRV).setHeight(height).requestLayout();
            }
        });
        babyRVAnim.setDuration(200);
        babyRVAnim.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On returning to the fragment, only the first row is rebound; the rest of the list keeps
        // its bound state.
        if(mRV.getAdapter() != null && mRV.getAdapter().getItemCount() > 0) {
            mRV.getAdapter().notifyItemChanged(0);
        }
    }

    /**
     * Inflates the stub once and caches its views. Showing forces the generic title and hides the
     * arrow and add button. Hiding brings them back, but the add button returns only while the
     * member strip is collapsed.
     */
    private void showEmptyBabyView(boolean show) {
        if(show) {
            if(emptyRoot == null) {
                emptyVS.inflate();
                emptyRoot = getView().findViewById(R.id.mice_tag_empty_root);
                emptyTV = getView().findViewById(R.id.mice_tag_empty_tv);
                emptyAddBabyBtn = getView().findViewById(R.id.mice_tag_empty_add_btn);
                emptyLinkBabyBtn = getView().findViewById(R.id.mice_tag_empty_link_btn);
            }

            titleTV.setText(R.string.tags);
            titleIV.setVisibility(View.GONE);

            addBtn.setVisibility(View.GONE);

            // If the copy text cannot be read or lacks the key, the text keeps its layout value.
            try {
                CharSequence text = NormalServerFactory.getSharCopywritings().get("baby.none");
                if (text != null)
                    emptyTV.setText(text);
            }catch (Throwable e){ }

            // Click handlers are set again each time the empty view is shown. AntiShakeUtils drops
            // rapid repeat taps before any event is recorded or screen opened.
            emptyAddBabyBtn.setOnClickListener((v)->{
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                THStatisticsUtils.recordEventOnlyToOurServer("A_guide_to_create_baby", "tag");
                CreateMemberActivity.launchActivity(getContext(), false);
            });

            emptyLinkBabyBtn.setOnClickListener((v)->{
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                THStatisticsUtils.recordEventOnlyToOurServer("A_guide_to_create_family", "tag");
                FindChildrenActivity.launchActivity(v.getContext());
            });

            emptyRoot.setVisibility(View.VISIBLE);
        }else if(emptyRoot != null) {
            titleIV.setRotation(0);
            titleIV.setVisibility(View.VISIBLE);
            if (babyRV.getVisibility() == View.GONE) {
                addBtn.setVisibility(View.VISIBLE);
            }
            emptyRoot.setVisibility(View.GONE);
        }
    }

    /**
     * A reader gets a toast naming the member. Any other role opens tag search for the member's
     * baby id. If no member is found, the tap does nothing.
     */
    @OnClick(R.id.mice_tag_ab_add_btn)
    void clickAddTagBtn(View view) {
        IMember member = MemberProvider.getInstance().getMemberById(mCurrentMId);
        if(member != null && !Role.isReader(member.getPermissionTo())) {
            SearchImageTagForFamilyTreeActivity.launchActivity(view.getContext(), null, MemberProvider.getInstance().getBabyIdByMemberId(mCurrentMId));
        }else if(member != null) {
            THToast.show(Global.getString(R.string.no_permission_allow_with_tag, member.getMDisplayName()));
        }
    }

    /**
     * Clears nextPage first so no further page can start while this one is pending. A baby id of
     * -1 stops the load and sets isFirstLogin, so the next family-members event retries.
     */
    private void loadDataByMemberId(String memberId, String page) {
        mSRL.setRefreshing(true);
        nextPage = null;

        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(memberId);
        if(babyId == -1) {
            isFirstLogin = true;
            return;
        }

        // Show the locally cached tags first while the list is still empty
        if("1".equals(page) && mRV.getAdapter().getItemCount() < 2) {
            Single.just(memberId)
                    .map(new Func1<String, NAllTagServerBean>() {
                        @Override
                        public NAllTagServerBean call(String s) {
                            // The cache lives in the tag_cache MMKV store, keyed by member id, and
                            // holds the JSON of the last page 1. A missing or empty entry yields
                            // null, which onNext ignores.
                            MMKV mmkvWithID = MMKV.mmkvWithID("tag_cache");
                            String localCache = mmkvWithID.getString(s, null);
                            if (!TextUtils.isEmpty(localCache)) {
                                return Global.getDateGson().fromJson(localCache, NAllTagServerBean.class);
                            }
                            return null;
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
                        @Override
                        public void onNext(NAllTagServerBean tagServerBean) {
                            // The cache is skipped if the server result has already filled the
                            // list with more than one item, so older cached tags never replace
                            // newer ones.
                            if (tagServerBean == null || isDestroyed || mRV.getAdapter().getItemCount() > 1) {
                                return;
                            }
                            ((MiceTagDataAdapter) mRV.getAdapter()).setData(tagServerBean.getAllTags());
                        }
                    });

        }

        ImageTagServiceFactory.getNAllTags(babyId, "" + page)
                .subscribeOn(Schedulers.io())
                .map(new Func1<NAllTagServerBean, NAllTagServerBean>() {
                    @Override
                    public NAllTagServerBean call(NAllTagServerBean tagServerBean) {
                        // Each response is processed with the requested baby id on the io thread
                        // before it reaches the main thread.
                        tagServerBean.process(babyId);
                        return tagServerBean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
                    @Override
                    public void onNext(NAllTagServerBean tagServerBean) {
                        // Drops a response whose baby no longer matches the current member. This
                        // happens, for example, when the user switches members while a request is
                        // in flight.
                        if(tagServerBean.getBabyId() == MemberProvider.getInstance().getBabyIdByMemberId(mCurrentMId) && !isDestroyed) {
                            List<NTagServerBean> tags = null;
                            if (tagServerBean != null) {
                                tags = tagServerBean.getAllTags();
                            }
                            // Page 1 replaces both the tag list and the city tags, updates the
                            // cache off the main thread and scrolls to the top. Later pages append
                            // their tags, or set them if the list has no data yet.
                            if ("1".equals(page)) {
                                ((MiceTagDataAdapter) mRV.getAdapter()).setData(tags);
                                ((MiceTagDataAdapter) mRV.getAdapter()).setCityData(tagServerBean.city_tags);
                                ThreadHelper.runOnMinorThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A result with no recommended tags and no regular tags
                                        // deletes the cache entry instead of storing it, so a
                                        // later cold start shows no leftover tags.
                                        if (tagServerBean == null || (tagServerBean.getRecommendTagsCount() == 0 && (tagServerBean.tags == null || tagServerBean.tags.isEmpty()))) {
                                            MMKV.mmkvWithID("tag_cache").remove("" + memberId);
                                        } else {
                                            MMKV.mmkvWithID("tag_cache").putString("" + memberId,
                                                    Global.getDateGson().toJson(tagServerBean));
                                        }
                                    }
                                });

                                mRV.scrollToPosition(0);
                            } else {
                                if (tags != null && !tags.isEmpty()) {
                                    if (((MiceTagDataAdapter) mRV.getAdapter()).mData == null) {
                                        ((MiceTagDataAdapter) mRV.getAdapter()).setData(tags);
                                    } else {
                                        ((MiceTagDataAdapter) mRV.getAdapter()).mData.addAll(tags);
                                        mRV.getAdapter().notifyDataSetChanged();
                                    }
                                }
                            }

                            if (tagServerBean != null) {
                                // The server's next_page becomes the token that the next
                                // onLoadMore uses.
                                nextPage = tagServerBean.next_page;
                            }
                            mSRL.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if(isDestroyed) return;
                        mSRL.setRefreshing(false);
                        // If a later page fails for the member still shown, its token is restored
                        // and the scroll listener reset, so scrolling can retry that page. A
                        // failed page 1 leaves nextPage null.
                        if(!"1".equals(page) && TextUtils.equals(memberId, mCurrentMId)) {
                            nextPage = page;
                            scrollListener.reset();
                        }
                    }
                });
    }

    private void addVipUpgradeBlurView(IMember onwer) {
        if(mVIPOverflowRoot != null && getView().findViewById(R.id.bg_blur_view) != null) {
            mVIPOverflowRoot.setVisibility(View.VISIBLE);
        }else {
            mVIPVS.inflate();
        }

        mVIPOverflowRoot = getView().findViewById(R.id.tag_vip_root);
        ImageView bgBlurView = getView().findViewById(R.id.bg_blur_view);
        TextView tipsTextView = getView().findViewById(R.id.tv_overflow_tip);
        TextView btnUpgrade = getView().findViewById(R.id.btn_upgrade);
        TextView btnGoHome = getView().findViewById(R.id.btn_backup);

        BabyVIPOverflowBean vipOBean = onwer.getBaby().vip;

        tipsTextView.setText(vipOBean.tips_for_tag);
        btnUpgrade.setText(vipOBean.btn_renew_show_for_tag);

        if(vipOBean.btn_backup_show_for_tag != null && vipOBean.btn_backup_show_for_tag.length() > 7) {
            btnGoHome.setTextSize(14);
        }
        btnGoHome.setText(vipOBean.btn_backup_show_for_tag);

        Single.just(mRV)
                .delay(500, TimeUnit.MILLISECONDS)
                .map(new Func1<RecyclerView, Bitmap>() {
                    @Override
                    public Bitmap call(RecyclerView recyclerView) {
                        return ImageLoaderHelper.getInstance().blur(mRV);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        if (bitmap != null) {
                            bgBlurView.setImageBitmap(bitmap);
                        }
                    }
                });

        btnUpgrade.setOnClickListener(v -> VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(getContext(), onwer.getBabyId(), "expire_no_show"));
        btnGoHome.setOnClickListener(v -> EventBus.getDefault().post(new HomeListJumpToEvent(true, null)));
    }


    private void removeVipUpgradeOverlay() {
        if(mVIPOverflowRoot != null) {
            mVIPOverflowRoot.setVisibility(View.GONE);
        }

        if(mVipUpgradeAnim != null) {
            mVipUpgradeAnim.cancel();
            mVipUpgradeAnim = null;
        }
    }

    /**
     * Shows or hides the top button shadow. It looks the shadow up in the fragment's view on every
     * call, so it needs the view to exist.
     */
    public void showOrHideBtnShadow(boolean isShow){
        View btn_shadowView = getView().findViewById(com.seltanex.soltefen.llxj.R.id.btn_shadow_t);
        btn_shadowView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void checkVIPOverflowState(final IMember onwer) {
    }


    @Override
    public int onCreateBase() {
        return R.layout.mice_tag_fragment;
    }
}
