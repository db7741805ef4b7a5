/*
 * Shows a four-page onboarding carousel that advances by itself and has a button that opens phone
 * login. initActivityBaseView sets up the adapter and a one-time layout hook, then
 * loadDataOnCreate attaches the page listener and starts the timer. Each page change updates the
 * dots, replays that page's animation and restarts the 4.5 second auto-advance. The screen closes
 * itself when a LoginFinishEvent is posted, and onDestroy undoes the event bus registration and
 * the timer subscription.
 */
package com.seltanex.soltefen.views.auth.guide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.auth.login.LoginWithPhoneActivity;
import com.seltanex.soltefen.views.auth.login.event.LoginFinishEvent;
import com.soltefen.thcommon.thread.BaseRxSubscriber;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

public class GuidingActivity extends BaseActivityV2 {
    @BindViews({R.id.img_indicator_1, R.id.img_indicator_2, R.id.img_indicator_3, R.id.img_indicator_4})
    public ImageView[] indicatorArr;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.guiding_root)
    View root;

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, GuidingActivity.class);
        context.startActivity(intent);
    }

    private GuideAdapter adapter;

    @Override
    protected void initActivityBaseView() {
        EventBus.getDefault().register(this);
        hideActionBar();
        setStatusBarDarkTheme();
        setStatusBarTransparent();

        adapter = new GuideAdapter();
        viewPager.setAdapter(adapter);

        ViewTreeObserver observer = root.getViewTreeObserver();
        if(observer.isAlive()){
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the full-screen height is computed only once, on the first
                    // layout pass when root has its real size.
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    DeviceUtils.initFullScreenHeight(GuidingActivity.this);
                }
            });
        }
    }

    @Override
    protected void loadDataOnCreate() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Adapter positions grow without bound, so they are folded onto the four dots;
                // position 6 selects dot 2.
                int firstIndex = position % indicatorArr.length;
                setIndicatorSelected(firstIndex);
                adapter.startAnim(firstIndex);
                // Restarts the auto-advance timer, so a manual swipe also gets a full 4.5 seconds
                // before the next move.
                auto2NextGuidePage();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        auto2NextGuidePage();
    }

    private void setIndicatorSelected(int selectIndex) {
        for (int i=0; i<indicatorArr.length; i++) {
            indicatorArr[i].setImageResource(R.drawable.oval_grey_30);
        }
        indicatorArr[selectIndex].setImageResource(R.drawable.oval_pink);
    }

    private PublishSubject guidePageSubject;
    private Subscription guidePageSubscription;
    /**
     * Schedules a move to the next page. Every call pushes the current item into a subject
     * debounced by 4500 ms, so only a value followed by 4.5 seconds without another value passes.
     * For example, calls at 0 s and 2 s give one move at 6.5 s, to the item after the one pushed
     * at 2 s. The subject and its subscription are created on the first call and reused after
     * that.
     */
    public void auto2NextGuidePage() {
        if(isDestroyed())
            return;

        if(guidePageSubject == null) {
            guidePageSubject = PublishSubject.create();
            guidePageSubscription = guidePageSubject.debounce(4500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseRxSubscriber<Integer>(){
                @Override
                public void onNext(Integer integer) {
                    // Animated step to the next adapter item; the resulting onPageSelected calls
                    // auto2NextGuidePage again, which keeps the loop going.
                    viewPager.setCurrentItem(integer + 1, true);
                }
            });
        }
        guidePageSubject.onNext(viewPager.getCurrentItem());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginFinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Null if auto2NextGuidePage never created the subscription.
        if (guidePageSubscription != null) {
            guidePageSubscription.unsubscribe();
        }
    }

    @OnClick(R.id.btnGo)
    void onNextClick() {
        LoginWithPhoneActivity.launchActivity(GuidingActivity.this, true);
    }

    private class GuideAdapter extends PagerAdapter {
        private final int[] resources = new int[]{R.mipmap.bg_guide_1, R.mipmap.bg_guide_2, R.mipmap.bg_guide_3, R.mipmap.bg_guide_4};
        private final int[] texts = new int[]{R.string.durian_guide_1, R.string.durian_guide_2, R.string.durian_guide_3, R.string.durian_guide_4};
        /**
         * One cached view per guide page, created lazily by instantiateItem and reused for every
         * position that maps to it.
         */
        private final View[] views = new View[resources.length];
        public void startAnim(int position) {
            ((GuideView)views[position]).startAnim();
        }

        @Override
        public int getCount() {
            // Effectively endless paging: the pager starts at item 0, so pages only go forward and
            // repeat every four items.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Maps the endless position onto the four pages; for example, position 5 uses
            // bg_guide_2 and durian_guide_2.
            position = position % resources.length;
            View view = views[position];
            // New pages are built once. A cached view is detached from any current parent before
            // addView, because addView throws if the view already has a parent, and destroyItem
            // leaves views attached.
            if(view == null) {
                GuideView guideView = new GuideView(GuidingActivity.this);
                guideView.setData(resources[position], texts[position]);
                view = guideView;
                views[position] = guideView;
            } else if(view.getParent()!=null) {
                ((ViewGroup)view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        }
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.a_guiding;
    }
}
