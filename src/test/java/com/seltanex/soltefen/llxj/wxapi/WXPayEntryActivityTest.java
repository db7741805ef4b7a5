package com.seltanex.soltefen.llxj.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The WeChat pay entry hands the payment result it is sent to the handler registered before the payment. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {
    @Test
    public void theResultOfANewIntentReachesTheHandler() {
        ActivityController<WXPayEntryActivity> entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).create();
        List<BaseResp> answers = new ArrayList<>();
        WXPayEntryActivity.registerWXAPIEventHandler(new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq req) {
            }

            @Override
            public void onResp(BaseResp resp) {
                answers.add(resp);
            }
        }, WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), "wx-app", false));

        entry.newIntent(weChatPaid("prepay-1"));
        assertEquals(1, answers.size());
        assertEquals("prepay-1", ((PayResp) answers.get(0)).prepayId);
    }

    /** The intent WeChat opens the pay entry with after a payment (its token mark and the SDK channel's checksum). */
    private static Intent weChatPaid(String prepayId) {
        PayResp resp = new PayResp();
        resp.prepayId = prepayId;
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        return WXEntryActivityTest.weChatOpens(WXPayEntryActivity.class, resp);
    }
}
