package com.seltanex.soltefen.views.auth.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.auth.guide.GuidingActivity;
import com.seltanex.soltefen.views.auth.loading.LoadingActivity;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.UserRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhoneSignUpTest {
    private static final String PHONE = "13900139000";
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void guideLeadsThroughPhoneAndSmsCodeToHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = LoadingActivity.getLaunchIntent(app);
        assertEquals(GuidingActivity.class.getName(), launch.getComponent().getClassName());
        GuidingActivity guide = Robolectric.buildActivity(GuidingActivity.class, launch).setup().get();
        guide.findViewById(R.id.btnGo).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        LoginWithPhoneActivity phone = Robolectric.buildActivity(LoginWithPhoneActivity.class, next).setup().get();
        ((EditText) phone.findViewById(R.id.etPhone)).setText(PHONE);
        phone.findViewById(R.id.tvPrivacyRoot).performClick();
        phone.findViewById(R.id.btnPhoneLogin).performClick();
        next = shadowOf(phone).getNextStartedActivity();
        LoginVerifyActivity verify = Robolectric.buildActivity(LoginVerifyActivity.class, next).setup().get();
        String key = UserRoutes.phoneKey(StandIn.PHONE_CODE, PHONE);
        assertTrue(StandIn.idleUntil(() -> standIn.store().lastSms(key) != null, 5000));
        String code = standIn.store().lastSms(key).replaceAll("\\D*(\\d{4}).*", "$1");
        ((EditText) verify.findViewById(R.id.etFake)).setText(code);
        StandIn.idleUntil(() -> shadowOf(verify).peekNextStartedActivity() != null, 10000);
        Intent home = shadowOf(verify).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(Mice2020MainActivity.class.getName(), home.getComponent().getClassName());
        assertNotNull(THNetworkHelper.getAuthToken());
    }
}
