/*
 * Shows one list of shop orders, either current or history as chosen by the "type" argument, with
 * pull-to-refresh. getIntentDataInActivityBase reads that type and registers with EventBus.
 * initActivityBaseView builds the adapter from mType, so the type must be read before it runs.
 * Each load fetches orders for mType and, on success, replaces the adapter data and shows or hides
 * the empty-state view. An OrderStateChangedEvent for a listed order triggers a reload, and
 * tapping a row opens that order's details.
 */
package com.seltanex.soltefen.views.shop.order.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.fragment.FragmentBase;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.views.shop.order.detail.OrderDetailsActivity;
import com.seltanex.soltefen.views.shop.order.manage.event.OrderStateChangedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ManageOrdersFragment extends FragmentBase implements ManageOrdersAdapter.ManageOrderListener {
    public static final String TYPE_CURRENT = "now";
    public static final String TYPE_HISTORY = "history";

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.blank_layout)
    View mBlankLayout;
    private ManageOrdersAdapter mAdapter;
    private String mType;

    /**
     * The type goes into the arguments bundle, which the system restores when it recreates the
     * fragment, and getIntentDataInActivityBase reads it back.
     */
    public static ManageOrdersFragment newInstance(final String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        ManageOrdersFragment f = new ManageOrdersFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mType = getArguments().getString("type");
        // Registers with EventBus; onDestroyView unregisters.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initActivityBaseView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new ManageOrdersAdapter(mType);
        mRecyclerView.setAdapter(mAdapter);
        // The listener is set before any load has returned rows, so every holder created
        // afterwards receives it.
        mAdapter.setListener(this);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getOrdersFromServer();
            }
        });
    }

    @Override
    protected void loadDataOnCreate() {
        mSwipeRefreshLayout.setRefreshing(true);
        getOrdersFromServer();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(OrderStateChangedEvent event) {
        // Reloads only when the changed order's id is in the list currently shown.
        if (mAdapter.containsOrder(event.orderId)) {
            getOrdersFromServer();
        }
    }

    private void getOrdersFromServer() {
        ShopServerFactory.getOrders(mType, new THDataCallback<List<ShopOrder>>() {
            @Override
            public void dataLoadSuccess(int successCode, List<ShopOrder> data) {
                // A response can arrive after the view is unbound, which nulls
                // mSwipeRefreshLayout, and this check then skips the view updates.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    // setOrders rebuilds the row map, and notifyDataSetChanged then redraws every
                    // row from it.
                    mAdapter.setOrders(data);
                    mAdapter.notifyDataSetChanged();
                    if (data.size() == 0) {
                        mBlankLayout.setVisibility(View.VISIBLE);
                    } else {
                        mBlankLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void dataLoadFail(int failType, ServerError serverError) {
                // On failure only the spinner stops, and the previously loaded list stays on
                // screen.
                if (mSwipeRefreshLayout != null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    public void orderDetails(ShopOrder order) {
        // Opens the details screen with the tapped order as the "order" extra.
        Intent intent = new Intent(getContext(), OrderDetailsActivity.class);
        intent.putExtra("order", order);
        startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.fragment_manage_orders;
    }
}
