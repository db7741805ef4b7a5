/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk.mixpush;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** App-level receiver service of OPPO push; OPPO push is not rebuilt here, so it binds to nothing. */
public class OppoAppPushMessageService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
