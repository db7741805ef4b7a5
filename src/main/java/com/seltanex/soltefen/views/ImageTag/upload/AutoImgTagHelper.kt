/*
 * Labels images with the on-device Firebase ML Kit image labeler and turns those labels into tag
 * names. Each public method returns at once, doing nothing or returning null, unless USE_IT holds.
 * A file path or Bitmap becomes a FirebaseVisionImage in getTagFromFile or getTagFromBmp, and
 * getTag passes the raw labels to a callback on success. The asyncQuery overloads then map the
 * labels with convertStr2TagName on a new thread, while asyncQuery4Single uses convertStr2TagName2
 * to pick at most one tag. One labeler and one tag cache live in the companion object and are
 * shared by every call.
 */
package com.seltanex.soltefen.views.ImageTag.upload

import android.graphics.Bitmap
import android.text.TextUtils
import com.google.firebase.ml.vision.FirebaseVision
import com.google.firebase.ml.vision.common.FirebaseVisionImage
import com.google.firebase.ml.vision.label.FirebaseVisionImageLabel
import com.google.firebase.ml.vision.label.FirebaseVisionImageLabeler
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.SolteFenApplication
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.repository.server.factory.ImageTagServiceFactory
import com.seltanex.soltefen.views.ImageTag.tagmanager.bean.TagEntity
import com.seltanex.soltefen.widgets.THToast
import java.io.IOException
import velvenor.freedom.os.io.FileUtils

class AutoImgTagHelper {
    companion object {
        /**
         * Evaluated once, when the companion object is first used, by comparing the running
         * package name with one fixed value.
         */
        private val USE_IT = SolteFenApplication.getInstance().packageName == "com.seltanex.soltefen.bbmemo"

        /**
         * One labeler instance serves every call, so concurrent requests all go through it.
         */
        private val labeler: FirebaseVisionImageLabeler = FirebaseVision.getInstance()
                .onDeviceImageLabeler
        /**
         * Keys have the form "tagName_babyId", for example "Cat_42", and are read by
         * getTagEntityWithString.
         */
        private val tagCache = hashMapOf<String,TagEntity>()

        //仅用于Debug获取图片的Label信息
        fun asyncQuery4Debug(path: String) {
            if(!USE_IT)
                return

            try {
                // fromFilePath can throw IOException, which the catch below turns into the "error
                // 1" toast.
                val image = FirebaseVisionImage.fromFilePath(SolteFenApplication.getInstance(), FileUtils.getFileUri(path))

                labeler.processImage(image)
                    .addOnSuccessListener { labels ->
                        if(labels != null && labels.isNotEmpty()) {
                            val sb = StringBuffer()
                            // The first toast line is the first converted tag, or an empty line
                            // when conversion keeps nothing, such as when every label scores 0.65
                            // or lower.
                            sb.append("${convertStr2TagName(labels).getOrNull(0) ?: ""}\n")

                            for(label in labels) {
                                sb.append("${label.text}=${label.confidence}\n")
                            }

                            THToast.debugShow(sb.toString())
                        }
                    }
                    .addOnFailureListener {
                        THToast.show("error 2")
                    }
            } catch (e: IOException) {
                e.printStackTrace()
                THToast.show("error 1")
            }
        }

        /**
         * The callback runs only when the labeler succeeds with a non-empty list, and it runs on a
         * fresh thread rather than the caller's. It can still receive an empty list when no label
         * passes convertStr2TagName.
         */
        fun asyncQuery(bmp: Bitmap, callback: DataCallback<List<String>>) {
            if(!USE_IT)
                return

            getTagFromBmp(bmp, object : BBSimpleCallback<List<FirebaseVisionImageLabel>> {
                override fun onCallback(t: List<FirebaseVisionImageLabel>?) {
                    t?.apply {
                        if(callback != null && isNotEmpty()) {
                            Thread {
                                callback.dataLoadSuccess(convertStr2TagName(this))
                            }.start()
                        }
                    }
                }
            })
        }

        /**
         * Same flow as the Bitmap overload, but an IOException from reading the file reaches the
         * caller, because getTagFromFile does not catch it.
         */
        fun asyncQuery(path: String, callback: DataCallback<List<String>>) {
            if(!USE_IT)
                return

            getTagFromFile(path, object : BBSimpleCallback<List<FirebaseVisionImageLabel>> {
                override fun onCallback(t: List<FirebaseVisionImageLabel>?) {
                    t?.apply {
                        if(callback != null && isNotEmpty()) {
                            Thread {
                                callback.dataLoadSuccess(convertStr2TagName(this))
                            }.start()
                        }
                    }
                }
            })
        }
        /**
         * Builds an ordered tag list from the labels, comparing them in lowercase. Screenshot and
         * draw tags go to the front, and other labels are appended. Example: [Screenshot 0.9,
         * Poster 0.8, Cat 0.7] gives ["Screenshot"], then [draw, "Screenshot"], then [draw,
         * "Screenshot", "Cat"].
         */
        internal fun convertStr2TagName(labels: List<FirebaseVisionImageLabel>?): List<String> {
            val list = mutableListOf<String>()

            if (labels != null && labels.isNotEmpty()) {
                for((i, label) in labels.withIndex()) {
                    // Only the first three labels are looked at; any later ones are ignored.
                    if(i >= 3) break

                    when(label.text.lowercase()) {
                        "screenshot" -> {
                            list.add(0, label.text)
                        }
                        "poster", "paper", "watercolor paint", "pattern" -> {
                            // Skips the insert when the draw tag is already at index 0, so two
                            // drawing-like labels in a row yield it once.
                            if(!( list.isNotEmpty() && Global.getString(R.string.auto_tag_draw) == list[0]))
                                list.add(0, Global.getString(R.string.auto_tag_draw))
                        }
                        else -> {
                            if(label.confidence > 0.65)
                                list.add(label.text)
                        }
                    }
                }
            }
            return list
        }

        /**
         * Failures, including an empty failure listener and a caught IOException, deliver nothing.
         * On success the callback gets a String or null on a new thread.
         */
        fun asyncQuery4Single(path: String, callback: DataCallback<String?>) {
            if(!USE_IT)
                return
            try {
                val image = FirebaseVisionImage.fromFilePath(SolteFenApplication.getInstance(), FileUtils.getFileUri(path))

                labeler.processImage(image)
                    .addOnSuccessListener { labels ->
                        Thread {
                            if (labels != null && labels.isNotEmpty()) {
                                if(callback != null) callback.dataLoadSuccess(convertStr2TagName2(labels))
                            }
                        }.start()
                    }
                    .addOnFailureListener {
                    }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        /**
         * Matching here is case-sensitive. A drawing-like label among the first three returns the
         * draw tag, with a threshold of 0.7, or 0.5 for watercolor. Otherwise the top label is
         * returned when its confidence is above 0.85.
         */
        internal fun convertStr2TagName2(labels: List<FirebaseVisionImageLabel>?): String? {
            // Example: [Dog 0.9, Paper 0.6, Watercolor paint 0.55] skips Paper because 0.6 is not
            // above 0.7, but returns the draw tag for Watercolor. With [Dog 0.9, Sky 0.8], no draw
            // label matches, and 0.9 > 0.85 returns "Dog".
            if (labels != null && labels.isNotEmpty()) {
                for((i, label) in labels.withIndex()) {
                    if(i >= 3) break

                    when(label.text) {
                        "Poster", "Paper", "Pattern" -> {
                            if(label.confidence > 0.7)
                                return Global.getString(R.string.auto_tag_draw)
                        }
                        "Watercolor paint" -> {
                            if(label.confidence > 0.5)
                                return Global.getString(R.string.auto_tag_draw)
                        }
                    }
                }
                //置信度大于85%时
                if(labels[0].confidence > 0.85)
                    return labels[0].text
            }
            return null
        }

        /**
         * A null or empty tagName returns null. A cached entity for "tagName_babyId" is returned
         * directly; otherwise the tag comes from ImageTagServiceFactory.createTagSync.
         */
        fun getTagEntityWithString(babyId: Long, tagName: String?) : TagEntity? {
            if(!USE_IT)
                return null

            if(!TextUtils.isEmpty(tagName)) {
                val key = "${tagName}_${babyId}"
                if(tagCache[key] != null)
                    return tagCache[key]

                val httpRet = ImageTagServiceFactory.createTagSync(babyId, tagName)
                return httpRet.tag
            }
            return null
        }

        fun getTagFromFile(path: String, callback: BBSimpleCallback<List<FirebaseVisionImageLabel>>) {
            if(!USE_IT)
                return

            // fromFilePath may throw IOException, and nothing here catches it.
            val image = FirebaseVisionImage.fromFilePath(SolteFenApplication.getInstance(), FileUtils.getFileUri(path))
            getTag(image, callback)
        }

        fun getTagFromBmp(bmp: Bitmap, callback: @JvmSuppressWildcards BBSimpleCallback<List<FirebaseVisionImageLabel>>) {
            if(!USE_IT)
                return

            val image = FirebaseVisionImage.fromBitmap(bmp)
            getTag(image, callback)
        }

        /**
         * Only a success listener is attached, so the callback is never invoked when labeling
         * fails.
         */
        fun getTag(img: FirebaseVisionImage, callback: BBSimpleCallback<List<FirebaseVisionImageLabel>>) {
            if(!USE_IT)
                return

            labeler.processImage(img)
                .addOnSuccessListener { labels ->
                    callback.onCallback(labels)
                }
        }
    }
}
