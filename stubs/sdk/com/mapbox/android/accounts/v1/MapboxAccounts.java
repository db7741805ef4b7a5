/* Stand-in for Mapbox Accounts (com.mapbox.android.accounts.v1, mapbox-android-accounts 0.7.0), which the Mapbox Maps
 * SDK 9.2.0 calls when it starts and which no registry serves: Mapbox's user id and billing session token. A billing
 * service is not rebuilt, so this hands out a random end-user id and a token naming that id and the hour, the two
 * members the SDK calls. */
package com.mapbox.android.accounts.v1;

import java.util.UUID;

public final class MapboxAccounts {
    private MapboxAccounts() {
    }

    public static String obtainEndUserId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** The maps SKU token of a user: valid for the hour it was made in. */
    public static String obtainMapsSkuUserToken(String userId) {
        return "100" + Long.toString(System.currentTimeMillis() / 3600000L, 36) + userId;
    }
}
