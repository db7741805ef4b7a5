/*
 * Holds the parameters of one recorded video and stores them as a single OrmLite row keyed by the
 * video path. The full constructor turns each on-screen sticker view into a sticker record and
 * saves the array as JSON in stickers_str. The stickers getter parses that JSON back, and only
 * when nothing has filled it yet, so beans read from the database rebuild their stickers on first
 * access. The sticker views are kept only in memory, for usage statistics.
 */
package com.seltanex.soltefen.views.mice2020.camera.process.beans

import android.text.TextUtils
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean
import com.seltanex.soltefen.views.mice2020.camera.sticker.BBStickerView

/**
 * 视频上传所需的参数类
 */
@DatabaseTable(tableName = "SvideoParameter")
class SVideoParameterBean {
    @DatabaseField
    var video_ratio: Float? = 1.0f//视频的比例
    @DatabaseField
    var taken_at_gmt: Long = System.currentTimeMillis()//视频拍摄时间
    /**
     * Primary key, so saving a bean with the same path replaces the earlier row.
     */
    @DatabaseField(id = true)
    var video_path: String? = null//文件路径
    @DatabaseField
    var member_id: String? = null//宝宝id
    @DatabaseField
    var from: String? = null//拍摄来源, 上传服务器用的
    @DatabaseField
    var filter_path: String? = null//滤镜路径
    @DatabaseField
    var filter_uri: String? = null//滤镜上传服务器的uri地址
    @DatabaseField
    var mirror: Boolean = false//是否镜像
    @DatabaseField
    var rotate: Int = 0//旋转角度

    @DatabaseField()
    var stickers_str: String? = null//贴纸相关信息

    /**
     * Not a database column; only stickers_str is persisted, and this array is derived from it.
     */
    var stickers: Array<SVideoParameterSticker>? = null
        get() {
            // Parses at most once and caches the result; a null or empty stickers_str leaves this
            // null.
            if (field == null && !TextUtils.isEmpty(stickers_str)) field = Global.getGson().fromJson(this.stickers_str, object : com.google.gson.reflect.TypeToken<Array<SVideoParameterSticker>>() {}.type)
            return field
        }
        private set

    //为了收集贴纸的使用信息
    var tmp4Statistics: List<BBStickerView>? = null

    /**
     * Returns null when no views were kept, as with beans loaded from the database, since
     * tmp4Statistics is not persisted.
     */
    fun getAllStickerBeans(): List<BBStickerV2CoreBean>? = if (tmp4Statistics.isNullOrEmpty()) null else {
        val allStickers = arrayListOf<BBStickerV2CoreBean>()
        tmp4Statistics!!.forEach { allStickers.add(it.sticker) }
        allStickers
    }

    /**
     * OrmLite builds rows read from the table through this no-argument constructor.
     */
    constructor() {
        video_ratio = 1.0f
        taken_at_gmt = System.currentTimeMillis()
    }

    constructor(videoPath: String?, memberId: String, from: String, videoRatio: Float, filterPath: String?, filterUri: String?, isMirror: Boolean, rotate: Int, stickersList: MutableList<BBStickerView>?) : this() {
        this.video_ratio = 1.0f
        this.taken_at_gmt = System.currentTimeMillis()
        this.video_path = videoPath
        this.member_id = memberId
        this.from = from
        this.video_ratio = videoRatio
        this.filter_path = filterPath
        this.filter_uri = filterUri
        this.mirror = isMirror
        this.rotate = rotate
        // With a null or empty list, stickers, stickers_str and tmp4Statistics all stay null.
        if (stickersList?.isNotEmpty() == true) {
            // Entry i is built from stickersList[i], so the array keeps the views' order.
            stickers = Array(stickersList.size, { stickerArrayBuilder(it, stickersList) })
            stickers_str = Global.getGson().toJson(stickers)

            tmp4Statistics = stickersList
        }

    }

    /**
     * A missing local dir or render url becomes an empty string, and any sticker that is not PNG
     * is recorded as "svg".
     */
    fun stickerArrayBuilder(index: Int, list: List<BBStickerView>): SVideoParameterSticker {
        val bean = list[index].sticker
        val path = bean.getLocalDirPath(null) ?: ""
        val render = bean.render_url ?: ""
        return SVideoParameterSticker(path, render,
                //只记录一个默认色值
                color = if (bean.can_change_color) bean.default_color else null,
                rectRate = list[index].getPositionAndSizeRate(),
                rotate = bean.getRotate(null),
                //记录文件类型
                file_type = if (bean.isPNG()) "png" else "svg")
    }
}
