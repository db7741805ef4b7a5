/*
 * Callback that receives an op code and a THUploadStateCount snapshot.
 */
package com.seltanex.soltefen.uploader.interfaces;

import com.seltanex.soltefen.uploader.beans.THUploadStateCount;

public interface ITHUploadListener {
    void onTHUploadStateChangedListener(int opCode, THUploadStateCount count);
}
