/*
 * Opens the upload queue screen from a given Context by launching NewUploadQueueActivity with an
 * explicit intent and no extras.
 */
package com.seltanex.soltefen.helper;

import android.content.Context;
import android.content.Intent;

import com.seltanex.soltefen.views.upload.queue.mvp.NewUploadQueueActivity;

public class IntentHelper {
    public static void startUploadQueueActivity(Context context) {
        Intent intent = new Intent(context, NewUploadQueueActivity.class);
        context.startActivity(intent);
    }
}
