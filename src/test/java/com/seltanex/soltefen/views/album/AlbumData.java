package com.seltanex.soltefen.views.album;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialActivity;
import com.seltanex.soltefen.views.babybook.albumsocial.AlbumSocialEnterBean;
import com.seltanex.soltefen.views.familytree.model.UserEntity;
import com.seltanex.soltefen.views.familytree.model.UserRelation;
import com.seltanex.soltefen.views.mice2020.beautify.TestClips;
import com.seltanex.soltefen.views.upload.PhoneGallery;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import standin.server.Store;

/**
 * Test data of the album screens, made through the app's own calls: a child's album added as the
 * add-baby screen adds it, and photos and videos of a day uploaded as the gallery's upload does,
 * which the server files in the day album (event) of their day.
 */
public final class AlbumData {
    private static int shots;

    private AlbumData() {
    }

    /**
     * A daughter of the signed-in user (parentId), added as the add-baby screen adds her: her
     * album, which he manages, comes with her. The app sees it at its next sign-in. Returns the
     * album (baby) id.
     */
    public static long child(long parentId, String name) {
        IMember child = MemberProvider.createMemberByRelation(new UserEntity(),
                MemberProvider.getInstance().getMemberById(String.valueOf(parentId)), "child");
        child.setMName(name);
        child.setMGender("female");
        Answer<UserRelation> made = new Answer<>();
        FamilyServerFactory.create(String.valueOf(parentId), child, "mom", made);
        assertNotNull("the child is added: " + made.await().error, made.body);
        return made.body.getBabyId();
    }

    /**
     * A photo of the phone's gallery, taken three days ago, as the signed-in user uploads it to
     * this album: returns the moment the server made of it (eventOf gives its day album).
     */
    public static JsonObject photo(StandIn standIn, long babyId) {
        File file;
        try {
            file = PhoneGallery.photo("album" + (++shots) + ".jpg", Color.rgb(shots * 37 % 256, shots % 256, 128));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return upload(standIn, NMomentFactory.getInstance().createMoment(babyId, file.getPath(), 0, dayShot(), "myself", null, null, null));
    }

    /** A video of the phone's camera (a real three-second MP4), uploaded the same way, on the same day. */
    public static JsonObject video(StandIn standIn, long babyId) {
        File file;
        try {
            file = TestClips.write(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "Camera/album" + (++shots) + ".mp4"), 3, 0x33cc66);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return upload(standIn, NMomentFactory.getInstance().createMoment(babyId, file.getPath(), 0, dayShot(), "myself", 64, 48, 3L));
    }

    /** The phone's gallery loses its shots (they were cleared, or it is another phone): the album's copies are the server's. */
    public static void clearGallery() {
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").listFiles();
        for (File shot : files == null ? new File[0] : files) {
            assertTrue(shot.delete());
        }
    }

    /** The day album the server filed this moment in. */
    public static JsonObject eventOf(Store store, JsonObject moment) {
        return store.find("events", Store.str(moment, "event_id"));
    }

    /** Noon three days ago, a second later for each shot: the shots of a test share one day. */
    private static Date dayShot() {
        return new Date(LocalDate.now().minusDays(3).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() + shots * 1000L);
    }

    public static JsonObject upload(StandIn standIn, NMoment moment) {
        MomentPostOffice.deliverForMe(moment);
        Store store = standIn.store();
        // done when the server has it and the app's own record of it carries the server's id
        assertTrue("the moment is uploaded", StandIn.idleUntil(() -> !store.where("moments", "client_id", moment.client_id).isEmpty()
                && NMomentFactory.getInstance().getMomentById(Store.str(store.where("moments", "client_id", moment.client_id).get(0), "id")) != null, 20000));
        return store.where("moments", "client_id", moment.client_id).get(0);
    }

    /** Opens a day album as a notification does (by the event's id), once its page shows its moments. */
    public static AlbumSocialActivity openDayAlbum(JsonObject event) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumSocialActivity.launchActivity(from, new AlbumSocialEnterBean(Store.str(event, "id")));
        Intent open = shadowOf(from).getNextStartedActivity();
        assertNotNull("the day album opens", open);
        AlbumSocialActivity album = Robolectric.buildActivity(AlbumSocialActivity.class, open).setup().get();
        assertTrue("the day album shows its moments", StandIn.idleUntil(() -> album.getCurrentFragment() != null
                && album.getCurrentFragment().getEvent() != null
                && album.getCurrentFragment().getEvent().moments != null, 10000));
        StandIn.settle(300);
        return album;
    }
}
