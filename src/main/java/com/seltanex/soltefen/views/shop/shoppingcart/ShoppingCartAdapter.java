/*
 * Turns a ShoppingCart into one flat row list in which each group with items adds a supplier
 * header and then its goods, and binds each row to a header or goods holder according to its type.
 * Selection lives in mSelected, which setSelectAll, the goods check boxes and getSelectedGoods all
 * share. Whether goods can be picked depends on mEditMode and each goods' active flag. None of the
 * setters notify the RecyclerView, so callers must refresh it after setShoppingCart, setSelectAll
 * or setEditMode.
 */
package com.seltanex.soltefen.views.shop.shoppingcart;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.repository.server.model.OrderGoods;
import com.seltanex.soltefen.repository.server.model.OrderGoodsGroup;
import com.seltanex.soltefen.repository.server.model.ShoppingCart;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart's goods under their supplier's name, each with a check box. Goods that can no longer
 * be bought (not active) can be picked only in edit mode, to be deleted. getItemCount counts the
 * goods, so an empty cart counts 0.
 */
class ShoppingCartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these values and onCreateViewHolder uses them to choose the holder
     * class.
     */
    private static final int VIEW_TYPE_SUPPLIER = 0;
    private static final int VIEW_TYPE_GOODS = 1;

    interface ShoppingCartListener {
        void onSelectChanged();
    }

    /**
     * May be null; the check box handler tests it before calling.
     */
    private final ShoppingCartListener mListener;
    /** One entry per row: a supplier name (String) or goods (OrderGoods). */
    private final List<Object> mRows = new ArrayList<>();
    /**
     * Holds only the goods in row order, without the header strings of mRows; it serves
     * select-all, result ordering and the empty test.
     */
    private final List<OrderGoods> mGoods = new ArrayList<>();
    /**
     * contains and remove use OrderGoods equality; the click handler checks contains before
     * adding, so each goods is listed once.
     */
    private final List<OrderGoods> mSelected = new ArrayList<>();
    private boolean mEditMode;

    ShoppingCartAdapter(ShoppingCartListener listener) {
        mListener = listener;
    }

    /** Replaces the cart; nothing stays selected. */
    void setShoppingCart(ShoppingCart cart) {
        mRows.clear();
        mGoods.clear();
        mSelected.clear();
        // A null cart or a null list leaves the adapter empty, with everything already cleared
        // above.
        if (cart == null || cart.list == null) {
            return;
        }
        for (OrderGoodsGroup group : cart.list) {
            // Groups without items get no header, so a header row is never followed by zero goods.
            if (group.items == null || group.items.isEmpty()) {
                continue;
            }
            // A null supplier name is stored as a String, so the header row still passes the cast
            // in onBindViewHolder.
            mRows.add(group.supplier_name == null ? "" : group.supplier_name);
            mRows.addAll(group.items);
            mGoods.addAll(group.items);
        }
    }

    /** Selects every goods that can be picked now, or none. */
    void setSelectAll(boolean selectAll) {
        // Clears first, so calling with false empties the selection. In edit mode inactive goods
        // are included too.
        mSelected.clear();
        if (selectAll) {
            for (OrderGoods goods : mGoods) {
                if (isSelectable(goods)) {
                    mSelected.add(goods);
                }
            }
        }
    }

    void setEditMode(boolean editMode) {
        mEditMode = editMode;
    }

    /** The selected goods, in cart order. */
    List<OrderGoods> getSelectedGoods() {
        // Walks mGoods rather than mSelected, so the result follows cart order and not click
        // order: goods clicked C then A come back as A, C.
        List<OrderGoods> result = new ArrayList<>();
        for (OrderGoods goods : mGoods) {
            if (mSelected.contains(goods)) {
                result.add(goods);
            }
        }
        return result;
    }

    private boolean isSelectable(OrderGoods goods) {
        // In edit mode every goods can be picked; otherwise only active goods can.
        return mEditMode || goods.active;
    }

    @Override
    public int getItemCount() {
        // Headers are added only together with items, so rows exist exactly when goods do; an
        // empty cart gives 0.
        return mGoods.isEmpty() ? 0 : mRows.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Goods rows hold OrderGoods objects, and every other row is a supplier String.
        return mRows.get(position) instanceof OrderGoods ? VIEW_TYPE_GOODS : VIEW_TYPE_SUPPLIER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_GOODS) {
            return new GoodsViewHolder(inflater.inflate(R.layout.shopping_cart_goods_view, parent, false));
        }
        return new SupplierViewHolder(inflater.inflate(R.layout.shopping_cart_supplier_view, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object row = mRows.get(position);
        // The holder class follows the row's type through getItemViewType, so each cast matches
        // its row.
        if (holder instanceof GoodsViewHolder) {
            ((GoodsViewHolder) holder).bind((OrderGoods) row);
        } else {
            ((SupplierViewHolder) holder).mSupplier.setText((String) row);
        }
    }

    static class SupplierViewHolder extends RecyclerView.ViewHolder {
        final TextView mSupplier;

        SupplierViewHolder(View itemView) {
            super(itemView);
            mSupplier = itemView.findViewById(R.id.supplier);
        }
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        final CheckBox mCheck;
        final ImageView mImage;
        final TextView mName;
        final TextView mPrice;
        final TextView mCount;
        final View mInactive;
        private OrderGoods mData;

        GoodsViewHolder(View itemView) {
            super(itemView);
            mCheck = itemView.findViewById(R.id.shopping_cart_check);
            mImage = itemView.findViewById(R.id.image);
            mName = itemView.findViewById(R.id.goods_name);
            mPrice = itemView.findViewById(R.id.goods_price);
            mCount = itemView.findViewById(R.id.count);
            mInactive = itemView.findViewById(R.id.inactive_item);
            // The click listener runs after the box has toggled itself, so isChecked gives the new
            // state.
            mCheck.setOnClickListener(v -> {
                if (mData == null) {
                    return;
                }
                // A check is kept only if the goods can be picked now; otherwise it falls to the
                // else branch below.
                if (mCheck.isChecked() && isSelectable(mData)) {
                    if (!mSelected.contains(mData)) {
                        mSelected.add(mData);
                    }
                } else {
                    // On an uncheck, or a refused check, the goods leave the selection and the box
                    // is forced off, so the view and mSelected agree.
                    mSelected.remove(mData);
                    mCheck.setChecked(false);
                }
                if (mListener != null) {
                    mListener.onSelectChanged();
                }
            });
        }

        void bind(OrderGoods goods) {
            mData = goods;
            ImageLoaderHelper.getInstance().show(goods.cover_url, mImage);
            mName.setText(goods.variant_name);
            mPrice.setText(StringHelper.formatCurrency(goods.currency, goods.getPrice()));
            // Shows the quantity with an x in front, e.g. 2 becomes "x2".
            mCount.setText("x" + goods.quantity);
            mInactive.setVisibility(goods.active ? View.GONE : View.VISIBLE);
            // Disabled when the goods can't be picked, so outside edit mode inactive goods can't
            // be checked.
            mCheck.setEnabled(isSelectable(goods));
            // The check state comes from mSelected and not from the recycled view, so a reused
            // holder doesn't carry over another row's check.
            mCheck.setChecked(mSelected.contains(goods));
        }
    }
}
