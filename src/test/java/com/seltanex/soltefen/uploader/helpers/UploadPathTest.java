package com.seltanex.soltefen.uploader.helpers;

import android.graphics.Color;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.views.upload.PhoneGallery;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The upload path every posting screen hands its moments to (MomentPostOffice): a token from the
 * server, the file through the OSS client to the object store, then the moment on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadPathTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void freshUploader() {
        // a fresh install: no upload token of another test's server, no tasks, no OSS client
        com.soltefen.thcommon.SharedPreferenceProvider.getInstance().getUserSP().clearAll();
        com.seltanex.soltefen.uploader.helpers.THUploadTaskManager.getInstance().recycle();
    }

    @Test
    public void uploadedPhotoReplacesTheLocalMomentAndIsServedFromTheCdn() throws Exception {
        AuthUserModel me = standIn.signUp("13800000101", "Ann");
        File photo = PhoneGallery.photo("nap.jpg", Color.RED);
        NMoment local = post(me, photo);

        assertTrue(StandIn.idleUntil(() -> uploaded(local) != null, 20000));
        JsonObject onServer = standIn.store().where("moments", "client_id", local.client_id).get(0);
        NMoment mine = uploaded(local);
        assertEquals(onServer.get("id").getAsString(), mine.id);
        assertEquals("the local day album now has the server's id", onServer.get("event_id").getAsString(), mine.event_id);
        try (InputStream in = new URL(mine.getOriginalPhotoOnline()).openStream()) {
            assertArrayEquals(Files.readAllBytes(photo.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void albumWithoutSpaceLeftTakesNoMoment() throws Exception {
        AuthUserModel me = standIn.signUp("13800000102", "Ann");
        JsonObject album = standIn.store().find("babies", me.user.linked_baby_id);
        album.addProperty("space_used", album.get("total_space").getAsLong() + 1);
        standIn.signIn("13800000102"); // the app learns the album is full

        NMoment local = post(me, PhoneGallery.photo("full.jpg", Color.BLUE));
        assertTrue(StandIn.idleUntil(() -> state(local) == THUploadTask.UPLOAD_TASK_ERROR_SOLTEFEN_NOT_ALLOW, 10000));
        assertTrue(standIn.store().where("moments", "baby_id", me.user.linked_baby_id).isEmpty());
    }

    @Test
    public void revokedUploadCredentialsAreRenewedAndTheUploadGoesThrough() throws Exception {
        AuthUserModel me = standIn.signUp("13800000103", "Ann");
        NMoment first = post(me, PhoneGallery.photo("one.jpg", Color.GREEN));
        assertTrue(StandIn.idleUntil(() -> uploaded(first) != null, 20000));
        // the object store no longer knows the credentials the app keeps (they were revoked)
        for (String id : new ArrayList<>(standIn.store().table("upload_tokens").keySet())) {
            standIn.store().table("upload_tokens").remove(id);
        }

        NMoment second = post(me, PhoneGallery.photo("two.jpg", Color.CYAN));
        boolean ok = StandIn.idleUntil(() -> uploaded(second) != null, 30000);
        THUploadTask t = THUploadTaskManager.getInstance().getUploadTaskById(second.client_id);
        System.out.println("DEBUG second " + (t == null ? null : t.getState() + " " + t.getStateInfo() + " retries " + t.isRetryTimes));
        assertTrue(ok);
        assertFalse("new credentials were handed out", standIn.store().table("upload_tokens").isEmpty());
    }

    private static NMoment post(AuthUserModel me, File photo) {
        NMoment m = NMomentFactory.getInstance().createMoment(me.user.linked_baby_id, photo.getPath(), 0, new Date(), "myself", null, null, null);
        MomentPostOffice.deliverForMe(m);
        return m;
    }

    /** The app's copy of the moment once the server made it (no longer local), else null. */
    private static NMoment uploaded(NMoment local) {
        NMoment m = NMomentFactory.getInstance().getDataByClientId(local.client_id, false);
        return m != null && !m.isLocal ? m : null;
    }

    private static int state(NMoment m) {
        THUploadTask task = THUploadTaskManager.getInstance().getUploadTaskById(m.client_id);
        return task == null ? -1 : task.getState();
    }
}
