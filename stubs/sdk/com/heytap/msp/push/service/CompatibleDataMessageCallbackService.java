/*
 * Stand-in for OPPO push's CompatibleDataMessageCallbackService (com.heytap.msp.push.service, not
 * served by any registry): the base of the services that receive OPPO push messages from older
 * OPPO push versions. No OPPO push service exists here, so nothing binds to it.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class CompatibleDataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
