/*
 * Hosts the shop list either as a tab or, when built with activity mode, as its own screen with an
 * up arrow and no margins. Loading starts with the product list, and banners are requested only
 * after it succeeds; they then redraw the header row alone. Pull-to-refresh repeats the same
 * chain. In activity mode, a result of exactly one product skips the list and replaces the screen
 * with that product's detail page.
 */
package com.seltanex.soltefen.views.shop;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.CalendarServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopBanner;
import com.seltanex.soltefen.repository.server.model.TabShop;
import com.seltanex.soltefen.views.shop.product.ProductDetailActivity;
import com.seltanex.soltefen.views.shop.shoppingcart.ShoppingCartActivity;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.List;

public class ShopFragment extends FragmentBase {

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private ShopAdapter mAdapter;

    private boolean mIsActivityMode;

    /**
     * The mode goes into the arguments so that getIntentDataInActivityBase can read it back.
     */
    public static ShopFragment newInstance(boolean isActivityMode) {
        ShopFragment fragment = new ShopFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("activity_mode", isActivityMode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A fragment built without newInstance has no arguments and fails here.
        mIsActivityMode = getArguments().getBoolean("activity_mode");
    }

    @Override
    public int onCreateBase() {
        return R.layout.fragment_shop;
    }

    @Override
    protected void initActivityBaseView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ShopAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getProductList();
            }
        });
        if (mIsActivityMode) {
            ViewUtils.setViewMargin(mRefreshLayout, 0, 0, 0, 0);
        }
    }

    @Override
    protected boolean lazyLoad() {
        return !mIsActivityMode;
    }

    @Override
    protected void loadDataOnCreate() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
        getProductList();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        getActionbarBase().setTitle(R.string.tab_shop);
        getActionbarBase().setDisplayHomeAsUpEnabled(mIsActivityMode);
    }

    private void getBannerData() {
        CalendarServerFactory.getShopBanner(new THDataCallback<List<ShopBanner>>() {
            @Override
            public void dataLoadSuccess(int code, List<ShopBanner> data) {
                mAdapter.setBanners(data);
                // Only the header row is redrawn. A failed banner load is ignored, so the header
                // keeps whatever it last showed.
                mAdapter.notifyItemChanged(0);
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {

            }
        });
    }

    private void getProductList() {
        CalendarServerFactory.getProductList(new THDataCallback<TabShop>() {
            @Override
            public void dataLoadSuccess(int code, TabShop data) {
                // unbind sets this field to null, so a response that arrives after the view is
                // gone stops here instead of touching released views.
                if (mRefreshLayout == null) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                // Only activity mode with exactly one product jumps to the detail page and closes
                // the host activity; tab mode always shows the list.
                if (mIsActivityMode && data.choices.size() == 1) {
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtra("product", data.choices.get(0));
                    intent.putExtra("show_button", true);
                    getContext().startActivity(intent);
                    getActivity().finish();
                } else {
                    mAdapter.setChoices(data.choices);
                    mAdapter.notifyDataSetChanged();

                    // Banners are fetched after each successful product load, so a refresh updates
                    // both; a failed product load never requests banners.
                    getBannerData();
                }
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                // Guarded for the same reason as the success path: the view may already be
                // unbound.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @OnClick(R.id.shopping_cart)
    void shoppingCart() {
        startActivity(new Intent(getContext(), ShoppingCartActivity.class));
    }
}
