/*
 * Stand-in for com.aliyun.qupai.editor.OnPasterRestored of the Aliyun short-video SDK (not served):
 * told which pasters a reopened project brought back.
 */
package com.aliyun.qupai.editor;

import java.util.List;

public interface OnPasterRestored {
    void onPasterRestored(List<AliyunPasterController> controllers);
}
