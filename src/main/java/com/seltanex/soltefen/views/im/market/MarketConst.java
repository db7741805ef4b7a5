/*
 * Shared market-chat keys: a message tag key and value, and two Intent extra names.
 */
package com.seltanex.soltefen.views.im.market;

public class MarketConst {
    public static final String MARKET_MSG_KEY = "source_type";

    public static final String MARKET_MSG_TYPE = "market";

    public static final String KEY_IM_ACCOUNT = "KEY_IM_ACCOUNT";

    public static final String KEY_NICK_NAME = "KEY_NICK_NAME";
}
