/*
 * Feeds a RecyclerView with OrderAddress rows, each showing the receiver name, phone and full
 * address. Each holder keeps the listener given to the adapter. It reports a row tap as a
 * selection and an edit-button tap as an edit request, passing the address it holds.
 */
package com.seltanex.soltefen.views.shop.order.create.delivery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.repository.server.model.OrderAddress;

import java.util.List;

class DeliveryAddressAdapter extends RecyclerView.Adapter<DeliveryAddressAdapter.ViewHolder> {

    interface AddressListListener {
        void onEditAddress(OrderAddress address);
        void onSelectAddress(OrderAddress address);
    }

    private final AddressListListener mListener;
    /**
     * Null until the first load. getItemCount treats null as empty.
     */
    private List<OrderAddress> mAddressList;

    DeliveryAddressAdapter(AddressListListener listener) {
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.delivery_address_item_view, parent, false);
        // Every holder gets the same listener, the one the adapter received when it was built.
        return new ViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(mAddressList.get(position));
    }

    @Override
    public int getItemCount() {
        return mAddressList == null ? 0 : mAddressList.size();
    }

    void setAddressList(List<OrderAddress> addressList) {
        // Keeps the caller's list itself. The caller must notify the adapter after setting it.
        this.mAddressList = addressList;
    }

    static class ViewHolder extends BaseViewHolder<OrderAddress> {

        @BindView(R.id.name) TextView name;
        @BindView(R.id.phone) TextView phone;
        @BindView(R.id.address) TextView address;

        private final AddressListListener mListener;

        public ViewHolder(View itemView, AddressListListener listener) {
            super(itemView);

            mListener = listener;
        }

        @Override
        public void bindData(OrderAddress orderAddress) {
            // The text fields below and onClick both read mData instead of the parameter, so a tap
            // reports the address this holder currently shows.
            super.bindData(orderAddress);

            name.setText(mData.receiver_name);
            phone.setText(mData.phone);
            address.setText(mData.getFullAddress());
        }

        @OnClick({R.id.btn_edit, R.id.root_view})
        void onClick(View view) {
            // Any id other than the two bound ones falls through with no action.
            switch (view.getId()) {
                case R.id.root_view:
                    if (mListener != null) {
                        mListener.onSelectAddress(mData);
                    }
                    break;
                case R.id.btn_edit:
                    if (mListener != null) {
                        mListener.onEditAddress(mData);
                    }
                    break;
            }
        }
    }
}
