/*
 * Checks that the full-screen photo pager opens on the index it is given. Two photos are uploaded
 * to Ann's album and each is fetched back as an NMoment, then the pager is launched at index 1 of
 * that two-item list. Its ViewPager must show item 1 of 2.
 */
package com.seltanex.soltefen.views.common.BigPhoto;

import android.app.Activity;

import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.album.AlbumData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen pager (tags, map spots, chat) opens on the photo tapped. */
@RunWith(RobolectricTestRunner.class)
public class BigPhotoShowerActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void opensOnTheTappedPhoto() {
        AuthUserModel me = standIn.signUp("13800000041", "Ann");
        List<NMoment> moments = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            Answer<NMoment> answer = new Answer<>();
            // Each pass uploads a new photo, then waits on the Answer for its moment fetched from
            // the server.
            NMomentFactory.getInstance().getMomentFromServer(Store.str(AlbumData.photo(standIn, me.user.linked_baby_id), "id"), answer);
            moments.add(answer.await().body);
        }
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        BigPhotoShowerActivity.launchActivity4Moments(from,
                new BigPhotoShowerActivity.EnterBeanFreeStyle(1, moments).setShowTopBar(true).setClickToBack(true), null);
        // The launch may happen asynchronously, so this polls up to 5000 ms for the started
        // intent.
        assertTrue("the pager opens", StandIn.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        BigPhotoShowerActivity shower = Robolectric.buildActivity(BigPhotoShowerActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        StandIn.settle(300);
        assertEquals(1, shower.mVP.getCurrentItem());
        assertEquals(2, shower.mVP.getAdapter().getCount());
    }
}
