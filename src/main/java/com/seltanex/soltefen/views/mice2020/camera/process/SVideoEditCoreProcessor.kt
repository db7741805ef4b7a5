/*
 * Turns a recorded short video described by an SVideoParameterBean into a new composed MP4, with
 * mirror, filter and sticker effects burned in, using the Aliyun editor and compose APIs.
 * processTask claims the single currentTask slot under lock, builds a one-clip project and
 * attaches effects to an editor. It then starts composing and blocks its caller, polling
 * currentProcessedFilePath and currentProcessedError until one is set. It answers with a code plus
 * either an output path or an error text. autoProcessAllTask runs the same pipeline on rows from
 * SVideoUploadCacheORM and, on completion, posts a moment and moves on to the next row.
 */
package com.seltanex.soltefen.views.mice2020.camera.process

import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.util.Log
import android.view.SurfaceView
import com.aliyun.editor.EditorCallBack
import com.aliyun.qupai.editor.AliyunIComposeCallBack
import com.aliyun.qupai.editor.impl.AliyunEditorFactory
import com.aliyun.qupai.editor.impl.AliyunVodCompose
import com.aliyun.svideo.base.utils.LocationUtil
import com.aliyun.svideo.editor.publish.ComposeFactory
import com.aliyun.svideo.media.MediaInfo
import com.aliyun.svideo.sdk.external.struct.common.AliyunVideoParam
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality
import com.aliyun.svideo.sdk.external.struct.effect.EffectBean
import com.aliyun.svideo.sdk.external.struct.effect.EffectFilter
import com.aliyun.svideo.sdk.external.struct.effect.EffectPicture
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.VideoHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.ShortVideoEditMeta
import com.seltanex.soltefen.models.base.Lnglat
import com.seltanex.soltefen.moment.MomentPostOffice
import com.seltanex.soltefen.moment.NMomentFactory
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.views.mice2020.beautify.MiceBeautify4VideoActivity
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean
import com.seltanex.soltefen.views.mice2020.camera.config.CameraStickerController
import com.seltanex.soltefen.views.mice2020.camera.process.beans.SVideoParameterBean
import com.seltanex.soltefen.views.mice2020.camera.process.beans.SVideoParameterSticker
import com.seltanex.soltefen.views.mice2020.camera.process.db.SVideoUploadCacheORM
import com.seltanex.soltefen.views.mice2020.utils.AliRecoderHelper
import com.seltanex.soltefen.views.pig2019.events.TimelineReloadDataFromDBEvent
import com.seltanex.soltefen.views.upload.post.PostActivity
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.thread.ThreadHelper
import java.io.File
import java.util.Date
import velvenor.freedom.os.io.FileUtils
import org.greenrobot.eventbus.EventBus

object SVideoEditCoreProcessor {

    /**
     * Shared by every run; built once in init when the object is first used.
     */
    val videoCompose: AliyunVodCompose
    /**
     * Monitor for claiming and clearing currentTask; its contents are never read.
     */
    var lock: ByteArray = byteArrayOf(1);

    /**
     * Non-null while a run owns the processor; a second processTask call sees it set and returns
     * 300 at once.
     */
    var currentTask: SVideoParameterBean? = null
    @Volatile var currentProcessedError:String? = null
    /**
     * Set to the output path only when composing completes; the polling loop ends as soon as this
     * or the error is non-null.
     */
    @Volatile var currentProcessedFilePath:String? = null

    /**
     * Persists the bean through SVideoUploadCacheORM on the thread chosen by ThreadHelper and
     * returns without waiting for the save.
     */
    fun asyncSave(bean: SVideoParameterBean) {
        ThreadHelper.runOnPrimeThread { SVideoUploadCacheORM.save(bean) }
    }

    /**
     * Runs once, on first access to the object, so the compose instance is ready before any task
     * starts.
     */
    init {
        videoCompose = ComposeFactory.getAliyunVodCompose()
        videoCompose.init(SolteFenApplication.getInstance())
    }

    @Deprecated("旧逻辑不用了，放到上传队列中处理")
    private fun autoProcessAllTask(bean: SVideoParameterBean?) {
        // Claims the slot and takes the first stored row as the task. It composes that row and,
        // once composing completes, posts a moment, deletes the row and calls itself to take the
        // next one.
        synchronized(lock)
        {
            // Another run owns the slot, so this call does nothing.
            if (currentTask != null)
            {
                return
            }
            // Any stored row below replaces this bean; with an empty table the method returns and
            // the bean stays in the slot.
            currentTask = bean
            val form = SVideoUploadCacheORM.getDAO()?.queryForAll()
            if (form == null || form.size == 0)
            {
                return
            }
            for (f in form) {
                currentTask = f
                break
            }
        }
        // A single clip covering the whole source video, from 0 ms to its measured length.
        val mediaInfo = MediaInfo()
        mediaInfo.filePath = currentTask?.video_path
        mediaInfo.mimeType = "video"
        mediaInfo.startTime = 0L
        mediaInfo.duration = VideoHelper.getVideoDurationMS(mediaInfo.filePath).toInt()
        val mediaList:MutableList<MediaInfo> = mutableListOf()
        mediaList.add(mediaInfo)

        // Short side fixed at 1080: ratio 1.5 gives 1620x1080, ratio 0.75 gives 1080x1440, and
        // ratio 1 gives 1080x1080.
        var videoWith = 1080
        var videoHeight = 1080
        if (currentTask!!.video_ratio!! > 1)
        {
            videoWith = (1080 * currentTask!!.video_ratio!!).toInt()
        }
        else
        {
            videoHeight = (1080 / currentTask!!.video_ratio!!).toInt()
        }
        val outputParam = AliyunVideoParam.Builder()
            .frameRate(90)
            .gop(500)
            .crf(60)
            .videoQuality(VideoQuality.SSD)
            .scaleMode(VideoDisplayMode.SCALE)
            .scaleRate(1f)
            .outputWidth(videoWith)
            .outputHeight(videoHeight)
            .videoCodec(VideoCodecs.H264_HARDWARE)
            .build()
        val projectJsonPath = AliRecoderHelper.getProjectJsonPath(SolteFenApplication.getInstance(), outputParam, mediaList)
        val uri = Uri.fromFile(File(projectJsonPath))
        // All callbacks are no-ops; this editor only collects effects into the project and is
        // never played.
        val editor = AliyunEditorFactory.creatAliyunEditor(uri, object : EditorCallBack(){
            override fun onDataReady() {}
            override fun onPlayProgress(p0: Long, p1: Long) {}
            override fun onTextureRender(p0: Int, p1: Int, p2: Int) = 0
            override fun onCustomRender(srcTextureID: Int, width: Int, height: Int) = srcTextureID
            override fun onError(p0: Int) {}
            override fun onEnd(p0: Int) {}
        })
        // init needs a SurfaceView, so one is created on the main activity held in GlobalData.
        editor.init(SurfaceView(GlobalData.gAppMainActivity), SolteFenApplication.getInstance())

        editor.setDisplayMode(outputParam.scaleMode)
        editor.setFillBackgroundColor(Color.BLACK)

        val needRotate = currentTask!!.rotate

        // The filter is applied only when its file exists locally; saveEffectToLocal writes it
        // into the project that compose reads.
        if (FileUtils.isFileExists(currentTask!!.filter_path))
        {
            val effectBean = EffectBean()
            effectBean.path = currentTask!!.filter_path
            editor.applyFilter(effectBean)
            editor.saveEffectToLocal()
        }

        if (!currentTask!!.stickers.isNullOrEmpty())
        {
            currentTask!!.stickers?.forEach { sticker ->
                val filePath = sticker.path + "/image0.png"
                if (!FileUtils.isFileExists(filePath))
                {
                    if (!FileUtils.isFileExists(BBStickerV2CoreBean.getLocalSVGByUrl(sticker.uri)))
                    {
                        FileUtils.downloadFileV2(sticker.uri, BBStickerV2CoreBean.getLocalSVGPathByUrl(sticker.uri))
                    }
                    if (!FileUtils.isFileExists(BBStickerV2CoreBean.getLocalSVGByUrl(sticker.uri)))
                    {
                        return@forEach
                    }
                    CameraStickerController.saveSVG4Sticker(DeviceUtils.screenWPixels, DeviceUtils.screenWPixels, sticker.uri, sticker.path, sticker.color, null)
                    // Waits a fixed second for the render to write the PNG; if it is still
                    // missing, the sticker is skipped.
                    SystemClock.sleep(1000)
                    if (!FileUtils.isFileExists(filePath))
                    {
                        return@forEach
                    }
                }
                // Positions are fractions of the frame: left 0.1 and width 0.4 give a center x of
                // 0.3, and y is found the same way from top and height.
                val x = sticker.rectRate.left
                val width = sticker.rectRate.width() / 2 + x
                val y = sticker.rectRate.top
                val height = sticker.rectRate.height() / 2 + y
                // Shown from 0 to the editor's duration; the rotation in degrees becomes negative
                // radians, so 90 becomes about -1.571.
                val effectPicture = EffectPicture(filePath, width, height, 0L, editor.duration, sticker.rectRate.width(), sticker.rectRate.height(), -(sticker.rotate / 360F * 2f * Math.PI).toFloat(), false, false)
                editor.addImage(effectPicture)
            }
            editor.saveEffectToLocal()
        }

        // The timestamp in the file name gives each run its own output file.
        val outputPath = AliRecoderHelper.getSVideoFinalOutputPath(SolteFenApplication.getInstance()) + "compose_" + System.currentTimeMillis() + ".mp4"
        val result = videoCompose.compose(uri.path, outputPath, object : AliyunIComposeCallBack{
            override fun onComposeProgress(p0: Int) {

            }

            override fun onComposeCompleted() {
                //合成完成
                var location:DoubleArray? = null
                try
                {
                    // Location is optional; any failure leaves it null and the moment gets no
                    // coordinates.
                    location = LocationUtil.getLocation(SolteFenApplication.getInstance())
                }
                catch (_e: Throwable) { }

                val babyId = MemberProvider.getInstance().getBabyIdByMemberId(currentTask!!.member_id)
                // With no baby for this member, the row is dropped and the next one is processed
                // without posting anything.
                if (babyId == -1L)
                {
                    val daoSVideo = SVideoUploadCacheORM.getDAO()
                    daoSVideo?.delete(currentTask)
                    releaseCurrentTask()
                    this@SVideoEditCoreProcessor.autoProcessAllTask(null)
                    return
                }

                // The duration passed is read from the source video, not from the composed file.
                var moment = NMomentFactory.getInstance()
                        .createMoment(babyId,
                                outputPath,
                                0,
                                Date(currentTask!!.taken_at_gmt),
                                MemberProvider.getInstance().getMemberById(currentTask!!.member_id).baby.relation,
                                null,
                                null,
                                VideoHelper.getVideoDuration(mediaInfo.filePath))
                        .setPrivacy(SharedPreferenceProvider.getInstance().getUserSPString("privacy_" + currentTask!!.member_id, "public"))
                if (location != null) {
                    // The second array element is passed to Lnglat first.
                    moment.lnglat = Lnglat(location[1], location[0])
                }
                moment.l_beauty_video = currentTask!!.video_path
                var filter:ShortVideoEditMeta.Filter? = null
                if (!TextUtils.isEmpty(currentTask!!.filter_uri))
                {
                    filter = ShortVideoEditMeta.Filter(null)
                    filter.resourcePath = currentTask!!.filter_uri
                }
                var cropType: Int
                // Thresholds are checked in order: ratio 1.6 gives 169, 1.2 gives 43, 0.6 gives
                // 916 and 0.8 gives 34. Exactly 1 falls through to 1, while 1.5 itself gives 43
                // and 0.7 itself gives 34.
                if (currentTask!!.video_ratio!! > 1.5)
                {
                    cropType = 169
                }
                else if (currentTask!!.video_ratio!! > 1)
                {
                    cropType = 43
                }
                else if (currentTask!!.video_ratio!! < 0.7)
                {
                    cropType = 916
                }
                else if (currentTask!!.video_ratio!! < 1)
                {
                    cropType = 34
                }
                else
                {
                    cropType = 1
                }
                var cropWidth:Int;
                var cropHeight:Int;
                // Any non-zero rotate gives 1080x1440; otherwise the crop is 810x1080.
                if (currentTask!!.rotate != 0)
                {
                    cropWidth = 1080;
                    cropHeight = cropWidth * 4 / 3;
                }
                else
                {
                    cropHeight = 1080;
                    cropWidth = cropHeight * 3 / 4;
                }
                var stickers:Array<ShortVideoEditMeta.Sticker?>? = null
                if (currentTask!!.stickers.isNullOrEmpty())
                {
                    stickers = null
                }
                else
                {
                    // One meta sticker per task sticker, each built with the task's video ratio.
                    stickers = Array<ShortVideoEditMeta.Sticker?>(currentTask!!.stickers!!.size) { i: Int ->
                        stickerArrayBuilder(currentTask!!.video_ratio!!, currentTask!!.stickers!![i])
                    }
                }
                val metaBean = ShortVideoEditMeta(moment.picture_width,
                        moment.picture_height,
                        0,
                        false,
                        filter,
                        ShortVideoEditMeta.SizeAndPosition().crop(cropType, cropWidth, cropHeight),
                        stickers
                )
                // The edit description is stored on the moment as the string form of
                // ShortVideoEditMeta.
                moment.edits_str = metaBean.toString()

                Global.saveLastUploadPhotoTime(babyId)
                PostActivity.recordUploadTime(moment, System.currentTimeMillis())
                MomentPostOffice.deliverForMe(moment)
                GlobalData.addTake2Preview(moment)

                THStatisticsUtils.recordEventOnlyToFB("A_svideo_upload")

                EventBus.getDefault().post(TimelineReloadDataFromDBEvent())

                AliRecoderHelper.h3cClearAllCacheData(SolteFenApplication.getInstance())

                // The row is deleted and the slot cleared before recursing, so the next call can
                // claim the slot and read the next row.
                val daoSVideo = SVideoUploadCacheORM.getDAO()
                daoSVideo?.delete(currentTask)
                releaseCurrentTask()
                this@SVideoEditCoreProcessor.autoProcessAllTask(null)
            }

            // Only logs the error code.
            override fun onComposeError(errorCode: Int) {
                //合成失败
                Log.e("H4c", "EE:$errorCode")
            }
        })
    }

    /**
     * Runs one task synchronously, blocking the calling thread with a once-a-second poll until
     * composing ends. Returns 300 when busy, 602 for a missing file, 619 for a duration under 1
     * ms, 400 with the error text, or 200 with the output path.
     */
    fun processTask(task:SVideoParameterBean?):Pair<Int, String?> {
        // The check and the claim share one lock, so two callers cannot both take the slot.
        synchronized(lock) {
            if (currentTask != null) {
                return Pair(300, null)
            }
            currentTask = task
        }

        // Cleared before composing starts so values from an earlier run cannot end this run's wait
        // loop.
        currentProcessedError = null
        currentProcessedFilePath = null

        val mediaInfo = MediaInfo()
        mediaInfo.filePath = currentTask?.video_path
        mediaInfo.mimeType = "video"
        mediaInfo.startTime = 0L
        mediaInfo.duration = VideoHelper.getVideoDurationMS(mediaInfo.filePath).toInt()
        val mediaList:MutableList<MediaInfo> = mutableListOf()
        mediaList.add(mediaInfo)

        // This exit and the next sit before the try, so each releases the slot itself.
        if (!FileUtils.isFileExists(mediaInfo.filePath))
        {
            releaseCurrentTask()
            return Pair(602, "file not find")
        }

        // A measured length under 1 ms ends the run with 619.
        if (mediaInfo.duration < 1)
        {
            releaseCurrentTask()
            return Pair(619, "duration zero")
        }

        // From here on, finally releases the slot on every return or exception.
        try {
        var videoWith = 1080
        var videoHeight = 1080
        // Same sizing as the queued path: the short side is 1080 and the long side is 1080 times
        // the ratio, or 1080 divided by it.
        if (currentTask!!.video_ratio!! > 1)
        {
            videoWith = (1080 * currentTask!!.video_ratio!!).toInt()
        }
        else
        {
            videoHeight = (1080 / currentTask!!.video_ratio!!).toInt()
        }
        val outputParam = AliyunVideoParam.Builder()
            .frameRate(90)
            .gop(500)
            .crf(60)
            .videoQuality(VideoQuality.SSD)
            .scaleMode(VideoDisplayMode.SCALE)
            .scaleRate(1f)
            .outputWidth(videoWith)
            .outputHeight(videoHeight)
            .videoCodec(VideoCodecs.H264_HARDWARE)
            .build()
        val projectJsonPath = AliRecoderHelper.getProjectJsonPath(SolteFenApplication.getInstance(), outputParam, mediaList)
        val uri = Uri.fromFile(File(projectJsonPath))
        val editor = AliyunEditorFactory.creatAliyunEditor(uri, object : EditorCallBack(){
            override fun onDataReady() {}
            override fun onPlayProgress(p0: Long, p1: Long) {}
            override fun onTextureRender(p0: Int, p1: Int, p2: Int) = 0
            override fun onCustomRender(srcTextureID: Int, width: Int, height: Int) = srcTextureID
            override fun onError(p0: Int) {}
            override fun onEnd(p0: Int) {}
        })
        editor.init(SurfaceView(GlobalData.gAppMainActivity), SolteFenApplication.getInstance())

        editor.setDisplayMode(outputParam.scaleMode)
        editor.setFillBackgroundColor(Color.BLACK)

        //add mirror
        if (task != null && task.mirror)
        {
            // The mirror effect path is the mirror file path with ".zip" removed; a duration of
            // Integer.MAX_VALUE keeps it on for the whole clip.
            var filterH = MiceBeautify4VideoActivity.getGLMirrorHFilePath(GlobalData.gAppMainActivity).replace(".zip", "")
            var effect = EffectFilter(filterH)
            editor.addAnimationFilter(EffectFilter.Builder()
                    .path(effect.path)
                    .startTime(0)
                    .duration(Integer.MAX_VALUE)
                    .effectConfig(effect.effectConfig)
                    .build())
        }

        val needRotate = currentTask!!.rotate

        if (FileUtils.isFileExists(currentTask!!.filter_path))
        {
            val effectBean = EffectBean()
            effectBean.path = currentTask!!.filter_path
            editor.applyFilter(effectBean)
            editor.saveEffectToLocal()
        }

        if (!currentTask!!.stickers.isNullOrEmpty())
        {
            currentTask!!.stickers?.forEach { sticker ->
                val filePath = sticker.path + "/image0.png"
                // SVG stickers are rendered to PNG, while any other type is downloaded straight
                // into image0.png on each run.
                if ("svg".equals(sticker.file_type, true))
                {
                    // SVG stickers are always rendered again at their size in the output video
                    if (!FileUtils.isFileExists(BBStickerV2CoreBean.getLocalSVGByUrl(sticker.uri)))
                    {
                        FileUtils.downloadFileV2(sticker.uri, BBStickerV2CoreBean.getLocalSVGPathByUrl(sticker.uri))
                    }
                    if (!FileUtils.isFileExists(BBStickerV2CoreBean.getLocalSVGByUrl(sticker.uri)))
                    {
                        return@forEach
                    }
                    var svgFile = BBStickerV2CoreBean.getLocalSVGByUrl(sticker.uri)!!
                    if (!svgFile.startsWith("http"))
                    {
                        svgFile = "file://$svgFile"
                    }
                    // A width fraction of 0.4 in a 1620-wide video renders a 648-pixel-wide image.
                    CameraStickerController.saveSVG4Sticker((sticker.rectRate.width() * videoWith).toInt(),  (sticker.rectRate.height() * videoHeight).toInt(), svgFile, sticker.path, sticker.color, null)
                    // Fixed wait for the render to write the PNG; the sticker is skipped if the
                    // file is still absent.
                    SystemClock.sleep(1500)
                    if (!FileUtils.isFileExists(filePath))
                    {
                        return@forEach
                    }
                }
                else {
                    FileUtils.downloadFileV2(sticker.uri, filePath)
                }
                val x = sticker.rectRate.left
                val width = sticker.rectRate.width() / 2 + x
                val y = sticker.rectRate.top
                val height = sticker.rectRate.height() / 2 + y
                // Same placement as the queued path: the center comes from the rect fractions and
                // the rotation is in negative radians.
                val effectPicture = EffectPicture(filePath, width, height, 0L, editor.duration, sticker.rectRate.width(), sticker.rectRate.height(), -(sticker.rotate / 360F * 2f * Math.PI).toFloat(), false, false)
                editor.addImage(effectPicture)
            }
            editor.saveEffectToLocal()
        }

        val outputPath = AliRecoderHelper.getSVideoFinalOutputPath(SolteFenApplication.getInstance()) + "compose_" + System.currentTimeMillis() + ".mp4"
        val result = videoCompose.compose(uri.path, outputPath, object : AliyunIComposeCallBack{
            override fun onComposeProgress(p0: Int) {

            }

            override fun onComposeCompleted() {
                //合成完成
                currentProcessedFilePath = outputPath
            }

            override fun onComposeError(errorCode: Int) {
                //合成失败
                Log.e("H4c", "E:$errorCode")
                currentProcessedError = "E:$errorCode"
            }
        })
        // A non-zero return means composing did not start, so it is recorded as the error and the
        // loop below ends at once.
        if (result != 0)
        {
            currentProcessedError = "E:$result"
        }

        // Keeps waiting, one second per check, as long as neither field has been set.
        while (currentProcessedFilePath == null && currentProcessedError == null)
        {
            SystemClock.sleep(1000)
        }

        // The editor is released before either result is returned.
        editor.onDestroy()

        // The error is checked first, so a run that set both fields ends as 400.
        if (currentProcessedError != null)
        {
            return Pair(400, currentProcessedError)
        }

        return Pair(200, outputPath)
        } finally {
            releaseCurrentTask()
        }
    }

    /**
     * Passes the ratio and the sticker straight to ShortVideoEditMeta.Sticker.
     */
    private fun stickerArrayBuilder(videoRatio:Float, sticker: SVideoParameterSticker) : ShortVideoEditMeta.Sticker {
        return ShortVideoEditMeta.Sticker(videoRatio, sticker)
    }

    /**
     * Clears the slot under the same lock used to claim it, letting the next task in.
     */
    fun releaseCurrentTask() {
        synchronized(lock) { currentTask = null }
    }
}
