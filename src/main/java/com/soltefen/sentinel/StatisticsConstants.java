/*
 * Shared string values for analytics event types, payment states and statuses, and payment method
 * names.
 */
package com.soltefen.sentinel;

public class StatisticsConstants {
    // 应用打开
    public static final String STATISTICS_TYPE_LAUNCH = "app_launch";
    // 上传档
    public static final String STATISTICS_TYPE_UPLOAD = "app_upload";
    // http 请求
    public static final String STATISTICS_TYPE_HTTP = "app_http";
    // 事件
    public static final String STATISTICS_TYPE_EVENT = "client_event";
    // 支付情况
    public static final String STATISTICS_TYPE_PAYMENT = "app_payment";

    // 支付
    public static final String STATISTICS_PAYMENT_STATE_SHOW = "show";
    public static final String STATISTICS_PAYMENT_STATE_BUY = "buy";
    public static final String STATISTICS_PAYMENT_STATE_UPGRADE = "upgrade";

    /**
     * STATISTICS_PAYMENT_STATUS_SUCCESS and STATISTICS_PAYMENT_STATE_SUCCESS hold the same text,
     * so a comparison against either matches the same value.
     */
    public static final String STATISTICS_PAYMENT_STATUS_SUCCESS = "success";
    public static final String STATISTICS_PAYMENT_STATUS_ERROR = "error";
    public static final String STATISTICS_PAYMENT_STATE_SUCCESS = "success";

    // 支付方式 google
    public static final String STATISTICS_PAYMENT_METHOD_GP = "google_pay";

    // 支付方式 支付宝
    public static final String STATISTICS_PAYMENT_METHOD_AL = "alipay";

    // 支付方式 微信
    public static final String STATISTICS_PAYMENT_METHOD_WX = "weipay_app";
}
