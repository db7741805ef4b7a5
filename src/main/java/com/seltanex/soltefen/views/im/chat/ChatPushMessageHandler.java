/*
 * Handles a tap on a chat push notification by reading a route URL from its payload and opening
 * the matching screen on top of the main activity. The URL comes from "open_url", or from
 * "routeURL" when that is empty or missing, and SwitchToUriHelper turns it into an Intent. Returns
 * true only when an Intent was resolved and started; an empty payload, no URL, no matching route
 * or any exception gives false.
 */
package com.seltanex.soltefen.views.im.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.TaskStackBuilder;

import com.seltanex.soltefen.helper.SwitchToUriHelper;
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity;
import com.soltefen.chat.push.THChatPushHandler;

import java.util.Map;

import velvenor.freedom.tools.LogHelper;

public class ChatPushMessageHandler extends THChatPushHandler{

    private static final String TAG = "NIM Third Push Payload —— ";

    @Override
    public boolean onNotificationClicked(Context context, Map<String, String> data) {
        try {
            if (data == null || data.size() == 0) {
                LogHelper.e(TAG, "empty");
                return false;
            }
            // Every payload entry is logged before the URL is read.
            for (Map.Entry<String, String> entry : data.entrySet()) {
                LogHelper.e(TAG, entry.getKey() + ":" + entry.getValue());
            }

            String url = data.get("open_url");
            if (TextUtils.isEmpty(url)) {
                url = data.get("routeURL");
            }
            if (!TextUtils.isEmpty(url)) {
                LogHelper.e("Chat Third Push Forward: " + url);
                //开始解析url
                Uri uri = Uri.parse(url);
                //查询是否有对应的规则，并进行跳转
                Intent mIntent = SwitchToUriHelper.getSoltefenSchemeIntent(context, uri);
                if (mIntent != null) {
                    //用于生成Activity栈
                    TaskStackBuilder builder = TaskStackBuilder.create(context);
                    //当intent的组件设置为不是主界面的时 添加额外的intent
                    if (mIntent.getComponent() == null || !Mice2020MainActivity.class.getName().equals(mIntent.getComponent().getClassName())) {
                        Intent visibleIntent = new Intent(context, Mice2020MainActivity.class);
                        visibleIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        visibleIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        builder.addNextIntent(visibleIntent);
                    }

                    builder.addNextIntent(mIntent);
                    builder.startActivities();
                    return true;
                }
            }
        } catch (Exception e) {
            // Failures are only printed; the method then falls through to return false.
            e.printStackTrace();
        }
        return false;
    }
}
