/*
 * Handles cached JSON for the trending tab. The string is parsed with the shared Gson, and the
 * list is passed to the dialog's processList on the UI thread. This happens only while the
 * trending tab indicator is visible and the album adapter has fewer than two items; load failures
 * are ignored.
 */
package com.seltanex.soltefen.views.mice2020.dialog;

import android.text.TextUtils;
import android.view.View;

import com.seltanex.soltefen.app.Global;
import com.seltanex.soltefen.base.DataCallback;
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAPI;
import com.soltefen.thcommon.thread.ThreadHelper;

class MusicCacheCallback implements DataCallback<String> {
    final VideoMusicDialog musicDialog;
    MusicCacheCallback(VideoMusicDialog dialog) {
        musicDialog = dialog;
    }

    @Override
    public void dataLoadSuccess(String s, Object... objects) {
        if(!TextUtils.isEmpty(s)) {
            final BBMusicServerAPI musicServerAPI = Global.getGson().fromJson(s, BBMusicServerAPI.class);
            // Empty strings, unparsable results and null lists all skip the update without
            // touching the adapter.
            if(null != musicServerAPI && musicServerAPI.getList() != null && musicDialog.tab1SD.getVisibility() == View.VISIBLE && musicDialog.albumAdapter.getItemCount() < 2) {
                ThreadHelper.runOnUIThread(()->{ musicDialog.processList(musicServerAPI.getList()); });
            }
        }
    }

    @Override
    public void dataLoadFail(Object... objects) {

    }
}
