/*
 * Sends the user to the app store to rate the app, recording the time of the attempt in shared
 * preferences.
 */
package com.seltanex.soltefen.views.MyInfo;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.SharedPreferenceProvider;

public class GooglePlayRateHelper {
    public static void setGooglePlayRated() {
        SharedPreferenceProvider.getInstance().putAppSPLong("GooglePlayRated", System.currentTimeMillis());
    }

    public static void toGooglePlayRate(Context context) {
        // The timestamp is stored before the store is opened, so it is recorded even if no store
        // app is found.
        setGooglePlayRated();
        Intent appStoreIntent = Global.APP_STORE_HOLDER.getAppStoreIntent();
        // When nothing handles the store intent, a toast explains that and the browser version of
        // the store page is opened instead.
        if(Global.APP_STORE_HOLDER.haveIntent(context, appStoreIntent)) {
            context.startActivity(appStoreIntent);
        } else {
            THToast.show(R.string.not_installed_gp);
            context.startActivity(Global.APP_STORE_HOLDER.getAppStoreBrowserIntent());
        }
    }
}
