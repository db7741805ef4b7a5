/*
 * Describes a server music track and works out its cover, audio URL and local file path. Once
 * setLocalMusicPath has found a user-chosen file on disk, that file is preferred. l_effect and
 * l_start_tus are mutable fields kept next to the server data.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import android.net.Uri
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import velvenor.freedom.os.io.FileUtils

class BBMusicServerAudio(
    val id: Int?,
    val image_url: String?, val image_path: String?,
    /**
     * 音乐名称
     */
    val title: String?,
    /**
     * 音频波形数组
     */
    val wave: List<Float>?,
    val audio_url: String?, val audio_path: String?,
    /**
     * 音乐分类风格
     */
    val genre: String?,
    /**
     * 音乐分类情感
     */
    val mood: String?,
    /**
     * 艺术家
     */
    val artist: String?,
    /**
     * 音乐时长
     */
    val duration: Int?,
    /**
     * 是否收藏
     */
    val favourited: Boolean?,
    var l_effect: EffectBean?,
    var l_start_tus: Long = 0L
) : BBResInterface {

    /**
     * Each URL property prefers the direct URL and otherwise builds a viewer URL from the matching
     * path.
     */
    val imageUrl: String
        get() = if (image_url != null) image_url else UploaderTokenManager.getOSSViewerUrl(image_path)
    val audioUrl: String
        get() = if (audio_url != null) audio_url else UploaderTokenManager.getOSSViewerUrl(audio_path)
    val effectId: Int?
        get() = l_effect?.id
    /**
     * Takes the text after the last slash of audio_url, so a/b/song.mp3 gives song.mp3. Without a
     * slash the whole URL is returned, and a null audio_url gives null.
     */
    val fileName: String?
        get() {
            val url = audio_url
            return url?.subSequence((url.lastIndexOf("/") + 1), url.length)?.toString()
        }

    private var l_local_music_path: String? = null

    override fun getFId(): Int {
        return id ?: 0
    }

    override fun getCover(): String {
        return imageUrl
    }

    override fun getLocalZipFilePath(): String? {
        return null
    }

    override fun getFinalLocalFilePath(): String {
        // A stored local path wins. Otherwise the path is derived from the audio URL.
        return if (l_local_music_path != null) l_local_music_path.toString()
        else
            AliRecoderHelper.getSVideoMusicLocalPath(SolteFenApplication.getInstance(), getFilePathUrl())
    }

    override fun getFilePathUrl(): String {
        return audioUrl
    }

    /**
     * Stores the path only if the resolved file exists, so a missing file leaves the earlier value
     * in place.
     */
    fun setLocalMusicPath(uri: Uri) {
        val file = FileUtils.getBBMediaFileByOriginalFilePath(
            FileUtils.getDirectFilePathWithQ(
                uri.toString()
            )
        )
        if (FileUtils.isFileExists(file))
            l_local_music_path = file.absolutePath
    }

    /**
     * Checks for the file again on each call, so a stored path whose file is gone returns false.
     */
    fun isLocalMusic(): Boolean {
        return FileUtils.isFileExists(l_local_music_path)
    }

}
