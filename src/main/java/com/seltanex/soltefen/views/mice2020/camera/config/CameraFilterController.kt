/*
 * Tracks the filter applied to the camera preview and changes it from a picker dialog or from
 * swipe gestures. It also saves the filter so it can be restored when the controller is created.
 * Every path ends in applyFilter. That method can flash the filter's name, then updates the camera
 * and the button icon, posts refresh events and writes the choice to shared preferences. Swipes
 * step currentFilterIndex, and VideoResourceHelper resolves that index to a bean.
 */
package com.seltanex.soltefen.views.mice2020.camera.config

import android.animation.Animator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.listener.THAnimatorListener
import com.seltanex.soltefen.helper.DecelerateAccelerateInterpolator
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResInterface
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.views.mice2020.dialog.VideoFilterDialog
import com.seltanex.soltefen.views.mice2020.events.CloseFilterGuide
import com.seltanex.soltefen.views.mice2020.events.RefreshCameraEffectState
import com.seltanex.soltefen.views.mice2020.utils.VideoResourceHelper
import com.soltefen.th_camera.beans.BBCFilter
import com.soltefen.th_camera.views.BBCRecordView
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.thread.ThreadHelper
import velvenor.freedom.os.io.FileUtils
import org.greenrobot.eventbus.EventBus

class CameraFilterController(
    var filterBtn: ImageView,
    private val filterAnimView: View,
    camera: BBCRecordView,
    listener: View.OnClickListener?
) : CameraBaseController(
    camera
) {

    /**
     * Null when nothing or the no-filter bean is applied; only applyFilter writes it.
     */
    var currentFilter: BBResServerBean? = null
        private set

    /**
     * Reset to 0 when a null bean is applied, and set to -1 on restore.
     */
    var currentFilterIndex = 0

    /**
     * Kept so that a new name popup can cancel one that is still running.
     */
    private var filterNameAnim: ValueAnimator? = null

    init {
        filterBtn.setOnClickListener(listener)
        // The restore is asynchronous, so the saved filter is applied some time after
        // construction.
        autoRestoreLatestFilter()
    }

    /**
     * The no-filter bean counts the same as null.
     */
    fun hasFilter() = if (null == currentFilter || currentFilter!!.isNoFilter()) {
        false
    } else {
        true
    }

    fun showFilterDialog() {
        // Needs the camera view's context to be an AppCompatActivity. The picked bean is applied
        // with the name popup shown.
        VideoFilterDialog.showDialog(
            (camera.context as AppCompatActivity).supportFragmentManager,
            currentFilter,
            object : BBSimpleCallback<BBResServerBean> {
                override fun onCallback(bean: BBResServerBean?) {
                    applyFilter(true, bean)
                }
            }
        )
    }

    fun applyFilter(showTips: Boolean, filterBean: BBResServerBean?) {
        // The popup shows only when asked for and when the bean differs both by reference and by
        // id. Re-applying the same id, or null over null, skips it.
        if (showTips && currentFilter != filterBean &&
            !(null != currentFilter && null != filterBean && (currentFilter!!.getFId() == filterBean.getFId()))
        ) {
            // Listeners are removed before cancel, so the old popup's finish callback cannot hide
            // the new one or clear the field.
            filterNameAnim?.removeAllUpdateListeners()
            filterNameAnim?.removeAllListeners()
            filterNameAnim?.cancel()
            filterNameAnim = null

            val filterNameRoot: View =
                filterAnimView.findViewById<View>(R.id.mice_camera_filter_name_view)!!
            val filterName: TextView =
                filterAnimView.findViewById<TextView>(R.id.mice_camera_filter_name_tv)!!
            val filterName2: TextView =
                filterAnimView.findViewById<TextView>(R.id.mice_camera_filter_name_tv2)!!
            // Starts transparent because alpha is only set once the animator updates.
            filterNameRoot.setAlpha(0f)
            filterName.setText(
                if (null != filterBean) filterBean.name else Global.getString(
                    R.string.alivc_recorder_dialog_filter_none
                )
            )
            filterName2.setText(if (null != filterBean) filterBean.groupName else null)

            // Alpha goes 0 to 1 and back to 0 over 1000 ms, so the name fades in and then out.
            filterNameAnim = ValueAnimator.ofFloat(0.0f, 1.0f, 0.0f)
            filterNameAnim!!.addUpdateListener { animation ->
                filterNameRoot.setAlpha(
                    (animation.animatedValue as Float)
                )
            }
            filterNameAnim!!.addListener(object : THAnimatorListener() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    filterNameRoot.visibility = View.VISIBLE
                }

                // Hides the popup and drops the animator reference.
                override fun onAnimationFinish(animation: Animator) {
                    filterNameRoot.visibility = View.GONE
                    filterNameAnim?.removeAllUpdateListeners()
                    filterNameAnim?.removeAllListeners()
                    filterNameAnim = null
                }
            })
            filterNameAnim!!.interpolator = DecelerateAccelerateInterpolator()
            filterNameAnim!!.duration = 1000
            filterNameAnim!!.start()
        }

        //filter
        if (null != filterBean && !filterBean.isNoFilter()) {
            currentFilter = filterBean
            camera.applyFilter(BBCFilter(filterBean.getFinalLocalFilePath()))
            filterBtn.setImageResource(R.drawable.icon_filtered_black)
        } else {
            currentFilter = null
            camera.applyFilter(null)
            filterBtn.setImageResource(R.drawable.filter_icon_black)
        }
        EventBus.getDefault().post(RefreshCameraEffectState())

        // Only a null bean resets the index; the no-filter bean leaves it as it is.
        if (null == filterBean) {
            currentFilterIndex = 0
        }

        EventBus.getDefault().post(CloseFilterGuide())

        // An empty string is saved when cleared, and the restore step treats it as nothing to
        // restore.
        if (null != currentFilter && !currentFilter!!.isNoFilter()) {
            SharedPreferenceProvider.getInstance().putAppSPString(
                "LATEST_FILTER_BEAN",
                Global.getGson().toJson(currentFilter)
            )
        } else {
            SharedPreferenceProvider.getInstance().putAppSPString("LATEST_FILTER_BEAN", "")
        }
    }

    private fun autoRestoreLatestFilter() {
        // Reads and parses off the UI thread, then applies on the UI thread because applyFilter
        // touches views.
        ThreadHelper.runOnMinorThread(Runnable {
            val json = SharedPreferenceProvider.getInstance().getAppSPString(
                "LATEST_FILTER_BEAN", null
            )
            if (!TextUtils.isEmpty(json)) {
                val bean = Global.getGson().fromJson(json, BBResServerBean::class.java)
                if (null != bean) {
                    ThreadHelper.runOnUIThread(Runnable {
                        // The index becomes -1; since the bean is non-null, applyFilter leaves it
                        // there.
                        currentFilterIndex = -1
                        applyFilter(true, bean)
                    })
                }
            }
        })
    }

    fun flingToChangeFilter(next: Boolean) {
        // Swipes are ignored while recording or while a picture is being taken.
        if (camera.isRecording() || camera.isTakePictureProcessing) {
            return
        }

        // The index moves before the lookup, so from 0 a back swipe requests index -1.
        if (next) {
            currentFilterIndex++
        } else {
            currentFilterIndex--
        }

        VideoResourceHelper.getFilterByIndex(currentFilterIndex,
            object : BBSimpleCallback<BBResServerBean?> {
                override fun onCallback(bean: BBResServerBean?) {
                    if (null != bean) {
                        // When the filter file is missing, a download starts. Its listener
                        // reapplies the bean only when state is 200 and the reported id matches
                        // the filter that is current at that moment.
                        if (!FileUtils.isFileExists(bean.getFinalLocalFilePath())) {
                            VideoResourceHelper.getLocalResFromServer(
                                bean,
                                object : VideoResourceHelper.VideoResProcessListener {
                                    override fun onVideoResStateChanged(
                                        bb: BBResInterface,
                                        state: Int,
                                        info: String?,
                                        progress: Float
                                    ) {
                                        currentFilter?.run {
                                            if (state == 200 && bb.getFId() == getFId()) {
                                                applyFilter(true, bean)
                                            }
                                        }
                                    }
                                })
                        }
                    }

                    // Runs whether or not the file exists. A null bean clears the filter and
                    // resets the index to 0.
                    applyFilter(true, bean)
                }
            })
    }
}
