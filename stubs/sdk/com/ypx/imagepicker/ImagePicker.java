/* Stand-in for YImagePicker (com.ypx.imagepicker), which no registry serves: it lets the user pick pictures and
 * videos through the system document picker and hands them back as local files. Only the members the app calls are here. */
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

/** ImagePicker.withMulti(presenter)...pick(activity, listener). */
public class ImagePicker {
    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }
}
