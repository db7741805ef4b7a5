/*
 * Defines the integer codes and string keys used by the in-app billing helper. They tag broadcast
 * control events, purchase progress, logging steps and failures, and also include activity request
 * codes and product type names. Every member is a public static final compile-time constant, so
 * Java inlines its value into each class that reads it; a changed value only takes effect in
 * classes recompiled against it. The class holds no state, and callers only read its fields.
 */
package com.seltanex.soltefen.InAppBill.helper;

public class PurchaseConstants {

    // BroadcastControlEvent
    public static final int PRODUCT_CONFIRM_INFO = 10004;
    public static final int PRODUCT_CONFIRM_SKIP = 10005;
    public static final int PRODUCT_CONFIRM_TO_SERVER = 10006;


    //和服务器确认结果后的返回码
    public static final int BILLING_SERVICE_V2_STATE_PRESS_BUTTON                   = 10100;//点击购买相关按钮

    public static final int BILLING_SERVICE_V2_STATE_SUCCESS                        = 10200;//购买完成，检查apk支付成功
    public static final int BILLING_SERVICE_V2_STATE_BUY_DONE                       = 10201;//购买完成，并且信息已经reload

    public static final int BILLING_SERVICE_V2_LOG_PURCHASE                         = 10301;//谷歌支付后，获取到服务器确认开始
    public static final int BILLING_SERVICE_V2_LOG_PURCHASE_SAVE_CACHE              = 10302;//缓存purchase
    public static final int BILLING_SERVICE_V2_LOG_PURCHASE_SAVE_CACHE_SUCCESS      = 10303;//缓存purchase成功
    public static final int BILLING_SERVICE_V2_LOG_PURCHASE_SAVE_CACHE_USEFUL       = 10304;// 存在一个没用过的Cache中
    public static final int BILLING_SERVICE_V2_LOG_PURCHASE_QUERY_USEFUL            = 10305;// queryUseful


    //buySucess or Failed
    public static final int BILLING_SERVICE_V2_DISCONNECTED                         = 10501;//服务断开连接
    public static final int BILLING_SERVICE_V2_CONNECTED_ERROR                      = 10502;//在线链接错误
    public static final int BILLING_SERVICE_V2_GET_TH_PRODUCT_ERROR                = 10503;//初始化服务错误
    public static final int BILLING_SERVICE_V2_CREATE_CLIENT_ERROR                  = 10504;//不支持Google支付(但检查到的可以)
    public static final int BILLING_SERVICE_V2_NOT_SUPPORT_SUBSCRIPTIONS            = 10505;//不支持查询Google订阅
    public static final int BILLING_SERVICE_V2_SHOW_GOOGLE_PAY_DIALOG_ERROR         = 10506;//谷歌支付错误，自行支付
    /**
     * This constant is declared out of numeric order. Its value 10519 falls in the failure block
     * between 10518 and 10520, but it is listed next to 10506 as that code's second variant.
     */
    public static final int BILLING_SERVICE_V2_SHOW_GOOGLE_PAY_DIALOG_ERROR_2       = 10519;//谷歌支付错误，Google支付
    public static final int BILLING_SERVICE_V2_USER_CANCEL                          = 10507;//支付取消，自行支付
    public static final int BILLING_SERVICE_V2_PURCHASE_STATE_ERROR                 = 10508;//支付状态非0
    public static final int BILLING_SERVICE_V2_ACKNOWLEDGE_PURCHASE_ERROR           = 10509;//确认订单发生错误
    public static final int BILLING_SERVICE_V2_ACKNOWLEDGE_PURCHASE_PRODUCT_MISS    = 10510;//产品不存在
    public static final int BILLING_SERVICE_V2_NOT_SUPPORT_SUBSCRIPTIONS_UPGRADE    = 10511;//不可以升级订阅
    public static final int BILLING_SERVICE_V2_LACK_PARAMETER                       = 10512;//客户端支付时，缺少gaid、aid等参
    public static final int BILLING_SERVICE_V2_CONVERSIONS_BABY_ID_ERROR            = 10513;//缺少baby id
    public static final int BILLING_SERVICE_V2_SERVER_PRODUCT_NULL                  = 10514;//book服务器没有返回这个产品
    public static final int BILLING_SERVICE_V2_NOT_READY_WHEN_QUERY_PRICE           = 10515;//查询价格时服务初始化未完成
    public static final int BILLING_SERVICE_V2_NOT_QUERY_PRICE                      = 10516;//没有价格信息不做支付操作
    public static final int BILLING_SERVICE_V2_NOT_PREPARE                          = 10517;//Google支付初始化未完成(errorCode 5)
    public static final int BILLING_SERVICE_V2_CLICK_BUYED_PRODUCT                  = 10518;//点击已订阅
    /**
     * These two codes have no note of their own. The _2 suffix only separates them by value, the
     * same pattern as 10506 and 10519.
     */
    public static final int BILLING_SERVICE_V2_ACKNOWLEDGE_OUR_SERVER_ERROR         = 10520;
    public static final int BILLING_SERVICE_V2_ACKNOWLEDGE_OUR_SERVER_ERROR_2       = 10521;
    public static final int BILLING_SERVICE_V2_USER_OWNED                           = 10522;//已经有Google订阅了
    public static final int BILLING_SERVICE_V2_DEVELOPER_ERROR                      = 10523;//Products are correctly configured（谷歌支付支付失败）
    public static final int BILLING_SERVICE_V2_ERROR_WITH_NO_NETWORK                = 10524;//谷歌支付错误，没网络
    public static final int BILLING_SERVICE_V2_BILLING_UNAVAILABLE                  = 10525;//unity显示没能连接的狗屎
    public static final int BILLING_SERVICE_V2_AUTO_CONFIRMED_ERROR                 = 10526;//自动支付失败
    public static final int BILLING_SERVICE_V2_AUTO_CONFIRMED_NULL                  = 10527;//自动支付失败purchase为空
    public static final int BILLING_SERVICE_V2_AUTO_CONFIRMED_NO_PAYLOAD            = 10528;
    public static final int BILLING_SERVICE_V2_Acknowledged_product_null            = 10529;//Acknowledged soltefen Product为null
    public static final int BILLING_SERVICE_V2_Order_id_null                        = 10530;//acknowledged order_id为空
    public static final int BILLING_SERVICE_V2_Cache_payload_error                  = 10531;//缓存缺少payLoad数据
    public static final int BILLING_SERVICE_V2_Acknowledge_error                    = 10532;//确认有错，服务器支付失败，但是本地已经标示成功
    public static final int BILLING_SERVICE_V2_PAYLOAD_PRODUCT_NULL                 = 10533;
    public static final int BILLING_SERVICE_V2_Purchase_NULL                        = 10534;
    public static final int BILLING_SERVICE_V2_Purchase_CRASH                       = 10535;
    public static final int BILLING_SERVICE_V2_Purchase_DECORD_ERROR                = 10536;

    /**
     * 10599 is the catch-all at the top of the 105xx block. The last specific failure code is
     * 10536, so 10537 through 10598 are still free for new failures.
     */
    public static final int BILLING_SERVICE_V2_UNKNOWN                              = 10599;


    /**
     * This is the only negative value in the class, so it cannot equal any of the positive 10xxx
     * codes.
     */
    public static final int IABHELPER_ERROR_BASE = -1000;

    /**
     * These are plain strings, so anything that matches a product type against them must use
     * exactly this text. That includes "vip_subscription" for subscriptions.
     */
    public static final String ITEM_TYPE_SUBS = "vip_subscription";
    public static final String ITEM_TYPE_INAPP = "inapp";

    /**
     * 10002 and 10003 differ from each other and from the broadcast codes at 10004 to 10006. A
     * handler receiving any of these five values can therefore tell them apart by number alone.
     */
    public static final int PURCHASE_ACTIVITY_REQUEST = 10002;
    public static final int REFUND_ACTIVITY_REQUEST = 10003;
}
