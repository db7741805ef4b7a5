package com.seltanex.soltefen.views.babybook.albumsocial;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.album.AlbumData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 28: a day album opens from its event and shows its photos. */
@RunWith(RobolectricTestRunner.class)
public class AlbumSocialActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void dayAlbumShowsTheEventsPhotos() {
        AuthUserModel me = standIn.signUp("13800000001", "Ann");
        long baby = me.user.linked_baby_id;
        JsonObject event = AlbumData.event(standIn.store(), baby);
        AlbumData.picture(standIn.store(), event, me.user.id);
        AlbumData.picture(standIn.store(), event, me.user.id);

        Activity timeline = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumSocialActivity.launchActivity(timeline, new AlbumSocialEnterBean(event.get("id").getAsString()));
        Intent open = shadowOf(timeline).getNextStartedActivity();
        assertNotNull(open);
        AlbumSocialActivity album = Robolectric.buildActivity(AlbumSocialActivity.class, open).setup().get();
        com.seltanex.soltefen.testing.Answer<com.seltanex.soltefen.models.NEvents> a = new com.seltanex.soltefen.testing.Answer<>();
        com.seltanex.soltefen.moment.NEventsFactory.getInstance().getEventFromServer(event.get("id").getAsString(), a);
        a.await();
        System.out.println("DBG direct status=" + a.status + " body=" + a.body + " err=" + (a.error==null?null:a.error.error) + " list=" + album.getEnterBean().getTimelineAllEvents());
        StandIn.settle(3000);
        System.out.println("DBG finishing=" + album.isFinishing() + " toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()
            + " frag=" + album.getCurrentFragment() + " ev=" + (album.getCurrentFragment()==null?null:album.getCurrentFragment().getEvent()));
        assertTrue("the album page shows", StandIn.idleUntil(() -> album.getCurrentFragment() != null
                && album.getCurrentFragment().getEvent() != null
                && album.getCurrentFragment().getEvent().moments != null, 10000));
        assertEquals(2, album.getCurrentFragment().getEvent().moments.size());
        RecyclerView rv = album.getCurrentFragment().getView().findViewById(R.id.album_social_rv);
        StandIn.settle(300);
        assertTrue(rv.getAdapter().getItemCount() >= 2);
    }
}
