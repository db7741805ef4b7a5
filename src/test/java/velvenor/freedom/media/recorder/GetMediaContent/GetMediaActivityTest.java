/*
 * Robolectric tests of GetMediaActivity picking one picture. open builds the picker's intent with
 * a mode and an outputX/outputY size, sets it up, and waits until the picker has started its
 * camera or gallery activity. Each test then plays the outside app: it writes a JPEG with
 * writePhoto and returns a result through ShadowActivity.receiveResult. With a size of 200, the
 * camera picture goes on to ClipSquareActivity, whose result is passed back by hand, and the
 * picker returns the path of a square image. With size 0, a gallery pick returns its own path
 * unchanged, and a pick without data ends in RESULT_FAIL.
 */
package velvenor.freedom.media.recorder.GetMediaContent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.widgets.clipPhoto.ClipSquareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import velvenor.freedom.media.recorder.GetMediaContent.helper.GetContentHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking one picture from the camera or the gallery and cropping it, as creating a baby and editing a profile do. */
@RunWith(RobolectricTestRunner.class)
public class GetMediaActivityTest {

    @Before
    public void phoneWithStorage() {
        // Granting camera and storage up front lets the picker go straight to its camera or
        // gallery request without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        StandIn.settle(1000);
    }

    @Test
    public void cameraPictureIsCroppedToASquare() throws IOException {
        // A size of 200 for both outputX and outputY asks for a square crop after capture.
        GetMediaActivity picker = open(GetMediaActivity.GET_FROM_CAMERA, 200);
        ShadowActivity.IntentForResult camera = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertNotNull(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // the camera app writes its picture to the file it was given
        writePhoto(new File(GetContentHelper.getLastTempPic()), 300, 200);
        // The camera's result intent is empty because the picture is already in the file.
        shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        // The picker reacts to the result on its own; this waits up to 15000 ms for it to start
        // the crop.
        StandIn.idleUntil(() -> shadowOf(picker).peekNextStartedActivityForResult() != null, 15000);

        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ClipSquareActivity.class.getName(), crop.intent.getComponent().getClassName());
        ClipSquareActivity clip = Robolectric.buildActivity(ClipSquareActivity.class, crop.intent).setup().get();
        // The clip view's tag being set is the sign the test takes that the picture has loaded and
        // done can be pressed.
        StandIn.idleUntil(() -> clip.findViewById(R.id.clipSquare_clipView).getTag() != null, 15000);
        clip.findViewById(R.id.clipSquare_doneBtn).performClick();
        StandIn.idleUntil(clip::isFinishing, 15000);
        // The clip activity's own result code and intent are handed back as onActivityResult
        // input, as the system would do.
        shadowOf(picker).receiveResult(crop.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        StandIn.idleUntil(picker::isFinishing, 15000);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Only the dimensions are read; no pixels are decoded.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(picker).getResultIntent().getStringExtra("output"), size);
        assertTrue(size.outWidth > 0);
        // Equal width and height show that the 300×200 capture came back cropped.
        assertEquals("a square", size.outWidth, size.outHeight);
    }

    @Test
    public void galleryPickWithoutACropSizeIsReturnedAsItIsAndAnEmptyPickFails() throws IOException {
        // The picked file sits in the app's external files directory and is 40×30.
        File picked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "IMG_1.jpg");
        writePhoto(picked, 40, 30);
        GetMediaActivity picker = open(GetMediaActivity.GET_FROM_GALLERY, 0);
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        StandIn.idleUntil(picker::isFinishing, 15000);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Without a crop size, the output is the picked file's own path.
        assertEquals(picked.getPath(), shadowOf(picker).getResultIntent().getStringExtra("output"));

        GetMediaActivity nothing = open(GetMediaActivity.GET_FROM_GALLERY, 0);
        gallery = shadowOf(nothing).getNextStartedActivityForResult();
        // A result with no data URI ends the picker with RESULT_FAIL, even though the code is
        // RESULT_OK.
        shadowOf(nothing).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent());
        StandIn.idleUntil(nothing::isFinishing, 15000);
        assertEquals(GetMediaActivity.RESULT_FAIL, shadowOf(nothing).getResultCode());
    }

    /** The picker as GetMediaActivity.launchActivity / launchToSquareActivity start it (200: a square crop). */
    private static GetMediaActivity open(int mode, int size) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GetMediaActivity.class);
        intent.putExtra(GetMediaActivity.CONTENT_TYPE, mode);
        intent.setType("image/*");
        // outputX and outputY carry the same value; 0 means no crop, as the gallery test shows.
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        GetMediaActivity picker = Robolectric.buildActivity(GetMediaActivity.class, intent).setup().get();
        // When this returns, the picker already has a pending started activity for the caller to
        // take.
        StandIn.idleUntil(() -> shadowOf(picker).peekNextStartedActivityForResult() != null, 15000);
        return picker;
    }

    private static void writePhoto(File file, int width, int height) throws IOException {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; try-with-resources closes the stream even if compress throws.
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
