/*
 * Manual camera test screen. It inflates test_fragment under pig_base_theme and wires six buttons
 * to a BBCRecordView: switching the camera, setting the light, toggling the aspect ratio, taking a
 * picture, and starting and stopping a recording into VideoResourceHelper.getTakeVideoDir(). Every
 * callback argument is passed as null.
 */
package com.seltanex.soltefen.base.activity

import android.os.Bundle
import android.view.View
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.seltanex.soltefen.R
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper
import com.soltefen.th_camera.views.BBCRecordView

class NullActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the inflated views use it.
        setTheme(R.style.pig_base_theme)
        setContentView(R.layout.test_fragment)

        val bbcRecordView = findViewById<View>(R.id.camera_view) as BBCRecordView
        findViewById<Button>(R.id.camera_change).setOnClickListener {
            // Flips the camera type between 1 and 0; any value other than 1 becomes 1.
            bbcRecordView.switchCamera(if (bbcRecordView.getCameraType() == 1) 0
                                        else 1, null)
        }
        findViewById<Button>(R.id.light_change).setOnClickListener {
            // The light value follows the camera type, not the current light: 2 when the type is
            // 1, otherwise 0, so repeated clicks on the same camera set the same value.
            bbcRecordView.setLight(if (bbcRecordView.getCameraType() == 1) 2
                                    else 0)
        }
        findViewById<Button>(R.id.rate_change).setOnClickListener {
            // Toggles between 916 and 169; any value other than 916 becomes 916.
            bbcRecordView.setCameraRatioType(if (bbcRecordView.getCameraRatioType() == 916) 169
                                                else 916)
        }
        findViewById<Button>(R.id.take_change).setOnClickListener {
            bbcRecordView.takePicture(null)
        }
        findViewById<Button>(R.id.record_change).setOnClickListener {
            bbcRecordView.startRecording(VideoResourceHelper.getTakeVideoDir(), null)
        }
        findViewById<Button>(R.id.stop_change).setOnClickListener {
            bbcRecordView.stopRecording()
        }
    }
}
