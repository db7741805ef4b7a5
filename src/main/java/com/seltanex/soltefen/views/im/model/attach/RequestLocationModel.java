/*
 * Plain data holder for a location attachment, filled from the attachment's data object by
 * THLocationAttachment. The title and content fields come in pairs, one for the sender and one for
 * the receiver, and THLocationAttachment.getContent picks between them.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.seltanex.soltefen.views.im.map.THLatLng;

public class RequestLocationModel {

    /**
     * Values for the action field, in two groups: ask or share, and apply, agree or refuse for a
     * request to view a location.
     */
    public final static String ACTION_LOCATION_ASK = "ask";
    public final static String ACTION_LOCATION_SHARE = "share";

    //请求查看位置的申请、同意、拒绝
    public final static String ACTION_REQUEST_APPLY = "apply";
    public final static String ACTION_REQUEST_AGREE = "agree";
    public final static String ACTION_REQUEST_REFUSE = "refuse";

    public String pubshContent;     //图文分享时文本描述
    public String senderContent;    //发送方显示描述信息
    public String imageUrl;         //图文分享时的图片地址

    public String title;
    /**
     * The sender's counterpart to title, shown when the message is the user's own.
     */
    public String senderTitle;
    public String content;      //按钮点击后显示文案

    public String activity_status;  //是否在活动中 in_activity|running

    public String action;           //当前是请求查看、申请、同意、拒绝标志
    public THLatLng lnglat;
    public String re_geocode;       //逆地址解析返回的json对象字符串

    public String open_url;         //点击按钮打开的URL
}
