/*
 * Shared base for notification chat rows. setData stores the message's notification in data and
 * calls its initFrom before subclasses read it. Tapping the bubble opens open_url with msg
 * appended as a title parameter, then reports the click by notification id.
 */
package com.seltanex.soltefen.views.im.rv;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.repository.server.factory.UserServerFactory;
import com.seltanex.soltefen.repository.server.model.NotificationV2Model;
import com.seltanex.soltefen.views.im.model.MsgVM;
import com.soltefen.thcommon.util.AntiShakeUtils;
import com.soltefen.thcommon.util.StringUtils;

import velvenor.freedom.tools.LogHelper;

class ChatMsgNotificationBaseVH extends ChatMsgBaseVH {
    protected NotificationV2Model data;

    ChatMsgNotificationBaseVH(View itemView) {
        super(itemView);
    }

    @Override
    void setData(MsgVM msg, MsgVM previousMsg) {
        super.setData(msg, previousMsg);
        this.data = msg.notificationV2Model;
        this.data.initFrom();
    }

    @OnClick(R.id.bubble)
    void onClick(View v) {
        // Clicks that AntiShakeUtils rejects as too close together are dropped before any
        // navigation or reporting.
        if(AntiShakeUtils.isInvalidClick(v)){
            return;
        }

        // Failures in parsing, navigation or reporting are logged and swallowed, so a bad URL does
        // not crash the list.
        try{
            if (getCustomOpenUrl() != null) {
                SwitchToUriHelper.switchTo(v.getContext(), Uri.parse(getCustomOpenUrl()), "main_webview");
            }
            if (data != null && StringUtils.isNotEmpty(data.id)) {
                UserServerFactory.statistics(data.id, null);//上报点击行为
            }
        }catch (Exception e){
            LogHelper.e("ERROR:"+e);
            e.printStackTrace();
        }
    }

    /**
     * Example: open_url page?a=1 with msg "Hi you" gives page?a=1&title=Hi%20you, and with no "?"
     * in the URL the separator is "?". Returns null when data is null or open_url is empty.
     */
    private String getCustomOpenUrl(){
        if (data != null && !TextUtils.isEmpty(data.open_url)) {
            String web = data.open_url;
            return web + (web.contains("?") ? "&" : "?") + "title=" + Uri.encode(data.msg);
        }
        return null;
    }
}
