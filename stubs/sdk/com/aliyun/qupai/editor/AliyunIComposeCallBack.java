/*
 * Stand-in for com.aliyun.qupai.editor.AliyunIComposeCallBack of the Aliyun short-video SDK (not
 * served): progress (0-100), completion or error of a compose.
 */
package com.aliyun.qupai.editor;

public interface AliyunIComposeCallBack {
    void onComposeError(int errorCode);

    void onComposeProgress(int progress);

    void onComposeCompleted();
}
