/*
 * An inviter creates a family invitation through FamilyServerFactory, and its connect_id is read
 * back from the store; a second user then signs up and opens the scanner with camera permission
 * granted. The test calls surfaceCreated on the preview's fake holder so that the scanner opens
 * its camera, reads the preview size from it, and delivers one frame built by frame, which draws
 * the code with ZXing into the luminance plane. The scanner must then start
 * FamilyRecommendActivity and finish.
 */
package com.seltanex.soltefen.views.familytree.invite;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.repository.server.factory.FamilyServerFactory;
import com.seltanex.soltefen.testing.Answer;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.familytree.model.MemberInvitationBean;
import com.seltanex.soltefen.views.familytree.recommend.FamilyRecommendActivity;
import com.seltanex.soltefen.views.invite.model.PostInvitationBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The me tab's scanner reads an invitation's QR code from the camera and opens the invitation. */
@RunWith(RobolectricTestRunner.class)
public class ScanQRCodeLoginActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void scannedInvitationCodeOpensTheInvitation() throws WriterException {
        // The inviter's id is kept to find the invitation row in the store.
        long anna = standIn.signUp("13800000009", "Anna").user.id;
        PostInvitationBean bean = new PostInvitationBean();
        bean.family_invitation = new PostInvitationBean.InnerFamilyInvitation();
        bean.family_invitation.family = true;
        Answer<MemberInvitationBean> sent = new Answer<>();
        FamilyServerFactory.invite(bean, sent);
        assertNotNull(sent.await().body);
        // The connect_id of the inviter's first invitation is the text that goes into the QR code.
        String code = Store.str(standIn.store().where("invitations", "user_id", anna).get(0), "connect_id");
        // Bob signs up after the invitation exists, so he is the last user signed up when the scan
        // runs.
        standIn.signUp("13800000109", "Bob");
        GlobalData.gIsUserRegister = null;

        Application app = RuntimeEnvironment.getApplication();
        // CAMERA is granted on the application's shadow before the scanner is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        Activity meTab = Robolectric.buildActivity(Activity.class).setup().get();
        ScanQRCodeLoginActivity.launchActivity(meTab);
        ScanQRCodeLoginActivity scan = Robolectric.buildActivity(ScanQRCodeLoginActivity.class,
                shadowOf(meTab).getNextStartedActivity()).setup().get();
        SurfaceView preview = scan.findViewById(R.id.surfaceView);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric never creates the surface itself, so each registered callback is told by
        // hand that the surface exists.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder); // the device's preview surface is ready
        }
        // Reads the private "camera" field of the private "mCaptureHelper" reflectively, so
        // renaming either field breaks this line.
        Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(scan, "mCaptureHelper"), "camera");
        assertNotNull("the scanner opened the camera", camera);
        // The frame is sized to the camera's own preview size, so its planes sit at the offsets
        // the decoder expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // invokePreviewCallback passes the bytes to the preview callback the scanner registered on
        // this camera.
        shadowOf(camera).invokePreviewCallback(frame(code, size.width, size.height));

        assertTrue(StandIn.idleUntil(() -> shadowOf(scan).peekNextStartedActivity() != null, 10000));
        assertEquals(FamilyRecommendActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        // After opening the invitation, the scanner must also finish itself.
        assertTrue(scan.isFinishing());
    }

    /** A camera frame (NV21: the luminance plane, then grey colour) showing the QR code of the text. */
    private static byte[] frame(String text, int width, int height) throws WriterException {
        // The code fills three quarters of the shorter side; for a 640x480 preview, side = 480 * 3
        // / 4 = 360.
        int side = Math.min(width, height) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 needs width*height luma bytes plus half as many chroma bytes: for 640x480 that is
        // 307200 + 153600 = 460800.
        byte[] yuv = new byte[width * height * 3 / 2];
        // Every luma byte starts at 0xff, which gives a white background.
        Arrays.fill(yuv, (byte) 0xff);
        // From width*height onward only chroma bytes remain, and 0x80 leaves them without colour.
        Arrays.fill(yuv, width * height, yuv.length, (byte) 0x80);
        // Centres the code: for 640x480 with side 360, left = 140 and top = 60.
        int left = (width - side) / 2, top = (height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    // Each dark module becomes a luma 0 at the row-major index of its pixel; the
                    // chroma bytes are left as they are.
                    yuv[(top + y) * width + left + x] = 0;
                }
            }
        }
        return yuv;
    }
}
