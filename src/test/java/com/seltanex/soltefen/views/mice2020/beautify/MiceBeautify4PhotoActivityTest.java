/*
 * Exercises MiceBeautify4PhotoActivity on a real uploaded photo moment: openEditor signs a user
 * up, posts a blue photo through MomentPostOffice, waits until the moment is no longer local, then
 * launches the editor from a bare Activity and waits for its bitmap. Each test uses its own phone
 * number for a separate account. The flip test follows the save to the moment's edits and the
 * server's copy. The doodle tests catch the BeautyDrawActivity intent, build that screen by hand
 * and pass its result back to the editor.
 */
package com.seltanex.soltefen.views.mice2020.beautify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonObject;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.ShortVideoEditMeta;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.MomentPostOffice;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.upload.PhoneGallery;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import standin.server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A photo is beautified (flipped) and saved back to its moment. */
@RunWith(RobolectricTestRunner.class)
public class MiceBeautify4PhotoActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Written inside openEditor's poll, so it holds the last moment read; the tests expect the
     * editor's saved edits to show on this instance.
     */
    private NMoment moment;

    /** The photo editor, opened on a photo moment of the signed-up user's baby as a viewer opens it. */
    private MiceBeautify4PhotoActivity openEditor(String phone) throws Exception {
        standIn.signUp(phone, "Ben");
        IMember me = MemberProvider.getInstance().getCurrentSelectedMember();
        // A plain activity serves as the launcher so that its shadow records the intent the editor
        // is started with.
        Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = PhoneGallery.photo("shot.jpg", Color.BLUE);
        NMoment shot = NMomentFactory.getInstance().createMoment(me.getBabyId(), photo.getPath(), 0, new Date(),
                me.getBaby().relation, null, null, null);
        // the camera posts its shot; the viewer opens the moment once it is on the server
        MomentPostOffice.deliverForMe(shot);
        // The moment is looked up by the shot's client_id, and the wait ends once a copy exists
        // whose isLocal flag is false.
        assertTrue("the shot is uploaded", StandIn.idleUntil(() -> {
            moment = NMomentFactory.getInstance().getDataByClientId(shot.client_id, false);
            return moment != null && !moment.isLocal;
        }, 20000));

        MiceBeautify4PhotoActivity.Companion.launchActivity(viewer, moment, false);
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals(MiceBeautify4PhotoActivity.class.getName(), open.getComponent().getClassName());
        MiceBeautify4PhotoActivity editor = Robolectric.buildActivity(MiceBeautify4PhotoActivity.class, open).setup().get();
        // The editor is ready once processedOriginalBmp is set.
        assertTrue("the photo loads", StandIn.idleUntil(() -> editor.processedOriginalBmp != null, 8000));
        return editor;
    }

    @Test
    public void flippedPhotoIsSavedBackToTheMoment() throws Exception {
        MiceBeautify4PhotoActivity editor = openEditor("13800000002");
        editor.findViewById(R.id.beauty_4_photo_flip_btn).performClick();
        editor.findViewById(R.id.beauty_4_photo_save_btn).performClick();
        assertTrue("the editor closes with the result", StandIn.idleUntil(editor::isFinishing, 8000));
        Intent result = shadowOf(editor).getResultIntent();
        // The PHOTO_PRINT extra holds a local file path that must exist after saving.
        assertTrue(new File(result.getStringExtra("PHOTO_PRINT")).exists());
        assertTrue("the moment keeps the flip", moment.getEdits().flip);
        assertEquals("the moment shows the edited photo", result.getStringExtra("PHOTO_PRINT"), moment.l_beauty_picture);
        // The wait below relies on beauty_picture appearing on the object returned here.
        JsonObject onServer = standIn.store().find("moments", moment.id);
        assertTrue("the server keeps the edited photo", StandIn.idleUntil(() -> onServer.has("beauty_picture"), 20000));
        assertTrue(onServer.get("edits").toString().contains("\"flip\":true"));
        // The stored object's bytes must equal the saved file's, which shows the edited image was
        // uploaded rather than the original shot.
        assertArrayEquals("the edited photo, not the shot", Files.readAllBytes(Paths.get(result.getStringExtra("PHOTO_PRINT"))),
                standIn.store().getObject(Store.str(onServer, "beauty_picture")).bytes);
    }

    @Test
    public void aBlueDoodleIsSavedWithTheMoment() throws Exception {
        MiceBeautify4PhotoActivity editor = openEditor("13800000004");
        editor.findViewById(R.id.beauty_4_photo_draw_btn).performClick();
        // A one-element array lets the lambda hand the matching intent back out.
        ShadowActivity.IntentForResult[] draw = {null};
        assertTrue("the doodle screen opens", StandIn.idleUntil(() -> {
            // Drains every intent started for a result and keeps the last one that targets
            // BeautyDrawActivity.
            for (ShadowActivity.IntentForResult i; (i = shadowOf(editor).getNextStartedActivityForResult()) != null; ) {
                if (BeautyDrawActivity.class.getName().equals(i.intent.getComponent().getClassName())) draw[0] = i;
            }
            return draw[0] != null;
        }, 8000));
        BeautyDrawActivity doodle = Robolectric.buildActivity(BeautyDrawActivity.class, draw[0].intent).setup().get();
        doodle.findViewById(R.id.beauty_draw_color_blue).performClick();
        View canvas = doodle.findViewById(R.id.beauty_draw_view);
        long t = SystemClock.uptimeMillis();
        // Down, move and up make one stroke of three points, which is what the path length check
        // below counts.
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 80, 0));
        // Alpha 1 with a delta of 0 means the undo button is fully enabled once a stroke exists.
        assertEquals("the stroke can be undone", 1f, doodle.findViewById(R.id.beauty_draw_back_btn).getAlpha(), 0f);
        doodle.findViewById(R.id.beauty_draw_done_btn).performClick();
        assertTrue(doodle.isFinishing());
        // The doodle screen's result code and intent are replayed into the editor under the intent
        // it was started with.
        shadowOf(editor).receiveResult(draw[0].intent, shadowOf(doodle).getResultCode(), shadowOf(doodle).getResultIntent());

        editor.findViewById(R.id.beauty_4_photo_save_btn).performClick();
        assertTrue("the editor closes with the result", StandIn.idleUntil(editor::isFinishing, 8000));
        ShortVideoEditMeta.DrawServerPath[] paths = moment.getEdits().paths;
        assertEquals("the moment keeps the stroke", 1, paths.length);
        // The blue chosen at the colour step is stored on the path as this colour string.
        assertEquals("#0091FF", paths[0].color);
        assertEquals(3, paths[0].points.length);
    }

    @Test
    public void theDoodleCanvasCoversThePhoto() throws Exception {
        MiceBeautify4PhotoActivity editor = openEditor("13800000007");
        editor.findViewById(R.id.beauty_4_photo_draw_btn).performClick();
        Intent[] draw = {null};
        assertTrue("the doodle screen opens", StandIn.idleUntil(() -> {
            for (ShadowActivity.IntentForResult i; (i = shadowOf(editor).getNextStartedActivityForResult()) != null; ) {
                if (BeautyDrawActivity.class.getName().equals(i.intent.getComponent().getClassName())) draw[0] = i.intent;
            }
            return draw[0] != null;
        }, 8000));
        BeautyDrawActivity doodle = Robolectric.buildActivity(BeautyDrawActivity.class, draw[0]).setup().get();
        // The pause lets layout finish before the heights are compared; a difference of up to one
        // pixel is allowed.
        StandIn.settle(200);
        // the photo is 4:3, and the canvas drawn on is as tall as the photo under it
        assertEquals(doodle.findViewById(R.id.beauty_draw_photo_iv).getLayoutParams().height,
                doodle.findViewById(R.id.beauty_draw_view).getLayoutParams().height, 1);
    }
}
