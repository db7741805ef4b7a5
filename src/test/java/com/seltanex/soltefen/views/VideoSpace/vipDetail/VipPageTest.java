/*
 * Tests the VIP page opened from family settings and the screens around it. It covers plan prices
 * from the billing store, a store that takes no payment, and row heights after images are
 * replaced. It also covers a scroll touch that must not buy, and a paid plan shared with a child's
 * album and taken back. The remaining tests cover the timeline's trial offer, and the full-album
 * screen: reached from a short video, recreated on rotation, and given a missing video project.
 * Results are checked in the StandIn store, in MemberProvider, in toasts and in the visible texts.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.repository.server.model.ServerImage;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.Screens;
import com.seltanex.soltefen.views.VideoSpace.PaidStore;
import com.seltanex.soltefen.views.VideoSpace.VipOverflowActivity;
import com.seltanex.soltefen.views.VideoSpace.adapter.VIPDetail_PolicyV2_Adapter;
import com.seltanex.soltefen.views.VideoSpace.vipDetail.policy_v2.VIPSelectBabyActivity;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019UploadEnterMenu;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The VIP page, its store flow, and sharing VIP with the family's albums. */
@RunWith(RobolectricTestRunner.class)
public class VipPageTest {
    @Rule public final StandIn standIn = new StandIn();

    /**
     * Starts the page with -1 and "family_settings", then waits up to 15 s for the third plan view
     * to be shown before any test taps a plan.
     */
    private Activity openVipPage() {
        VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(Screens.from(), -1, "family_settings");
        Activity page = Screens.next(VIPDetail_PolicyV2_Activity.class);
        assertTrue("the plans were not shown", StandIn.idleUntil(() -> page.findViewById(R.id.vip_product_multi3).isShown(), 15000));
        return page;
    }

    /** The row of a list that shows this name. */
    private static View row(RecyclerView list, String name) {
        // Scans only the rows currently laid out, so an off-screen row gives null. A partial text
        // match also counts, since contains is used.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Looks the linked baby up in the store on each call, so idle waits read its current
     * vip_expiration.
     */
    private JsonObject babyOf(AuthUserModel me) {
        return standIn.store().find("babies", me.user.linked_baby_id);
    }

    @Test
    public void plansComeFromTheStoreWhichTakesNoPayment() {
        AuthUserModel me = standIn.signUp("13800000051", "Ann");
        Activity page = openVipPage();
        String shown = Screens.texts(page);
        // All three prices must appear in the page's visible texts; the texts themselves are the
        // failure message.
        assertTrue(shown, shown.contains("$4.99") && shown.contains("$12.99") && shown.contains("$39.99"));

        // With the default store the tap must show its "takes no payments" toast. It must add no
        // vips row, leave the album's vip_expiration at 0, and keep the page open.
        Screens.tap(page, R.id.vip_product_multi3);
        assertTrue(Screens.toast(), Screens.toast().contains("takes no payments"));
        assertNull(standIn.store().find("vips", me.user.id));
        assertEquals(0, babyOf(me).get("vip_expiration").getAsLong());
        assertFalse(page.isFinishing());
    }

    /** Pictures the page is given again, as a later load of the page brings them, each take their row. */
    @Test
    public void picturesGivenAgainEachTakeTheirRow() {
        standIn.signUp("13800000056", "Ann");
        RecyclerView list = openVipPage().findViewById(R.id.vipdetail_policyv2_rv);
        VIPDetail_PolicyV2_Adapter rows = (VIPDetail_PolicyV2_Adapter) list.getAdapter();
        // Gives the adapter two image sets in turn, each with 200 ms to lay out. Only the second
        // set's height must count.
        rows.setImages(pictures(40));
        StandIn.settle(200);
        rows.setImages(pictures(60));
        StandIn.settle(200);
        for (int i = 1; i <= 2; i++) {
            // Expected height is screen width × 60 / 600. For example, 1080 px wide gives 108 px,
            // where the first set's 40 would give 72. Only positions 1 and 2 are checked.
            assertEquals("row " + i, DeviceUtils.screenWPixels * 60 / 600,
                    list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.vipdetail_policyv2_titleIV).getLayoutParams().height);
        }
    }

    /** Two pictures 600 wide and this high. */
    private static List<ServerImage> pictures(int height) {
        // Both pictures share StandIn.picture() as their source and differ from other sets only in
        // height.
        List<ServerImage> list = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ServerImage image = new ServerImage();
            image.src = StandIn.picture();
            image.width = 600;
            image.height = height;
            list.add(image);
        }
        return list;
    }

    /** A finger that lands on a plan to scroll the page, and moves on, buys nothing. */
    @Test
    public void touchingAPlanToScrollBuysNothing() {
        standIn.signUp("13800000053", "Ann");
        View plan = openVipPage().findViewById(R.id.vip_product_multi3);
        // A down, a move 79 px lower, then a cancel, all at one x. A touch that ends this way must
        // not reach the plan's purchase.
        long t = android.os.SystemClock.uptimeMillis();
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 1, 80, 0));
        plan.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_CANCEL, 1, 80, 0));
        StandIn.settle(200);
        // The default store answers any purchase with the "takes no payments" toast, so its
        // absence shows no purchase began.
        assertFalse(Screens.toast(), Screens.toast().contains("takes no payments"));
    }

    @Test
    @Config(shadows = PaidStore.Installed.class)
    public void aPaidPlanIsSharedWithAChildAndTakenBack() {
        AuthUserModel me = standIn.signUp("13800000052", "Ann");
        // Set before the tap, because PaidStore.purchase inserts each payment into records.
        // Without it the insert has no store to go to.
        PaidStore.records = standIn.store();
        Activity page = openVipPage();
        Screens.tap(page, R.id.vip_product_multi3);
        // Verified once the buyer's album expires later than the store's current time.
        assertTrue("the purchase was not verified",
                StandIn.idleUntil(() -> babyOf(me).get("vip_expiration").getAsLong() > standIn.store().now(), 15000));
        // the verified order's reply opens the screen that shares VIP with the family's other albums
        StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 15000);
        // Made with no parent member, then named and sent to the server so the share screen has a
        // second album to offer.
        IMember lily = MemberProvider.createMemberByRelation(new UserEntity(), null, "daughter"); // as the add-baby screen makes her
        lily.setMName("Lily");
        Answer<UserRelation> made = new Answer<>();
        // await blocks until the server answers. The reply body's getMId is Lily's user id, which
        // is used to find her row.
        FamilyServerFactory.create(String.valueOf(me.user.id), lily, made);
        JsonObject child = standIn.store().find("users", made.await().body.getMId());
        // Takes the share screen's intent, started after verification, and builds it only now, so
        // its list loads after Lily exists.
        Activity select = Screens.next(VIPSelectBabyActivity.class);
        RecyclerView others = select.findViewById(R.id.vip_select_baby_rv);
        assertTrue(StandIn.idleUntil(() -> row(others, "Lily") != null, 10000));
        Screens.tap(row(others, "Lily"));
        // Sharing needs the confirm button of the dialog the row tap opened.
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.vip_select_baby_confirm_dialog_confirm_btn));
        // Looked up once; the wait below polls this same object's vip_expiration.
        JsonObject childBaby = standIn.store().find("babies", child.get("linked_baby_id").getAsString());
        assertTrue("VIP did not reach the child's album",
                StandIn.idleUntil(() -> childBaby.get("vip_expiration").getAsLong() > standIn.store().now(), 10000));

        // The second list shows albums already holding the shared VIP. Her row there gives the
        // more button that takes it back.
        RecyclerView bound = select.findViewById(R.id.vip_select_baby_vip_rv);
        assertTrue(StandIn.idleUntil(() -> row(bound, "Lily") != null, 10000));
        Screens.tap(row(bound, "Lily").findViewById(R.id.btn_vip_baby_more));
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit));
        // Taking VIP back must return her album's vip_expiration to 0.
        assertTrue(StandIn.idleUntil(() -> childBaby.get("vip_expiration").getAsLong() == 0, 10000));
    }

    /** The timeline's "+" offers the trial (a user without VIP), then the upload menu. */
    @Test
    public void theTimelinesPlusOffersTheTrialThenTheUploadMenu() {
        standIn.signUp("13800000053", "Ann");
        GlobalData.gIsUserRegister = null; // a later start of the app
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class, Mice2020MainActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), false, Mice2020MainActivity.TAB_TIMELINE_INDEX)).setup().get();
        StandIn.settle(1000);
        // Clears intents started while the home screen loaded, so next() sees only what the "+"
        // tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Screens.tap(home, R.id.mice_timeline_add_btn);
        Activity trial = Screens.next(VIPFreeTrialActivity.class);
        // Waits up to 15 s for the $3.33 text to show; the $4.99 check follows.
        assertTrue("the trial plans were not shown", StandIn.idleUntil(() -> Screens.texts(trial).contains("$3.33"), 15000));
        assertTrue(Screens.texts(trial), Screens.texts(trial).contains("$4.99"));
        // two plans: the button is filled with no trial period
        assertEquals("Free trial", ((android.widget.TextView) trial.findViewById(R.id.vip_free_trial_try_text)).getText().toString().trim());
        // Closing the trial must finish it, and within 3 s the home screen must hold a
        // Pig2019UploadEnterMenu fragment.
        Screens.tap(trial, R.id.vip_free_trial_close_btn);
        assertTrue(trial.isFinishing());
        assertTrue("the upload menu follows", StandIn.idleUntil(() -> home.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof Pig2019UploadEnterMenu), 3000));
    }

    @Test
    public void aFullAlbumLeadsFromAShortVideoToTheVipPage() throws Exception {
        AuthUserModel me = standIn.signUp("13800000054", "Ann");
        JsonObject baby = babyOf(me);
        // Setting space_used one above total_space makes the album full. Signing in again lets the
        // app refresh its member data, checked through isNeedMoney below.
        baby.addProperty("space_used", baby.get("total_space").getAsLong() + 1);
        standIn.signIn("13800000054");
        assertTrue("the app did not learn that the album is full", StandIn.idleUntil(() -> {
            com.seltanex.soltefen.models.IMember m = com.seltanex.soltefen.repository.provider.MemberProvider.getInstance()
                    .getMemberById(String.valueOf(me.user.id));
            return m != null && m.getBaby() != null && m.getBaby().isNeedMoney();
        }, 10000));
        // A three-byte file serves as the clip path handed to the short-video launch.
        java.io.File clip = java.io.File.createTempFile("clip", ".png");
        java.nio.file.Files.write(clip.toPath(), new byte[]{1, 2, 3});
        com.seltanex.soltefen.views.upload.post.PostActivity.launch4ShortVideo(Screens.from(), null, clip.getPath(), clip.getName(),
                String.valueOf(me.user.id), false, null);
        Activity overflow = Screens.next(com.seltanex.soltefen.views.VideoSpace.VipOverflowActivity.class);
        assertTrue(Screens.texts(overflow), Screens.texts(overflow).contains("space is full"));
        Screens.tap(overflow, R.id.vip_overflow_upgrade_btn);
        // Only asserts that the upgrade button started the VIP page; the page itself is not built.
        Screens.nextIntent(VIPDetail_PolicyV2_Activity.class);
    }

    @Test
    public void theFullAlbumScreenOutlivesARotation() {
        AuthUserModel me = standIn.signUp("13800000055", "Ann");
        // Launched with a duration of 0 and null paths; the recreate below must still close the
        // screen.
        VipOverflowActivity.Companion.launchActivity(Screens.from(),
                new VipOverflowActivity.EnterBean(StandIn.picture(), 0, String.valueOf(me.user.id), null, null));
        ActivityController<VipOverflowActivity> overflow = Robolectric.buildActivity(VipOverflowActivity.class,
                Screens.nextIntent(VipOverflowActivity.class)).setup();
        overflow.recreate(); // the phone is turned: the screen is made again without its launch bean
        StandIn.settle(300);
        assertTrue("the screen without its bean closes", overflow.get().isFinishing());
    }

    /** A short video that cannot be composed (its project is gone) is told so, and share and save no longer wait for it. */
    @Test
    public void aShortVideoThatCannotBeComposedIsToldAndNotProcessedForEver() {
        AuthUserModel me = standIn.signUp("13800000056", "Ann");
        java.io.File dir = RuntimeEnvironment.getApplication().getCacheDir();
        // The project path names a file that was never created in the cache directory, so loading
        // it fails.
        VipOverflowActivity.Companion.launchActivity(Screens.from(), new VipOverflowActivity.EnterBean(StandIn.picture(), 3000,
                String.valueOf(me.user.id), new java.io.File(dir, "gone.json").getPath(), new java.io.File(dir, "out.mp4").getPath()));
        Activity overflow = Screens.next(VipOverflowActivity.class);
        assertTrue("the failure is told", StandIn.idleUntil(() -> Screens.toast().contains("could not be loaded"), 5000));
        // Both share and save must react without a "Processing" toast once the failure has been
        // told.
        Screens.tap(overflow, R.id.vip_overflow_share_btn);
        assertFalse(Screens.toast(), Screens.toast().contains("Processing"));
        Screens.tap(overflow, R.id.vip_overflow_save_btn);
        assertFalse(Screens.toast(), Screens.toast().contains("Processing"));
    }
}
