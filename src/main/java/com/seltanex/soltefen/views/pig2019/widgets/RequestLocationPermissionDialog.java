/*
 * Records an analytics event, then builds and shows a cancelable dialog asking for location
 * access. The dialog has an icon, dark grey title and content, and one blue button. launch passes
 * on the result of the builder chain's showIt.
 */
package com.seltanex.soltefen.views.pig2019.widgets;

import androidx.fragment.app.FragmentManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.dialog.SimpleDialog;
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils;

public class RequestLocationPermissionDialog extends SimpleDialog {

    public static SimpleDialog launch(FragmentManager fm, SimpleDialogListener listener) {
        // The event is logged on every launch, before the dialog is shown, so it counts requests
        // to show the dialog rather than what the user chose.
        THStatisticsUtils.recordEvent("user_location_authorize_dialog");
        return new RequestLocationPermissionDialog()
                .setIcon(R.drawable.request_location_dialog)
                .setTitle(Global.getString(R.string.chat_msg_location_permission_dialog_title), R.color.soltefen_txt_darkGray)
                .setContent(Global.getString(R.string.chat_msg_location_permission_dialog_content), R.color.soltefen_txt_darkGray)
                .setCanCancel(true)
                .setBtns(new String[]{Global.getString(R.string.chat_msg_location_permission_dialog_btn)}, new boolean[]{true}, new int[]{R.color.btn_blue})
                .setDialogListener(listener)
                .showIt(fm);
    }
}
