/*
 * Stand-in for com.aliyun.svideo.editor.publish.ComposeFactory of the Aliyun short-video demo
 * modules (not served): hands out a composer for project files.
 */
package com.aliyun.svideo.editor.publish

import com.aliyun.qupai.editor.impl.AliyunVodCompose

object ComposeFactory {
    fun getAliyunVodCompose(): AliyunVodCompose = AliyunVodCompose()
}
