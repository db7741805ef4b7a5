/*
 * Drives a WeChat sign-in end to end under Robolectric. A package registered as com.tencent.mm
 * lets the loading screen's WeChat button start an SDK request, and the test reads that request
 * back. It builds the matching SendAuth response and passes it through the SDK's MMessageActV2
 * channel to the app's WXEntryActivity, which it then runs. Success is judged on three effects
 * together: the loading screen opens the home screen, THNetworkHelper holds an auth token, and the
 * StandIn store has exactly one user row with sign_up_type wechat.
 */
package com.seltanex.soltefen.views.auth.loading;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.llxj.wxapi.WXEntryActivity;
import com.seltanex.soltefen.network.THNetworkHelper;
import com.seltanex.soltefen.testing.StandIn;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeChat sign-in from LoadingActivity, the WeChat app's side played by the served SDK's own channel. */
@RunWith(RobolectricTestRunner.class)
public class WechatSignInTest {
    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void wechatAnswerDeliveredToTheEntrySignsIn() {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Registering the package makes WeChat look installed to the app, so the button's request
        // can be addressed to com.tencent.mm as the assertion below requires.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        loading.findViewById(R.id.app_guide_sign_up_wechat).performClick();

        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the SDK sends the request to WeChat", request);
        assertEquals("com.tencent.mm", request.getComponent().getPackageName());
        // The request's extras are parsed back into a SendAuth.Req, so the state the app sent can
        // be checked and echoed in the answer.
        SendAuth.Req req = new SendAuth.Req(request.getExtras());
        assertEquals("bebecam", req.state);

        // WeChat answers the app's entry with an authorization code
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wx-code-1";
        // The response echoes the request's state rather than a fixed value, so the answer stays
        // tied to whatever the request carried.
        resp.state = req.state;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // resp.toBundle fills the response fields first, and then this one extra key is added
        // before MMessageActV2 sends the bundle.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = loading.getPackageName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The send shows up as a started activity, and the next assertion requires it to target
        // WXEntryActivity.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Running the entry activity with that intent delivers the code, and the sign-in then
        // finishes asynchronously, hence the wait below.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();

        // idleUntil keeps the looper running, with a limit of 10000, until the loading screen has
        // started something; peek leaves the intent for the next line to consume.
        assertTrue(StandIn.idleUntil(() -> shadowOf(loading).peekNextStartedActivity() != null, 10000));
        assertEquals(Mice2020MainActivity.class.getName(), shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(THNetworkHelper.getAuthToken());
        assertEquals(1, standIn.store().where("users", "sign_up_type", "wechat").size());
    }
}
