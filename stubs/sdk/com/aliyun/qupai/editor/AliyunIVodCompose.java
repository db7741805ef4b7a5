/*
 * Stand-in for com.aliyun.qupai.editor.AliyunIVodCompose of the Aliyun short-video SDK (not
 * served): writes an editor project (its JSON file) out as one video file.
 */
package com.aliyun.qupai.editor;

import android.content.Context;

public interface AliyunIVodCompose {
    int init(Context context);

    /** Starts composing in the background; 0 when it started. */
    int compose(String projectPath, String outputPath, AliyunIComposeCallBack callback);

    int cancelCompose();

    void release();
}
