/*
 * Passes an incoming intent to a handler that was registered beforehand through the static setter,
 * then closes at once. The handler is one-shot: it is cleared after one dispatch, so each request
 * needs a fresh registration. An intent that arrives with no handler is dropped. getWXApi lazily
 * builds one shared API object.
 */
package com.seltanex.soltefen.llxj.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.app.SolteFenApplication;
import com.seltanex.soltefen.llxj.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity {
    private static IWXAPIEventHandler mHandler=null;
    private static IWXAPI api=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(mHandler != null) {
            WXEntryActivity.getWXApi().handleIntent(getIntent(), mHandler);
            // Cleared so that a later intent is not routed to a stale handler.
            mHandler = null;
        }
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if(mHandler != null) {
            WXEntryActivity.getWXApi().handleIntent(intent, mHandler);
            mHandler = null;
        }
        finish();
    }

    public static void registerWXAPIEventHandler(IWXAPIEventHandler iwxapiEventHandler){
        mHandler = iwxapiEventHandler;
    }

    public static IWXAPI getWXApi(){
        // Created on first use from the application context and the app id string resource, then
        // reused.
        if(api == null)
            api = WXAPIFactory.createWXAPI(SolteFenApplication.getInstance(), Global.getString(R.string.wx_app_id), false);
        return api;
    }
}
