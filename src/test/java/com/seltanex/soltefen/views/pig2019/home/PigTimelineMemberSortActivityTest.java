/*
 * Checks the screen where the user picks and orders the albums of the timeline. Grandma joins
 * Ann's family, so the list has two rows: Ann's album, already on the timeline, and Grandma's. The
 * drag is simulated by calling the touch helper's onMove directly. Grandma's row is then ticked
 * and Done is pressed. The saved order is checked on the server user and in MemberProvider,
 * against the ids read from the rows before the move.
 */
package com.seltanex.soltefen.views.pig2019.home;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.pig2019.Albums;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user picks and orders the albums of the timeline. */
@RunWith(RobolectricTestRunner.class)
public class PigTimelineMemberSortActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void tickedAlbumsGoToTheTimelineInTheirOrder() {
        AuthUserModel grandma = standIn.signUp("13800138011", "Grandma");
        AuthUserModel me = standIn.signUp("13800138010", "Ann");
        Albums.invitedAndAccepted(standIn, "13800138011", "mother", "daughter");
        standIn.signIn("13800138010");
        // Clears the sign-up flag as a later start of the app would, the same step
        // Albums.returningUser takes.
        GlobalData.gIsUserRegister = null;
        StandIn.settle(1500);

        PigTimelineMemberSortActivity sort = Robolectric.buildActivity(PigTimelineMemberSortActivity.class).setup().get();
        RecyclerView rows = sort.findViewById(R.id.pig_timeline_member_sort_rv);
        // idleUntil returns false on timeout rather than failing, so the count is asserted on the
        // next line.
        StandIn.idleUntil(() -> rows.getAdapter().getItemCount() == 2, 15000);
        assertEquals(2, rows.getAdapter().getItemCount());
        // the user drags the second row up, then ticks Grandma's album too (his own is on the timeline)
        String first = memberOfRow(rows, 1);
        String second = memberOfRow(rows, 0);
        new PigTimelineMemberSortActivity.SortTouchHelper(adapter(rows), sort)
                .onMove(rows, rows.findViewHolderForAdapterPosition(1), rows.findViewHolderForAdapterPosition(0));
        StandIn.settle(100);
        // After the swap, Grandma's row is 0 if she was the one moved up, otherwise 1.
        int grandmasRow = first.equals(String.valueOf(grandma.user.id)) ? 0 : 1;
        rows.findViewHolderForAdapterPosition(grandmasRow).itemView.performClick();
        shadowOf(sort).clickMenuItem(R.id.done_btn);

        StandIn.idleUntil(sort::isFinishing, 15000);
        assertTrue(sort.isFinishing());
        JsonArray saved = standIn.store().find("users", me.user.id).getAsJsonArray("timeline_family_ids");
        assertEquals(Arrays.asList(first, second), Arrays.asList(saved.get(0).getAsString(), saved.get(1).getAsString()));
        // The app's cached order must match what the server saved.
        assertEquals(Arrays.asList(first, second), MemberProvider.getInstance().getServerTimelineSort());
    }

    private static String memberOfRow(RecyclerView rows, int row) {
        // Reads the member id of a row from the adapter's data, not from its views.
        return adapter(rows).getDataWithPosition(row).getMId();
    }

    private static PigTimelineMemberSortActivity.PigTimelineMemberSortAdapter adapter(RecyclerView rows) {
        return (PigTimelineMemberSortActivity.PigTimelineMemberSortAdapter) rows.getAdapter();
    }
}
