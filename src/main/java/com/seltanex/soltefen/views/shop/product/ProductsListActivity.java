/*
 * Lists products with a spinner for choosing a baby. onCreate creates the views, then the
 * listeners that rely on them, then requests the product list from the server. On success the list
 * is filled, and a detail screen may open on its own: when the server returns exactly one product,
 * or when the starting intent names a product found in the list. Opening detail sends the product
 * and the id of the baby selected in the spinner.
 */
package com.seltanex.soltefen.views.shop.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BoundActivity;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.factory.CalendarServerFactory;
import com.seltanex.soltefen.repository.server.model.Product;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.views.shop.product.adapter.BabiesSpinnerAdapter;
import com.seltanex.soltefen.views.shop.product.adapter.ProductsListAdapter;

public class ProductsListActivity extends BoundActivity {

    private Spinner mSpinner;
    private ProductsListAdapter mRecyclerViewAdapter;
    private BabiesSpinnerAdapter mSpinnerAdapter;
    /**
     * Holds the last successful server result and stays null until the first success.
     */
    private Product[] mProducts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products_list);
        initViews();
        initListeners();
        getProductList();
    }

    private void initViews() {
        mSpinner = (Spinner) findViewById(R.id.spinner);
        mSpinnerAdapter = new BabiesSpinnerAdapter();
        // Since hasExtra has already been checked, the provider's current baby id is used only
        // when the stored extra is not a long.
        if (getIntent().hasExtra("baby_id")) {
            long babyId = getIntent().getLongExtra("baby_id", BabyProvider.getInstance().getCurrentBabyId());
            mSpinnerAdapter.setSelectedBaby(babyId);
        }
        mSpinner.setAdapter(mSpinnerAdapter);
        // The selection index is read back from the adapter after setSelectedBaby, so the spinner
        // shows that baby from the start.
        mSpinner.setSelection(mSpinnerAdapter.getSelectedIndex());

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerViewAdapter = new ProductsListAdapter();
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initListeners() {
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The adapter records the chosen index, and productDetail later reads that index
                // to pick the baby id.
                mSpinnerAdapter.setSelectedIndex(position);
                mSpinnerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mRecyclerViewAdapter.setGoodsListener(new ProductsListAdapter.GoodsRecyclerViewListener() {
            @Override
            public void onInfoClick(int position, Product product) {
                productDetail(product);
            }
        });
    }

    private void productDetail(Product product) {
        // Requires the spinner adapter's data to have an entry at its selected index, otherwise
        // get fails.
        Intent intent = new Intent(ProductsListActivity.this, ProductDetailActivity.class);
        intent.putExtra("product", product);
        // Sends the selected baby's id as a String.
        intent.putExtra("baby_id", String.valueOf(mSpinnerAdapter.getData().get(mSpinnerAdapter.getSelectedIndex()).id));
        startActivity(intent);
    }

    private void getProductList() {
        // The progress dialog opened here is hidden in both the success and the failure callback.
        showDataLoadProgressDialog();
        CalendarServerFactory.getSmallProductList(new THDataCallback<Product[]>() {
            @Override
            public void dataLoadSuccess(int page, Product[] products) {
                hideProgressDialog();
                mProducts = products;
                mRecyclerViewAdapter.setProducts(mProducts);
                mRecyclerViewAdapter.notifyDataSetChanged();
                // With exactly one product, detail opens at once; the list is still filled first,
                // so it is there when the user comes back.
                if (mProducts.length == 1) {
                    productDetail(mProducts[0]);
                } else {
                    long preSet;
                    // A whole Product extra wins over product_id; for example product_id 42 with
                    // products of ids 7 and 42 opens product 42.
                    if (getIntent().hasExtra("product")) {
                        Product product = getIntent().getParcelableExtra("product");
                        preSet = product.id;
                    } else if (getIntent().hasExtra("product_id")) {
                        preSet = getIntent().getLongExtra("product_id", 0);
                    } else {
                        preSet = 0;
                    }
                    // A zero or negative preSet means no preselection, and an id that matches no
                    // product opens nothing.
                    if (preSet > 0) {
                        for (int i = 0; i < mProducts.length; i++) {
                            Product product = mProducts[i];
                            if (product.id == preSet) {
                                productDetail(product);
                                // Only the first product with a matching id is opened.
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void dataLoadFail(int page, ServerError error) {
                // On failure only the dialog is hidden; the list stays empty and mProducts is not
                // changed.
                hideProgressDialog();
            }
        });
    }

}
