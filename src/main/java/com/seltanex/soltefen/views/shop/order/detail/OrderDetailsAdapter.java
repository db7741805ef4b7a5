/*
 * Shows one shop order as a RecyclerView list of rows with different layouts. setOrder stores the
 * order and rebuilds mViewTypeList, a flat list of row descriptors. getItemCount and
 * getItemViewType read that list, onCreateViewHolder inflates a layout per type, and
 * onBindViewHolder hands each holder the part of the order it displays. setOrder must run before
 * the RecyclerView queries the adapter, since binding dereferences mOrder. The nested holders
 * adjust their layouts in their constructors and fill text from the order in bindData.
 */
package com.seltanex.soltefen.views.shop.order.detail;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.server.model.OrderGoods;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.repository.server.model.ShopShipment;
import com.seltanex.soltefen.repository.server.model.TrackingDetail;
import com.seltanex.soltefen.views.shop.order.detail.delivery.DeliveryDetailsActivity;
import com.soltefen.thcommon.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class OrderDetailsAdapter extends RecyclerView.Adapter {

    /**
     * Row type codes that double as RecyclerView view types, so each must map to one holder class
     * in onCreateViewHolder and one cast in onBindViewHolder.
     */
    private static final int VIEW_TYPE_BASIC_INFO = 0;
    private static final int VIEW_TYPE_SHIPMENT = 1;
    private static final int VIEW_TYPE_ADDRESS = 2;
    private static final int VIEW_TYPE_SUPPLIER = 3;
    private static final int VIEW_TYPE_GOODS = 4;
    private static final int VIEW_TYPE_DELIVER = 5;
    private static final int VIEW_TYPE_AMOUNT = 6;

    private ShopOrder mOrder;

    /**
     * Rows in display order; only initViewTypes builds this list, and its size is the item count.
     */
    private final List<ItemViewInfo> mViewTypeList = new ArrayList<>();

    /**
     * Replaces the order and rebuilds the row list. The order and order.items must be non-null
     * because initViewTypes reads items.size().
     */
    public void setOrder(ShopOrder order) {
        mOrder = order;
        initViewTypes();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any unknown type falls through to AmountViewHolder, so a new type code without its own
        // case would get the amount layout.
        switch (viewType) {
            case VIEW_TYPE_BASIC_INFO:
                return new BasicInfoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_details_basic_info_view, parent, false));
            case VIEW_TYPE_SHIPMENT:
                return new ShipmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_shipment_view, parent, false));
            case VIEW_TYPE_ADDRESS:
                return new AddressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.create_order_select_address_view, parent, false));
            case VIEW_TYPE_SUPPLIER:
                return new SupplierViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.create_order_supplier_view, parent, false));
            case VIEW_TYPE_GOODS:
                return new GoodsViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.create_order_goods_view, parent, false));
            case VIEW_TYPE_DELIVER:
                return new DeliverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.create_order_deliver_view, parent, false));
            case VIEW_TYPE_AMOUNT:
            default:
                return new AmountViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.order_detail_amount_view, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The row descriptor decides what is bound, and for goods rows itemIndex picks the
        // matching entry of mOrder.items. Example: with tracking details and two items, the list
        // is basic, shipment, address, supplier, goods 0, goods 1, deliver, amount, so position 5
        // binds items.get(1). Without tracking, every later position shifts down by one.
        ItemViewInfo info = mViewTypeList.get(position);
        // The casts rely on getItemViewType and onCreateViewHolder using the same code for a
        // position; a mismatch raises ClassCastException.
        switch (info.itemType) {
            case VIEW_TYPE_BASIC_INFO:
                ((BasicInfoViewHolder) holder).bindData(mOrder);
                break;
            case VIEW_TYPE_SHIPMENT:
                ((ShipmentViewHolder) holder).bindData(mOrder.shipment);
                break;
            case VIEW_TYPE_ADDRESS:
                ((AddressViewHolder) holder).bindData(mOrder.shipment);
                break;
            case VIEW_TYPE_SUPPLIER:
                ((SupplierViewHolder) holder).bindData(mOrder.supplier_name);
                break;
            case VIEW_TYPE_GOODS:
                ((GoodsViewHolder) holder).bindData(mOrder.items.get(info.itemIndex));
                break;
            case VIEW_TYPE_DELIVER:
                ((DeliverViewHolder) holder).bindData(mOrder);
                break;
            case VIEW_TYPE_AMOUNT:
                ((AmountViewHolder) holder).bindData(mOrder);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mViewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored code so RecyclerView recycles a holder only into rows of the same
        // type.
        return mViewTypeList.get(position).itemType;
    }

    private void initViewTypes() {
        // Clearing first stops repeated setOrder calls from appending a second set of rows.
        mViewTypeList.clear();
        mViewTypeList.add(new ItemViewInfo(VIEW_TYPE_BASIC_INFO));
        // The shipment row needs at least one tracking entry, which lets
        // ShipmentViewHolder.bindData read tracking_details.get(0) without an index error. An
        // order with a null shipment or an empty list simply gets no such row.
        if (mOrder.shipment != null && mOrder.shipment.tracking_details != null && mOrder.shipment.tracking_details.size() > 0) {
            mViewTypeList.add(new ItemViewInfo(VIEW_TYPE_SHIPMENT));
        }
        // Address and deliver rows are added even without a shipment; their holders return early
        // when it is null.
        mViewTypeList.add(new ItemViewInfo(VIEW_TYPE_ADDRESS));
        mViewTypeList.add(new ItemViewInfo(VIEW_TYPE_SUPPLIER));
        // One goods row per item, each storing its index into mOrder.items; an empty list adds
        // none.
        for (int i = 0; i < mOrder.items.size(); i++) {
            mViewTypeList.add(new ItemViewInfo(VIEW_TYPE_GOODS, i));
        }
        mViewTypeList.add(new ItemViewInfo(VIEW_TYPE_DELIVER));
        mViewTypeList.add(new ItemViewInfo(VIEW_TYPE_AMOUNT));
    }

    static class BasicInfoViewHolder extends BaseViewHolder<ShopOrder> {
        @BindView(R.id.order_id)
        TextView mOrderId;
        @BindView(R.id.state)
        TextView mState;
        @BindView(R.id.date)
        TextView mDate;

        BasicInfoViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(ShopOrder order) {
            super.bindData(order);
            // String.valueOf turns the id into text; an int passed straight to setText would be
            // read as a resource ID.
            mOrderId.setText(String.valueOf(mData.id));
            mState.setText(mData.getStateString());
            mDate.setText(DateHelper.formatYMDHMSDate(mData.created_at));
        }
    }

    static class ShipmentViewHolder extends BaseViewHolder<ShopShipment> {
        @BindView(R.id.top_split_line)
        View mSplitLine;
        @BindView(R.id.date)
        TextView mDate;
        @BindView(R.id.content)
        TextView mContent;

        ShipmentViewHolder(@NonNull View itemView) {
            super(itemView);
            // The split line is turned on once here, so every shipment row shows it whatever data
            // is bound.
            mSplitLine.setVisibility(View.VISIBLE);

            // The listener reads mData at click time, not when attached, so a recycled holder
            // opens the shipment it currently shows. The cast requires ShopShipment to be
            // Parcelable, or it throws ClassCastException.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(itemView.getContext(), DeliveryDetailsActivity.class);
                    intent.putExtra("shipment", (Parcelable) mData);
                    itemView.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public void bindData(ShopShipment data) {
            super.bindData(data);
            // A null shipment leaves the previous texts in place.
            if (data == null) return;

            // Only the first tracking entry is shown; initViewTypes ensures the list is non-empty
            // for this row.
            TrackingDetail detail = mData.tracking_details.get(0);
            mContent.setText(detail.context);
            mDate.setText(DateHelper.formatYMDHMSDate(detail.time));
        }
    }

    static class AddressViewHolder extends BaseViewHolder<ShopShipment> {
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.phone)
        TextView mPhone;
        @BindView(R.id.more)
        View mMore;
        @BindView(R.id.address)
        TextView mAddress;

        AddressViewHolder(@NonNull View itemView) {
            super(itemView);
            // INVISIBLE hides the more view but keeps its space in the layout. The item also gets
            // a 10dp margin, converted to pixels by DeviceUtils.dpToPx.
            mMore.setVisibility(View.INVISIBLE);
            ViewUtils.setViewMargin(itemView,0, DeviceUtils.dpToPx(10),0,0);
        }

        @Override
        public void bindData(ShopShipment shipment) {
            super.bindData(shipment);
            // Without a shipment, the name, phone and address views are not updated.
            if (mData == null) return;

            mName.setText(mData.receiver_name);
            mPhone.setText(mData.receiver_phone);
            mAddress.setText(mData.receiver_full_address);
        }
    }

    static class SupplierViewHolder extends BaseViewHolder<String> {
        @BindView(R.id.supplier)
        TextView mSupplier;

        SupplierViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(String supplier) {
            super.bindData(supplier);

            mSupplier.setText(mData);
        }
    }

    static class GoodsViewHolder extends BaseViewHolder<OrderGoods> {
        @BindView(R.id.image)
        ImageView mImage;
        @BindView(R.id.goods_name)
        TextView mName;
        @BindView(R.id.goods_detail)
        TextView mDetail;
        @BindView(R.id.goods_price)
        TextView mGoodsPrice;
        @BindView(R.id.goods_original_price)
        TextView mGoodsOriginalPrice;
        @BindView(R.id.count_layout)
        View mCountLayout;
        @BindView(R.id.count2)
        TextView mCount;

        GoodsViewHolder(@NonNull View itemView) {
            super(itemView);
            // The count layout is hidden but keeps its space. The original price gets the
            // strike-through paint flag once, ORed in so its existing flags stay.
            mCountLayout.setVisibility(View.INVISIBLE);
            mGoodsOriginalPrice.setPaintFlags(mGoodsOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void bindData(OrderGoods data) {
            super.bindData(data);
            ImageLoaderHelper.getInstance().show(mData.cover_url, mImage);
            mName.setText(mData.variant_name);
            mDetail.setText(mData.description);
            mGoodsPrice.setText(StringHelper.formatCurrency(mData.currency, mData.getPrice()));
            // Float.compare decides whether a struck-out original price appears. Price 12.5 with
            // vip_price 10.0 compares non-zero, so the view shows 12.5 formatted; equal values
            // hide it. Both branches set visibility because the holder is reused across items.
            if (Float.compare(mData.price, mData.vip_price) != 0 ) {
                mGoodsOriginalPrice.setVisibility(View.VISIBLE);
                mGoodsOriginalPrice.setText(StringHelper.formatCurrency(mData.currency, mData.price));
            } else {
                mGoodsOriginalPrice.setVisibility(View.INVISIBLE);
            }
            // With quantity 3 this shows "x3"; the default locale controls how the digits are
            // written.
            mCount.setText(String.format(Locale.getDefault(), "x%d", mData.quantity));
        }
    }

    static class DeliverViewHolder extends BaseViewHolder<ShopOrder> {
        @BindView(R.id.deliver)
        TextView mDeliver;

        DeliverViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(ShopOrder order) {
            super.bindData(order);
            // With no order or no shipment, the deliver text is left unchanged.
            if (mData == null || mData.shipment == null) return;

            // The text is the shipping company, a space, then shipping_cost formatted in the
            // order's currency.
            mDeliver.setText(mData.shipment.shipping_company + " " + StringHelper.formatCurrency(mData.currency, mData.shipment.shipping_cost));
        }
    }

    static class AmountViewHolder extends BaseViewHolder<ShopOrder> {
        @BindView(R.id.title_price)
        TextView mTitle;
        @BindView(R.id.view_blank)
        View mBlank;
        @BindView(R.id.item_total)
        TextView mItemTotal;
        @BindView(R.id.shipping_total)
        TextView mShippingTotal;
        @BindView(R.id.discount_total)
        TextView mDiscountTotal;
        @BindView(R.id.red_package_used)
        TextView mRedPackageUsed;
        @BindView(R.id.total)
        TextView mTotal;

        AmountViewHolder(@NonNull View itemView) {
            super(itemView);
            // Restyles the title in light gray and normal weight, removes the blank view with GONE
            // so it takes no space, and passes a 10dp margin for the title to
            // ViewUtils.setViewMargin.
            mTitle.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.soltefen_lightGray));
            mTitle.setTypeface(null, Typeface.NORMAL);
            mBlank.setVisibility(View.GONE);
            ViewUtils.setViewMargin(mTitle, 0, DeviceUtils.dpToPx(10), 0, 0);
        }

        @Override
        public void bindData(ShopOrder order) {
            super.bindData(order);

            mItemTotal.setText(StringHelper.formatCurrency(mData.currency, mData.item_total));
            mShippingTotal.setText(StringHelper.formatCurrency(mData.currency, mData.shipping_total));
            // Discount and balance are negated so they display as deductions: a discount_total of
            // 5 is passed to formatCurrency as -5 in the order's currency.
            mDiscountTotal.setText(StringHelper.formatCurrency(mData.currency, -mData.discount_total));
            mRedPackageUsed.setText(StringHelper.formatCurrency(mData.currency, -mData.balance_total));
            mTotal.setText(StringHelper.formatCurrency(mData.currency, mData.total));
        }
    }

    /**
     * One row descriptor: the view type plus, for goods rows, the index into mOrder.items.
     */
    private static class ItemViewInfo {
        int itemType;
        int itemIndex;

        ItemViewInfo(int itemType, int itemIndex) {
            this.itemType = itemType;
            this.itemIndex = itemIndex;
        }

        /**
         * itemIndex keeps Java's default of 0 here; only goods rows read it.
         */
        ItemViewInfo(int itemType) {
            this.itemType = itemType;
        }
    }
}
