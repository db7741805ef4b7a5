/*
 * Stand-in for OPPO's HeytapPushManager (com.heytap.msp.push, not served by any registry). OPPO's
 * push service is a device service that does not exist here: init keeps nothing, and no push
 * registration takes place.
 */
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }
}
