/*
 * Hosts a ShopFragment created with newInstance(true) in the frame layout, and records an entry
 * analytics event, tagged with the from extra when one is given.
 */
package com.seltanex.soltefen.views.shop;

import android.os.Bundle;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BoundActivity;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;
import com.soltefen.thcommon.util.StringUtils;

public class ShopActivity extends BoundActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_bookshelf_activity);
        // After recreation the fragment manager restores the fragment, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, ShopFragment.newInstance(true)).commit();
        }

        String from = getIntent().getStringExtra("from");
        if(StringUtils.isEmpty(from)) {
            THStatisticsUtils.recordEvent(null, "enter_shop_product_list_page");
        } else {
            THStatisticsUtils.recordEvent(null, "enter_shop_product_list_page", "from", from);
        }
    }
}
