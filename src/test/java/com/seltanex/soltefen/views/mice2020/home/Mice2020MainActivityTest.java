package com.seltanex.soltefen.views.mice2020.home;

import android.view.View;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.GlobalData;
import com.seltanex.soltefen.testing.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The home screen of a signed-in user: camera first, then the timeline and me tabs from the bottom menu. */
@RunWith(RobolectricTestRunner.class)
public class Mice2020MainActivityTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void signedInHomeOpensOnTheCameraAndSwitchesTabs() {
        standIn.signUp("13800138001", "Ann");
        GlobalData.gIsUserRegister = null; // a later start of the app: the sign-up steps are behind
        Mice2020MainActivity home = Robolectric.buildActivity(Mice2020MainActivity.class,
                Mice2020MainActivity.getLaunchIntent(org.robolectric.RuntimeEnvironment.getApplication(), false, Mice2020MainActivity.TAB_CAMERA_INDEX)).setup().get();
        StandIn.settle(2000);
        android.content.Intent next = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("NEXT " + next + " finishing " + home.isFinishing());
        assertEquals(Mice2020MainActivity.TAB_CAMERA_INDEX, home.getCurrentPageIndex());

        home.findViewById(R.id.main_bottom_menu_tab1_ic).performClick();
        StandIn.settle(3000);
        assertEquals(0, home.getCurrentPageIndex());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mice_2020_main_tab1).getVisibility());

        home.findViewById(R.id.main_bottom_menu_tab3_ic).performClick();
        StandIn.settle(3000);
        assertEquals(2, home.getCurrentPageIndex());
        assertEquals(View.VISIBLE, home.findViewById(R.id.mice_2020_main_tab2).getVisibility());
    }
}
