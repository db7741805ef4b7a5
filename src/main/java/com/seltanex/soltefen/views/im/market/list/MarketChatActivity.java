/*
 * Hosts the market chat list screen: launch starts it, the base class inflates the layout that
 * onCreateBase returns, and initActivityBaseView sets a fixed bar title and puts a
 * MarketChatFragment into the frame container, which then loads and shows the list itself.
 */
package com.seltanex.soltefen.views.im.market.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.ActivityBase;

public class MarketChatActivity extends ActivityBase {

    public static void launch(Context context) {
        Intent intent = new Intent(context, MarketChatActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int onCreateBase() {
        return R.layout.market_chat_activity;
    }

    @Override
    protected void initActivityBaseView() {
        getSupportActionBar().setTitle("家庭集市消息");
        MarketChatFragment fragment = new MarketChatFragment();
        // commitAllowingStateLoss does not throw if the activity has already saved its state, but
        // the fragment swap can then be lost when the activity is restored.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void getIntentDataInActivityBase(Bundle savedInstanceState) {

    }

    @Override
    protected void loadDataOnCreate() {

    }
}
