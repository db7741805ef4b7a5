/*
 * Screen that shows the user's shopping cart and either orders or deletes the selected goods.
 * initActivityBaseView creates the adapter, and loadDataOnCreate fetches the cart, fills the
 * adapter and switches between the empty and the filled layout. Selection changes from the adapter
 * or from the select-all box recompute the total. The edit menu item toggles mIsEditMode, which
 * turns the bottom button from creating an order into deleting items. Deleting asks for
 * confirmation, calls the server and reloads the cart, while ordering hands the selected items to
 * CreateOrderActivity and closes this screen.
 */
package com.seltanex.soltefen.views.shop.shoppingcart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.CreateOrderParams;
import com.seltanex.soltefen.repository.server.model.OrderGoods;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShoppingCart;
import com.seltanex.soltefen.repository.server.model.ShoppingCartItemIds;
import com.seltanex.soltefen.views.shop.order.create.CreateOrderActivity;
import com.seltanex.soltefen.widgets.THToast;

import java.util.ArrayList;

import okhttp3.ResponseBody;

public class ShoppingCartActivity extends ActivityBase
        implements ShoppingCartAdapter.ShoppingCartListener {
    @BindView(R.id.select_all)
    CheckBox mSelectAll;
    @BindView(R.id.total_title)
    View mTotalTitle;
    @BindView(R.id.total)
    TextView mTotal;
    @BindView(R.id.btn_create)
    TextView mBtnCreate;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.blank_layout)
    View mBlankLayout;
    @BindView(R.id.bottom_layout)
    View mBottomLayout;

    /**
     * True while the bottom button deletes selected items instead of creating an order; only
     * switchEditMode changes it.
     */
    private boolean mIsEditMode;
    private ShoppingCartAdapter mAdapter;

    @Override
    protected void initActivityBaseView() {
        mAdapter = new ShoppingCartAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadDataOnCreate() {
        loadShoppingCart();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.shopping_cart, menu);
        // Menu items, including edit, are shown only when the cart has rows; loadShoppingCart
        // calls supportInvalidateOptionsMenu so this check runs again after data arrives.
        if (mAdapter != null) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(mAdapter.getItemCount() > 0);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            switchEditMode(item);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @OnCheckedChanged(R.id.select_all)
    void onSelectAllChanged(CompoundButton button, boolean isChecked) {
        // All rows are redrawn so their check boxes match the new state, then the total is
        // recomputed from the new selection.
        mAdapter.setSelectAll(isChecked);
        mAdapter.notifyDataSetChanged();
        refreshTotal();
    }

    @OnClick(R.id.btn_create)
    void onClickCreate() {
        // An empty selection stops both actions with a prompt, so no delete request and no order
        // is made without goods.
        if (mAdapter.getSelectedGoods().size() == 0) {
            THToast.show(R.string.shopping_cart_prompt_none);
            return;
        }

        if (mIsEditMode) {
            deleteItems();
        } else {
            createOrder();
        }
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_shopping_cart;
    }

    private void loadShoppingCart() {
        // The wait dialog cannot be cancelled by the user and stays up until the callback; both
        // the success and the failure path hide it.
        showWaitingUncancelDialog();
        ShopServerFactory.getShoppingCart(new THDataCallback<ShoppingCart>() {
            @Override
            public void dataLoadSuccess(int code, ShoppingCart data) {
                hideProgressDialog();

                mAdapter.setShoppingCart(data);
                mAdapter.notifyDataSetChanged();

                // The select-all box is only made visible here; a later load without
                // multi_supplier leaves its visibility as it was.
                if (data.multi_supplier) {
                    mSelectAll.setVisibility(View.VISIBLE);
                }

                // An empty cart shows the blank layout and hides the bottom bar; otherwise the
                // blank layout becomes invisible but keeps its space.
                if (mAdapter.getItemCount() == 0) {
                    mBlankLayout.setVisibility(View.VISIBLE);
                    mBottomLayout.setVisibility(View.GONE);
                } else {
                    mBlankLayout.setVisibility(View.INVISIBLE);
                    mBottomLayout.setVisibility(View.VISIBLE);
                }

                supportInvalidateOptionsMenu();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onSelectChanged() {
        refreshTotal();
    }

    private void refreshTotal() {
        // Sums price times quantity over the selected goods, e.g. 2.5 × 2 plus 1.0 × 3 gives 8.0;
        // with nothing selected the total is 0 and the currency is empty.
        float total = 0;
        String currency = "";
        for (OrderGoods goods : mAdapter.getSelectedGoods()) {
            total += goods.getPrice() * goods.quantity;
            // Each pass overwrites the currency, so the whole total is shown in the currency of
            // the last selected item.
            currency = goods.currency;
        }

        mTotal.setText(StringHelper.formatCurrency(currency, total));
    }

    private void deleteItems() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.shopping_cart_delete_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        doDeleteItems();
                    }
                })
                .show();
    }

    private void doDeleteItems() {
        ShoppingCartItemIds param = new ShoppingCartItemIds();
        for (OrderGoods goods : mAdapter.getSelectedGoods()) {
            // Items are identified to the server by their shopping_cart_id.
            param.ids.add(goods.shopping_cart_id);
        }

        showWaitingUncancelDialog();
        ShopServerFactory.deleteItemsFromShoppingCart(param, new THDataCallback<ResponseBody>() {
            @Override
            public void dataLoadSuccess(int code, ResponseBody data) {
                // Success reloads the cart instead of hiding the dialog here; loadShoppingCart
                // shows the dialog again and hides it when the reload finishes, so the list shows
                // what the server kept.
                loadShoppingCart();
            }

            @Override
            public void dataLoadFail(int code, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    private void createOrder() {
        ArrayList<CreateOrderParams> list = new ArrayList<>();
        for (OrderGoods goods : mAdapter.getSelectedGoods()) {
            // Each selected item becomes one CreateOrderParams carrying its variant id,
            // customizable id, cart entry id and quantity.
            list.add(new CreateOrderParams(goods.variant_id,
                    goods.customizable_id, goods.shopping_cart_id, goods.quantity));
        }

        Intent intent = new Intent(this, CreateOrderActivity.class);
        intent.putExtra("from", ShoppingCartActivity.class.getSimpleName());
        intent.putParcelableArrayListExtra("order_params_list", list);
        startActivity(intent);
        // finish removes the cart screen once the order screen has been started.
        finish();
    }

    private void switchEditMode(MenuItem item) {
        mIsEditMode = !mIsEditMode;
        if (mIsEditMode) {
            item.setTitle(R.string.done);
            mTotalTitle.setVisibility(View.INVISIBLE);
            mTotal.setVisibility(View.INVISIBLE);
            mBtnCreate.setText(R.string.delete);
        } else {
            item.setTitle(R.string.edit);
            mTotalTitle.setVisibility(View.VISIBLE);
            mTotal.setVisibility(View.VISIBLE);
            mBtnCreate.setText(R.string.create_order_title);
        }

        mAdapter.setEditMode(mIsEditMode);
        // setChecked calls the listener only when the state actually changes, so
        // onSelectAllChanged is also called directly to clear the adapter's selection and reset
        // the total even if the box was already unchecked.
        mSelectAll.setChecked(false);
        onSelectAllChanged(null, false);
    }
}
