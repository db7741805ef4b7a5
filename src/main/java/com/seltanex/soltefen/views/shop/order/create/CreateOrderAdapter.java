/*
 * Lays out the order-creation screen as one flat list: an address row, then for each goods group a
 * supplier row, one row per item and a delivery row. setOrderWithAddresses has to run before rows
 * are bound. It stores the groups, picks an address and rebuilds mViewTypeList, which maps each
 * position to a row type plus group and item indexes. onBindViewHolder follows those indexes back
 * into mOrderGoodsGroup, so the two lists must stay in step. Holders report address actions and
 * quantity changes through CreateOrderListener, and quantity edits write straight into the
 * OrderGoods objects that getOrderGoodsGroup returns.
 */
package com.seltanex.soltefen.views.shop.order.create;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.server.model.OrderAddress;
import com.seltanex.soltefen.repository.server.model.OrderGoods;
import com.seltanex.soltefen.repository.server.model.OrderGoodsGroup;
import com.seltanex.soltefen.repository.server.model.OrderWithAddresses;

import java.util.ArrayList;
import java.util.List;

class CreateOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These row type ids come from getItemViewType. onCreateViewHolder builds a delivery row for
     * any id it does not recognise.
     */
    private static final int VIEW_TYPE_ADDRESS = 0;
    private static final int VIEW_TYPE_SUPPLIER = 1;
    private static final int VIEW_TYPE_GOODS = 2;
    private static final int VIEW_TYPE_DELIVER = 3;

    private final CreateOrderListener mListener;
    /**
     * Holds one entry per visible row, in display order, and its size is the item count.
     */
    private final List<ItemViewInfo> mViewTypeList = new ArrayList<>();
    private List<OrderGoodsGroup> mOrderGoodsGroup;
    private OrderAddress mAddress;

    /**
     * Rows use these callbacks, and the holders check for null, so a null listener simply turns
     * the actions off.
     */
    interface CreateOrderListener {
        void onAddAddress();
        void onSelectAddress();
        void onQuantityChanged();
    }

    CreateOrderAdapter(CreateOrderListener listener) {
        mListener = listener;
    }

    /**
     * Each type inflates its own layout. Only the address and goods holders get the listener,
     * because only they have clickable controls.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case VIEW_TYPE_ADDRESS:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.create_order_address_view, parent, false);
                return new AddressViewHolder(itemView, mListener);
            case VIEW_TYPE_SUPPLIER:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.create_order_supplier_view, parent, false);
                return new SupplierViewHolder(itemView);
            case VIEW_TYPE_GOODS:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.create_order_goods_view, parent, false);
                return new GoodsViewHolder(itemView, mListener);
            default:
                itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.create_order_deliver_view, parent, false);
                return new DeliverViewHolder(itemView);
        }
    }

    /**
     * The holder was created for this position's own type, so each cast matches it. The groupIndex
     * and itemIndex stored by initViewTypes then pick out the data.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ItemViewInfo itemViewInfo = mViewTypeList.get(position);
        switch (itemViewInfo.itemType) {
            case VIEW_TYPE_ADDRESS:
                ((AddressViewHolder)holder).bindData(mAddress);
                break;
            case VIEW_TYPE_SUPPLIER:
                ((SupplierViewHolder)holder).bindData(mOrderGoodsGroup.get(itemViewInfo.groupIndex).supplier_name);
                break;
            case VIEW_TYPE_GOODS:
                ((GoodsViewHolder)holder).bindData(mOrderGoodsGroup.get(itemViewInfo.groupIndex).items.get(itemViewInfo.itemIndex));
                break;
            // Only the first shipping method is shown, in the currency of the group's goods. Every
            // group needs at least one, or get(0) throws.
            case VIEW_TYPE_DELIVER:
                OrderGoodsGroup group = mOrderGoodsGroup.get(itemViewInfo.groupIndex);
                ((DeliverViewHolder)holder).bindData(group.shipping_methods.get(0).getNameAndPrice(group.items.get(0).currency));
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mViewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeList.get(position).itemType;
    }

    /**
     * The first address flagged primary wins, and the first in the list is the fallback. For
     * example, addresses [A, B primary, C primary] select B. When the list is empty, mAddress
     * keeps its previous value, and the address row shows the add prompt if that value is null.
     */
    void setOrderWithAddresses(OrderWithAddresses orderWithAddresses) {
        mOrderGoodsGroup = orderWithAddresses.creator;
        for (OrderAddress address : orderWithAddresses.addresses) {
            if (address.primary) {
                mAddress = address;
                break;
            }
        }
        if (mAddress == null && orderWithAddresses.addresses.size() > 0) {
            mAddress = orderWithAddresses.addresses.get(0);
        }
        // Nothing is notified here. New rows appear when the RecyclerView next reads the adapter,
        // for example when it is attached or when the caller notifies it.
        initViewTypes();
    }

    /**
     * Returns the live list, so any quantities changed with the plus and minus buttons are already
     * in it.
     */
    List<OrderGoodsGroup> getOrderGoodsGroup() {
        return mOrderGoodsGroup;
    }

    OrderAddress getAddress() {
        return mAddress;
    }

    /**
     * Only the address row is redrawn. initViewTypes always puts that row at position 0, so the
     * starting index of 0 matches as well.
     */
    void setAndRefreshAddress(OrderAddress address) {
        mAddress = address;
        int index = 0;
        for (int i = 0; i < mViewTypeList.size(); i++) {
            if (mViewTypeList.get(i).itemType == VIEW_TYPE_ADDRESS) {
                index = i;
                break;
            }
        }
        notifyItemChanged(index);
    }

    // Address first, then per group: supplier, its goods, and its delivery row
    private void initViewTypes() {
        mViewTypeList.clear();
        mViewTypeList.add(new ItemViewInfo(VIEW_TYPE_ADDRESS, 0, 0));
        // Example: groups holding 2 items and 1 item give 8 rows: address, supplier 0, goods 0/0,
        // goods 0/1, delivery 0, supplier 1, goods 1/0 and delivery 1.
        for (int i = 0; i < mOrderGoodsGroup.size(); i++) {
            // Supplier and delivery rows read only groupIndex, and their itemIndex of 0 is not
            // used.
            mViewTypeList.add(new ItemViewInfo(VIEW_TYPE_SUPPLIER, i, 0));
            for (int j = 0; j < mOrderGoodsGroup.get(i).items.size(); j++) {
                mViewTypeList.add(new ItemViewInfo(VIEW_TYPE_GOODS, i, j));
            }
            mViewTypeList.add(new ItemViewInfo(VIEW_TYPE_DELIVER, i, 0));
        }
    }

    /**
     * Describes one position: the row type, plus the group and item in mOrderGoodsGroup that it
     * reads.
     */
    private static class ItemViewInfo {
        int itemType;
        int groupIndex;
        int itemIndex;

        ItemViewInfo(int t, int g, int i) {
            itemType = t;
            groupIndex = g;
            itemIndex = i;
        }
    }

    /**
     * Shows either an add-address prompt or the chosen address. A click on either area goes to the
     * listener.
     */
    static class AddressViewHolder extends BaseViewHolder<OrderAddress> {

        private final CreateOrderListener mListener;

        @BindView(R.id.add_address_layout)  View  mAddAddressLayout;
        @BindView(R.id.select_address_layout)  View  mSelectAddressLayout;
        @BindView(R.id.name)    TextView    mName;
        @BindView(R.id.phone)   TextView    mPhone;
        @BindView(R.id.address) TextView    mAddress;

        AddressViewHolder(View itemView, CreateOrderListener listener) {
            super(itemView);
            mListener = listener;
        }

        /**
         * A null address shows the add prompt and hides the address block. INVISIBLE keeps the
         * hidden view's space in the layout, whereas GONE would not.
         */
        @Override
        public void bindData(OrderAddress orderAddress) {
            super.bindData(orderAddress);
            if (mData == null) {
                mAddAddressLayout.setVisibility(View.VISIBLE);
                mSelectAddressLayout.setVisibility(View.INVISIBLE);
            } else {
                mAddAddressLayout.setVisibility(View.INVISIBLE);
                mSelectAddressLayout.setVisibility(View.VISIBLE);
                mName.setText(orderAddress.receiver_name);
                mPhone.setText(orderAddress.phone);
                mAddress.setText(orderAddress.getFullAddress());
            }
        }

        @OnClick({R.id.add_address_layout, R.id.select_address_layout})
        void onClick(View view) {
            // These ids match the two views bound with click listeners, which are the only ones
            // that call this method.
            switch (view.getId()) {
                case R.id.add_address_layout:
                    if (mListener != null) {
                        mListener.onAddAddress();
                    }
                    break;
                case R.id.select_address_layout:
                    if (mListener != null) {
                        mListener.onSelectAddress();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    static class SupplierViewHolder extends BaseViewHolder<String> {
        @BindView(R.id.supplier)    TextView mSupplier;

        SupplierViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Shows the supplier_name string that onBindViewHolder passes in.
         */
        @Override
        public void bindData(String s) {
            super.bindData(s);
            mSupplier.setText(mData);
        }
    }

    /**
     * Shows one goods item. Its plus and minus buttons edit the quantity in place.
     */
    static class GoodsViewHolder extends BaseViewHolder<OrderGoods> {

        private final CreateOrderListener mListener;

        @BindView(R.id.image)   ImageView   mImage;
        @BindView(R.id.goods_name)  TextView    mGoodsName;
        @BindView(R.id.goods_detail)    TextView    mGoodsDetail;
        @BindView(R.id.goods_price) TextView    mGoodsPrice;
        @BindView(R.id.goods_original_price) TextView    mGoodsOriginalPrice;
        @BindView(R.id.count)   TextView    mCount;
        @BindView(R.id.inactive_item)   View    mInactiveItem;
        @BindView(R.id.count_layout)    View    mCountLayout;

        GoodsViewHolder(View itemView, CreateOrderListener listener) {
            super(itemView);
            mListener = listener;
            // The strike-through flag is set once when the holder is created, and recycled holders
            // keep it across binds.
            mGoodsOriginalPrice.setPaintFlags(mGoodsOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void bindData(OrderGoods orderGoods) {
            super.bindData(orderGoods);
            ImageLoaderHelper.getInstance().show(mData.cover_url, mImage);
            mGoodsName.setText(mData.variant_name);
            mGoodsDetail.setText(mData.description);
            mGoodsPrice.setText(StringHelper.formatCurrency(mData.currency, mData.getPrice()));
            // The original price is struck through and shown only when price and vip_price differ.
            // For example, price 10 with vip_price 8 shows 10 struck through next to the formatted
            // getPrice value.
            if (Float.compare(mData.price, mData.vip_price) != 0) {
                mGoodsOriginalPrice.setVisibility(View.VISIBLE);
                mGoodsOriginalPrice.setText(StringHelper.formatCurrency(mData.currency, mData.price));
            } else {
                mGoodsOriginalPrice.setVisibility(View.INVISIBLE);
            }
            mCount.setText(String.valueOf(mData.quantity));
            // Each bind sets the visibility of both views and sets or clears the colour filter, so
            // a recycled holder does not carry an earlier item's greyscale over.
            if (orderGoods.active) {
                mCountLayout.setVisibility(View.VISIBLE);
                mInactiveItem.setVisibility(View.INVISIBLE);
                mImage.clearColorFilter();
            } else {
                mCountLayout.setVisibility(View.INVISIBLE);
                mInactiveItem.setVisibility(View.VISIBLE);
                // Show inactive goods in greyscale
                ColorMatrix matrix = new ColorMatrix();
                matrix.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
                mImage.setColorFilter(filter);
            }
        }

        @OnClick({R.id.plus, R.id.minus})
        void onClick(View view) {
            // Any click that is not on plus counts as minus. Minus stops at 1, so 2 becomes 1 and
            // 1 stays 1. Plus has no upper limit in this code.
            if (view.getId() == R.id.plus) {
                // This changes the OrderGoods object that sits inside the group list, so
                // getOrderGoodsGroup reflects the new quantity.
                mData.quantity++;
            } else {
                if (mData.quantity > 1) {
                    mData.quantity--;
                }
            }
            // The count is updated directly without a rebind. The listener is called even when
            // minus left the quantity unchanged.
            mCount.setText(String.valueOf(mData.quantity));
            if (mListener != null) {
                mListener.onQuantityChanged();
            }
        }
    }

    static class DeliverViewHolder extends BaseViewHolder<String> {
        @BindView(R.id.deliver) TextView    mDeliver;

        DeliverViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Shows the shipping name-and-price string that onBindViewHolder builds.
         */
        @Override
        public void bindData(String s) {
            super.bindData(s);
            mDeliver.setText(mData);
        }
    }
}
