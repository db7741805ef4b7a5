/*
 * A debug screen that loads one photo URL three ways: once through Glide directly and twice
 * through ImageLoaderHelper. It then asks the helper for its cached file and prints whether that
 * file exists. onCreateBase supplies the layout, and loadDataOnCreate starts every load.
 */
package com.seltanex.soltefen.test

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper

import java.io.File

import velvenor.freedom.os.io.FileUtils

class PhotoLoadTestActivity : BaseActivityV2() {

    val photoUrl = "https://photos.example/pictures/original/sample.jpg"

    override fun onCreateBase(): Int = R.layout.photo_load_test

    override fun initActivityBaseView() {
    }

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
    }

    override fun loadDataOnCreate() {
        // If this request fails, Glide starts the second request given to error, which loads a
        // different URL into the same view.
        Glide.with(this)
                .load(photoUrl)
                .apply(RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .error(R.mipmap.ic_launcher))
                .error(Glide.with(this)
                        .load("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=609874895,4219434835&fm=11&gp=0.jpg"))
                .into(findViewById<ImageView>(R.id.photo_test_iv1))
        ImageLoaderHelper.getInstance().show(photoUrl, findViewById<ImageView>(R.id.photo_test_iv3))
        ImageLoaderHelper.getInstance().showV2(null, photoUrl, ImageLoaderHelper.IMG_WIDTH_SMALL, findViewById<ImageView>(R.id.photo_test_iv2))

        ImageLoaderHelper.getInstance().getBmpFileInCache(photoUrl, object : DataCallback<File> {
            override fun dataLoadSuccess(t: File?, vararg info: Any?) {
                // The label shows the URL followed by exist or null, depending on whether the
                // returned file is on disk; dataLoadFail leaves the label unchanged.
                findViewById<TextView>(R.id.photo_test_tv1).text = "${photoUrl} [${if (FileUtils.isFileExists(t)) "exist" else "null"}]"
            }
            override fun dataLoadFail(vararg info: Any?) {
            }
        })
    }


}
