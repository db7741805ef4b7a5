/*
 * Switches a home screen between a full-screen camera page and two tab pages that sit in a shared
 * content container above it. Each switch goes through setCurrentVPIndex, which adds a tab's
 * fragment the first time that tab is shown, slides the incoming tab in and the outgoing one out,
 * and then refreshes the bottom menu. The tab pages cover the camera, so the camera is paused a
 * short while after a tab is shown and resumed as soon as the camera page is chosen. Every switch
 * first calls clearAnim, which cancels any slide still running and hides the fragments' button
 * shadows.
 */
package com.seltanex.soltefen.views.mice2020.home

import android.animation.Animator
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.listener.THAnimatorListener
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.FeatureConfig
import com.seltanex.soltefen.helper.LocalizationUtils
import com.seltanex.soltefen.views.ImageTag.upload.event.RefreshAndToTopEvent
import com.seltanex.soltefen.views.mice2020.tag.MiceTagFragment
import com.seltanex.soltefen.views.pig2019.timeline.Mice2020MeFragment
import com.seltanex.soltefen.views.pig2019.timeline.MiceTimelineFragment
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.thread.ThreadHelper

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

class MiceMainContentController(var activity: Mice2020MainActivity) {

    /**
     * Length in milliseconds of every slide and fade in this controller.
     */
    private val TRANS_ANIM_DURATION = 300L

    private var mFragmentRoot: FrameLayout? = null
    private var tab1Root: FrameLayout? = null
    private var tab2Root: FrameLayout? = null

    private var timelineFragment: MiceTimelineFragment? = null
    private var tagFragment: Fragment? = null

    /**
     * Time of the latest tab selection, used to detect a quick second tap on the timeline tab.
     */
    private var latestClickMenuTime = 0L

    /**
     * Inflating activity.mVPVS has to happen before the id lookups below, or they may not find the
     * three containers.
     */
    init {
        activity.mVPVS.inflate()

        mFragmentRoot = activity.findViewById(R.id.mice_2020_main_content)
        tab1Root = activity.findViewById(R.id.mice_2020_main_tab1)
        tab2Root = activity.findViewById(R.id.mice_2020_main_tab2)
    }

    // 0 = timeline tab, 1 = camera, 2 = tag / me tab
    fun getCurrentVPIndex() : Int {
        // A missing or hidden content container means the camera page is showing, whatever the
        // state of the tabs inside it.
        if(mFragmentRoot == null || mFragmentRoot!!.visibility != View.VISIBLE)
            return 1
        if(tab1Root?.visibility == View.VISIBLE)
            return 0
        else if(tab2Root?.visibility == View.VISIBLE)
            return 2
        else
            return 1
    }

    /**
     * Takes activity.defaultSwitchVP as the current page and does nothing unless index differs
     * from it, except for the double-tap case below.
     */
    fun setCurrentVPIndex(index: Int, showAnim: Boolean) {
        val oldIndex = activity.defaultSwitchVP
        if(oldIndex == index) {
            // A quick second tap on the timeline tab refreshes it and scrolls to the top
            if(index == 0) {
                // For example, taps at 1000 ms and 1300 ms are 300 ms apart, which is under 500,
                // so the refresh event is posted.
                if(System.currentTimeMillis() - latestClickMenuTime < 500) {
                    EventBus.getDefault().post(RefreshAndToTopEvent())
                    latestClickMenuTime = 0
                }
                latestClickMenuTime = System.currentTimeMillis()
            }
            return
        }

        // Stores the chosen page under "home_last_tab_index" in the user's shared preferences.
        SharedPreferenceProvider.getInstance().putUserSPInt("home_last_tab_index", index)
        latestClickMenuTime = System.currentTimeMillis()

        // Cancels animations left from an earlier switch, so their finish listeners cannot hide or
        // reset views in the middle of this one.
        clearAnim()

        when(index) {
            0 -> {
                activity.setStatusBarDarkTheme()
                activity.mTimelineMsgTips.visibility = View.GONE

                // The fragment is created and added only once; later switches just show its
                // container again.
                if (timelineFragment == null) {
                    timelineFragment = MiceTimelineFragment.newInstance()
                    activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.mice_2020_main_tab1, timelineFragment!!).commit()
                }

                // Makes the shared content container visible through the property at the bottom of
                // this class.
                visibility = View.VISIBLE

                if (showAnim) {
                    tab1Root?.visibility = View.VISIBLE
                    // Fades in only when coming from the camera; coming from tab 2 it slides in
                    // fully opaque.
                    tab1Root?.alpha = if (oldIndex == 1) 0f else 1f
                    // Starts one screen width to the left, for example -1080 px on a 1080 px wide
                    // screen, and slides to 0.
                    tab1Root?.translationX = -DeviceUtils.screenWPixels.toFloat()
                    tab1Root!!.animate().alpha(1f).translationX(0f).setDuration(TRANS_ANIM_DURATION)
                        .setInterpolator(DecelerateInterpolator())
                        .setListener(object : THAnimatorListener() {
                            override fun onAnimationFinish(animation: Animator) {
                                super.onAnimationFinish(animation)

                                // Removes this listener from the view's reused animator so it does
                                // not fire again for a later animation on the same view.
                                tab1Root!!.animate().setUpdateListener(null)
                                tab1Root!!.animate().setListener(null)
                                tab1Root!!.animate().cancel()

                                // The camera is paused only after the tab has fully covered it.
                                delayPauseCamera()

                                timelineFragment?.showOrHideBtnShadow(true)
                            }
                        }).start()

                    // Coming from tab 2, that tab slides off to the right while tab 1 comes in
                    // from the left.
                    if(oldIndex == 2) {
                        tab2Root!!.translationX = 0f
                        tab2Root!!.animate().translationX(DeviceUtils.screenWPixels.toFloat())
                            .setDuration(TRANS_ANIM_DURATION)
                            .setInterpolator(DecelerateInterpolator())
                            .setListener(object : THAnimatorListener() {
                                override fun onAnimationFinish(animation: Animator) {
                                    super.onAnimationFinish(animation)

                                    timelineFragment?.showOrHideBtnShadow(true)

                                    if (tab2Root != null)
                                        tab2Root?.visibility = View.GONE

                                    tab2Root!!.animate().setUpdateListener(null)
                                    tab2Root!!.animate().setListener(null)
                                    tab2Root!!.animate().cancel()
                                }
                            }).start()
                    }else {
                        tab2Root?.visibility = View.GONE
                    }
                } else {
                    tab1Root?.alpha = 1f
                    tab1Root?.translationX = 0f
                    tab1Root?.visibility = View.VISIBLE

                    tab2Root?.visibility = View.GONE

                    delayPauseCamera()
                }
            }
            2 -> {
                activity.setStatusBarDarkTheme()
                activity.mThirdMsgTips.visibility = View.GONE

                if (tagFragment == null) {
                    // The kind of fragment is chosen once; later switches reuse whichever was
                    // created first.
                    if(FeatureConfig.enableTag())
                        tagFragment = MiceTagFragment.newInstance(null)
                    else
                        tagFragment = Mice2020MeFragment.newInstance()
                    activity.getSupportFragmentManager().beginTransaction()
                        .add(R.id.mice_2020_main_tab2, tagFragment!!).commit()
                }

                visibility = View.VISIBLE

                if (showAnim) {
                    tab2Root?.visibility = View.VISIBLE
                    // Same as for tab 1: a fade only when coming from the camera, otherwise a
                    // plain slide in from the right edge.
                    tab2Root!!.alpha = if (oldIndex == 1) 0f else 1f
                    tab2Root!!.translationX = DeviceUtils.screenWPixels.toFloat()
                    tab2Root!!.animate().alpha(1f).translationX(0f).setDuration(TRANS_ANIM_DURATION)
                        .setInterpolator(DecelerateInterpolator())
                        .setListener(object : THAnimatorListener() {
                            override fun onAnimationFinish(animation: Animator) {
                                super.onAnimationFinish(animation)

                                tab2Root!!.animate().setUpdateListener(null)
                                tab2Root!!.animate().setListener(null)
                                tab2Root!!.animate().cancel()

                                delayPauseCamera()

                                // tagFragment is typed as Fragment, so each concrete type is
                                // checked before showOrHideBtnShadow is called.
                                tagFragment?.let {
                                    if (it is MiceTagFragment)
                                        it.showOrHideBtnShadow(true)
                                    else if (it is Mice2020MeFragment)
                                        it.showOrHideBtnShadow(true)
                                }
                            }
                        }).start()

                    // Coming from tab 1, that tab slides off to the left, opposite to tab 2 coming
                    // in.
                    if(oldIndex == 0) {
                        tab1Root!!.translationX = 0f
                        tab1Root!!.animate().translationX(-DeviceUtils.screenWPixels.toFloat())
                            .setDuration(TRANS_ANIM_DURATION)
                            .setInterpolator(DecelerateInterpolator())
                            .setListener(object : THAnimatorListener() {
                                override fun onAnimationFinish(animation: Animator) {
                                    super.onAnimationFinish(animation)

                                    if (tab1Root != null)
                                        tab1Root?.visibility = View.GONE

                                    tab1Root!!.animate().setUpdateListener(null)
                                    tab1Root!!.animate().setListener(null)
                                    tab1Root!!.animate().cancel()

                                    tagFragment?.let {
                                        if (it is MiceTagFragment)
                                            it.showOrHideBtnShadow(true)
                                        else if (it is Mice2020MeFragment)
                                            it.showOrHideBtnShadow(true)
                                    }
                                }
                            }).start()
                    }else {
                        tab1Root?.visibility =  View.GONE
                    }
                } else {
                    tab2Root?.alpha = 1f
                    tab2Root?.translationX = 0f
                    tab2Root?.visibility = View.VISIBLE

                    tab1Root?.visibility = View.GONE

                    delayPauseCamera()
                }
            }
            else -> {
                // The camera resumes before the slide-out starts, so it is running by the time the
                // tab uncovers it.
                resumeCamera()

                // The light status bar color is set only when the UI is not Chinese.
                if(!LocalizationUtils.isChineseUI())
                    activity.setStatusBarLightColor()

                if(showAnim) {
                    // Shared by both slide-out cases; the container is hidden only once the
                    // outgoing tab has left the screen.
                    val listener = object : THAnimatorListener() {
                        override fun onAnimationFinish(animation: Animator) {
                            super.onAnimationFinish(animation)

                            clearAnim()

                            mFragmentRoot!!.visibility = View.GONE
                        }
                    }

                    // The outgoing tab leaves toward its own side, tab 1 to the left and tab 2 to
                    // the right, speeding up as it goes.
                    when (oldIndex) {
                        0 -> {
                            tab1Root?.animate()?.translationX(-DeviceUtils.screenWPixels.toFloat())?.alpha(
                                0f
                            )?.setDuration(TRANS_ANIM_DURATION)?.setInterpolator(
                                AccelerateInterpolator()
                            )?.setListener(listener)?.start()
                        }
                        2 -> {
                            tab2Root?.animate()?.translationX(DeviceUtils.screenWPixels.toFloat())?.alpha(
                                0f
                            )?.setDuration(TRANS_ANIM_DURATION)?.setInterpolator(
                                AccelerateInterpolator()
                            )?.setListener(listener)?.start()
                        }
                        else -> {
                            // No tab is known to be showing, so the container is hidden at once
                            // with no animation.
                            mFragmentRoot?.visibility = View.GONE
                        }
                    }
                }else {
                    mFragmentRoot!!.visibility = View.GONE
                }
            }
        }

        // Runs for every real switch; the early return above skips it when the same page is chosen
        // again.
        activity.bottomMenuController?.refreshBottomMenuState(index, true)
    }

    /**
     * While true, delayed pauses do nothing, so a pause left over from an earlier switch cannot
     * stop a camera that was just resumed.
     */
    private var isResumingCamera = false
    /**
     * Pauses 800 ms later, and only if the content container is still visible then. For example,
     * tab 1 is shown at 0 ms, which queues a pause for 800 ms. The user picks the camera at 600
     * ms, and the container stays visible until the slide ends near 900 ms. At 800 ms the flag set
     * by resumeCamera is still true, so the pause is skipped.
     */
    private fun delayPauseCamera() {
        ThreadHelper.postUIThreadDelayed(Runnable {
            if (mFragmentRoot != null && mFragmentRoot!!.visibility == View.VISIBLE) {
                if(!isResumingCamera)
                    activity.mCV.onPause()
            }
        }, 800, TimeUnit.MILLISECONDS)
    }

    /**
     * Sets the flag before resuming and clears it 500 ms later, which covers the 300 ms slide-out.
     */
    private fun resumeCamera() {
        isResumingCamera = true
        activity.mCV.onResume()
        ThreadHelper.postUIThreadDelayed(Runnable {
            isResumingCamera = false
        }, 500, TimeUnit.MILLISECONDS)
    }

    /**
     * Uses both tab containers with !!, so it relies on init having found them.
     */
    private fun clearAnim() {
        timelineFragment?.showOrHideBtnShadow(false)
        tagFragment?.let {
            if (it is MiceTagFragment)
                it.showOrHideBtnShadow(false)
            else if (it is Mice2020MeFragment)
                it.showOrHideBtnShadow(false)
        }

        // Drops the listeners before cancelling, so that cancel does not run finish logic such as
        // hiding a tab or pausing the camera.
        tab1Root!!.animate().setUpdateListener(null)
        tab1Root!!.animate().setListener(null)
        tab1Root!!.animate().cancel()
        tab2Root!!.animate().setUpdateListener(null)
        tab2Root!!.animate().setListener(null)
        tab2Root!!.animate().cancel()
    }

    /**
     * Reads as GONE when the container was not found, and setting it then has no effect.
     */
    var visibility : Int
        get() = mFragmentRoot?.visibility ?: View.GONE
        set(visibility) {
            mFragmentRoot?.visibility = visibility
        }
}
