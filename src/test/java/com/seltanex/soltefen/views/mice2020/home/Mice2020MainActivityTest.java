/*
 * Drives the signed-in home screen through its launch intents and bottom menu. It checks which
 * page index is current, which tab views are visible, and which screens menu buttons start.
 * openTab prepares a returning user with the shared phone and starts the home screen on a given
 * tab index or launch mode. assertStarted pops one started intent and checks its class. Each click
 * is therefore expected to start its screen in the listed order.
 */
package com.seltanex.soltefen.views.mice2020.home;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.MyInfo.MyInfoSettingActivity;
import com.seltanex.soltefen.views.MyInfo.NewRateActivity;
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackHistoryActivity;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity;
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity;
import com.seltanex.soltefen.views.mice2020.chat.MiceMsgActivity;
import com.seltanex.soltefen.views.mice2020.invite_and_request.AddBabyOrPetGuideActivity;
import com.seltanex.soltefen.views.mice2020.setting.MiceSettingActivity;
import com.seltanex.soltefen.views.notify.NotifyListActivity;
import com.seltanex.soltefen.views.pig2019.Albums;
import com.seltanex.soltefen.views.pig2019.home.PigTimelineMemberSortActivity;
import com.seltanex.soltefen.views.pig2019.user.AccountSecurityActivity;
import com.seltanex.soltefen.views.upload.queue.mvp.NewUploadQueueActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen of a signed-in user: the camera first, the timeline and me tabs from its bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class Mice2020MainActivityTest {
    /**
     * The phone number is both the account used to sign in and the text the me page shows in its
     * email field.
     */
    private static final String PHONE = "13800138001";

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void startsOnTheCameraAndItsMenuSwitchesToTheTimelineAndMeTabs() {
        standIn.signUp(PHONE, "Ann");
        // The launcher intent is used here, not getLaunchIntent, so the default start page is what
        // gets checked.
        GlobalData.gIsUserRegister = null; // a later start of the app: the sign-up steps are behind
        Application app = RuntimeEnvironment.getApplication();
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        StandIn.settle(1000);
        assertEquals(Mice2020MainActivity.TAB_CAMERA_INDEX, home.getCurrentPageIndex());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mice_2020_main_cv).getVisibility());

        // The timeline's list is created lazily, so the test waits for it to exist before checking
        // the page index.
        home.findViewById(R.id.main_bottom_menu_tab1_ic).performClick();
        StandIn.idleUntil(() -> home.findViewById(R.id.pig_2019_album_main_rv) != null, 15000);
        assertEquals(Mice2020MainActivity.TAB_TIMELINE_INDEX, home.getCurrentPageIndex());
        // the user's own album is on his timeline from the start
        assertEquals(String.valueOf(UserProvider.getUserId()), MemberProvider.getInstance().getCurrentSelectedMemberId());

        // The third menu button selects page index 2; its content view is the one named tab2, and
        // the timeline view named tab1 becomes GONE.
        home.findViewById(R.id.main_bottom_menu_tab3_tv).performClick();
        StandIn.settle(500);
        assertEquals(2, home.getCurrentPageIndex());
        assertTrue(home.findViewById(R.id.mice_2020_main_tab2).isShown());
        assertEquals(PHONE, ((TextView) home.findViewById(R.id.pig_mine_email_tv)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.mice_2020_main_tab1).getVisibility());
    }

    @Test
    public void meTabMenuOpensItsScreens() {
        // Index 2 is the me page, as the first test shows.
        Mice2020MainActivity home = openTab(2);
        // LinkedHashMap keeps insertion order, so buttons are clicked, and their screens checked,
        // in the order listed.
        Map<Integer, Class<?>> menu = new LinkedHashMap<>();
        menu.put(R.id.pig_member_order_btn, PigTimelineMemberSortActivity.class);
        menu.put(R.id.mice_add_baby_or_pet_btn, AddBabyOrPetGuideActivity.class);
        menu.put(R.id.pig_mine_family_btn, FamilyMemberManagementActivity.class);
        menu.put(R.id.pig_mine_vip_btn, VIPDetail_PolicyV2_Activity.class);
        menu.put(R.id.pig_mine_upload_queue_btn, NewUploadQueueActivity.class);
        menu.put(R.id.pig_member_notify_btn, NotifyListActivity.class);
        menu.put(R.id.pig_mine_account_btn, AccountSecurityActivity.class);
        menu.put(R.id.pig_mine_setting_btn, MyInfoSettingActivity.class);
        menu.put(R.id.pig_mine_feedback_btn, FeedbackHistoryActivity.class);
        menu.put(R.id.pig_mine_rate_btn, NewRateActivity.class);
        for (Map.Entry<Integer, Class<?>> row : menu.entrySet()) {
            // performClick returns true only if a click listener ran; since each check consumes
            // exactly one started intent, any extra start would shift every later check.
            assertTrue(home.findViewById(row.getKey()).performClick());
            assertStarted(row.getValue());
        }
    }

    @Test
    public void timelineSettingButtonOpensTheMeMenuOnItsOwnScreen() {
        Mice2020MainActivity home = openTab(Mice2020MainActivity.TAB_TIMELINE_INDEX);
        home.findViewById(R.id.mice_ab_setting_btn).performClick();
        // The intent returned by assertStarted is reused to build the settings screen, so it
        // receives whatever extras the home screen set.
        MiceSettingActivity settings = Robolectric.buildActivity(MiceSettingActivity.class,
                assertStarted(MiceSettingActivity.class)).setup().get();
        StandIn.settle(300);
        assertEquals(PHONE, ((TextView) settings.findViewById(R.id.pig_mine_email_tv)).getText().toString());
        settings.findViewById(R.id.pig_member_order_btn).performClick();
        assertStarted(PigTimelineMemberSortActivity.class);
    }

    @Test
    public void startedForMessagesOpensTheMessagesScreenThenShowsTheTimeline() {
        // getLaunchIntent's third argument takes the launch-to-messages value as well as tab
        // indexes.
        Mice2020MainActivity home = openTab(Mice2020MainActivity.LAUNCH_TO_MSG);
        assertStarted(MiceMsgActivity.class);
        // After the messages screen is started, the home screen is expected to land on the
        // timeline once the 1500 ms settle has run.
        StandIn.settle(1500);
        assertEquals(Mice2020MainActivity.TAB_TIMELINE_INDEX, home.getCurrentPageIndex());
    }

    /**
     * Each test calls this once, since it creates the returning user with the shared phone and
     * then waits 500 ms after setup.
     */
    private Mice2020MainActivity openTab(int index) {
        Albums.returningUser(standIn, PHONE, "Ann");
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class,
                Mice2020MainActivity.getLaunchIntent(RuntimeEnvironment.getApplication(), false, index)).setup().get();
        StandIn.settle(500);
        return home;
    }

    /** The next screen the app started is of this class. */
    private static Intent assertStarted(Class<?> screen) {
        // getNextStartedActivity returns and removes the next queued start, so repeated calls walk
        // through starts in order.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(screen.getSimpleName() + " was not started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
