/*
 * Shows a one-item download dialog when a picture in the image watcher is long-pressed. Choosing
 * the item saves the picture's URI into the DCIM folder inside the runOnPrimeThread block, then
 * registers the file with the media database and reports the result in a toast.
 */
package com.seltanex.soltefen.helper.dragToOff;

import android.app.AlertDialog;
import android.net.Uri;
import android.widget.ImageView;

import com.github.ielse.imagewatcher.ImageWatcher;
import com.seltanex.soltefen.R;
import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper;
import com.seltanex.soltefen.uploader.beans.THUploadTask;
import com.seltanex.soltefen.views.album.singleDetail.singleDetailFragment.FileDownloadHelper;
import com.seltanex.soltefen.widgets.THToast;
import com.soltefen.thcommon.thread.ThreadHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import velvenor.freedom.os.io.FileUtils;
import velvenor.freedom.os.io.IOHelper;

public class DragToOffDownloadLongClickEvent implements ImageWatcher.OnPictureLongPressListener {

    /**
     * Resolved once when the class loads; the same string labels the menu item and identifies the
     * chosen one.
     */
    private static final String MENU_DOWNLOAD = Global.getString(R.string.download);

    @Override
    public void onPictureLongPress(ImageView v, Uri uri, int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
        List<String> items = new ArrayList<>();
        items.add(MENU_DOWNLOAD);

        // The click handler maps the index which back to its label through this array.
        final String[] arrItems = items.toArray(new String[items.size()]);
        builder.setItems(arrItems, (dialog, which) -> {
            if (MENU_DOWNLOAD.equals(arrItems[which])) {
                THToast.show(R.string.status_downloading);

                ThreadHelper.runOnPrimeThread(() -> {
                    String url = uri.toString();
                    String destPath;
                    if (THUploadTask.isVideoFilePath(url) || THUploadTask.isPhotoFilePath(url)) {
                        String fileName;
                        String[] temp = url.split("\\.");
                        String postfix = temp[temp.length - 1];
                        // The name is "soltefen_" plus the current millis, e.g. "soltefen_123.mp4".
                        fileName = String.format("%s." + postfix, "soltefen_" + System.currentTimeMillis());
                        destPath = IOHelper.getDCIMPath(fileName, false);
                    } else {
                        String fileName = String.format("%s" + ".jpg", "soltefen_" + System.currentTimeMillis());
                        destPath = IOHelper.getDCIMPath(fileName, false);
                    }
                    // The result picks between the saved-path toast and the failure toast; only on
                    // success is the file passed on and the media database refreshed.
                    boolean downloadResult = FileUtils.downloadFile(url, destPath);

                    if (downloadResult) {
                        FileDownloadHelper.photoAutoAddFattening(new File(destPath));
                        ImageLoaderHelper.sendBroadcastToRefreshSystemMediaDB(destPath);
                        THToast.show(Global.getString(R.string.save_msg, destPath));
                    } else {
                        THToast.show(R.string.download_failed);
                    }
                });
            }
        });
        // The window exists only once show() has run, so the fillet_white background is applied to
        // the shown dialog afterwards.
        builder.show().getWindow().setBackgroundDrawableResource(R.drawable.fillet_white);
    }
}
