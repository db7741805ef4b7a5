/*
 * Shows a ViewPager with one ManageOrdersFragment page per entry of TYPES, labelled from the
 * parallel TITLES array, and ties a TabLayout to it. The activity registers on the default
 * EventBus in loadDataOnCreate and unregisters in onDestroy, and it finishes on any
 * PayGoShopMainEvent.
 */
package com.seltanex.soltefen.views.shop.order.manage;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.views.shop.manga.event.PayGoShopMainEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's orders in two tabs: current orders and past ones, each a ManageOrdersFragment. It
 * closes when a finished payment sends the user back to the shop.
 */
public class ManageOrderActivity extends ActivityBase {
    /**
     * TYPES and TITLES are read with the same index, so they must keep the same length and order;
     * TYPES.length sets the page count.
     */
    private static final String[] TYPES = {ManageOrdersFragment.TYPE_CURRENT, ManageOrdersFragment.TYPE_HISTORY};
    private static final int[] TITLES = {R.string.manage_order_current, R.string.manage_order_history};

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    public int onCreateBase() {
        return R.layout.manage_order_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.manage_order_title);
        ViewPager pager = findViewById(R.id.manage_order_pager);
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible tab's fragment reaches
        // RESUMED; the others stay at STARTED.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Called only when the fragment manager holds no fragment for this position yet;
                // FragmentPagerAdapter reuses the fragments it has created.
                return ManageOrdersFragment.newInstance(TYPES[position]);
            }

            @Override
            public int getCount() {
                return TYPES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]);
            }
        });
        TabLayout tabs = findViewById(R.id.manage_order_tabs);
        // setupWithViewPager builds the tabs from getPageTitle and keeps tab and page selection in
        // step.
        tabs.setupWithViewPager(pager);
    }

    @Override
    protected void loadDataOnCreate() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in loadDataOnCreate, so the destroyed activity stops
        // receiving events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayGoShopMainEvent event) {
        finish();
    }
}
