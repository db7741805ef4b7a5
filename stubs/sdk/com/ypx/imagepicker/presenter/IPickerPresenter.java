/* Stand-in for YImagePicker (com.ypx.imagepicker), which no registry serves: it lets the user pick pictures and
 * videos through the system document picker and hands them back as local files. Only the members the app calls are here. */
package com.ypx.imagepicker.presenter;

import android.content.Context;

/** The host's part of the picker: how it tells the user something. */
public interface IPickerPresenter {
    void tip(Context context, String msg);
}
