/*
 * Does the same one-shot relay as the entry activity, except that the caller registers the API
 * object together with the handler. Both are cleared after a single dispatch.
 */
package com.seltanex.soltefen.llxj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity {

    private static IWXAPIEventHandler mHandler = null;
    private static IWXAPI mWxApi = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mHandler != null) {
            mWxApi.handleIntent(getIntent(), mHandler);
            mHandler = null;
            mWxApi = null;
        }
        finish();
    }

    /**
     * Call this before the callback activity opens. A second call before then replaces the earlier
     * pair.
     */
    public static void registerWXAPIEventHandler(IWXAPIEventHandler iwxapiEventHandler,IWXAPI iwxapi){
        mHandler = iwxapiEventHandler;
        mWxApi = iwxapi;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if(mHandler != null) {
            mWxApi.handleIntent(intent, mHandler);
            mHandler = null;
            mWxApi = null;
        }
        finish();
    }

}
