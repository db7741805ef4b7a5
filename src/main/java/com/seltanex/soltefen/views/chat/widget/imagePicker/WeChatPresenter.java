package com.seltanex.soltefen.views.chat.widget.imagePicker;

import android.content.Context;

import com.seltanex.soltefen.widgets.THToast;
import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * The app's side of the group chat picture picker: its messages appear as the app's toasts.
 */
public class WeChatPresenter implements IPickerPresenter {
    @Override
    public void tip(Context context, String msg) {
        THToast.show(msg);
    }
}
