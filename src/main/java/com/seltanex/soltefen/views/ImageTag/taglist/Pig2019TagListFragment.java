/*
 * Shows a two-column grid of tags for the baby linked to the currently selected member. reloadData
 * is the central path: it resolves the member to a baby id and shows the empty view when there is
 * none. Otherwise it loads a per-baby MMKV cache on a new thread and the server list on an io
 * thread, and writes each fresh server result back to that cache. The cached result is applied
 * only while the adapter is still marked as showing cache data, so a server response that arrives
 * first is not overwritten. Many EventBus events, registered in loadDataOnCreate and unregistered
 * in onDestroy, trigger reloadData or a member reload. When the baby's space has overflowed with
 * hidden content, an overlay with a blurred snapshot of the list covers it and disables scrolling
 * until the overlay is removed.
 */
package com.seltanex.soltefen.views.ImageTag.taglist;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.fragment.BaseFragmentV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.ViewHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.models.Baby;
import com.seltanex.soltefen.models.BabyVIPOverflowBean;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.event.FamilyRelationRefreshSuccessEvent;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory;
import com.seltanex.soltefen.repository.server.factory.NormalServerFactory;
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.NAllTagServerBean;
import com.seltanex.soltefen.views.ImageTag.tagmanager.event.AddNewTagEvent;
import com.seltanex.soltefen.views.VideoSpace.models.PurchaseEvent;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity;
import com.seltanex.soltefen.views.familytree.events.MemberDeleteEvent;
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent;
import com.seltanex.soltefen.views.familytree.events.SwitchTimelineEvent;
import com.seltanex.soltefen.views.familytree.events.TimelineMemberResortEvent;
import com.seltanex.soltefen.views.familytree.management.FindChildrenActivity;
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent;
import com.seltanex.soltefen.views.home.event.ScrollToTopEvent;
import com.seltanex.soltefen.views.home.list.beans.eventbus.HomeListJumpToEvent;
import com.seltanex.soltefen.views.milestone.event.AddRemoteMomentsToTagEvent;
import com.seltanex.soltefen.views.milestone.event.BatchDelMomentsInTagEvent;
import com.seltanex.soltefen.views.milestone.event.ChangeTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelAllMomentInTagEvent;
import com.seltanex.soltefen.views.milestone.event.DelOneDayMomentsInTagEvent;
import com.seltanex.soltefen.views.pig2019.events.THUploadHintNotifyEvent;
import com.seltanex.soltefen.views.pig2019.events.TimelineMemberChangeEvent;
import com.seltanex.soltefen.views.shop.bookshelf.EndlessRecyclerOnScrollListener;
import com.tencent.mmkv.MMKV;
import com.soltefen.thcommon.thread.BaseRxSubscriber;
import com.soltefen.thcommon.thread.ThreadHelper;
import com.soltefen.thcommon.util.AntiShakeUtils;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

@Deprecated
public class Pig2019TagListFragment extends BaseFragmentV2 {
    /**
     * Empty-state group shown when the current member has no baby id; showEmptyView recomputes its
     * top margin each time it is shown.
     */
    @BindView(R.id.pig_2019_tag_list_empty) ViewGroup mEmpty;
    @BindView(R.id.n_tag_list_rv)           RecyclerView mRV;
    @BindView(R.id.pig_2019_tag_list_srl)   SwipeRefreshLayout mSRL;
    @BindView(R.id.root_view)               ViewGroup mRootView;
    /**
     * Paging listener kept so both pull-to-refresh and reloadData can reset it, letting paging
     * start again from the first page.
     */
    private EndlessRecyclerOnScrollListener mEndlessRecyclerOnScrollListener;

    public static Pig2019TagListFragment newInstance() {
        Pig2019TagListFragment fragment = new Pig2019TagListFragment();
        // An empty Bundle is set so the fragment's arguments are never null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected boolean lazyLoad() {
        // Returns false when hosted by NTagListActivity and true under any other host, which
        // decides whether the base class uses lazy loading.
        return !(getActivity() instanceof NTagListActivity);
    }

    @Override
    protected void initActivityBaseView() {
        // Sizes the fake status bar view to the real status bar height so the content below it
        // starts under the system bar.
        ViewHelper.resetLayoutParams(getView().findViewById(R.id.tag_list_fake_sb))
                .setHeight(DeviceUtils.statusBarHeight)
                .requestLayout();
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle saveInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.n_tag_list_fragment;
    }

    @Override
    protected void loadDataOnCreate() {
        // The guard avoids a second registration, which greenrobot EventBus rejects with an
        // exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        ViewHelper.removeRecyclerViewAnim(mRV);
        // A two-span grid whose overrides let the VIP overlay lock scrolling and give
        // showEmptyView a usable scroll offset.
        mRV.setLayoutManager(new GridLayoutManager(getContext(), 2){
            @Override
            public boolean canScrollVertically() {
                // The overlay disables mRV, and that disabled state alone blocks vertical
                // scrolling here.
                if(mRV.isEnabled()){
                    return super.canScrollVertically();
                }
                return false;
            }

            @Override
            public int computeVerticalScrollOffset(RecyclerView.State state) {
                if (getChildCount() == 0) {
                    return 0;
                }

                try{
                    final View child = findViewByPosition(findFirstVisibleItemPosition());
                    if(child != null){
                        return -(int) child.getY();
                    }
                }catch (Exception e){}
                return 0;
            }
        });
        mRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                boolean isEmpty = ((NTagListAdapter)mRV.getAdapter()).isEmptyData();
                // Position 0 and, when the adapter reports empty data, the last item get no
                // spacing.
                if(pos == 0 || (isEmpty && pos == mRV.getAdapter().getItemCount() - 1)) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    // With one full-width item at 0 followed by half-width cells, position 1 is
                    // the left column with a 16dp left gap and position 2 the right column with
                    // 6dp; every cell gets 10dp below.
                    if(pos % 2 == 0) {
                        outRect.set(DeviceUtils.dpToPx(6), 0, 0, DeviceUtils.dpToPx(10));
                    } else {
                        outRect.set(DeviceUtils.dpToPx(16), 0, 0, DeviceUtils.dpToPx(10));
                    }
                }
            }
        });
        ((GridLayoutManager)mRV.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 1 takes one of the two spans, so it is half width; every other type
                // spans the whole row.
                return mRV.getAdapter().getItemViewType(position) != 1 ? 2 : 1;
            }
        });

        // The cast works because GridLayoutManager extends LinearLayoutManager; 2 is passed to the
        // listener, and the next page is requested through the adapter's loadNextPage.
        mEndlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRV.getLayoutManager(), 2) {
            @Override
            public boolean onLoadMore() {
                return ((NTagListAdapter)mRV.getAdapter()).loadNextPage();
            }
        };
        mRV.addOnScrollListener(mEndlessRecyclerOnScrollListener);
        mRV.setAdapter(new NTagListAdapter());
        // Pull-to-refresh resets paging and reloads, then hides the spinner after a fixed 2
        // seconds whether or not the load has finished.
        mSRL.setOnRefreshListener(()->{
            if(mEndlessRecyclerOnScrollListener != null)
                mEndlessRecyclerOnScrollListener.reset();
            reloadData();
            addRxTask(Observable.just(0).delay(2, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    // The view may already be destroyed when the delayed emission arrives.
                    if(mSRL != null)
                        mSRL.setRefreshing(false);
                }
            }));
        });
        // The spinner starts at 140dp and rests at 180dp.
        mSRL.setProgressViewOffset(false,DeviceUtils.dpToPx(140), DeviceUtils.dpToPx(180));
        reloadData();
    }

    private void reloadData() {
        if(mEndlessRecyclerOnScrollListener != null)
            mEndlessRecyclerOnScrollListener.reset();
        // The adapter owns the current member id; a baby id of -1 means that member has no baby,
        // so the list is cleared and the overlay dropped instead of loading.
        String memberId = ((NTagListAdapter)mRV.getAdapter()).getCurrentMemberId();
        long babyId = MemberProvider.getInstance().getBabyIdByMemberId(memberId);
        if(babyId == -1) {
            ((NTagListAdapter) mRV.getAdapter()).clearContent();
            ((NTagListAdapter) mRV.getAdapter()).setLoading(true);
            showEmptyView(true);
            removeVipUpgradeOverlay();
            return;
        }
        showEmptyView(false);
        ((NTagListAdapter)mRV.getAdapter()).setToCacheData();
        Single.just(babyId)
                .map(new Func1<Long, NAllTagServerBean>() {
                    @Override
                    public NAllTagServerBean call(Long aLong) {
                        // The cache key is the baby id as a decimal string in the "tag_cache"
                        // store; a missing or empty entry maps to null, which onNext ignores.
                        MMKV cachePref = MMKV.mmkvWithID("tag_cache");
                        String json = cachePref.getString(aLong + "", null);
                        if(!TextUtils.isEmpty(json))
                            return Global.getDateGson().fromJson(json, NAllTagServerBean.class);
                        else
                            return null;
                    }
                })
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
                    @Override
                    public void onNext(NAllTagServerBean o) {
                        if(((NTagListAdapter)mRV.getAdapter()).isCacheData() && o != null) {
                            ((NTagListAdapter)mRV.getAdapter()).setData(true, o);
                        }
                    }
                });
        ((NTagListAdapter)mRV.getAdapter()).setLoading(true);
        // Re-evaluates the overflow overlay on every reload, independent of the tag request.
        checkVIPOverflowState();
        ImageTagServiceFactory.getNAllTags(babyId, "1")
                .subscribeOn(Schedulers.io())
                .map(new Func1<NAllTagServerBean, NAllTagServerBean>() {
                    @Override
                    public NAllTagServerBean call(NAllTagServerBean bean) {
                        // The bean is processed with the baby id before it is cached, so the cache
                        // holds the processed form.
                        bean.process(babyId);
                        // Writing on another thread keeps the cache write from delaying delivery
                        // to the UI. A result with recommended tags or any tag is stored;
                        // otherwise the entry is removed, so a later cache read shows no stale
                        // list.
                        ThreadHelper.runOnMinorThread(new Runnable() {
                            @Override
                            public void run() {
                                if(bean != null && (bean.getRecommendTagsCount() != 0 || (bean.tags != null && !bean.tags.isEmpty())))
                                    MMKV.mmkvWithID("tag_cache").putString(babyId + "", Global.getDateGson().toJson(bean));
                                else
                                    MMKV.mmkvWithID("tag_cache").remove(babyId + "");
                            }
                        });
                        return bean;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<NAllTagServerBean>() {
                    @Override
                    public void onNext(NAllTagServerBean bean) {
                        ((NTagListAdapter)mRV.getAdapter()).setData(false, bean);
                        mRV.scrollToPosition(0);
                    }
                });
    }

    // 检查VIP超限，是否弹窗升级
    private void checkVIPOverflowState() {
        String memberId = ((NTagListAdapter)mRV.getAdapter()).getCurrentMemberId();
        IMember member = MemberProvider.getInstance().getMemberById(memberId);
        if(member == null || member.getBaby() == null) {
            removeVipUpgradeOverlay();
            return;
        }
        Baby currentBaby = member.getBaby();
        if(currentBaby.space_overflow &&
                currentBaby.hidden_before > 0) {
            addVipUpgradeBlurView(member.getBabyId(), currentBaby.vip);
        }
        else {
            removeVipUpgradeOverlay();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineMemberResortEvent event) {
        ((NTagListAdapter)mRV.getAdapter()).reloadMember();
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberDeleteEvent event) {
        ((NTagListAdapter)mRV.getAdapter()).reloadMember();
        if(event.id.equals(((NTagListAdapter)mRV.getAdapter()).getCurrentMemberId())) {
            reloadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SwitchTimelineEvent event) {
        ((NTagListAdapter)mRV.getAdapter()).reloadMember();
        ((NTagListAdapter)mRV.getAdapter()).setCurrentMemberId(event.member.getMId());
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MemberUpdateEvent event) {
        ((NTagListAdapter)mRV.getAdapter()).reloadMember();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FamilyRelationRefreshSuccessEvent event) {
        ((NTagListAdapter)mRV.getAdapter()).reloadMember();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimelineMemberChangeEvent event) {
        ((NTagListAdapter)mRV.getAdapter()).setCurrentMemberId(event.memberId);
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScrollToTopEvent event) {
        if(event.index == 1) {
            mRV.scrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddNewTagEvent event) {
        // This handler and the tag and moment handlers below each rerun the full reload, including
        // cache, server and overlay checks.
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AddRemoteMomentsToTagEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UploadTaskFinishEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ChangeTagEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelAllMomentInTagEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DelOneDayMomentsInTagEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BatchDelMomentsInTagEvent event) {
        reloadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PurchaseEvent event) {
        // After 2 seconds, the reload also reruns checkVIPOverflowState, so the overlay can
        // disappear once the baby's overflow flags change.
        ThreadHelper.postUIThreadDelayed(()-> {
            reloadData();
        }, 2, TimeUnit.SECONDS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(THUploadHintNotifyEvent event) {
        // Only refreshes the first adapter item, and only while the fragment is visible.
        if(!isFragmentVisiable())
            return;

        mRV.getAdapter().notifyItemChanged(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in loadDataOnCreate.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads when the page becomes visible, but only after the first load has happened, so
        // the initial display still comes from loadDataOnCreate.
        if(isVisibleToUser && isDataInitiated()) {
            reloadData();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void showEmptyView(boolean bShow) {
        if(bShow) {
            try{
                // The shared text for "baby.none" replaces the layout text when present; any
                // failure leaves the layout's own text.
                CharSequence text = NormalServerFactory.getSharCopywritings().get("baby.none");
                if (text != null)
                    ((TextView) getView().findViewById(R.id.pig_2019_album_empty_tv)).setText(text);
            }catch (Throwable t){}
            // The margin follows the scrolled header: with 100dp = 300 px and a scroll offset of
            // 120 px, the empty view sits 180 px down.
            ViewHelper.resetLayoutParams(mEmpty)
                    .setTopMargin(DeviceUtils.dpToPx(100) - mRV.computeVerticalScrollOffset())
                    .requestLayout();
            mEmpty.setVisibility(View.VISIBLE);
        }else {
            mEmpty.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.pig_2019_fm_create_baby)
    void clickAddBaby(View view) {
        // Repeated rapid clicks are dropped before the statistics event is recorded and the
        // creation screen opens.
        if(AntiShakeUtils.isInvalidClick(view))
            return;

        THStatisticsUtils.recordEventOnlyToOurServer("A_guide_to_create_baby", "tag");
        CreateMemberActivity.launchActivity(view.getContext(), false);
    }

    @OnClick(R.id.pig_2019_fm_create_family)
    void clickAddFamily(View view) {
        // Same click filtering and statistics pattern as the add-baby entry.
        if (AntiShakeUtils.isInvalidClick(view))
            return;

        THStatisticsUtils.recordEventOnlyToOurServer("A_guide_to_create_family", "tag");
        FindChildrenActivity.launchActivity(view.getContext());
    }

    /**
     * The overlay view carries its baby id as its tag, so a second request for the same baby is
     * skipped; the animator is kept so removal can cancel it.
     */
    private View            mVipUpgradeView;
    private ObjectAnimator  mVipUpgradeAnim;
    private void addVipUpgradeBlurView(long babyId, BabyVIPOverflowBean data) {
        // An overlay already attached for this baby is left as is; for any other case the old
        // overlay is removed first, and a null bean leaves no overlay at all.
        if(mVipUpgradeView != null &&
                mVipUpgradeView.getParent() != null &&
                mVipUpgradeView.getTag() != null &&
                ((long)mVipUpgradeView.getTag()) == babyId) {
            return;
        }
        // 清理旧view
        removeVipUpgradeOverlay();
        if(data == null)
            return;

        mVipUpgradeView = LayoutInflater.from(getContext()).inflate(R.layout.layout_tag_list_fragment_space_overflower, null, false);
        mVipUpgradeView.setTag(babyId);
        ImageView background = mVipUpgradeView.findViewById(R.id.bg_blur_view);
        TextView title = mVipUpgradeView.findViewById(R.id.tv_overflow_tip);
        TextView btnRenew = mVipUpgradeView.findViewById(R.id.btn_upgrade);
        TextView btnBackup = mVipUpgradeView.findViewById(R.id.btn_backup);

        title.setText(data.tips_for_tag);
        btnRenew.setText(data.btn_renew_show_for_tag);
        // A backup label longer than 7 characters is drawn at 14sp.
        if(data.btn_backup_show_for_tag != null && data.btn_backup_show_for_tag.length() > 7)
            btnBackup.setTextSize(14);
        btnBackup.setText(data.btn_backup_show_for_tag);

        // 高斯模糊
        Single.just(mRV)
                .delay(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .map(new Func1<RecyclerView, Bitmap>() {
                    @Override
                    public Bitmap call(RecyclerView invisibleRecyclerView) {
                        return blur(mRV);
                    }
                })
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseRxSubscriber<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        if(bitmap != null) {
                            background.setImageBitmap(bitmap);
                            // The blurred background fades in over 800 ms.
                            mVipUpgradeAnim = ObjectAnimator.ofFloat(background, "alpha", 0f, 1f).setDuration(800);
                            mVipUpgradeAnim.start();
                        }
                    }
                });

        // An empty listener makes the overlay clickable, so taps on it are consumed instead of
        // reaching the list beneath.
        mVipUpgradeView.setOnClickListener(v->{

        });

        btnRenew.setOnClickListener(v->{
            // Opens the VIP detail screen for the baby this overlay was built for.
            VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(getContext(), babyId, "expire_no_show");
        });

        btnBackup.setOnClickListener(v->{
            EventBus.getDefault().post(new HomeListJumpToEvent(true, null));
            getContext();
        });

        // Fills the root except the top 100dp plus the status bar, which stays visible; disabling
        // mRV then stops its scrolling through canScrollVertically.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-1, -1);
        flp.topMargin = DeviceUtils.dpToPx(100) + DeviceUtils.statusBarHeight;
        mRootView.addView(mVipUpgradeView, flp);
        mRV.setEnabled(false);
    }

    private void removeVipUpgradeOverlay() {
        // Nothing happens unless the overlay is attached; otherwise the list is re-enabled and any
        // running fade is cancelled.
        if(mVipUpgradeView != null && mVipUpgradeView.getParent() != null) {
            mRootView.removeView(mVipUpgradeView);
            mVipUpgradeView = null;
            mRV.setEnabled(true);
            if(mVipUpgradeAnim != null) {
                mVipUpgradeAnim.cancel();
                mVipUpgradeAnim = null;
            }
        }
    }

    /**
     * Draws the list at one eighth of its size, so a 1080 x 1920 list gives a 135 x 240 bitmap.
     * The bitmap is first filled with the list's solid background colour, or with bg_chat_list
     * when there is none. It is then cropped and blurred with radius 10.
     */
    public Bitmap blur(RecyclerView invisibleRecyclerView){
        int w = invisibleRecyclerView.getWidth();
        int h = invisibleRecyclerView.getHeight();

        float radio = 8;
        // A width or height under 8 px gives a zero dimension, which Bitmap.createBitmap rejects
        // with an exception.
        Bitmap overlay = Bitmap.createBitmap((int) (w/radio), (int) (h/radio), Bitmap.Config.ARGB_8888);
        if(overlay == null)
            return null;

        Canvas canvas = new Canvas(overlay);
        canvas.scale(1/radio, 1/radio);
        if (invisibleRecyclerView.getBackground() != null && invisibleRecyclerView.getBackground() instanceof ColorDrawable) {
            overlay.eraseColor(((ColorDrawable) invisibleRecyclerView.getBackground()).getColor());
        } else {
            overlay.eraseColor(getResources().getColor(R.color.bg_chat_list));
        }
        invisibleRecyclerView.draw(canvas);
        invisibleRecyclerView.computeVerticalScrollOffset();
        // At 3x density the crop skips 300 / 8 = 37 rows at the top and keeps 240 - 450 / 8 = 184
        // rows of the 240-row bitmap.
        Bitmap cropBitmap = Bitmap.createBitmap(overlay, 0, DeviceUtils.dpToPx(100) / (int) radio, overlay.getWidth(), overlay.getHeight() - DeviceUtils.dpToPx(150) / (int) radio);
        cropBitmap = ImageLoaderHelper.getInstance().coverBmpNoScaleToBlur(getContext(), cropBitmap, 10);
        return cropBitmap;
    }
}
