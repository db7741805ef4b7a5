package com.seltanex.soltefen.uploader.helpers;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
    public void photoUploadsThroughOssAndBecomesAMoment() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        System.out.println("DEBUG numeric " + android.net.InetAddresses.isNumericAddress("localhost") + " " + java.net.URI.create("http://localhost:1234").getHost());
        com.alibaba.sdk.android.oss.common.OSSLog.enableLog();
        AuthUserModel me = standIn.signUp("13800000001", "Ann");
        File photo = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera/p1.jpg");
        photo.getParentFile().mkdirs();
        System.out.println("DEBUG photo " + photo);
        Bitmap bmp = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        java.nio.file.Files.write(photo.toPath(), jpeg.toByteArray());
        NMoment m = NMomentFactory.getInstance().createMoment(me.user.linked_baby_id, photo.getPath(), 0, new Date(), "myself", null, null, null);
        MomentPostOffice.deliverForMe(m);
        StandIn.idleUntil(() -> !standIn.store().where("moments", "client_id", m.id).isEmpty(), 30000);
        List<JsonObject> moments = standIn.store().where("moments", "client_id", m.id);
        assertEquals(1, moments.size());
    }
}
