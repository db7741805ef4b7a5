/*
 * Static debug and purchase-testing settings, all reassignable at runtime, plus a super-admin
 * switch.
 */
package com.seltanex.soltefen.base;

import com.seltanex.soltefen.network.THNetworkHelper;

public class DebugUtils {

    /**
     * Defaults to the local URL constant from the network helper.
     */
    public static String DEBUG_WEB_TOKEN_SERVER = THNetworkHelper.TMP_LOCAL_URL;
    public static String DEBUG_FORCED_WEB = null;

    public static String DEBUG_TOKEN = null;

    //VIP Product id
    public static String GOOGLE_PRODUCT_SKU = "soltefen.vip.1year.level1.v1.subscription.1";


    //Order ID for Google products
    public static String GOOGLE_PRODUCT_ORDER_ID = null;
    //Token for Google products
    public static String GOOGLE_PRODUCT_TOKEN = "YOUR_GOOGLE_PURCHASE_TOKEN";


    /**
     * Hard-coded to false, so callers always see the mode as off.
     */
    public static boolean SUPER_ADMIN_MODE() {
        return false;
    }
}
