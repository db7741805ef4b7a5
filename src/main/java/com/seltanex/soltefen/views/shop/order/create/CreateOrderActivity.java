/*
 * Screen that previews an order before it is submitted. Item parameters come from the launching
 * Intent, either as a full list or as a single variant and customizable pair. createOrder sends
 * them to the server, merges the returned goods groups with the requested quantities and cart ids,
 * and hands the result to CreateOrderAdapter. The adapter reports quantity changes and address
 * actions through a listener, which recomputes the total or opens address screens whose results
 * come back through onActivityResult. Submitting rebuilds the parameters from the adapter's items
 * and the chosen address, then opens the payment screen with the returned order and closes this
 * one.
 */
package com.seltanex.soltefen.views.shop.order.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.StringHelper;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.CreateOrderParams;
import com.seltanex.soltefen.repository.server.model.OrderAddress;
import com.seltanex.soltefen.repository.server.model.OrderGoods;
import com.seltanex.soltefen.repository.server.model.OrderGoodsGroup;
import com.seltanex.soltefen.repository.server.model.OrderWithAddresses;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.views.shop.calendar.CalendarPreviewActivity;
import com.seltanex.soltefen.views.shop.calendar.event.FinishCalendarPreviewActivityEvent;
import com.seltanex.soltefen.views.shop.order.create.delivery.DeliveryAddressActivity;
import com.seltanex.soltefen.views.shop.order.create.delivery.EditAddressActivity;
import com.seltanex.soltefen.views.shop.order.pay.PayOrderActivity;
import com.seltanex.soltefen.views.shop.photocard.PhotoCardPreviewActivity;
import com.seltanex.soltefen.views.shop.photocard.event.FinishPhotoCardPreviewActivityEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CreateOrderActivity extends ActivityBase {

    @Override
    public int onCreateBase() {
        return R.layout.activity_create_order;
    }

    /**
     * KEY_FROM carries the simple class name of the launching screen, which onClickSubmit compares
     * to decide which finish event to post.
     */
    public static final String KEY_FROM = "from";
    public static final String KEY_VARIANT_ID = "variant_id";
    public static final String KEY_CUSTOMIZABLE_ID = "customizable_id";
    public static final String KEY_ORDER_PARAMS_LIST = "order_params_list";

    /**
     * Both address screens feed the same onActivityResult path, and the result handling there
     * never checks which code came back.
     */
    private static final int REQUEST_CODE_SELECT_ADDRESS = 0;
    private static final int REQUEST_CODE_ADD_ADDRESS = 1;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.total_price)
    TextView mTotalPrice;
    @BindView(R.id.btn_submit)
    View mBtnSubmit;

    private List<CreateOrderParams> mParamsList;
    private CreateOrderAdapter mAdapter;
    private String from;
    /**
     * Set to true once any returned item is inactive and never reset, so it keeps the submit
     * button disabled for the life of this screen.
     */
    private boolean mHasInactiveItem;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        from = getIntent().getStringExtra(KEY_FROM);
        // A supplied list takes precedence. Otherwise a one-item list is built, and the variant
        // and customizable ids each default to 0 when absent.
        if (getIntent().hasExtra(KEY_ORDER_PARAMS_LIST)) {
            mParamsList = getIntent().getParcelableArrayListExtra(KEY_ORDER_PARAMS_LIST);
        } else {
            long variantId = getIntent().getLongExtra(KEY_VARIANT_ID, 0);
            long customizableId = getIntent().getLongExtra(KEY_CUSTOMIZABLE_ID, 0);
            mParamsList = new ArrayList<>();
            mParamsList.add(new CreateOrderParams(variantId, customizableId));
        }
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.create_order_title);
    }

    @Override
    protected void loadDataOnCreate() {
        // The adapter must exist before createOrder runs, because the success callback and
        // refreshTotalPrice both read it.
        mAdapter = new CreateOrderAdapter(mCreateOrderListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        createOrder();
    }

    private void createOrder() {
        // The blocking dialog stays up until either callback hides it.
        showWaitingUncancelDialog();
        ShopServerFactory.buildOrder(mParamsList, new THDataCallback<OrderWithAddresses>() {
            @Override
            public void dataLoadSuccess(int paramInt, OrderWithAddresses data) {
                hideProgressDialog();

                // Each returned item takes its quantity and shopping_cart_id from the first param
                // with the same variant_id and customizable_id. An unmatched item keeps the values
                // it arrived with. For example, params for variant 5 with customizable ids 0 and 9
                // each map only onto the item whose customizable id matches.
                for (OrderGoodsGroup group : data.creator) {
                    for (OrderGoods item : group.items) {
                        if (!item.active) {
                            mHasInactiveItem = true;
                        }
                        for (CreateOrderParams param : mParamsList) {
                            if (param.variant_id == item.variant_id &&
                                    param.customizable_id == item.customizable_id) {
                                item.quantity = param.quantity;
                                item.shopping_cart_id = param.shopping_cart_id;
                                break;
                            }
                        }
                    }
                }

                mAdapter.setOrderWithAddresses(data);
                mAdapter.notifyDataSetChanged();
                refreshTotalPrice();
            }

            @Override
            public void dataLoadFail(int paramInt, ServerError error) {
                hideProgressDialog();
            }
        });
    }

    /**
     * Bridges adapter events back to this activity: quantity edits recompute the total, and the
     * address actions launch the matching screen for a result.
     */
    private final CreateOrderAdapter.CreateOrderListener mCreateOrderListener = new CreateOrderAdapter.CreateOrderListener() {
        @Override
        public void onQuantityChanged() {
            refreshTotalPrice();
        }

        @Override
        public void onSelectAddress() {
            selectAddress();
        }

        @Override
        public void onAddAddress() {
            addAddress();
        }
    };

    /**
     * Sums price times quantity over every item, plus the first shipping method's price for each
     * group. For example, items at 10.0×2 and 5.0×1 with shipping 3.0 give 28.0. The currency
     * comes from the last item seen, so it is null when no group has items. Each group needs at
     * least one shipping method.
     */
    private void refreshTotalPrice() {
        float price = 0;
        String currency = null;
        for (OrderGoodsGroup group : mAdapter.getOrderGoodsGroup()) {
            for (OrderGoods item : group.items) {
                price += item.getPrice() * item.quantity;
                currency = item.currency;
            }
            price += group.shipping_methods.get(0).price;
        }
        mTotalPrice.setText(StringHelper.formatCurrency(currency, price));
        // This only disables the button. Nothing here re-enables it, so an inactive item blocks
        // submission from then on.
        if (mHasInactiveItem) {
            mBtnSubmit.setBackgroundColor(ContextCompat.getColor(this, R.color.soltefen_lightGray));
            mBtnSubmit.setClickable(false);
        }
    }

    private void selectAddress() {
        Intent intent = new Intent(this, DeliveryAddressActivity.class);
        startActivityForResult(intent, REQUEST_CODE_SELECT_ADDRESS);
    }

    private void addAddress() {
        Intent intent = new Intent(this, EditAddressActivity.class);
        startActivityForResult(intent, REQUEST_CODE_ADD_ADDRESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any OK result replaces the adapter's address, and the address is null when no data
        // Intent came back. Results other than OK leave the current address untouched.
        if (resultCode == RESULT_OK) {
            OrderAddress address = null;
            if (data != null) {
                address = data.getParcelableExtra("address");
            }
            mAdapter.setAndRefreshAddress(address);
        }
    }

    @OnClick(R.id.btn_submit)
    void onClickSubmit() {
        // With no address chosen, the submit button opens the add-address screen instead of
        // submitting.
        if (mAdapter.getAddress() == null) {
            addAddress();
        } else {
            showWaitingUncancelDialog();
            // Params are rebuilt from the adapter's current items, so edited quantities and the
            // chosen address id are sent. Only positive cart ids are collected for removal from
            // the cart list.
            List<CreateOrderParams> paramsList = new ArrayList<>();
            List<Long> cartIdList = new ArrayList<>();
            for (OrderGoodsGroup group : mAdapter.getOrderGoodsGroup()) {
                for (OrderGoods item : group.items) {
                    paramsList.add(new CreateOrderParams(item.variant_id, item.customizable_id,
                            item.quantity, mAdapter.getAddress().id));
                    if (item.shopping_cart_id > 0) {
                        cartIdList.add(item.shopping_cart_id);
                    }
                }
            }
            ShopServerFactory.submitOrder(paramsList, cartIdList, new THDataCallback<ShopOrder>() {
                @Override
                public void dataLoadSuccess(int paramInt, ShopOrder data) {
                    hideProgressDialog();

                    // The from value is matched against the preview screens' simple class names to
                    // post the matching finish event. Any other value, including null, posts
                    // nothing.
                    if (TextUtils.equals(from, CalendarPreviewActivity.class.getSimpleName())) {
                        EventBus.getDefault().post(new FinishCalendarPreviewActivityEvent());
                    } else if (TextUtils.equals(from, PhotoCardPreviewActivity.class.getSimpleName())) {
                        EventBus.getDefault().post(new FinishPhotoCardPreviewActivityEvent());
                    }

                    Intent intent = new Intent(CreateOrderActivity.this, PayOrderActivity.class);
                    intent.putExtra("order", data);
                    startActivity(intent);
                    // The activity finishes after starting payment, so pressing back from the
                    // payment screen does not return to this preview.
                    finish();
                }

                @Override
                public void dataLoadFail(int paramInt, ServerError error) {
                    hideProgressDialog();
                }
            });
            // One event is recorded for each submit attempt that has an address, whatever the
            // request's outcome.
            THStatisticsUtils.recordEvent(null, "click_shop_order_create");
        }
    }
}
