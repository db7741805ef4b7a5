/*
 * Checks that WXEntryActivity hands a WeChat sign-in answer to the handler registered through its
 * static registerWXAPIEventHandler, finishes during create, and does not deliver the same answer
 * to that handler a second time. weChatAnswers fills a SendAuth.Resp, and weChatOpens turns any
 * response into the intent WeChat would send; WXPayEntryActivityTest reuses it.
 */
package com.seltanex.soltefen.llxj.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WeChat entry hands the response WeChat sends back to the handler registered before the request. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void weChatResponseReachesTheRegisteredHandlerOnce() {
        List<BaseResp> answers = new ArrayList<>();
        WXEntryActivity.registerWXAPIEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                answers.add(resp);
            }
        });
        // The intent is built before the activity so that create receives the same extras a real
        // launch from WeChat would carry.
        Intent fromWeChat = weChatAnswers("auth-code-1", "bebecam");

        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create();
        // Finishing during create alone means the entry never stays on screen.
        assertTrue(entry.get().isFinishing());
        assertEquals(1, answers.size());
        SendAuth.Resp resp = (SendAuth.Resp) answers.get(0);
        assertEquals("auth-code-1", resp.code);
        assertEquals("bebecam", resp.state);
        assertEquals(BaseResp.ErrCode.ERR_OK, resp.errCode);

        // A second launch with the same intent must leave the list at one entry, so one
        // registration serves one answer.
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).create();
        assertEquals("the handler is used once", 1, answers.size());
    }

    /** The intent WeChat opens the app's entry with (its token mark and the SDK channel's checksum). */
    private static Intent weChatAnswers(String code, String state) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        resp.state = state;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        return weChatOpens(WXEntryActivity.class, resp);
    }

    /** The intent WeChat opens the given entry with to hand it an answer. */
    static Intent weChatOpens(Class<?> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The token mark the channel's intent carries; the response fields written by toBundle sit
        // beside it.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // Target package and class become the intent's component, so the started intent addresses
        // this entry.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        // Robolectric records the activity start instead of launching it, so the next line takes
        // the recorded intent with its checksum.
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
