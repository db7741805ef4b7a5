/*
 * Shows the outcome of a payment for one shop order and lets the user continue from it. The
 * success flag and the order are read from the launching intent. The flag sets the title and, on
 * failure, also the image, message and button text. The same flag later decides whether the main
 * button opens the order's details or goes back to the payment screen with the order for another
 * try.
 */
package com.seltanex.soltefen.views.shop.order.pay;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.repository.server.model.ShopOrder;
import com.seltanex.soltefen.views.shop.manga.event.PayGoShopMainEvent;
import com.seltanex.soltefen.views.shop.order.detail.OrderDetailsActivity;

import org.greenrobot.eventbus.EventBus;

/**
 *   支付结果页
 */
public class PaymentResultActivity extends ActivityBase {
    public static final String KEY_PAYMENT_SUCCESS = "success";
    public static final String KEY_ORDER = "order";

    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.message)
    TextView mMessage;
    @BindView(R.id.btn_view)
    TextView mBtnView;

    private boolean mSuccess;
    private ShopOrder mOrder;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        // A missing extra reads as false, so the failure screen is the default.
        mSuccess = getIntent().getBooleanExtra(KEY_PAYMENT_SUCCESS, false);
        mOrder = getIntent().getParcelableExtra(KEY_ORDER);
    }

    @Override
    protected void initActivityBaseView() {
        // On success only the title changes; the image, message and button keep what the layout
        // provides.
        if (mSuccess) {
            getActionbarBase().setTitle(R.string.payment_result_success);
        } else {
            getActionbarBase().setTitle(R.string.payment_result_failed);
            mImage.setImageResource(R.drawable.image_shop_pay_fail);
            mMessage.setText(R.string.payment_result_failed_message);
            mBtnView.setText(R.string.payment_result_redo);
        }
    }

    @Override
    protected void loadDataOnCreate() {

    }

    @OnClick(R.id.btn_view)
    void orderDetails() {
        Intent intent;
        // Success passes just the order's id under order_id. Failure passes the whole parcelable
        // order under "order", the same key as KEY_ORDER, back to PayOrderActivity.
        if (mSuccess) {
            intent = new Intent(this, OrderDetailsActivity.class);
            intent.putExtra("order_id", mOrder.id);
        } else {
            intent = new Intent(this, PayOrderActivity.class);
            intent.putExtra("order", mOrder);
        }
        startActivity(intent);
        // This result screen is finished in both branches after the next one starts.
        finish();
    }

    @OnClick(R.id.btn_back_to_home)
    void backToHome() {
        // Posts the event on the default EventBus for whichever subscriber is registered, then
        // closes this screen.
        EventBus.getDefault().post(new PayGoShopMainEvent());
        finish();
    }

    @Override
    public int onCreateBase() {
        return R.layout.activity_payment_result;
    }
}
