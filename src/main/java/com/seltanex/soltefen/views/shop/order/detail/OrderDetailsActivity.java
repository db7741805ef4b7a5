/*
 * Shows one shop order's details in a list, with a bottom bar of actions chosen by the order's
 * state. The order comes from a parcelable intent extra, or is fetched from the server by id when
 * that extra is absent. Cancel, refund and complete each ask for confirmation in a dialog, then
 * call the server while a waiting dialog is shown. On success each posts an OrderStateChangedEvent
 * on the default EventBus. Cancel then closes the screen, while refund and complete redraw the
 * screen with the order the server returns. mOrder is the state all of these share, and every
 * action reads its id.
 */
package com.seltanex.soltefen.views.shop.order.detail;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.seltanex.soltefen.network.THDataCallback;
import com.seltanex.soltefen.repository.server.factory.ShopServerFactory;
import com.seltanex.soltefen.repository.server.model.ServerError;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackActivity;
import com.seltanex.soltefen.views.shop.order.manage.event.OrderStateChangedEvent;
import com.seltanex.soltefen.views.shop.order.pay.PayOrderActivity;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

public class OrderDetailsActivity extends ActivityBase {
    /**
     * Extra key for a ShopOrder parcelable; when it is present, loadDataOnCreate makes no server
     * request.
     */
    public static final String KEY_ORDER = "order";
    /**
     * Extra key for the order id; it is read only when no ShopOrder extra was passed.
     */
    public static final String KEY_ORDER_ID = "order_id";
    @BindView(R.id.btn_buy)
    View mBtnBuy;
    @BindView(R.id.btn_cancel)
    View mBtnCancel;
    @BindView(R.id.btn_refund)
    View mBtnRefund;
    @BindView(R.id.btn_complete)
    View mBtnComplete;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.bottom_layout)
    View mBottomLayout;
    private OrderDetailsAdapter mAdapter;
    /**
     * Null until it is taken from the intent or loaded from the server; refresh and complete
     * replace it with the server's reply.
     */
    private ShopOrder mOrder;

    @Override
    public int onCreateBase() {
        return R.layout.activity_order_details;
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // getParcelableExtra returns null when the extra is missing, which makes loadDataOnCreate
        // fetch the order by id.
        mOrder = getIntent().getParcelableExtra(KEY_ORDER);
    }

    @Override
    protected void initActivityBaseView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OrderDetailsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // showOrder uses mAdapter, so it can run only after the adapter is created above; without
        // an order, the list stays empty until the fetch succeeds.
        if (mOrder != null) {
            showOrder();
        }
    }

    @Override
    protected void loadDataOnCreate() {
        if (mOrder == null) {
            // A missing id extra falls back to 0, and that value is still sent to the server.
            long orderId = getIntent().getLongExtra(KEY_ORDER_ID, 0);
            showWaitingUncancelDialog();
            ShopServerFactory.getOrder(orderId, new THDataCallback<ShopOrder>() {
                @Override
                public void dataLoadSuccess(int requestId, ShopOrder data) {
                    hideProgressDialog();
                    mOrder = data;
                    showOrder();
                }

                @Override
                public void dataLoadFail(int requestId, ServerError error) {
                    // The dialog is closed, but mOrder stays null and nothing is drawn.
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * Needs a non-null mOrder, because refreshBottomBar reads its state; notifyDataSetChanged
     * rebinds every row of the list.
     */
    private void showOrder() {
        refreshBottomBar();
        mAdapter.setOrder(mOrder);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Paying shows buy and cancel, preparing shows refund, delivering shows complete, and any
     * other state hides the whole bar. INVISIBLE keeps the space of hidden buttons, so the visible
     * ones keep their positions.
     */
    private void refreshBottomBar() {
        // The bar is made visible first, so a GONE set for an earlier state is undone when a new
        // order arrives in a state with actions.
        mBottomLayout.setVisibility(View.VISIBLE);
        if (mOrder.isStatePaying()) {
            mBtnBuy.setVisibility(View.VISIBLE);
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnRefund.setVisibility(View.INVISIBLE);
            mBtnComplete.setVisibility(View.INVISIBLE);
        } else if (mOrder.isStatePreparing()) {
            mBtnBuy.setVisibility(View.INVISIBLE);
            mBtnCancel.setVisibility(View.INVISIBLE);
            mBtnRefund.setVisibility(View.VISIBLE);
            mBtnComplete.setVisibility(View.INVISIBLE);
        } else if (mOrder.isStateDelivering()) {
            mBtnBuy.setVisibility(View.INVISIBLE);
            mBtnCancel.setVisibility(View.INVISIBLE);
            mBtnRefund.setVisibility(View.INVISIBLE);
            mBtnComplete.setVisibility(View.VISIBLE);
        } else {
            mBottomLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_help)
    void feedback() {
        Intent intent = new Intent(this, FeedbackActivity.class);
        intent.putExtra("category", "store");
        startActivity(intent);
        // The statistics event is recorded after the feedback screen is started.
        THStatisticsUtils.recordEvent(null, "click_shop_feedback_new", "from", "order");
    }

    @OnClick(R.id.btn_cancel)
    void cancelOrder() {
        // The negative button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage(R.string.order_details_cancel_order_confirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showWaitingUncancelDialog();
                        // mOrder.id is read when confirm is pressed, not when the dialog is built.
                        ShopServerFactory.deleteOrder(mOrder.id, new THDataCallback<ResponseBody>() {
                            @Override
                            public void dataLoadSuccess(int requestId, ResponseBody data) {
                                hideProgressDialog();
                                EventBus.getDefault().post(new OrderStateChangedEvent(mOrder.id));
                                // A cancelled order is not redrawn; the screen closes after the
                                // event is posted.
                                finish();
                            }

                            @Override
                            public void dataLoadFail(int requestId, ServerError error) {
                                hideProgressDialog();
                            }
                        });
                    }
                })
                .show();
    }

    @OnClick(R.id.btn_buy)
    void payOrder() {
        Intent intent = new Intent(this, PayOrderActivity.class);
        // The current order is passed on, and finish removes this screen from the back stack.
        intent.putExtra("order", mOrder);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.btn_refund)
    void refundOrder() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.order_details_refund_order_comfirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showWaitingUncancelDialog();
                        ShopServerFactory.refundOrder(mOrder.id, new THDataCallback<ShopOrder>() {
                            @Override
                            public void dataLoadSuccess(int requestId, ShopOrder data) {
                                hideProgressDialog();
                                // The returned order replaces mOrder, so the bottom bar is rebuilt
                                // for its new state before the event carries its id.
                                mOrder = data;
                                showOrder();
                                EventBus.getDefault().post(new OrderStateChangedEvent(mOrder.id));
                            }

                            @Override
                            public void dataLoadFail(int requestId, ServerError error) {
                                hideProgressDialog();
                            }
                        });
                    }
                })
                .show();
    }

    @OnClick(R.id.btn_complete)
    void completeOrder() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.order_details_complete_order_comfirm)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showWaitingUncancelDialog();
                        ShopServerFactory.completeOrder(mOrder.id, new THDataCallback<ShopOrder>() {
                            @Override
                            public void dataLoadSuccess(int requestId, ShopOrder data) {
                                hideProgressDialog();
                                mOrder = data;
                                showOrder();
                                EventBus.getDefault().post(new OrderStateChangedEvent(mOrder.id));
                            }

                            @Override
                            public void dataLoadFail(int requestId, ServerError error) {
                                hideProgressDialog();
                            }
                        });
                    }
                })
                .show();
    }
}
