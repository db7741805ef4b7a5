package com.seltanex.soltefen.views.notify;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackHistoryActivity;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.notification.NotificationManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 41: notifications, their unread count, and opening what one points to. */
@RunWith(RobolectricTestRunner.class)
public class NotifyListTest {
    @Rule public final StandIn standIn = new StandIn();

    private void notify(AuthUserModel me, String msg, String openUrl, boolean read, long ago) {
        JsonObject n = new JsonObject();
        n.addProperty("user_id", me.user.id);
        n.addProperty("category", "system");
        n.addProperty("type", "operation");
        n.addProperty("msg", msg);
        n.addProperty("time", standIn.store().now() - ago);
        n.addProperty("open_url", openUrl);
        n.addProperty("read", read);
        standIn.store().insert("notifications", n);
    }

    private void load() {
        NotificationManager.getInstance().loadData(false, null);
        StandIn.settle(1500);
    }

    @Test
    public void newNotificationsAreCountedListedAndOpen() {
        AuthUserModel me = standIn.signUp("13800000041", "Ann");
        notify(me, "Welcome to the family album", null, true, 100);
        load();
        assertEquals(1, NotificationManager.getInstance().getUnReadCount());

        notify(me, "Tell us how we are doing", "soltefen://feedbacks", false, 0);
        load();
        assertEquals("only new notifications are counted", 2, NotificationManager.getInstance().getUnReadCount());

        NotifyListActivity.launchActivity(Screens.from());
        Activity list = Screens.next(NotifyListActivity.class);
        assertTrue(StandIn.idleUntil(() -> Screens.texts(list).contains("Tell us how we are doing"), 10000));
        RecyclerView rv = list.findViewById(R.id.RVNotify);
        assertEquals("both notifications are listed", 2, rv.getAdapter().getItemCount());
        assertEquals(0, NotificationManager.getInstance().getUnReadCount());

        Screens.tap(rv.getChildAt(0).findViewById(R.id.layoutCard));
        Screens.next(FeedbackHistoryActivity.class);
    }
}
