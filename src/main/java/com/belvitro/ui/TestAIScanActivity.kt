/*
 * Shows a test screen that runs a face scan synchronously over up to 400 recent JPEGs and shows
 * the paths that contain faces in a four-column grid. scanGoogle calls scanByType. That method
 * queries MediaStore through getFaceDetectionCursor and passes each path straight to the chosen
 * scanner, without reading or writing the database. It logs the time for each photo and the total,
 * then hands the matching paths to Adapter, which loads each one into a plain ImageView with
 * Glide.
 */
package com.belvitro.ui

import android.database.Cursor
import android.os.Bundle
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.belvitro.R
import com.belvitro.THAI
import com.belvitro.scan.THAI_IScanByXXX
import com.belvitro.scan.THAI_ScanType

class TestAIScanActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_ai_scan)

        val recycler = findViewById<RecyclerView>(R.id.recycler_view)
        // Only the layout manager is set here; the adapter is attached once a scan finishes.
        recycler.layoutManager = GridLayoutManager(this, 4)
    }

    /**
     * Takes a View so it can serve as a click handler. Only the GOOGLE path can be reached through
     * it.
     */
    fun scanGoogle(view: View) {
        scanByType(THAI_ScanType.GOOGLE)
    }

    private fun scanByType(type: THAI_ScanType) {
        // Passing the current time limits the query to images added before this moment.
        val cursor = getFaceDetectionCursor(System.currentTimeMillis())
        // Any type other than GOOGLE uses the MNN scanner.
        val scanner: THAI_IScanByXXX = if (type == THAI_ScanType.GOOGLE)
            THAI.googleScanner
        else
            THAI.getMNNScanner(this)
        val validPath = ArrayList<String>()
        Log.d("fingdoAI", "找到图片${cursor?.count}张")
        val startTime = System.currentTimeMillis()
        // A null cursor makes the comparison false, so the loop is skipped and the log above
        // prints null as the count.
        while (cursor?.moveToNext() == true) {
            // Index 1 is DATA, the file path, in the projection built by getFaceDetectionCursor.
            val path = cursor.getString(1)
            val sTime = System.currentTimeMillis()
            // Results are neither looked up nor saved, so every run rescans all photos.
            val photoInfos = scanner.scan(path, null)
            if (photoInfos != null && photoInfos.isNotEmpty() && photoInfos[0].face_count > 0) {
                validPath.add(path)
                Log.d("fingdoAI", "扫描到人脸，耗时：${System.currentTimeMillis() - sTime}ms")
            } else {
                Log.d("fingdoAI", "未扫描到人脸，耗时：${System.currentTimeMillis() - sTime}ms")
            }
        }
        cursor?.close()
        Log.d("fingdoAI", "扫描到人脸${validPath.size}张，耗时：${System.currentTimeMillis() - startTime}ms")
        val recycler = findViewById<RecyclerView>(R.id.recycler_view)
        // A new adapter replaces the previous list on each scan.
        recycler.adapter = Adapter(validPath)
    }

    private fun getFaceDetectionCursor(endTime: Long): Cursor? {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // DATE_ADDED is in seconds, so the millisecond time is divided by 1000; for example, 5,500
        // ms becomes 5. The path, size and type filter matches the one in THAI_ScanHelper.start.
        // Here, though, rows are ordered by DATE_ADDED descending and capped at 400.
        return contentResolver.query(
            uri,
            arrayOf(
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.ORIENTATION,
                MediaStore.Images.Media.DATE_ADDED
            ),
            "${MediaStore.Images.Media.DATE_ADDED}<? AND (_data LIKE '%/Camera/%' or _data LIKE '%/tencent/%' or _data LIKE '%/BBTree/%')AND ((width > 200 AND height > 200) OR (width is null OR height is null)) AND mime_type='image/jpeg'",
            arrayOf("${endTime / 1000}"),
            "${MediaStore.Images.Media.DATE_ADDED} DESC LIMIT 400"
        )
    }

    private class Adapter(val data: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Each item is a bare ImageView; no layout params are set here.
            return Holder(ImageView(parent.context))
        }

        override fun getItemCount(): Int = data.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The type check guards the cast. Holders are always created around an ImageView in
            // onCreateViewHolder.
            if (holder.itemView is ImageView) {
                // Glide loads the file path directly into the view.
                Glide.with(holder.itemView).load(data[position]).into(holder.itemView as ImageView)
            }
        }

        private class Holder(itemView: ImageView) : RecyclerView.ViewHolder(itemView) { }
    }
}
