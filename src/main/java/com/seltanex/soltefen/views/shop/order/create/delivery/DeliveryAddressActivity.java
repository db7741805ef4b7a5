/*
 * Lists the user's saved delivery addresses fetched from the shop server. Tapping a row returns
 * that address to the caller. The edit button and the add button both open EditAddressActivity,
 * and any OK result from it triggers a full reload of the list. The chosen address goes back in a
 * result Intent under the "address" extra.
 */
package com.seltanex.soltefen.views.shop.order.create.delivery;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.OrderAddress;
import com.seltanex.soltefen.repository.server.model.ServerError;

import java.util.List;

public class DeliveryAddressActivity extends ActivityBase {

    @BindView(R.id.recycler_view) RecyclerView mRecyclerView;

    private DeliveryAddressAdapter mAdapter;

    /**
     * Forwards adapter row events to this activity. It is held in a field so the adapter built in
     * initActivityBaseView can receive it.
     */
    private final DeliveryAddressAdapter.AddressListListener mAddressListListener = new DeliveryAddressAdapter.AddressListListener() {
        @Override
        public void onEditAddress(OrderAddress address) {
            editAddress(address);
        }

        @Override
        public void onSelectAddress(OrderAddress address) {
            selectAddress(address);
        }
    };

    @Override
    protected void initActivityBaseView() {
        mAdapter = new DeliveryAddressAdapter(mAddressListListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
    }

    @Override
    protected void loadDataOnCreate() {
        setTitle(R.string.delivery_address_title);

        getAddresses();
    }

    @OnClick(R.id.btn_add)
    void onClick() {
        // A null address makes the editor start in new-address mode.
        editAddress(null);
    }

    @Override
    public void onBackPressed() {
        // When the list is empty, backing out still reports RESULT_OK but without any address
        // extra.
        if (mAdapter.getItemCount() == 0) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    private void getAddresses() {
        // Blocks the screen until the request answers. Both callbacks hide it.
        showWaitingUncancelDialog();
        ShopServerFactory.getAddresses(new THDataCallback<List<OrderAddress>>() {
            @Override
            public void dataLoadSuccess(int tag, List<OrderAddress> addresses) {
                hideProgressDialog();
                // The adapter takes the returned list as it is, then the whole list is redrawn.
                mAdapter.setAddressList(addresses);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void dataLoadFail(int tag, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    private void selectAddress(OrderAddress address) {
        Intent intent = new Intent();
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void editAddress(OrderAddress address) {
        Intent intent = new Intent(this, EditAddressActivity.class);
        intent.putExtra(EditAddressActivity.KEY_ADDRESS, address);
        // Request code 0 is never checked in onActivityResult, so any OK result reloads the list.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Add, update and delete in the editor all finish with RESULT_OK, so each of them
        // refreshes the list. A cancelled edit leaves the list as it is.
        if (resultCode == RESULT_OK) {
            getAddresses();
        }
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_delivery_address;
    }
}
