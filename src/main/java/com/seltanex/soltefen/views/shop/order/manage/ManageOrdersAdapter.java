/*
 * Turns a list of shop orders into a flat list of rows for a RecyclerView. setOrders rebuilds
 * mItemViewInfos, which maps each adapter position to a row type and the index of its order.
 * getItemCount, getItemViewType and onBindViewHolder all read that map. Each order gives three
 * rows: a supplier header, then either one goods row or a strip of thumbnails, then an amount row
 * with pay or view-detail buttons. Row clicks pass the whole ShopOrder to the ManageOrderListener.
 */
package com.seltanex.soltefen.views.shop.order.manage;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.BaseViewHolder;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.server.model.OrderGoods;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.views.shop.order.pay.PayOrderActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class ManageOrdersAdapter extends RecyclerView.Adapter {
    /**
     * These row type ids also serve as the viewType passed from getItemViewType to
     * onCreateViewHolder, so each must be distinct.
     */
    private static final int VIEW_TYPE_SUPPLIER = 0;
    private static final int VIEW_TYPE_GOODS = 1;
    private static final int VIEW_TYPE_MULTI_GOODS = 2;
    private static final int VIEW_TYPE_AMOUNT = 3;

    /**
     * The list type given by the fragment, passed to every supplier header to choose the colour of
     * its state label.
     */
    private final String type;
    private final List<ItemViewInfo> mItemViewInfos = new ArrayList<>();
    /**
     * The adapter keeps this reference and indexes into it through orderIndex, so the list must
     * not change without a new setOrders call, or positions point at stale indices.
     */
    private List<ShopOrder> mOrders;
    private ManageOrderListener mListener;

    public ManageOrdersAdapter(String type) {
        this.type = type;
    }

    /**
     * The value of viewType comes from getItemViewType, and an unknown value falls back to the amount
     * row. mListener is read when the holder is created, so a listener set later only reaches
     * holders created after that.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        switch (viewType) {
            case VIEW_TYPE_SUPPLIER:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.create_order_supplier_view, viewGroup, false);
                vh = new SupplierViewHolder(v, type);
                break;
            case VIEW_TYPE_GOODS:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.create_order_goods_view, viewGroup, false);
                vh = new GoodsViewHolder(v, mListener);
                break;
            case VIEW_TYPE_MULTI_GOODS:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.manage_order_multi_goods_view, viewGroup, false);
                vh = new MultiGoodsViewHolder(v, mListener);
                break;
            case VIEW_TYPE_AMOUNT:
            default:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.manage_order_amount_view, viewGroup, false);
                vh = new AmountViewHolder(v, mListener);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The position selects a row info, and its orderIndex selects the order. For example, with
        // two single-item orders, position 4 is the goods row of the order at index 1.
        ItemViewInfo vi = mItemViewInfos.get(position);
        switch (vi.viewType) {
            case VIEW_TYPE_SUPPLIER:
                SupplierViewHolder vh0 = (SupplierViewHolder) viewHolder;
                vh0.bindData(mOrders.get(vi.orderIndex));
                break;
            case VIEW_TYPE_GOODS:
                GoodsViewHolder vh1 = (GoodsViewHolder) viewHolder;
                // A goods row exists only for an order with exactly one item, so get(0) is that
                // item. The holder is bound to the OrderGoods, so setOrder hands it the whole
                // order for the click.
                vh1.bindData(mOrders.get(vi.orderIndex).items.get(0));
                vh1.setOrder(mOrders.get(vi.orderIndex));
                break;
            case VIEW_TYPE_MULTI_GOODS:
                MultiGoodsViewHolder vh2 = (MultiGoodsViewHolder) viewHolder;
                vh2.bindData(mOrders.get(vi.orderIndex));
                break;
            case VIEW_TYPE_AMOUNT:
                AmountViewHolder vh3 = (AmountViewHolder) viewHolder;
                vh3.bindData(mOrders.get(vi.orderIndex));
                // Called on every bind, so a recycled holder's row click always opens the order it
                // currently shows.
                vh3.setOrder(mOrders.get(vi.orderIndex));
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Three rows per order, for example 12 rows for 4 orders.
        return mItemViewInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItemViewInfos.get(position).viewType;
    }

    /**
     * Rebuilds the row map at once but does not notify the RecyclerView, so the caller must call
     * notifyDataSetChanged. orders and each order's items must be non-null, because initViewTypes
     * calls size on them.
     */
    void setOrders(List<ShopOrder> orders) {
        this.mOrders = orders;
        initViewTypes();
    }

    public void setListener(ManageOrderListener listener) {
        this.mListener = listener;
    }

    /**
     * Linear scan by id; returns false while no orders have been set.
     */
    public boolean containsOrder(long orderId) {
        if (mOrders != null) {
            for (ShopOrder order : mOrders) {
                if (order.id == orderId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Clears and rebuilds the map in position order. An order with zero items takes the
     * multi-goods branch, where bindData leaves every thumbnail hidden.
     */
    private void initViewTypes() {
        mItemViewInfos.clear();
        for (int i = 0; i < mOrders.size(); i++) {
            mItemViewInfos.add(new ItemViewInfo(VIEW_TYPE_SUPPLIER, i));
            if (mOrders.get(i).items.size() == 1) {
                mItemViewInfos.add(new ItemViewInfo(VIEW_TYPE_GOODS, i));
            } else {
                mItemViewInfos.add(new ItemViewInfo(VIEW_TYPE_MULTI_GOODS, i));
            }
            mItemViewInfos.add(new ItemViewInfo(VIEW_TYPE_AMOUNT, i));
        }
    }

    private static class ItemViewInfo {
        int viewType;

        // index of the order list
        int orderIndex;

        ItemViewInfo(int viewType, int orderIndex) {
            this.viewType = viewType;
            this.orderIndex = orderIndex;
        }
    }

    /**
     * Row for orders with any item count other than one, showing up to three cover images.
     */
    static class MultiGoodsViewHolder extends BaseViewHolder<ShopOrder> {
        @BindViews({
                R.id.image_1,
                R.id.image_2,
                R.id.image_3
        })
        ImageView[] mImages;

        private final ManageOrderListener mListener;

        MultiGoodsViewHolder(View rootView, ManageOrderListener listener) {
            super(rootView);
            this.mListener = listener;
        }

        @Override
        public void bindData(ShopOrder shopOrder) {
            super.bindData(shopOrder);
            // Hides all three views first, because a recycled holder may still show covers from an
            // order with more items.
            for (ImageView imageView : mImages) {
                imageView.setVisibility(View.GONE);
            }
            // Capped at 3 because mImages holds three views. Five items show the first three
            // covers, and two items leave the third view hidden.
            for (int i = 0; i < shopOrder.items.size() && i < 3; i++) {
                OrderGoods goods = shopOrder.items.get(i);
                mImages[i].setVisibility(View.VISIBLE);
                ImageLoaderHelper.getInstance().show(goods.cover_url, mImages[i]);
            }
        }

        @OnClick(R.id.root_view)
        void orderDetails() {
            if (mListener != null) {
                // mData is the order that bindData stored through super.bindData.
                mListener.orderDetails(mData);
            }
        }
    }

    /**
     * Footer row of an order that shows its total and either a pay button or a view-detail button,
     * depending on the order state.
     */
    static class AmountViewHolder extends BaseViewHolder<ShopOrder> {

        @BindView(R.id.price)
        TextView mPrice;

        @BindView(R.id.btn_pay)
        TextView mBtnPay;

        @BindView(R.id.btn_view_detail)
        TextView mBtnViewDetail;

        private final ManageOrderListener mListener;

        AmountViewHolder(View rootView, ManageOrderListener listener) {
            super(rootView);
            this.mListener = listener;
        }

        @Override
        public void bindData(ShopOrder shopOrder) {
            super.bindData(shopOrder);
            mPrice.setText(StringHelper.formatCurrency(mData.currency, mData.total));
            // INVISIBLE rather than GONE keeps the hidden button's space in the layout, so both
            // states line up the same way.
            if (mData.isStatePaying()) {
                mBtnPay.setVisibility(View.VISIBLE);
                mBtnViewDetail.setVisibility(View.INVISIBLE);
            } else {
                mBtnPay.setVisibility(View.INVISIBLE);
                mBtnViewDetail.setVisibility(View.VISIBLE);
            }
        }

        public void setOrder(ShopOrder order) {
            itemView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.orderDetails(order);
                }
            });
        }

        @OnClick(R.id.btn_pay)
        void onClickPay() {
            // Passes the bound order itself as the "order" extra. putExtra with this argument type
            // needs ShopOrder to be Serializable or Parcelable.
            Intent intent = new Intent(itemView.getContext(), PayOrderActivity.class);
            intent.putExtra("order", mData);
            itemView.getContext().startActivity(intent);
        }
    }

    /**
     * Row for an order with a single item, bound to that OrderGoods rather than to the order.
     */
    static class GoodsViewHolder extends BaseViewHolder<OrderGoods> {

        @BindView(R.id.image)
        ImageView mImage;
        @BindView(R.id.goods_name)
        TextView mGoodsName;
        @BindView(R.id.goods_detail)
        TextView mGoodsDetail;
        @BindView(R.id.goods_price)
        TextView mGoodsPrice;
        @BindView(R.id.goods_original_price)
        TextView mGoodsOriginalPrice;
        @BindView(R.id.count_layout)
        View mCountLayout;
        @BindView(R.id.count2)
        TextView mCount;

        private final ManageOrderListener mListener;

        GoodsViewHolder(View rootView, ManageOrderListener l) {
            super(rootView);
            // The views are used right after super(rootView), so they must already be bound by
            // then. In this list the count row is hidden for every goods row.
            mCountLayout.setVisibility(View.INVISIBLE);
            this.mListener = l;
            // The strike-through flag is ORed into the existing flags, so other paint settings
            // stay. It is set once, and a recycled holder keeps it.
            mGoodsOriginalPrice.setPaintFlags(mGoodsOriginalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void bindData(OrderGoods orderGoods) {
            super.bindData(orderGoods);
            ImageLoaderHelper.getInstance().show(mData.cover_url, mImage);
            mGoodsName.setText(mData.variant_name);
            mGoodsDetail.setText(mData.description);
            // The main price comes from getPrice(). The struck-through original price shows only
            // when price and vip_price differ: 10.0 and 8.0 show both, while equal values hide it.
            mGoodsPrice.setText(StringHelper.formatCurrency(mData.currency, mData.getPrice()));
            if (Float.compare(mData.price, mData.vip_price) != 0) {
                mGoodsOriginalPrice.setVisibility(View.VISIBLE);
                mGoodsOriginalPrice.setText(StringHelper.formatCurrency(mData.currency, mData.price));
            } else {
                mGoodsOriginalPrice.setVisibility(View.INVISIBLE);
            }
            // A quantity of 2 shows as "x2", with digits formatted for the default locale.
            mCount.setText(String.format(Locale.getDefault(), "x%d", mData.quantity));
        }

        public void setOrder(ShopOrder order) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.orderDetails(order);
                    }
                }
            });
        }
    }

    static class SupplierViewHolder extends BaseViewHolder<ShopOrder> {

        @BindView(R.id.supplier)
        TextView mSupplier;
        @BindView(R.id.state)
        TextView mState;

        /**
         * Compared with ManageOrdersFragment.TYPE_CURRENT on every bind.
         */
        public String type;

        SupplierViewHolder(View rootView, String type) {
            super(rootView);
            this.mState.setVisibility(View.VISIBLE);
            this.type = type;
        }

        @Override
        public void bindData(ShopOrder supplier) {
            super.bindData(supplier);
            mSupplier.setText(mData.supplier_name);
            mState.setText(mData.getStateString());
            if (ManageOrdersFragment.TYPE_CURRENT.equals(type)) {
                // Current orders get a fixed colour value; every other type uses colorPrimary from
                // the resources.
                mState.setTextColor(0xFFFF5252);
            } else {
                mState.setTextColor(mState.getContext().getResources().getColor(R.color.colorPrimary));
            }
        }
    }

    /**
     * Implemented by ManageOrdersFragment; every row click passes the full ShopOrder, even from a
     * goods row.
     */
    public interface ManageOrderListener {
        void orderDetails(ShopOrder order);
    }
}
