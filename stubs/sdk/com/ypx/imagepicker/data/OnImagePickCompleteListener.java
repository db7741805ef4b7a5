/* Stand-in for YImagePicker (com.ypx.imagepicker), which no registry serves: it lets the user pick pictures and
 * videos through the system document picker and hands them back as local files. Only the members the app calls are here. */
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

/** Gets the picked items, in the order picked. */
public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
