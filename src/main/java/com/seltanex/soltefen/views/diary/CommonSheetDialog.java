/*
 * Shows a list dialog whose rows are the given string resources, in order, and reports the chosen
 * row to a listener. Each row becomes a MenuItem whose position doubles as its id, and the dialog
 * window is narrowed to 240 dp once shown.
 */
package com.seltanex.soltefen.views.diary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.DeviceUtils;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.MenuDialogAdapter;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class CommonSheetDialog {
    public static void showDialog(Context context, List<Integer> stringIds, final OnItemSelectListener listener) {
        List<MenuItem> menuItems = new ArrayList<>();
        for (int i = 0; i < stringIds.size(); i++) {
            // For stringIds [A, B] the items get ids 0 and 1, each keeping its resource id and
            // resolved text.
            menuItems.add(new MenuItem(i, stringIds.get(i), Global.getString(stringIds.get(i))));
        }

        final MenuDialogAdapter shareAdapter = new MenuDialogAdapter(menuItems);
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.custom_dialog)
                .setAdapter(shareAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null listener a click neither reports nor dismisses, leaving the
                        // dialog open.
                        if (listener != null) {
                            listener.onItemSelected(shareAdapter.getItem(which));
                            dialog.dismiss();
                        }
                    }
                })
                .show();

        //设置弹出框宽度
        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
        // Done after show() so the window's current attributes are copied, with only the width
        // replaced.
        attributes.copyFrom(dialog.getWindow().getAttributes());
        attributes.width = DeviceUtils.dpToPx(240.0);
        dialog.getWindow().setAttributes(attributes);
    }

    public interface OnItemSelectListener {
        void onItemSelected(MenuItem item);
    }
}
