/*
 * Common contract for downloadable resources: id, cover, optional zip path, download URL and local
 * path.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

interface BBResInterface {

    fun getFId(): Int

    fun getCover(): String?

    fun getLocalZipFilePath(): String?

    fun getFilePathUrl(): String?

    /**
     * 最终使用的文件路径
     */
    fun getFinalLocalFilePath(): String

}
