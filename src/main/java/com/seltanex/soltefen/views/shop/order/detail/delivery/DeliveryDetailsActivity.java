/*
 * Shows one shipment read from a Parcelable extra: its carrier and tracking number in two text
 * views, then one inflated row per tracking entry with its text and formatted time.
 * getIntentDataInActivityBase reads the extra, and initActivityBaseView later builds everything
 * from it. Nothing is fetched afterwards, as loadDataOnCreate is empty.
 */
package com.seltanex.soltefen.views.shop.order.detail.delivery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;
import com.seltanex.soltefen.helper.DateHelper;
import com.seltanex.soltefen.repository.server.model.ShopShipment;
import com.seltanex.soltefen.repository.server.model.TrackingDetail;

/**
 * The whole tracking history of one shipment (extra "shipment"), newest first as the carrier
 * reports it, under its carrier and tracking number.
 */
public class DeliveryDetailsActivity extends ActivityBase {
    private ShopShipment mShipment;

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {
        mShipment = getIntent().getParcelableExtra("shipment");
    }

    @Override
    public int onCreateBase() {
        return R.layout.delivery_details_activity;
    }

    @Override
    protected void initActivityBaseView() {
        setTitle(R.string.delivery_details_title);
        // With no shipment there is nothing to show, so the screen closes at once; the return
        // keeps the lookups below from dereferencing null.
        if (mShipment == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.delivery_details_company)).setText(mShipment.shipping_company);
        ((TextView) findViewById(R.id.delivery_details_number)).setText(mShipment.tracking_number);
        LinearLayout list = findViewById(R.id.delivery_details_list);
        // Drops any rows already in the list so that a repeated call does not append a second set.
        list.removeAllViews();
        if (mShipment.tracking_details != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            for (TrackingDetail detail : mShipment.tracking_details) {
                // attachToRoot is false, so the row takes its layout params from list and is then
                // added explicitly in the carrier's order. A null time leaves the date text empty
                // rather than passing null to DateHelper.
                View row = inflater.inflate(R.layout.delivery_details_item, list, false);
                ((TextView) row.findViewById(R.id.content)).setText(detail.context);
                ((TextView) row.findViewById(R.id.date)).setText(detail.time == null ? null : DateHelper.formatYMDHMSDate(detail.time));
                list.addView(row);
            }
        }
    }

    @Override
    protected void loadDataOnCreate() {
    }
}
