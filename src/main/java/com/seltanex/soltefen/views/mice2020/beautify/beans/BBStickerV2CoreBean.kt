/*
 * Models one sticker placed on a photo or video editor canvas. It is built from server data, from
 * a saved edit record or by copying another sticker. The getters fill the local l_* layout fields
 * lazily from per-ratio server values and then scale them by the parent view width. Save, clear
 * and restore calls keep a snapshot of that layout. It also builds a date-stamped render URL and
 * caches the downloaded file under a directory named by the MD5 of that URL, where cached files
 * past expires_at are deleted before existence checks.
 */
package com.seltanex.soltefen.views.mice2020.beautify.beans

import android.graphics.RectF
import android.net.Uri
import android.text.TextUtils
import android.util.Size

import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.models.ShortVideoEditMeta
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.uploader.helpers.UploaderTokenManager
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import com.soltefen.thcommon.thread.ThreadHelper

import java.io.File
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Date

import velvenor.freedom.os.io.FileUtils

class BBStickerV2CoreBean {

    var id: Int? = null
    var name: String? = null

    /**
     * Server render address; getV2StickerUriByDate falls back to an OSS viewer URL for render_path
     * only when this is null.
     */
    var render_url: String? = null
    var render_path: String? = null
    var cover_url: String? = null
    var cover_path: String? = null
    var resource_url: String? = null
    var resource_path: String? = null


    var created_at: Date? = null
    /**
     * Read as epoch seconds: getLocalSVGCache and hasAliCache multiply it by 1000 before comparing
     * with the current time.
     */
    var expires_at: Long? = null // 如果缓存超过该天数了需要重新拉取
    var author: StickerAuthor? = null
    var type: String? = null
    var render_type: String? = null // svg or png
    var type_name: String? = null
    var category: String? = null
    var category_name: String? = null

    var used_count: Int = 0
    var count_num: String? = null

    var counter_group: String? = null

    /**
     * Per-ratio server layout; getX/getY read x34, x169, x916 or x11 from it only while l_x/l_y
     * are still null.
     */
    var position: BBEffectPosition? = null
    var size: BBEffectPosition? = null
    var rotate: StickerServerRotate? = null
    var default_color: String? = null
    var can_change_color: Boolean = true

    // For Local Define
    var l_scale = 1f // getOWidth()*l_scale*getParentScale() 才是真正的宽度
    /**
     * The l_* fields, once non-null, take precedence over the per-ratio server values in every
     * getter.
     */
    var l_width: Float? = null
    var l_height: Float? = null
    var l_x: Float? = null
    var l_y: Float? = null
    var l_rotate: Int? = null

    var l_count_sticker_confirm = false // 标记 计数贴纸是否确认过设置界面
    var l_default_date_ms: Long? = null
    var l_parent_width: Int? = null

    /**
     * Copied by change() but not by copy(), so a copy starts with no restore flag or snapshot.
     */
    var l_4_restore = false
    var takePhotoVRect: RectF? = null // saveVState 保存的 l_x,l_y,l_width,l_height
    var takePhotoVScale = 1f // saveVState 保存的 l_scale

    /**
     * First recorded slot only; saveV2VPosition ignores later positions until clearV2VPosition
     * resets it.
     */
    var l_sticker_position_4_v2v: Int? = null
    /**
     * Forces isDynamicSticker(...) to true when set; otherwise the answer is derived from the
     * cached directory contents.
     */
    private var isDynamicSticker: Boolean = false
    var l_recommend_id: Int? = null

    constructor()

    /**
     * Builds a sticker from server-style fields; a null sticker_confirm counts as not confirmed.
     */
    constructor(
        id: Int?,
        name: String?,
        render_url: String?,
        category: String?,
        count_num: String?,
        sticker_confirm: Boolean?,
        position: BBEffectPosition?,
        size: BBEffectPosition?,
        rotate: StickerServerRotate?
    ) : this() {
        this.id = id
        this.name = name
        this.render_url = render_url
        this.category = category
        this.position = position
        this.size = size
        this.rotate = rotate
        this.count_num = count_num
        this.l_count_sticker_confirm = sticker_confirm ?: false
    }

    constructor(moment_edit: ShortVideoEditMeta.Sticker) : this(moment_edit, null)

    /**
     * Converts a saved edit record into local layout. Size and position are multiplied by
     * ShortVideoEditMeta.SERVER_DIMEN, and the stored centre is moved to the top-left corner.
     */
    constructor(moment_edit: ShortVideoEditMeta.Sticker, viewWidth: Int?) : this() {
        this.id = moment_edit.id
        this.name = moment_edit.name
        this.category = moment_edit.category
        this.render_url = moment_edit.render_url
        this.type = moment_edit.type
        this.render_type = moment_edit.render_type
        this.default_color = moment_edit.fill
        this.count_num = moment_edit.count_num
        this.l_parent_width = viewWidth

        this.l_width = moment_edit.size.width?.times(ShortVideoEditMeta.SERVER_DIMEN)
        this.l_height = moment_edit.size.height?.times(ShortVideoEditMeta.SERVER_DIMEN)
        // 服务器给的是中心点，本地保存左上角
        this.l_x = this.l_width?.div(2)?.let { moment_edit.position.x?.times(ShortVideoEditMeta.SERVER_DIMEN)?.minus(it) }
        this.l_y = this.l_height?.div(2)?.let { moment_edit.position.y?.times(ShortVideoEditMeta.SERVER_DIMEN)?.minus(it) }

        // The record stores radians. For example, π/2 becomes 90 degrees, and toInt truncates any
        // fraction.
        this.l_rotate = (moment_edit.rotate * 180 / Math.PI).toInt()
        this.can_change_color = moment_edit.can_change_color

    }

    constructor(sticker: BBStickerV2CoreBean) : this() {
        this.change(sticker)
    }

    /**
     * Overwrites every field, including local layout, the restore snapshot and the v2v slot, with
     * the other sticker's values. Objects such as author, position and RectF are shared by
     * reference, not duplicated.
     */
    fun change(sticker: BBStickerV2CoreBean) {
        this.id = sticker.id
        this.name = sticker.name
        this.render_url = sticker.render_url
        this.render_path = sticker.render_path
        this.cover_url = sticker.cover_url
        this.cover_path = sticker.cover_path
        this.resource_url = sticker.resource_url
        this.resource_path = sticker.resource_path

        this.created_at = sticker.created_at
        this.expires_at = sticker.expires_at
        this.author = sticker.author
        this.type = sticker.type
        this.render_type = sticker.render_type
        this.type_name = sticker.type_name
        this.category = sticker.category
        this.category_name = sticker.category_name
        this.used_count = sticker.used_count
        this.count_num = sticker.count_num
        this.counter_group = sticker.counter_group

        this.position = sticker.position
        this.size = sticker.size
        this.rotate = sticker.rotate
        this.default_color = sticker.default_color
        this.can_change_color = sticker.can_change_color

        this.l_scale = sticker.l_scale
        this.l_width = sticker.l_width
        this.l_height = sticker.l_height
        this.l_x = sticker.l_x
        this.l_y = sticker.l_y
        this.l_rotate = sticker.l_rotate
        this.l_count_sticker_confirm = sticker.l_count_sticker_confirm

        this.l_default_date_ms = sticker.l_default_date_ms
        this.l_parent_width = sticker.l_parent_width
        this.l_4_restore = sticker.l_4_restore
        this.takePhotoVRect = sticker.takePhotoVRect
        this.takePhotoVScale = sticker.takePhotoVScale

        this.l_sticker_position_4_v2v = sticker.l_sticker_position_4_v2v
        this.isDynamicSticker = sticker.isDynamicSticker
        this.l_recommend_id = sticker.l_recommend_id
    }

    /**
     * Unlike change(), this carries over only identity, server and category data plus the dynamic
     * flag and l_recommend_id. l_scale, l_x/l_y, l_width/l_height, l_rotate and the snapshot
     * fields keep their defaults, so the copy re-derives its layout from the server values.
     */
    fun copy(): BBStickerV2CoreBean {
        val bean = BBStickerV2CoreBean()
        bean.id = id
        bean.name = name
        bean.render_url = render_url
        bean.render_path = render_path
        bean.cover_url = cover_url
        bean.cover_path = cover_path
        bean.resource_url = resource_url
        bean.resource_path = resource_path

        bean.created_at = created_at
        bean.expires_at = expires_at
        bean.author = author
        bean.type = type
        bean.type_name = type_name
        bean.category = category
        bean.category_name = category_name
        bean.used_count = used_count
        bean.count_num = count_num
        bean.counter_group = counter_group

        bean.position = position
        bean.size = size
        bean.rotate = rotate
        bean.default_color = default_color
        bean.can_change_color = can_change_color

        bean.isDynamicSticker = isDynamicSticker
        bean.l_recommend_id = l_recommend_id
        bean.render_type = render_type
        return bean
    }

    /**
     * Treats a missing id as 0.
     */
    fun getFId(): Int {
        return id ?: 0
    }

    fun getParentWidth(): Int {
        // Without a recorded parent width, the screen width is used, which makes getParentScale
        // return 1.
        return this.l_parent_width ?: DeviceUtils.screenWPixels
    }

    /**
     * 父视图宽度相对屏幕宽度的缩放比例
     */
    fun getParentScale(): Float {
        // Example: a parent of 540 px on a 1080 px screen gives 0.5. X, Y, width and height are
        // all multiplied by this factor.
        return getParentWidth().toFloat() / DeviceUtils.screenWPixels
    }


    /**
     * Precondition: l_x, l_y, l_width and l_height must all be non-null, or the !! casts throw.
     * The snapshot stores the rectangle in unscaled parent-independent units together with
     * l_scale.
     */
    fun saveVState() {
        takePhotoVRect = RectF(l_x!!, l_y!!, l_x!! + l_width!!, l_y!! + l_height!!)
        takePhotoVScale = l_scale
    }


    /**
     * Also drops the v2v position, so a later saveV2VPosition can record a new slot.
     */
    fun clearVState() {
        takePhotoVRect = null
        takePhotoVScale = 1f
        clearV2VPosition()
    }

    /**
     * Returns false when no snapshot exists. After a restore, the rectangle is nulled so a second
     * call returns false, but takePhotoVScale is left as it was.
     */
    fun restoreState(): Boolean {
        if (takePhotoVRect == null) return false
        l_x = takePhotoVRect!!.left
        l_y = takePhotoVRect!!.top
        l_width = takePhotoVRect!!.width()
        l_height = takePhotoVRect!!.height()
        l_scale = takePhotoVScale
        takePhotoVRect = null
        return true
    }

    fun saveV2VPosition(position: Int) {
        if (l_sticker_position_4_v2v == null)
            l_sticker_position_4_v2v = position
    }

    fun clearV2VPosition() {
        l_sticker_position_4_v2v = null
    }

    /**
     * Lazily resolves and stores the base width. viewRatio 34, 169, 916 and 1 select size.x34,
     * x169, x916 and x11. Any other or null ratio, or a missing entry, stores 0. Because the
     * result is cached in l_width, later calls ignore a different viewRatio until l_width is
     * reset.
     */
    fun getOWidth(viewRatio: Int?): Float {
        if (l_width == null) {
            l_width = when {
                viewRatio != null && viewRatio == 34 -> {
                    size?.x34?.width
                }
                viewRatio != null && viewRatio == 169 -> {
                    size?.x169?.width
                }
                viewRatio != null && viewRatio == 916 -> {
                    size?.x916?.width
                }
                viewRatio != null && viewRatio == 1 -> {
                    size?.x11?.width
                }
                else -> 0f
            } ?: 0f
        }
        return l_width!!
    }

    fun getWidth(viewRatio: Int?): Float {
        // Example: a base width of 200, l_scale 1.5 and parent scale 0.5 give 150.
        return getOWidth(viewRatio) * l_scale * getParentScale()
    }

    /**
     * Same lazy resolution and caching as getOWidth, applied to l_height from the size entry's
     * height.
     */
    fun getOHeight(viewRatio: Int?): Float {
        if (l_height == null) {
            l_height = when {
                viewRatio != null && viewRatio == 34 -> {
                    size?.x34?.height
                }
                viewRatio != null && viewRatio == 169 -> {
                    size?.x169?.height
                }
                viewRatio != null && viewRatio == 916 -> {
                    size?.x916?.height
                }
                viewRatio != null && viewRatio == 1 -> {
                    size?.x11?.height
                }
                else -> 0f
            } ?: 0f
        }
        return l_height!!
    }

    fun getHeight(viewRatio: Int?): Float {
        return getOHeight(viewRatio) * l_scale * getParentScale()
    }

    /**
     * Caches the unscaled x in l_x from the matching position entry, or 0. The returned value is
     * scaled by the parent width, but l_scale is not applied to position.
     */
    fun getX(viewRatio: Int?): Float {
        if (l_x == null) {
            l_x = when {
                viewRatio != null && viewRatio == 34 -> {
                    position?.x34?.x
                }
                viewRatio != null && viewRatio == 169 -> {
                    position?.x169?.x
                }
                viewRatio != null && viewRatio == 916 -> {
                    position?.x916?.x
                }
                viewRatio != null && viewRatio == 1 -> {
                    position?.x11?.x
                }
                else -> 0f
            } ?: 0f
        }
        val baseX = l_x!!
        return baseX * getParentScale()
    }

    /**
     * Mirrors getX for the vertical axis, storing the unscaled value in l_y.
     */
    fun getY(viewRatio: Int?): Float {
        if (l_y == null) {
            l_y = when {
                viewRatio != null && viewRatio == 34 -> {
                    position?.x34?.y
                }
                viewRatio != null && viewRatio == 169 -> {
                    position?.x169?.y
                }
                viewRatio != null && viewRatio == 916 -> {
                    position?.x916?.y
                }
                viewRatio != null && viewRatio == 1 -> {
                    position?.x11?.y
                }
                else -> 0f
            } ?: 0f
        }
        val baseY = l_y!!
        return baseY * getParentScale()
    }

    // 服务器返回弧度，本地使用角度
    fun getRotate(viewRatio: Int?): Int {
        // l_rotate wins when set. Otherwise the per-ratio radians are converted to degrees without
        // being cached, so the server value is recomputed on each call. Example: 0.5236 rad gives
        // 30.
        return l_rotate ?: ((when {
            viewRatio != null && viewRatio == 34 -> {
                rotate?.getX34()
            }
            viewRatio != null && viewRatio == 169 -> {
                rotate?.getX169()
            }
            viewRatio != null && viewRatio == 916 -> {
                rotate?.getX916()
            }
            viewRatio != null && viewRatio == 1 -> {
                rotate?.getX11()
            }
            else -> 0f
        } ?: 0f) / Math.PI * 180).toInt()
    }

    fun setRotate(rotate: Int) {
        this.l_rotate = rotate
    }

    fun isAgeSticker(): Boolean {
        return "age" == category
    }

    fun isSignSticker(): Boolean {
        return "sign" == category
    }

    fun isHeightSticker(): Boolean {
        return "height" == category
    }

    fun isWeightSticker(): Boolean {
        return "weight" == category
    }

    fun isCounterSticker(): Boolean {
        return "counter" == category
    }

    fun isCounterNonFallInLove(): Boolean {
        // True for counters in any group other than fall_in_love_date, including a null group.
        return isCounterSticker() && "fall_in_love_date" != counter_group
    }

    fun isLocationSticker(): Boolean {
        return "location" == category
    }

    /**
     * 从 render_url 中解析 location 参数
     */
    fun getLocation(): String? {
        // Takes the first &-separated segment that starts with location= and URL-decodes its
        // value. Returns null when render_url is null or no segment matches.
        var location: String? = null
        val temp = render_url?.split("&")?.toTypedArray()
        if (temp != null)
            for (s in temp) {
                if (s.startsWith("location=")) {
                    location = s.replace("location=", "")
                    break
                }
            }

        return if (location != null)
            URLDecoder.decode(location, "utf-8") else location
    }

    /**
     * Swaps the URL-encoded old value for the encoded new one inside render_url. When getLocation
     * finds no location, nothing changes.
     */
    fun setLocation(location: String) {
        val exLocation = getLocation()
        if (exLocation != null) {
            render_url = render_url?.replace(
                URLEncoder.encode(exLocation, "utf-8"),
                URLEncoder.encode(location, "utf-8")
            )
        }
    }

    fun isEditable(): Boolean {
        // Only non-love counters and non-city location stickers count as editable.
        return isCounterNonFallInLove() || isLocationNonCitySticker()
    }

    fun isLocationNonCitySticker(): Boolean {
        return "location" == category && "city" != type
    }

    fun isMarkSticker(): Boolean {
        return isCounterSticker() && "mark" == type
    }

    fun isCounterUpSticker(): Boolean {
        return isCounterSticker() && "countup" == type
    }

    fun isCounterDownSticker(): Boolean {
        return isCounterSticker() && "countdown" == type
    }

    fun isFallInLoveSticker(): Boolean {
        // Requires both the fall_in_love_date group and a non-empty fallInLoveOn on the current
        // user.
        return "fall_in_love_date" == counter_group && !TextUtils.isEmpty(UserProvider.getUser().fallInLoveOn)
    }

    fun isDesignerSticker(): Boolean {
        return "my_design" == category
    }

    fun isDynamicSticker(defaultDateMS: Long?): Boolean {
        // Unless the flag was set, the sticker is dynamic only when its cache directory exists and
        // holds more than 2 entries. The directory path is recomputed, and the URL rebuilt, on
        // every File call.
        return if (!isDynamicSticker) (File(getLocalDirPath(defaultDateMS)).exists() &&
            !(File(getLocalDirPath(defaultDateMS)).listFiles() == null ||
                    File(getLocalDirPath(defaultDateMS)).listFiles().isEmpty()) &&
            File(getLocalDirPath(defaultDateMS)).listFiles().size > 2) else true
    }

    fun setDynamicSticker(dynamic: Boolean) {
        isDynamicSticker = dynamic
    }

    /**
     * Uses the x34 size converted from dp to px, defaulting each side to 350 dp when missing. It
     * does not depend on viewRatio.
     */
    fun getSize_2(): Size {
        return Size(
            DeviceUtils.dpToPx(this.size?.x34?.width?.toDouble() ?: 350.0),
            DeviceUtils.dpToPx(this.size?.x34?.height?.toDouble() ?: 350.0)
        )
    }

    fun getSVGUri(defaultDateMS: Long?): String {
        return getLocalSVGCache(defaultDateMS) ?: getV2StickerUriByDate(defaultDateMS)
    }

    /**
     * Performs the download on ThreadHelper's minor thread. The callback is invoked from inside
     * that background task with the path, or with null when no URL exists.
     */
    fun asyncSaveSVGCache(defaultDateMS: Long?, dataCallback: BBSimpleCallback<String>?) {
        ThreadHelper.runOnMinorThread {
            val cachedPath = syncSaveSVGCache(defaultDateMS)
            dataCallback?.onCallback(cachedPath)
        }
    }

    /**
     * Downloads only when there is no valid unexpired cache. The download result is not checked,
     * and the target path is returned either way.
     */
    fun syncSaveSVGCache(defaultDateMS: Long?): String? {
        var path = getLocalSVGCache(defaultDateMS)
        val uri = getV2StickerUriByDate(defaultDateMS)
        if (TextUtils.isEmpty(path)) {
            path = getLocalSVGPathByUrl(uri)
            FileUtils.downloadFileV2(uri, path)
        }
        return path
    }

    /**
     * 本地 SVG 缓存，已过期的缓存会被删除
     */
    fun getLocalSVGCache(defaultDateMS: Long?): String? {

        // getLocalSVGByUrl returns null for a missing file or a file of 50 bytes or less.
        var filePath = getLocalSVGByUrl(getV2StickerUriByDate(defaultDateMS))

        // When DateHelper.isBeforeADay reports the expiry time against now, the cached file is
        // deleted and treated as absent.
        if (this.expires_at != null && filePath != null && DateHelper.isBeforeADay(
                Date(
                    this.expires_at!! * 1000
                ), Date()
            )
        ) {
            FileUtils.delete(filePath)
            filePath = null
        }
        return if (filePath != null) "file://$filePath" else null
    }

    /**
     * 当天零点的秒级时间戳
     */
    private fun getStickerDate(defaultDateMS: Long?): Long {
        // Truncates the given time, or whatever DateHelper uses for null, to that day's midnight
        // and returns epoch seconds. Stickers shown on the same day therefore share one URL and
        // cache entry.
        return DateHelper.getOneDayZeroTime(defaultDateMS) / 1000
    }


    fun getPNGUrl(defaultDateMS: Long?): String {
        return getV2StickerUriByDate(defaultDateMS)
    }

    /**
     * Builds the cache key and download URL. The date is stamped first, then count_num, height and
     * weight parameters are added by category, each joined with ? or & depending on whether a
     * query already exists.
     */
    fun getV2StickerUriByDate(defaultDateMS: Long?): String {
        val stickerDate = getStickerDate(defaultDateMS)
        var url = this.render_url
            ?: UploaderTokenManager.getOSSViewerUrl(this.render_path)

        if (!TextUtils.isEmpty(url)) {
            // An existing taken_at_gmt value is replaced in place. The regex keeps the ?/& prefix
            // and rewrites only the value up to the next & or #. Example: a?taken_at_gmt=1&b=2
            // becomes a?taken_at_gmt=<stickerDate>&b=2.
            if (url.contains("taken_at_gmt=")) {
                val exTMS = Uri.parse(url).getQueryParameter("taken_at_gmt")
                url = url.replace(Regex("([?&]taken_at_gmt=)[^&#]*"), "\$1$stickerDate")
            } else if (url.contains("?")) {
                url += "&taken_at_gmt=" + stickerDate
            } else {
                url += "?taken_at_gmt=" + stickerDate
            }
        }

        // Love stickers take count_num from the user profile, while other counters use their own
        // non-empty count_num.
        if (isFallInLoveSticker()) {
            url += if (url.contains("?")) {
                "&count_num=" + UserProvider.getUser()?.fallInLoveOn
            } else {
                "?count_num=" + UserProvider.getUser()?.fallInLoveOn
            }
        } else if (isCounterSticker() && !TextUtils.isEmpty(count_num)) {
            url += if (url.contains("?")) {
                "&count_num=$count_num"
            } else {
                "?count_num=$count_num"
            }
        }

        // Height and weight values come from the currently selected member, passed through
        // MediaProcessFactory's server formatting.
        if (isHeightSticker()) {
            url += if (url.contains("?")) {
                "&height=${MediaProcessFactory.getHeightValue4PostServer(MemberProvider.getInstance().getCurrentSelectedMemberId())}"
            } else {
                "?height=${MediaProcessFactory.getHeightValue4PostServer(MemberProvider.getInstance().getCurrentSelectedMemberId())}"
            }
        }

        if (isWeightSticker()) {
            url += if (url.contains("?")) {
                "&weight=${MediaProcessFactory.getWeightValue4PostServer(MemberProvider.getInstance().getCurrentSelectedMemberId())}"
            } else {
                "?weight=${MediaProcessFactory.getWeightValue4PostServer(MemberProvider.getInstance().getCurrentSelectedMemberId())}"
            }
        }

        // Applied to every sticker type whenever MediaProcessFactory holds a fall-in-love date, on
        // top of any count_num added above.
        if (MediaProcessFactory.getFallInLoveDate() != null) {
            url += if (url.contains("?")) {
                "&count_num=${MediaProcessFactory.getFallInLoveDate()}"
            } else {
                "?count_num=${MediaProcessFactory.getFallInLoveDate()}"
            }
        }

        return url
    }


    /**
     * Because the directory name hashes the full URL, any change in date, count, height or weight
     * points to a different cache directory.
     */
    fun getLocalDirPath(defaultDateMS: Long?): String? {
        return getLocalDirByUrl(getV2StickerUriByDate(defaultDateMS))
    }

    /**
     * 判断本地资源缓存是否存在，已过期的缓存会被删除
     */
    fun hasAliCache(defaultDateMS: Long?): Boolean {
        // Expired caches are deleted before the check, so an expired sticker always reports no
        // cache.
        val filePath = getLocalDirPath(defaultDateMS)
        if (this.expires_at != null && DateHelper.isBeforeADay(
                Date(
                    this.expires_at!! * 1000
                ), Date()
            )
        ) {
            FileUtils.delete(filePath)
        }

        // A valid cache needs the directory, a config.json inside it, and more than one entry in
        // total.
        return FileUtils.isFileExists(filePath) && FileUtils.isFileExists("$filePath/config.json") && File(
            filePath
        ).listFiles() != null && !File(filePath).listFiles().isEmpty() && File(
            filePath
        ).listFiles().size > 1
    }

    fun isPNG(): Boolean {
        return "png" == render_type
    }

    fun isSVG(): Boolean {
        return "svg" == render_type
    }

    companion object {

        /**
         * Returns null for a null or empty URL. Otherwise it takes the parent directory of
         * AliRecoderHelper's sticker path for this URL and appends the MD5 of the URL as the final
         * name.
         */
        fun getLocalDirByUrl(uri: String?): String? {
            return if (TextUtils.isEmpty(uri)) null else {
                val hashUri = StringHelper.MD5(uri)
                val filePath =
                    AliRecoderHelper.getSVideoStickerLocalPath(SolteFenApplication.getInstance(), uri)

                val filedir = File(filePath).parent
                "$filedir/$hashUri"
            }
        }

        fun getLocalSVGByUrl(uri: String?): String? {
            val filePath = getLocalSVGPathByUrl(uri)
            // Files of 50 bytes or less are treated as missing.
            return if (FileUtils.isFileExists(filePath) && File(filePath).length() > 50) {
                filePath
            } else null
        }

        fun getLocalSVGPathByUrl(uri: String?): String {
            // Appends .svg to the hashed directory path. For an empty URL this yields the text
            // null.svg.
            return "${getLocalDirByUrl(uri)}.svg"
        }
    }
}
