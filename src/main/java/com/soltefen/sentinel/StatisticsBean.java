/*
 * Holds one analytics event: a name plus a flat record of user, device, app and event fields.
 * StatisticsServerBean fills instances from JSON lines with Gson, so the field names are the JSON
 * keys.
 */
package com.soltefen.sentinel;

public class StatisticsBean implements Cloneable {
    public String name;
    public StatisticsData datasource;

    public StatisticsBean(String name) {
        this.name = name;
        // Every bean built through this constructor starts with an empty, non-null datasource.
        datasource = new StatisticsData();
    }

    /**
     * Boxed fields such as babyId, duration, isImage and backgroundLaunch can stay null when a
     * value is absent, while primitive userId, timestamp, versionCode, isVIP and familyVersion
     * fall back to 0 or false.
     */
    public static class StatisticsData {
        public String uuid;
        // 当前小家的id
        public Long babyId;
        // 一个站内唯一的用户ID
        public long userId;
        public String accountRegion;
        public String deviceName;
        public String deviceUUID;
        public String systemVersion;
        public String appId;
        // android,ios
        public String product;
        public long timestamp;
        public String type;
        public Long duration;
        // 语言
        public String lang;
        // 国家
        public String country;
        // android building version
        public int versionCode;
        public String upload_md5;
        // app版本号
        public String versionName;
        // 值
        public String eventValue;
        public String eventSubValue;
        // 操作事件，正常或错误
        public String state;
        // http上传链接
        public String url;
        // 状态 success, failure, error
        public String status;
        // server 语言
        public String serverLang;
        // server返回码
        public String serverCode;
        // 服务
        public String service;
        // 事件名
        public String eventName;
        // 支付方式
        public String paymentMethod;
        // 来源
        public String source;

        // 上传图片分辨率
        public String resolution;
        // 错误类型
        public String errorDomain;
        // 错误代码
        public String errorCode;
        public Boolean isImage;
        public Boolean originalImage;
        // 是否为vip
        public boolean isVIP;
        // vip 等级
        public String vipState;
        // 渠道
        public String channel;
        // 扩展信息 判断是否 family 版本
        public boolean familyVersion;
        // 消息提醒
        public String notification;
        public String paymentSource;
        // 从本应用的那个页面进入的
        public String fromApp;
        // 从本应用的那个模块的那个位置进入的
        public String fromAppPosition;
        // 从后台启动的app
        public Boolean backgroundLaunch;
        // 是否为快速上传
        public Boolean quickUpload;
    }

    /**
     * Returns this so the name can be set inline in a call chain.
     */
    public StatisticsBean setName(String name) {
        this.name = name;
        return this;
    }

    /**
     * Object.clone copies fields shallowly, so a clone shares the same datasource object and edits
     * to its fields show in both.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
