package com.seltanex.soltefen.views.mice2020.beautify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.models.NMoment;
import com.seltanex.soltefen.moment.NMomentFactory;
import com.seltanex.soltefen.repository.provider.MemberProvider;
import com.seltanex.soltefen.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Date;

import velvenor.freedom.os.io.IOHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8, job 24: a photo is beautified (flipped) and saved back to its moment. */
@RunWith(RobolectricTestRunner.class)
public class MiceBeautify4PhotoActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void flippedPhotoIsSavedBackToTheMoment() throws Exception {
        standIn.signUp("13800000002", "Ben");
        IMember me = MemberProvider.getInstance().getCurrentSelectedMember();
        Activity viewer = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(viewer.getFilesDir(), "photo.jpg");
        Bitmap bmp = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        IOHelper.saveBitmapToFile(photo.getPath(), bmp);
        NMoment moment = NMomentFactory.getInstance().createMoment(me.getBabyId(), photo.getPath(), 0, new Date(),
                me.getBaby().relation, 300, 400, null);
        moment.setPicture(null);
        moment.local_res_path = photo.getPath();

        MiceBeautify4PhotoActivity.Companion.launchActivity(viewer, moment, false);
        Intent open = shadowOf(viewer).getNextStartedActivity();
        assertEquals(MiceBeautify4PhotoActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<MiceBeautify4PhotoActivity> controller = Robolectric.buildActivity(MiceBeautify4PhotoActivity.class, open).setup();
        MiceBeautify4PhotoActivity editor = controller.get();
        assertTrue("the photo loads", StandIn.idleUntil(() -> editor.processedOriginalBmp != null, 8000));

        editor.findViewById(R.id.beauty_4_photo_flip_btn).performClick();
        editor.findViewById(R.id.beauty_4_photo_save_btn).performClick();
        assertTrue("the editor closes with the result", StandIn.idleUntil(editor::isFinishing, 8000));
        Intent result = shadowOf(editor).getResultIntent();
        assertTrue(new File(result.getStringExtra("PHOTO_PRINT")).exists());
        assertTrue("the moment keeps the flip", moment.getEdits().flip);
        assertEquals("the moment shows the edited photo", result.getStringExtra("PHOTO_PRINT"), moment.l_beauty_picture);
    }
}
