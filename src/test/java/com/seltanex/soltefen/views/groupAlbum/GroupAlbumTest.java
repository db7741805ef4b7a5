/*
 * Walks the album guide under Robolectric: it creates a family group album by a preset name and
 * reads its detail member list, and it creates a lover album with a picked day that must reach the
 * timeline. It also creates a group album with a picked avatar, and a lover album whose day must
 * survive a trip to the forgot-day screen and back. next() builds each screen from the intent the
 * previous one started and asserts its class, and results are read from the store's users rows by
 * group_type.
 */
package com.seltanex.soltefen.views.groupAlbum;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.groupAlbum.create.CreateGroupAlbumActivity;
import com.seltanex.soltefen.views.groupAlbum.detail.GroupAlbumDetailActivity;
import com.seltanex.soltefen.views.groupAlbum.invite.GroupAlbumInviteActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.widgets.DateSelectDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group album and a lover album from the album guide, and the group album's detail with its members. */
@RunWith(RobolectricTestRunner.class)
public class GroupAlbumTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void familyGroupAlbumIsCreatedAndItsDetailListsItsMembers() {
        standIn.signUp("13800000011", "Anna");
        GroupCreateGuideActivity guide = Robolectric.buildActivity(GroupCreateGuideActivity.class).setup().get();
        // bgCommon leads to CreateGroupAlbumActivity; bgLover, in the lover tests, leads to
        // CreateLoverActivity.
        click(guide, R.id.bgCommon);
        CreateGroupAlbumActivity create = next(guide, CreateGroupAlbumActivity.class);
        // btn3 fills the name field with the preset name, which is checked before btnNext is
        // pressed.
        click(create, R.id.btn3);
        assertEquals("Family album", ((EditText) create.findViewById(R.id.etName)).getText().toString());
        click(create, R.id.btnNext);
        GroupAlbumInviteActivity invite = next(create, GroupAlbumInviteActivity.class);
        // Only one family album is made in this test, so get(0) is that album; its name must match
        // both in the store and on the invite screen.
        JsonObject album = standIn.store().where("users", "group_type", "family").get(0);
        assertEquals("Family album", Store.str(album, "display_name"));
        assertEquals("Family album", ((TextView) invite.findViewById(R.id.tvName)).getText().toString());

        // The album's store id is used as the member id, and that member must be known as a group
        // album before the detail screen is launched with it.
        IMember member = MemberProvider.getInstance().getMemberById(Store.str(album, "id"));
        assertTrue(member.isGroupAlbum());
        GroupAlbumDetailActivity.launchActivity(guide, member);
        GroupAlbumDetailActivity detail = next(guide, GroupAlbumDetailActivity.class);
        RecyclerView members = detail.findViewById(R.id.group_album_detail_members_rv);
        // The result of this wait is not asserted; if no row ever shows up, the contains check
        // below fails instead. settle(300) runs before the rows are read.
        StandIn.idleUntil(() -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0, 15000);
        StandIn.settle(300);
        // text() joins the name of each laid-out row with '|', so this is a substring check over
        // all of them.
        assertTrue("Anna is the album's member", text(members).contains("Anna"));
    }

    @Test
    public void loverAlbumKeepsTheDayTheyFellInLove() {
        standIn.signUp("13800000111", "Anna");
        GroupCreateGuideActivity guide = Robolectric.buildActivity(GroupCreateGuideActivity.class).setup().get();
        click(guide, R.id.bgLover);
        CreateLoverActivity name = next(guide, CreateLoverActivity.class);
        ((EditText) name.findViewById(R.id.etInput)).setText("Anna & Tom");
        click(name, R.id.btnConfirm);
        CreateLoverActivity day = next(name, CreateLoverActivity.class);
        click(day, R.id.btnDay);
        // btnDay shows a DateSelectDialog, and getLatestDialog returns the last dialog shown.
        DateSelectDialog dialog = (DateSelectDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2020, 1, 14);
        // The day is confirmed through the dialog's own confirm view so the picked date goes back
        // to the day screen.
        dialog.getTvConfirm().performClick();
        click(day, R.id.btnConfirm);
        // The album is created in the background, so this polls until a lover row exists in users.
        StandIn.idleUntil(() -> !standIn.store().where("users", "group_type", "lover").isEmpty(), 15000);
        JsonObject lover = standIn.store().where("users", "group_type", "lover").get(0);
        assertEquals("Anna & Tom", Store.str(lover, "display_name"));
        assertEquals("2020-02-14", Store.str(lover, "fall_in_love_on"));

        // the home screen, which stores the user the server sends anew: the album is on the timeline
        GlobalData.gIsUserRegister = null;
        // The intent opens the timeline tab, and the built controller is not kept. Polling
        // quietFor, rather than a view, fits because the check reads MemberProvider, not a view.
        Robolectric.buildActivity(Mice2020MainActivity.class, Mice2020MainActivity.getLaunchIntent(
                RuntimeEnvironment.getApplication(), false, Mice2020MainActivity.TAB_TIMELINE_INDEX)).setup();
        StandIn.idleUntil(() -> standIn.server.quietFor(500), 15000);
        // Some timeline member must have getMId equal to the lover album's id.
        assertTrue(MemberProvider.getInstance().getTimelineShowMembers().stream().anyMatch(m -> Store.str(lover, "id").equals(m.getMId())));
    }

    @Test
    public void groupAlbumKeepsThePickedAvatar() {
        standIn.signUp("13800000211", "Anna");
        GroupCreateGuideActivity guide = Robolectric.buildActivity(GroupCreateGuideActivity.class).setup().get();
        click(guide, R.id.bgCommon);
        CreateGroupAlbumActivity create = next(guide, CreateGroupAlbumActivity.class);
        click(create, R.id.btn3);
        // The avatar view's id comes from the llxj module's R class, not the app's.
        click(create, com.seltanex.soltefen.llxj.R.id.ivAvatar);
        Intent pick = shadowOf(create).getNextStartedActivity();
        // Feeds the picker's reply back as RESULT_OK with an "output" extra that holds
        // StandIn.picture(); receiveResult delivers it to the create screen.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("output", StandIn.picture()));
        click(create, R.id.btnNext);
        StandIn.idleUntil(() -> !standIn.store().where("users", "group_type", "family").isEmpty(), 15000);
        JsonObject album = standIn.store().where("users", "group_type", "family").get(0);
        // Only the presence of profile_picture is checked, not its value.
        assertNotNull("the album has the picked avatar", Store.str(album, "profile_picture"));
    }

    @Test
    public void loverAlbumKeepsTheDayAfterForgetItAndBack() {
        standIn.signUp("13800000311", "Anna");
        GroupCreateGuideActivity guide = Robolectric.buildActivity(GroupCreateGuideActivity.class).setup().get();
        click(guide, R.id.bgLover);
        CreateLoverActivity name = next(guide, CreateLoverActivity.class);
        ((EditText) name.findViewById(R.id.etInput)).setText("Anna & Tom");
        click(name, R.id.btnConfirm);
        CreateLoverActivity day = next(name, CreateLoverActivity.class);
        click(day, R.id.btnDay);
        DateSelectDialog dialog = (DateSelectDialog) ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePicker)).updateDate(2020, 1, 14);
        dialog.getTvConfirm().performClick();
        // "forgot the day", then back to the day still shown
        click(day, R.id.btnForgot);
        next(day, CreateLoverActivity.class).onBackPressed();
        click(day, R.id.btnConfirm);
        StandIn.idleUntil(() -> !standIn.store().where("users", "group_type", "lover").isEmpty(), 15000);
        JsonObject lover = standIn.store().where("users", "group_type", "lover").get(0);
        assertEquals("2020-02-14", Store.str(lover, "fall_in_love_on"));
    }

    /**
     * Every laid-out row must have a tvName view, since getText is called on it without a null
     * check.
     */
    private static String text(RecyclerView list) {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            all.append(name.getText()).append('|');
        }
        return all.toString();
    }

    /**
     * Waits up to 10000 ms for a start recorded on from's shadow; if none came, intent is null and
     * the class check on the next line throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        StandIn.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 10000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
