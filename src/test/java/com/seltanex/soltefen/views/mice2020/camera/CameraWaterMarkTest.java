/*
 * Checks that the camera's album choice decides where a new shot is stored. The test first creates
 * a child album for a returning user through the server factory and waits for it. It then opens
 * the home screen and waits until the camera has its sticker controller and has selected the
 * user's own album. The title opens the watermark dialog, whose list should hold both albums
 * followed by one more item. Picking the child's album should close the dialog and make that album
 * the selected member. Last, the test waits until a moment with that album's linked baby id
 * appears in the store.
 */
package com.seltanex.soltefen.views.mice2020.camera;

import android.Manifest;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.provider.UserProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.seltanex.soltefen.views.pig2019.Albums;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera's watermark and shot belong to an album the user picks from the owner title. */
@RunWith(RobolectricTestRunner.class)
public class CameraWaterMarkTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void ownerTitleOpensTheWatermarkDialogOfTheTimelineAlbumsAndTheShotGoesToTheOnePicked() {
        // a user with a baby's album, made as the add-baby screen makes it; the app starts again later
        AuthUserModel me = Albums.returningUser(standIn, "13800000002", "Ann");
        // The child is built from the user's own member, which is looked up by the user's id, with
        // the relation "child".
        IMember lily = MemberProvider.createMemberByRelation(new UserEntity(), MemberProvider.getInstance().getMemberById(String.valueOf(me.user.id)), "child");
        lily.setMName("Lily");
        // The Answer receives the creation callback, and await() blocks until it arrives; the
        // member id in its body is the one the dialog and store checks compare against below.
        Answer<UserRelation> made = new Answer<>();
        FamilyServerFactory.create(String.valueOf(me.user.id), lily, made);
        String lilyId = made.await().body.getMId();
        standIn.signIn("13800000002");
        // The permissions are granted before the activity is built, so its setup already finds
        // them held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class).setup().get();
        String mine = String.valueOf(UserProvider.getUserId());
        // idleUntil waits up to 8000 ms for both conditions; assertTrue fails if they never hold
        // together.
        assertTrue("the camera takes the timeline's first album", StandIn.idleUntil(() -> home.mCV.stickerController != null
                && mine.equals(MemberProvider.getInstance().getCurrentSelectedMemberId()), 8000));

        home.findViewById(R.id.mice_camera_top_menu_tv).performClick();
        // The short settle lets the dialog's fragment transaction run before the fragments are
        // searched.
        StandIn.settle(200);
        CameraSwitchWaterMarkDialog dialog = null;
        // If more than one fragment matched, the last one found would be used.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof CameraSwitchWaterMarkDialog) dialog = (CameraSwitchWaterMarkDialog) f;
        }
        assertNotNull("the watermark dialog is open", dialog);
        RecyclerView albums = dialog.getView().findViewById(R.id.camera_switch_water_mark_rv);
        // the timeline's albums in its order, then the item that creates a new one
        assertEquals(3, albums.getAdapter().getItemCount());
        // The user's own album must come first (id equal to the signed-in user's id), with Lily's
        // album right after it.
        assertEquals(mine, ((CameraSwitchWaterMarkDialog.Adapter) albums.getAdapter()).getDataWithPosition(0).getMId());
        assertEquals(lilyId, ((CameraSwitchWaterMarkDialog.Adapter) albums.getAdapter()).getDataWithPosition(1).getMId());
        // the user's own album: its privacy choices are offered
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.water_mark_privacy_root).getVisibility());

        // picking Lily's album makes it the camera's member and closes the dialog; the shot goes there
        albums.scrollToPosition(1);
        // Robolectric does not lay out the list by itself, so without this measure and layout
        // findViewHolderForAdapterPosition(1) would return null; measure(0, 0) passes UNSPECIFIED
        // specs.
        albums.measure(0, 0);
        albums.layout(0, 0, 2000, albums.getMeasuredHeight());
        // The click goes to the item's inner view with that id, not to the holder's itemView.
        albums.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.camera_switch_water_mark_item).performClick();
        StandIn.settle(200);
        // isAdded() becomes false once the dialog has been dismissed and its removal has run
        // during the settle.
        assertTrue("the dialog closes", !dialog.isAdded());
        assertEquals(lilyId, MemberProvider.getInstance().getCurrentSelectedMemberId());
        // The test expects the shot to follow from this tap; the check below waits for the result
        // in the store rather than in the UI.
        home.findViewById(R.id.main_bottom_menu_tab2).performClick();
        // Moments are stored under the album's baby id, so Lily's user record is read for its
        // linked_baby_id.
        String album = Store.str(standIn.store().find("users", lilyId), "linked_baby_id");
        assertTrue("the photo reaches Lily's album", StandIn.idleUntil(() -> !standIn.store().where("moments", "baby_id", album).isEmpty(), 15000));
    }
}
