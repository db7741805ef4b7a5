/*
 * Receives the restored paster controllers and ignores them, so a restore starts nothing further.
 */
package com.seltanex.soltefen.views.mice2020.beautify

import com.aliyun.qupai.editor.AliyunPasterController
import com.aliyun.qupai.editor.OnPasterRestored

class PasterRestoreListener() : OnPasterRestored {

    override fun onPasterRestored(controllers: List<AliyunPasterController>) {
    }
}
