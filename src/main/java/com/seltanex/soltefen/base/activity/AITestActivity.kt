/*
 * Runs face detection with a chosen THAI_ScanType over every matching JPEG in external image
 * storage, and shows the photos whose face count is above zero in a 6-column grid. onClick either
 * stops a running scan or picks aiType and calls start. start disables the buttons, resets the
 * counters, starts an elapsed-time timer and walks the MediaStore cursor from getAllPhotos on the
 * computation scheduler. Each result is posted back to the UI thread, which owns list and the
 * adapter. scanRun works as a generation number: stop increments it, so loops and queued UI
 * updates that captured an older value drop out.
 */
package com.seltanex.soltefen.base.activity

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.text.format.DateFormat
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.SolteFenApplication
import com.belvitro.THAI
import com.belvitro.scan.THAI_ScanType
import com.soltefen.thcommon.thread.BaseRxSubscriber

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import velvenor.freedom.tools.LogHelper

import rx.Single
import rx.schedulers.Schedulers

class AITestActivity : BaseActivityV2(), View.OnClickListener {
    /**
     * start sets this to true and stop sets it to false, so a click during a scan stops that scan
     * instead of starting another.
     */
    var isProcessing = false
    var startTime: Long = 0

    /**
     * A new Timer is made on every start, because a cancelled Timer cannot schedule again.
     */
    var timer = Timer()
    /**
     * This same instance is handed to the adapter once, so clearing or adding to it and then
     * calling notifyDataSetChanged updates the grid. It is only changed on the UI thread.
     */
    val list = ArrayList<String>()

    /**
     * It is volatile so the background loop's while condition sees increments that stop makes on
     * the UI thread.
     */
    @Volatile
    private var scanRun = 0

    /**
     * Only the google and MNN buttons change this, so the other buttons start a scan with the last
     * type set, which is GOOGLE at first.
     */
    var aiType = THAI_ScanType.GOOGLE

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
    }

    override fun initActivityBaseView() {
        findViewById<Button>(R.id.ai_test_google_btn).setOnClickListener(this)
        findViewById<Button>(R.id.ai_test_ncnn_btn).setOnClickListener(this)
        findViewById<Button>(R.id.ai_test_ifly_btn).setOnClickListener(this)
        findViewById<Button>(R.id.ai_test_seeta_btn).setOnClickListener(this)
        findViewById<Button>(R.id.ai_test_mnn_btn).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.ai_test_rv).layoutManager = GridLayoutManager(this, 6)
        val adapter = AITestAdapter()
        adapter.setData(list)
        findViewById<RecyclerView>(R.id.ai_test_rv).adapter = adapter
    }

    override fun loadDataOnCreate() {
    }

    override fun onCreateBase(): Int {
        return R.layout.ai_test_activity
    }

    override fun onClick(v: View?) {
        if(isProcessing) {
            stop()
        } else {
            when(v?.id) {
                com.seltanex.soltefen.llxj.R.id.ai_test_google_btn -> {
                    aiType = THAI_ScanType.GOOGLE
                }
                com.seltanex.soltefen.llxj.R.id.ai_test_mnn_btn -> {
                    aiType = THAI_ScanType.MNN
                }
            }
            start(v)
        }
    }

    fun start(view: View?) {
        isProcessing = true

        (findViewById(R.id.ai_test_google_btn) as Button).isEnabled = false
        (findViewById(R.id.ai_test_ncnn_btn) as Button).isEnabled = false
        (findViewById(R.id.ai_test_ifly_btn) as Button).isEnabled = false
        (findViewById(R.id.ai_test_seeta_btn) as Button).isEnabled = false
        (findViewById(R.id.ai_test_mnn_btn) as Button).isEnabled = false
        // The clicked button stays enabled so it can act as the stop control, because onClick
        // routes to stop while isProcessing is true.
        view?.isEnabled = true

        (findViewById(R.id.ai_test_pb) as ProgressBar).progress = 0
        (findViewById(R.id.ai_test_tv) as TextView).text = "0/0/0"
        (findViewById(R.id.ai_test_time_tv) as TextView).text = "0:0"
        (findViewById(R.id.ai_test_type_tv) as TextView).text = "${aiType.name}"

        list.clear()
        findViewById<RecyclerView>(R.id.ai_test_rv).adapter?.notifyDataSetChanged()

        startTime = System.currentTimeMillis()
        timer.cancel()
        timer = Timer()
        // The first tick comes after 1 s and then one comes every second. DateFormat treats the
        // elapsed milliseconds as a timestamp, so with a whole-hour time zone offset 65000 ms
        // shows as 01:05.
        timer.schedule(object : TimerTask() {

            override fun run() {
                runOnUiThread {
                    LogHelper.e("H5c", "LLL:${System.currentTimeMillis() - startTime}")
                    (findViewById(R.id.ai_test_time_tv) as TextView).text =
                        DateFormat.format("mm:ss", System.currentTimeMillis() - startTime).toString()
                }
            }
        }, 1000L, 1000L)


        val allPhotos = getAllPhotos()
        val total = allPhotos?.count
        (findViewById(R.id.ai_test_tv) as TextView).text = "0/0/${total}"

        // moveToFirst runs before subscribing, so the do-while starts on the first row. An empty
        // or null cursor never enters the loop, but it is still closed and stop still runs.
        val hasRows = allPhotos?.moveToFirst() == true
        // Captures the generation of this scan; a later stop makes it stale.
        val run = scanRun
        var index = 0
        Single.just(allPhotos).subscribeOn(Schedulers.computation())
            .subscribe(object : BaseRxSubscriber<Cursor?>() {
                override fun onNext(cursor: Cursor?) {
                    try {
                        if (hasRows) do {
                            // Column 1 is DATA, the file path, because the projection in
                            // getAllPhotos is TITLE, DATA, DATE_ADDED.
                            val link = allPhotos!!.getString(1)
                            val faceCount = THAI.getFaceCount(link, aiType)
                            // index is a captured var shared with the UI lambda, so the label
                            // shows its value when the runnable runs, which can be ahead of the
                            // row that posted it.
                            index++
                            runOnUiThread {
                                // Drops results from a stopped or restarted scan. For example, if
                                // stop raises scanRun from 0 to 1, runnables queued by run 0 add
                                // nothing.
                                if (run == scanRun) {
                                    if (faceCount > 0) {
                                        list.add(link)
                                    }
                                    (findViewById(R.id.ai_test_tv) as TextView).text = "${list.size}/${index}/${total}"
                                    findViewById<RecyclerView>(R.id.ai_test_rv).adapter?.notifyDataSetChanged()
                                }
                            }
                        } while(run == scanRun && allPhotos!!.moveToNext())
                    } finally {
                        // The cursor is closed even if getFaceCount throws.
                        allPhotos?.close()
                    }

                    // Only the current scan calls stop. An older scan finishing late would
                    // otherwise cancel the newer scan's timer and re-enable its buttons.
                    runOnUiThread {
                        if (run == scanRun) stop()
                    }
                }
            })

    }

    fun stop() {
        // Raising the generation ends the running loop and voids any UI updates already queued.
        scanRun++
        timer.cancel()

        (findViewById(R.id.ai_test_google_btn) as Button).isEnabled = true
        (findViewById(R.id.ai_test_ncnn_btn) as Button).isEnabled = true
        (findViewById(R.id.ai_test_ifly_btn) as Button).isEnabled = true
        (findViewById(R.id.ai_test_seeta_btn) as Button).isEnabled = true
        (findViewById(R.id.ai_test_mnn_btn) as Button).isEnabled = true

        isProcessing = false
    }

    /**
     * Queries through the application's content resolver for JPEGs that are over 200 px in both
     * dimensions or have unknown dimensions, newest first. The result can be null.
     */
    fun getAllPhotos(): Cursor? {
        val appInstance = SolteFenApplication.getInstance()
        return appInstance.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media.TITLE
                , MediaStore.Images.Media.DATA
                , MediaStore.Images.Media.DATE_ADDED
            ),
            "((width > 200 AND height > 200) OR (width is null OR height is null)) AND mime_type='image/jpeg'",
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )
    }
}
