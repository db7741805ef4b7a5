/*
 * Records an analytics event, then shows a cancelable dialog asking for notification access. It
 * uses the same layout of icon, dark grey title and content, and one blue button as the location
 * request dialog.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.dialog.SimpleDialog;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;

public class RequestNotificationPermissionDialog extends SimpleDialog {

    public static SimpleDialog launch(FragmentManager fm, SimpleDialogListener listener) {
        THStatisticsUtils.recordEvent("user_notis_authorize_dialog");
        // The button label comes from the location dialog's string resource, so changing that
        // string changes both dialogs.
        return new RequestNotificationPermissionDialog()
                .setIcon(R.drawable.request_notification_dialog)
                .setTitle(Global.getString(R.string.chat_msg_notification_permission_dialog_title), R.color.soltefen_txt_darkGray)
                .setContent(Global.getString(R.string.chat_msg_notification_permission_dialog_content), R.color.soltefen_txt_darkGray)
                .setCanCancel(true)
                .setBtns(new String[]{Global.getString(R.string.chat_msg_location_permission_dialog_btn)}, new boolean[]{true}, new int[]{R.color.btn_blue})
                .setDialogListener(listener)
                .showIt(fm);
    }
}
