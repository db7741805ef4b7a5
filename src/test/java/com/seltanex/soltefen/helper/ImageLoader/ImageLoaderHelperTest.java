/*
 * Loads moment pictures through ImageLoaderHelper into a 120x120 ImageView on a bare Activity,
 * after a sign-up through the StandIn rule. The listener writes its result into the one-slot
 * outcome array, and each test polls until it is set: the bitmap's size on success, or the error
 * code on failure. One test uploads a photo to the album, then checks the placeholder first and
 * the scaled bitmap after. The other asks for a key with no object behind it and expects the 4xx
 * code and an ErrorCodeLoadFailDrawable.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.repository.server.model.AuthUserModel;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.album.AlbumData;
import com.seltanex.soltefen.widgets.drawable.ErrorCodeLoadFailDrawable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pictures load through ImageLoaderHelper from the CDN address the server's sign-in reply names. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderHelperTest {
    @Rule
    public final StandIn standIn = new StandIn();

    private AuthUserModel me;
    private ImageView view;
    /**
     * A one-element array lets the anonymous listener write the result. A null slot means no
     * callback has come yet.
     */
    private final String[] outcome = new String[1];
    private final ImageLoaderListener listener = new ImageLoaderListener() {
        @Override
        public void OnImageLoaderSuccess(String url, Bitmap bmp) {
            outcome[0] = "loaded " + bmp.getWidth() + "x" + bmp.getHeight();
        }

        @Override
        public void OnImageLoaderFail(String url, int error) {
            outcome[0] = "failed " + error;
        }
    };

    @Before
    public void signInAndShowAView() {
        me = standIn.signUp("13800138020", "Ann");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        view = new ImageView(screen);
        // The fixed 120 px layout gives the view a known size that the loaded picture is scaled
        // to.
        screen.setContentView(view, new FrameLayout.LayoutParams(120, 120));
    }

    @Test
    public void momentPictureLoadsFromTheCdnWithThePlaceholderMeanwhile() {
        // a 4:3 photo of the phone's gallery, uploaded to the album as the app uploads it
        JsonObject photo = AlbumData.photo(standIn, me.user.linked_baby_id);

        ImageLoaderHelper.getInstance().show(moment(Store.str(photo, "picture")).getPicture(), view, R.drawable.rect_r10_grey31, listener);
        // The placeholder must already be on the view right after show returns, before any load
        // finishes; it is identified by its resource id.
        assertEquals(R.drawable.rect_r10_grey31, shadowOf(view.getDrawable()).getCreatedFromResId());

        assertTrue(StandIn.idleUntil(() -> outcome[0] != null, 10000));
        assertTrue(outcome[0], outcome[0].startsWith("loaded "));
        Drawable shown = view.getDrawable();
        assertTrue(shown instanceof BitmapDrawable);
        Bitmap bmp = ((BitmapDrawable) shown).getBitmap();
        // Cross-multiplying checks the 4:3 ratio without dividing. For example, 120x90 gives 120*3
        // = 360 and 90*4 = 360.
        assertEquals("the 4:3 picture, scaled to the view", bmp.getWidth() * 3, bmp.getHeight() * 4);
    }

    @Test
    public void missingPictureShowsTheErrorImageWithItsCode() {
        ImageLoaderHelper.getInstance().show(moment("files/pictures/gone.jpg").getPicture(), view, R.drawable.rect_r10_grey31, listener);

        assertTrue(StandIn.idleUntil(() -> outcome[0] != null, 10000));
        assertEquals("failed " + THGlideLoaderException.REMOTE_FILE_4XX_ERROR, outcome[0]);
        // The error drawable gets its own wait, since it may land on the view after the listener
        // has been called.
        assertTrue(StandIn.idleUntil(() -> view.getDrawable() instanceof ErrorCodeLoadFailDrawable, 5000));
    }

    /** A moment as the server sends it: the picture's object key and the upload service it went to. */
    private static NMoment moment(String key) {
        // The key is put into the JSON as it is, so a key containing a quote would break the
        // parse.
        return THNetworkHelper.gson.fromJson("{\"service\":\"aliyun_cn\",\"picture\":\"" + key + "\"}", NMoment.class);
    }
}
