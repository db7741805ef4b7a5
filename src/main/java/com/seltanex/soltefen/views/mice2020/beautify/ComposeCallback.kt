package com.seltanex.soltefen.views.mice2020.beautify

import com.aliyun.qupai.editor.AliyunIComposeCallBack

/**
 * Only a completed compose moves on to the next page. An error closes the processing dialog;
 * progress is ignored.
 */
class ComposeCallback(private val activity: MiceBeautify4VideoActivity, private val finalVideoPath: String) : AliyunIComposeCallBack {

    override fun onComposeCompleted() {
        // 剪辑完成
        activity.processFinishToNextPage(finalVideoPath)
    }

    override fun onComposeError(errorCode: Int) {
        activity.setProcessingDialogProgress(-1)
    }

    override fun onComposeProgress(progress: Int) {}
}
