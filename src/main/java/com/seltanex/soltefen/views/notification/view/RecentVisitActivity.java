/*
 * Activity that lists who recently visited a member's page, with pull-to-refresh and load-more
 * paging. The member arrives through a sticky EventBus event that is consumed once in
 * getIntentDataInActivityBase. A presenter built with this view and the member supplies mPresenter
 * through setPresenter, and loads pages that come back through refreshData. The page field drives
 * paging: onRefresh resets it to 0, refreshData advances it from the server's nextPage, and the
 * scroll listener asks for more only while it is positive.
 */
package com.seltanex.soltefen.views.notification.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BaseActivityV2;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.server.model.RecentVisitServerBean;
import com.seltanex.soltefen.views.notification.adapters.RecentVisitAdapter;
import com.seltanex.soltefen.views.notification.contracts.RecentVisitContract;
import com.seltanex.soltefen.views.notification.presenters.RecentVisitPresenter;
import com.seltanex.soltefen.views.shop.bookshelf.EndlessRecyclerOnScrollListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class RecentVisitActivity extends BaseActivityV2 implements RecentVisitContract.View, SwipeRefreshLayout.OnRefreshListener {

    /**
     * The sticky event is posted before the activity starts, so the new instance can pick up the
     * member when it reads its intent data.
     */
    public static void launchActivity(final Context c, IMember member) {
        Intent in = new Intent(c, RecentVisitActivity.class);
        EventBus.getDefault().postSticky(new EnterRecentInviteBean(member));
        c.startActivity(in);
    }

    @BindView(R.id.layoutEmpty)             LinearLayout mEmptyView;
    @BindView(R.id.swipeRefreshLayout)      SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.recent_visit_rv)         RecyclerView mRV;

    /**
     * Assigned only through setPresenter; onRefresh and onLoadMore use it, so it must be set
     * before the first load.
     */
    RecentVisitContract.Presenter mPresenter;
    LinearLayoutManager mLLM;
    RecentVisitAdapter mAdapter;

    private IMember member;
    /**
     * 0 means the next load is the first page, a positive value is the next page to request, and
     * -1 means no more pages.
     */
    private int page = 0;

    @Override
    public int onCreateBase() {
        return R.layout.recent_visit_activity;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // Removing the sticky event consumes it, so a later launch cannot pick up this member; if
        // none is found, member stays null.
        EnterRecentInviteBean enterRecentInviteBean = EventBus.getDefault().removeStickyEvent(EnterRecentInviteBean.class);
        if (enterRecentInviteBean != null && enterRecentInviteBean.member != null) {
            member = enterRecentInviteBean.member;
        }
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.setting_baby_info_recent_view);
        setNavBarTransparent();

        /* 为透明的导航栏和状态栏留出顶部空间 */
        mRV.setPadding(0, DeviceUtils.getActionBarHeight() + DeviceUtils.statusBarHeight + DeviceUtils.dpToPx(10), 0, DeviceUtils.dpToPx(50));
        mLLM = new LinearLayoutManager(this);
        mRV.setLayoutManager(mLLM);
        mAdapter = new RecentVisitAdapter();
        mRV.setAdapter(mAdapter);
        // The instance is not stored here; mPresenter is filled in only when setPresenter is
        // called.
        new RecentVisitPresenter(this, member);

        mRV.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLLM) {
            @Override
            public boolean onLoadMore() {
                // Returns false at 0 (first page still pending) or -1 (no more pages), so
                // scrolling then sends no request.
                if(RecentVisitActivity.this.page > 0) {
                    mPresenter.loadData(page);
                    return true;
                }

                return false;
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        // The listener is attached before the first refresh so later swipe gestures also go
        // through onRefresh.
        mRefreshLayout.setOnRefreshListener(this);
        onRefresh();
    }

    @Override
    public void setPresenter(RecentVisitContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void refreshData(RecentVisitServerBean visitBean) {
        // The empty view appears only for an empty first page, which also empties the list so
        // neither the loading footer nor earlier rows stay under it. An empty later page does not
        // hide items that are already shown.
        if(page == 0 && (visitBean == null || !visitBean.hasData())) {
            mAdapter.setData(new ArrayList<>());
            mAdapter.notifyDataSetChanged();
            mEmptyView.setVisibility(android.view.View.VISIBLE);
        } else {
            // The first page replaces the adapter contents; later pages are appended.
            if(page == 0)
                mAdapter.setData(visitBean.list);
            else
                mAdapter.addData(visitBean);
            mAdapter.notifyDataSetChanged();

            // Example: at page 2 with nextPage 3 the next load asks for 3; a nextPage of 2 or null
            // sets -1 and stops paging.
            if(visitBean.nextPage != null && visitBean.nextPage > page) {
                page = visitBean.nextPage;
            } else {
                page = -1;
            }
            mEmptyView.setVisibility(android.view.View.GONE);
        }

        // The refresh spinner is stopped on both the empty and the non-empty path.
        mRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes refreshData replace the list and stops onLoadMore until the first
        // page answers.
        page = 0;
        mPresenter.loadData(page);
    }

    /**
     * Carrier for the member passed from launchActivity to the new activity over the sticky
     * EventBus event.
     */
    public static class EnterRecentInviteBean {
        public EnterRecentInviteBean(IMember member) {
            this.member = member;
        }

        public IMember member;
    }

    @Override
    public void showProgressDialog() {
        // Presenter progress calls map onto the base activity's dialog helpers.
        showDataLoadProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        hideProgressDialog();
    }
}
