package com.seltanex.soltefen.views.pig2019.timeline;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.NEvents;
import com.seltanex.soltefen.moment.NEventsFactory;
import com.seltanex.soltefen.repository.provider.BabyProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.babybook.beans.BabyBookHomeTipsBean;
import com.seltanex.soltefen.views.familytree.memberlist.beans.MemberTimelineBaseModel;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.Albums;
import com.seltanex.soltefen.views.pig2019.timeline.adapters.Pig2019AlbumTimelineAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A member's timeline on the home screen's first tab, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MiceTimelineFragmentTest {
    /**
     * Ann's phone number, used for her sign-up and for signing her in again.
     */
    private static final String PHONE = "13800138002";

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void showsTheAlbumsDaysNewestFirstAndPullingFetchesNewOnes() {
        // Only the album's id is needed; the days below are added to that album.
        long baby = Albums.returningUser(standIn, PHONE, "Ann").user.linked_baby_id;
        List<String> expected = new ArrayList<>();
        // The days are created out of order, 1, 3 and then 2 days ago, so the check below tests
        // the sort and not the order of creation.
        for (int daysAgo : new int[]{1, 3, 2}) {
            expected.add(Albums.day(standIn, baby, daysAgo, null).get("id").getAsString());
        }
        Mice2020MainActivity home = openTimeline();
        RecyclerView list = home.findViewById(R.id.pig_2019_album_main_rv);
        // Newest first means the days from 1, 2 and 3 days ago, which are expected entries 0, 2
        // and 1.
        assertEquals(ids(expected.get(0), expected.get(2), expected.get(1)), shownDays(list, 3));

        // This day is added after the list has loaded, so only a pull can bring it in.
        String today = Albums.day(standIn, baby, 0, null).get("id").getAsString();
        StandIn.settle(1200); // the app asks for the same changes again only after a second
        // Pulling the refresh layout fetches the changes made since the first load.
        pull(home.findViewById(R.id.pig_2019_album_main_srl));
        // The new day goes to the top and the three earlier days keep their order below it.
        assertEquals(ids(today, expected.get(0), expected.get(2), expected.get(1)), shownDays(list, 4));
    }

    @Test
    public void pagesThroughAllTheChangesTheServerHas() {
        long baby = Albums.returningUser(standIn, PHONE, "Ann").user.linked_baby_id;
        int days = 120; // more than two pages of events/updates
        for (int i = 0; i < days; i++) {
            Albums.day(standIn, baby, i, null);
        }
        RecyclerView list = openTimeline().findViewById(R.id.pig_2019_album_main_rv);
        // Only the count is checked: all 120 days arrive, which the app can only get by asking for
        // each following page.
        assertEquals(days, shownDays(list, days).size());
    }

    @Test
    public void albumWithoutVipHidesTheDaysBeforeItsCutOff() {
        AuthUserModel auth = Albums.returningUser(standIn, PHONE, "Ann");
        long baby = auth.user.linked_baby_id;
        String recent = Albums.day(standIn, baby, 2, null).get("id").getAsString();
        // This day is 40 days old, so it falls before the 30-day cut-off set below.
        Albums.day(standIn, baby, 40, null);
        JsonObject album = standIn.store().find("babies", baby);
        // With the cut-off 30 days back, the 2-day-old day stays visible and the 40-day-old one is
        // hidden.
        album.addProperty("deleted_before", standIn.store().now() - 30 * Albums.DAY);
        album.addProperty("vip_expiration", standIn.store().now() - 5 * Albums.DAY); // VIP ran out
        // Signing in again makes the app fetch the album with its new fields. The wait below lasts
        // until the app's own copy carries deleted_before, so the timeline never opens with the
        // old album.
        standIn.signIn(PHONE);
        StandIn.idleUntil(() -> BabyProvider.getInstance().getBabyById(baby) != null
                && BabyProvider.getInstance().getBabyById(baby).deleted_before > 0, 10000);

        RecyclerView list = openTimeline().findViewById(R.id.pig_2019_album_main_rv);
        // loadedDays is used because this test checks that a day is missing: waiting for a count
        // of one could stop before the older day had a chance to arrive.
        assertEquals(ids(recent), loadedDays(list));
    }

    @Test
    public void aPhotoTakenOnThisDayInAnEarlierYearIsTheTipUntilItIsClosed() {
        long baby = Albums.returningUser(standIn, PHONE, "Ann").user.linked_baby_id;
        Albums.day(standIn, baby, 1, null);
        LocalDate today = LocalDate.now();
        // The number of days between today and the same date two years ago puts this photo on
        // today's month and day in an earlier year.
        String twoYearsAgo = Albums.day(standIn, baby, (int) ChronoUnit.DAYS.between(today.minusYears(2), today), null)
                .get("id").getAsString();
        // The tip names the moment inside that day, not the day's event, so the moment's id is
        // looked up in the store.
        String moment = standIn.store().where("moments", "event_id", twoYearsAgo).get(0).get("id").getAsString();

        // The tip is read straight from the factory's Observable by blocking on its first
        // emission, without going through a screen.
        BabyBookHomeTipsBean tip = NEventsFactory.getInstance().getBabybookHomeTipsBean(baby).toBlocking().first();
        assertTrue(tip.isYesterYear());
        assertEquals(moment, tip.id);
        tip.setRead(baby); // its close button
        // Once the tip is marked read, no tip is left, because the day from yesterday is not from
        // an earlier year.
        assertNull(NEventsFactory.getInstance().getBabybookHomeTipsBean(baby).toBlocking().first());
    }

    @Test
    public void anUnreadNotificationAboutTheAlbumIsTheHintAboveItsTimeline() {
        // Grandma is signed up first so that she exists when Ann's album invites her.
        standIn.signUp("13800138003", "Grandma");
        Albums.returningUser(standIn, PHONE, "Ann");
        Albums.invitedAndAccepted(standIn, "13800138003", "mother", "daughter"); // Grandma joins Ann's album
        // Ann signs in last, so the app runs as Ann when the timeline opens.
        standIn.signIn(PHONE);
        RecyclerView list = openTimeline().findViewById(R.id.pig_2019_album_main_rv);
        // Polls until the hint row is bound, visible and shows the notification's text.
        assertTrue(StandIn.idleUntil(() -> {
            TextView hint = list.findViewById(R.id.tv_notification_hint);
            return hint != null && hint.isShown() && "Grandma joined Ann".contentEquals(hint.getText());
        }, 15000));
    }

    /**
     * setup() takes the activity through create, start and resume, so the tab's fragment exists
     * before its views are looked up.
     */
    private Mice2020MainActivity openTimeline() {
        return Robolectric.buildActivity(Mice2020MainActivity.class, Mice2020MainActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), false, Mice2020MainActivity.TAB_TIMELINE_INDEX)).setup().get();
    }

    /** The ids of the day albums the list shows, once it shows that many. */
    private static List<String> shownDays(RecyclerView list, int count) {
        // The result of the wait is ignored: if fewer days arrive in time, the caller's
        // assertEquals reports the list as it stands.
        StandIn.idleUntil(() -> days(list).size() >= count, 20000);
        return days(list);
    }

    /** The ids of the day albums the list shows once it has loaded them all (its footer says so). */
    private static List<String> loadedDays(RecyclerView list) {
        StandIn.idleUntil(() -> {
            // Scrolling to the last row binds the footer and lets the list ask for the next page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idle();
            View end = list.findViewById(R.id.home_list_nomoreRoot);
            return end != null && end.isShown();
        }, 20000);
        return days(list);
    }

    /**
     * Returns an empty list while the adapter is missing or has no data, so polling callers simply
     * keep waiting.
     */
    private static List<String> days(RecyclerView list) {
        // Each read first runs 900 ms of main-looper time, so updates that the list has posted are
        // applied before its data is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        List<String> ids = new ArrayList<>();
        List<MemberTimelineBaseModel> data = list.getAdapter() == null ? null : ((Pig2019AlbumTimelineAdapter) list.getAdapter()).getData();
        if (data != null) {
            for (MemberTimelineBaseModel row : data) {
                // The row's data is cast to NEvents, and its id is the day album's id that the
                // tests compare.
                ids.add(((NEvents) row.getData()).id);
            }
        }
        return ids;
    }

    /**
     * The user pulls the list down: the refresh layout hands the gesture to its listener once its
     * spinner has settled, which needs frames Robolectric doesn't draw, so the listener is called
     * as the layout would call it.
     */
    private static void pull(SwipeRefreshLayout layout) {
        try {
            // mListener is a private field of SwipeRefreshLayout, so it is read by reflection.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            // The layout is put into its refreshing state first, as it would be when it calls the
            // listener itself.
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // If the field is missing, the test fails instead of carrying on without a pull.
            throw new AssertionError(e);
        }
    }

    /**
     * Builds a mutable list so it compares equal to the lists that days returns.
     */
    private static List<String> ids(String... ids) {
        List<String> list = new ArrayList<>();
        for (String id : ids) {
            list.add(id);
        }
        return list;
    }
}
