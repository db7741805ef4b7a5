/*
 * Puts BookShelfFragment into R.id.frameLayout and closes the activity when a PayGoShopMainEvent
 * arrives on the default EventBus. It registers in onCreate and unregisters in onDestroy, so it
 * receives events for its whole life, including while stopped in the back stack.
 */
package com.seltanex.soltefen.views.shop.bookshelf;

import android.os.Bundle;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.base.activity.BoundActivity;
import com.seltanex.soltefen.views.shop.manga.event.PayGoShopMainEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The user's works (BookShelfFragment brings its own toolbar). It closes when a finished payment
 * sends the user back to the shop.
 */
public class MyBookShelfActivity extends BoundActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_bookshelf_activity);
        // Adds the fragment only on a fresh start, because after recreation the fragment manager
        // restores it; adding it again would stack a second copy in the frame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.frameLayout, BookShelfFragment.newInstance()).commit();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN delivers the event on the UI thread, so finish() runs there whatever thread posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayGoShopMainEvent event) {
        finish();
    }
}
