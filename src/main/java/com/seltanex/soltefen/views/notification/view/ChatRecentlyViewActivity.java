package com.seltanex.soltefen.views.notification.view;

import android.content.Context;
import android.content.Intent;

/**
 * Recent visitors of all the user's babies, opened from the chat's visit notice and the
 * baby_foots link. It is the recent-visit screen without a member, so its presenter asks for
 * every baby's visits.
 */
public class ChatRecentlyViewActivity extends RecentVisitActivity {

    public static void launchActivity(Context context) {
        Intent intent = new Intent(context, ChatRecentlyViewActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
