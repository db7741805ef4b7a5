/*
 * Runs the main screen's bottom menu, with a timeline tab (index 0), a centre camera button (index
 * 1) and a tags or settings tab (index 2). The constructor inflates the menu and wires every
 * button's clicks and touches. It also sizes the camera button's bottom margin from the navigation
 * bar and screen size. Tab changes go through refreshBottomMenuState, which drives one shared
 * ValueAnimator that fades the tab labels and slides the camera button between its raised
 * camera-tab spot and its docked spot. Clicks, long clicks and touches on the camera button turn
 * into photo and video events, or into hold or stop while recording.
 */
package com.seltanex.soltefen.views.mice2020.home

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Point
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.listener.THAnimatorListener
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.FeatureConfig
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.views.im.helper.ConversationCache
import com.seltanex.soltefen.views.mice2020.camera.config.CameraBaseController
import com.seltanex.soltefen.views.mice2020.events.TakePhotoEvent
import com.seltanex.soltefen.views.mice2020.events.TakeVideoEvent
import com.seltanex.soltefen.widgets.BBCameraBtn
import com.soltefen.thcommon.thread.ThreadHelper

import org.greenrobot.eventbus.EventBus

/**
 * The activity must already hold the bottom-menu view stub and the camera view mCV, because the
 * constructor reads both at once.
 */
class MiceMainBottomMenuController(var activity: Mice2020MainActivity) {
    private var mMenuRoot: ConstraintLayout? = null
    private var mTimelineBtn: ImageView? = null
    private var mTimelineBtnTV: TextView? = null
    private var mTimelinePB: View? = null
    private var mCameraBtn: BBCameraBtn? = null
    private var mTagBtn: ImageView? = null
    private var mTagBtnTV: TextView? = null
    /**
     * Navigation bar height in pixels, read once and reused for the margins and the bottom
     * guideline.
     */
    private val mNavHeight:Int

    var CAMERA_BOTTOM_MARGIN = 0
    var RED_TIPS_DEFAULT_MARGIN = 0
    private var mNavGuideline: Guideline? = null
    val BOTTOM_BTN_DEFAULT_MARGIN: Int
    val BOTTOM_BTN_RISE_DISTENCE: Int

    /**
     * Only the first tab switch away from the initial state is deferred to the idle handler.
     */
    private var isFirstClick = true

    init {
        // Every findViewById below depends on this inflation having happened first.
        activity.bottomMenuVS.inflate()
        mMenuRoot = activity.findViewById(R.id.mice_2020_bottom_menu_root)
        mTimelineBtn = activity.findViewById(R.id.main_bottom_menu_tab1_ic)
        mTimelineBtnTV = activity.findViewById(R.id.main_bottom_menu_tab1_tv)
        mTimelinePB = activity.findViewById(R.id.mice_2020_main_loading_pb)
        mCameraBtn = activity.findViewById(R.id.main_bottom_menu_tab2)
        mTagBtn = activity.findViewById(R.id.main_bottom_menu_tab3_ic)
        mTagBtnTV = activity.findViewById(R.id.main_bottom_menu_tab3_tv)

        mTimelineBtn!!.setOnClickListener { view: View -> this.clickMenuBtn(view) }
        mTimelineBtnTV!!.setOnClickListener { view: View -> this.clickMenuBtn(view) }
        mCameraBtn!!.setOnClickListener { view: View -> this.clickMenuBtn(view) }
        mCameraBtn!!.setOnLongClickListener { view: View -> this.longClickMenuBtn(view) }
        mCameraBtn!!.setOnTouchListener { view, event -> onBtnTouch(view, event) }
        mTagBtn!!.setOnClickListener { view: View -> this.clickMenuBtn(view) }
        mTagBtnTV!!.setOnClickListener { view: View -> this.clickMenuBtn(view) }

        mNavHeight = DeviceUtils.getNavigationBarHeight(activity)
        if(DeviceUtils.isMiniScreen(activity)) {
            ViewHelper.resetLayoutParams(mTimelineBtn).setBottomMargin(DeviceUtils.dpToPx(10.0)).requestLayout()
            // Tip margin sits 36dp above the navigation bar on small screens and 44dp above it on
            // others.
            RED_TIPS_DEFAULT_MARGIN = DeviceUtils.dpToPx(36.0) + mNavHeight
            val mCV = activity.mCV
            val guideline = mCV.findViewById<Guideline>(R.id.mice_camera_record_gl)
            val layoutParams = guideline.layoutParams as ConstraintLayout.LayoutParams
            // On small screens the margin comes from the camera guideline: its end offset minus
            // the navigation bar minus 50dp.
            CAMERA_BOTTOM_MARGIN = layoutParams.guideEnd - DeviceUtils.getNavigationBarHeight(activity) - DeviceUtils.dpToPx(50.0)
        } else {
            RED_TIPS_DEFAULT_MARGIN = DeviceUtils.dpToPx(44.0) + mNavHeight
            // For example, if 60dp is 120px, the bar is 100px and cameraTransY is 40px, the margin
            // is 180px.
            CAMERA_BOTTOM_MARGIN = DeviceUtils.dpToPx(60.0)+mNavHeight-activity.mCV.cameraTransY
        }
        mNavGuideline = activity.findViewById<Guideline>(R.id.main_bottom_menu_center_guideline_nav_gl)
        // Pins the menu's centre guideline just above the navigation bar.
        mNavGuideline?.setGuidelineEnd(this.mNavHeight)

        ViewHelper.resetLayoutParams(mCameraBtn).setBottomMargin(CAMERA_BOTTOM_MARGIN).requestLayout()

        // Without the needed permissions the button starts in its raised spot: full margin, alpha
        // 0.3.
        if (activity.isNoNecessaryPermission()) {
            setCameraBtnPosition(1.0f)
        }

        refreshNavBtn()
        if(FeatureConfig.enableTag()) {
            mTagBtnTV?.setText(R.string.tags)
        } else {
            mTagBtnTV?.setText(R.string.settings)
        }

        BOTTOM_BTN_DEFAULT_MARGIN = DeviceUtils.dpToPx(20.0)
        BOTTOM_BTN_RISE_DISTENCE = DeviceUtils.dpToPx(20.0)
    }

    /**
     * Puts back the light icon set used while the camera tab is showing; the tab-3 icon follows
     * the tag feature flag.
     */
    private fun refreshNavBtn() {
        mTimelineBtn?.setImageResource(R.drawable.mice_timeline_menu_cam_light)
        if(FeatureConfig.enableTag()) {
            mTagBtn?.setImageResource(R.drawable.mice_tag_menu_cam_light)
        } else {
            mTagBtn?.setImageResource(R.drawable.mice_setting_menu_cam_light)
        }
    }

    /**
     * Maps the tapped view to a tab index, and any other view counts as the camera (1). A camera
     * tap while already on the camera tab takes a photo, and any other tap switches pages.
     */
    fun clickMenuBtn(v: View) {
        var i = 1
        when(v.id) {
            R.id.main_bottom_menu_tab1_ic, R.id.main_bottom_menu_tab1_tv -> {
                i = 0
            }
            R.id.main_bottom_menu_tab3_ic, R.id.main_bottom_menu_tab3_tv -> {
                i = 2
            }
        }
        // The photo branch needs the button to report canWorkable, so a tap during a blocked state
        // falls through to a page switch.
        if (i == 1 && mCameraBtn!!.canWorkable()
            && activity.getCurrentPageIndex() == Mice2020MainActivity.TAB_CAMERA_INDEX) {
            EventBus.getDefault().post(TakePhotoEvent())
            // Rotation to landscape is allowed again after a photo and turned off whenever the
            // page changes.
            activity.mCV?.canRotate2Horizontal = true
            return
        }

        if(isFirstClick) {
            // In landscape mode no tab switch happens at all.
            if(activity.mCV.isHorizontalMode()) {
                return
            }
            activity.mCV?.canRotate2Horizontal = false
            activity.uploadAnimView.visibility = View.GONE
            mCameraBtn?.translationY = 0f
            isFirstClick = false
            showOrHideRecordBtn(true)
            // The first page switch is posted to run when the main thread is idle; later switches
            // happen at once.
            ThreadHelper.runOnIdle { activity.setCurrentVPIndex(i, true) }
        } else {
            if(activity.mCV.isHorizontalMode()) {
                return
            }
            activity.mCV?.canRotate2Horizontal = false
            activity.uploadAnimView.visibility = View.GONE
            mCameraBtn?.translationY = 0f
            showOrHideRecordBtn(true)
            activity.setCurrentVPIndex(i, true)
        }
    }

    /**
     * Always returns true, so the long click is used up even when no video event is sent.
     */
    fun longClickMenuBtn(v: View): Boolean {
        if (v.id == R.id.main_bottom_menu_tab2 && activity.getCurrentPageIndex() == Mice2020MainActivity.TAB_CAMERA_INDEX
            && mCameraBtn!!.canWorkable()) {
            EventBus.getDefault().post(TakeVideoEvent(true))
        }
        return true
    }

    private var pressDownPosition:Point? = null

    /**
     * Returns true only while recording on the camera tab, so clicks and long clicks still reach
     * the camera button at other times.
     */
    fun onBtnTouch(v: View, event: MotionEvent):Boolean {
        if (v.id == R.id.main_bottom_menu_tab2 && (mCameraBtn!!.canWorkable()
                    && activity.getCurrentPageIndex() == Mice2020MainActivity.TAB_CAMERA_INDEX)) {
            if(event.action == MotionEvent.ACTION_DOWN) {
                // The press-down point is saved before the recording check so that a later release
                // can measure how far the finger slid.
                pressDownPosition = Point(event.x.toInt(), event.y.toInt())
            }
            if(activity.mCV.isRecording()){
                when(event.action){
                    MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL -> {
                        // Sliding left far enough while recording switches to hold mode
                        if((pressDownPosition?.x?:0) - event.x > DeviceUtils.dpToPx(50.0)) {
                            activity.mCV.set2Hold()
                        } else {
                            activity.mCV.takeVideo(false)
                        }
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * The value runs from 0, docked, to 1, raised on the camera tab. It scales the bottom margin
     * linearly and feeds setType a number from -1 to 0, so 0.5 gives half the margin and type
     * -0.5.
     */
    fun setCameraBtnPosition(value: Float) {
        if(activity.mCV.isHorizontalMode()) {
            // In landscape the button is centred in the landscape bottom area: that area minus the
            // navigation bar and the button height, halved and turned negative to lift it.
            mCameraBtn?.translationY =
                -(CameraBaseController.getHOBottomMargin() - DeviceUtils.getNavigationBarHeight(activity) - mCameraBtn!!.height) / 2f
        } else {
            this.mCameraBtn?.translationY = 0f
        }
        ViewHelper.resetLayoutParams(mCameraBtn).setBottomMargin((CAMERA_BOTTOM_MARGIN * value).toInt()).requestLayout()

        mCameraBtn?.setType(-(1-value))

        refreshCameraBtnState(value)
    }

    fun refreshCameraBtnState(value: Float) {
        if (activity.isNoNecessaryPermission()) {
            // Without permissions the alpha is 0.3 at value 1 and 1.0 at value 0. At value 0.5 it
            // is 0.65.
            mCameraBtn?.alpha = (0.3 + (1 - value) * 0.7).toFloat()
        } else {
            mCameraBtn?.alpha = 1f
        }
    }

    /**
     * Does nothing if the menu was never inflated or the tab has not changed. Otherwise it records
     * the new tab on the activity, clears the old animator callbacks, and then animates or snaps
     * to the new state.
     */
    fun refreshBottomMenuState(tabIndex: Int, showAnim: Boolean) {
        if (mMenuRoot == null || activity.defaultSwitchVP == tabIndex) {
            return
        }
        val preTab = activity.defaultSwitchVP
        activity.defaultSwitchVP = tabIndex

        // Listeners are removed before cancel, so a cancelled run's update callbacks cannot move
        // the button after the new state is set.
        valueAnimator.removeAllUpdateListeners()
        valueAnimator.removeAllListeners()
        valueAnimator.cancel()

        mCameraBtn?.showFlashAnim(false)
        activity.uploadAnimView.visibility = View.GONE
        hideUploadingPB()

        mTimelineBtn!!.isSelected = (false)
        mTagBtn!!.isSelected = (false)
        when(tabIndex) {
            0-> {
                ConversationCache.refreshKnowMstCount()
                mTimelineBtn!!.isSelected = (true)
                mTimelineBtnTV!!.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray))
                mTagBtnTV!!.setTextColor(ResourceUtils.getColorResource(R.color.hint))
            }
            2-> {
                mTagBtn!!.isSelected = (true)
                mTimelineBtnTV!!.setTextColor(ResourceUtils.getColorResource(R.color.hint))
                mTagBtnTV!!.setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_darkGray))
            }
        }

        // Leaving the camera tab: labels fade in and the button docks. On the last frame the value
        // is exactly 1, which switches to the full-colour icons, starts the flash animation and
        // pauses the camera. Moving between tabs 0 and 2 adds no listener, so only the selection
        // colours change.
        if(tabIndex == 0||tabIndex == 2) {
            if (preTab == 1) {
                valueAnimator.addUpdateListener{ animator ->
                    val floatValue = animator.animatedValue as Float
                    mTagBtnTV?.setAlpha(floatValue)
                    mTimelineBtnTV?.setAlpha(floatValue)
                    if(floatValue == 1f) {
                        mCameraBtn?.showFlashAnim(true)
                        mTimelineBtn?.setImageResource(R.drawable.mice_timeline_icon)
                        if(FeatureConfig.enableTag()) {
                            mTagBtn?.setImageResource(R.drawable.mice_tag_menu_icon)
                        } else {
                            mTagBtn?.setImageResource(R.drawable.mice_setting_menu_icon)
                        }
                        activity.mCV?.onPause()
                    }
                    setCameraBtnPosition(1-floatValue)
                }
            }
        } else {
            // Entering the camera tab asks for permissions and, if animated, fades the labels out
            // while raising the button.
            activity.queryNecessaryPermission()
            if (showAnim) {
                valueAnimator.addUpdateListener { animator ->
                    val floatValue = animator.animatedValue as Float
                    mTagBtnTV?.setAlpha(1-floatValue)
                    mTimelineBtnTV?.setAlpha(1-floatValue)
                    if(floatValue == 1f) {
                        refreshNavBtn()
                    }
                    setCameraBtnPosition(floatValue)
                }
            }
        }

        if (showAnim) {
            valueAnimator.start()
        } else if(tabIndex == 0||tabIndex == 2) {
            // A previous tab of -1 is handled the same as coming from the camera tab.
            if (preTab == 1 || preTab == -1) {
                mTagBtnTV?.setAlpha(1f)
                mTimelineBtnTV?.setAlpha(1f)
                setCameraBtnPosition(0f)
            }
        } else {
            mTagBtnTV?.setAlpha(0f)
            mTimelineBtnTV?.setAlpha(0f)
            setCameraBtnPosition(1f)
        }
    }
    /**
     * Kotlin initialises properties in declaration order, so this animator does not exist yet
     * while the init block runs, and init must not call refreshBottomMenuState.
     */
    private val valueAnimator = ValueAnimator.ofFloat(0f, 1f)

    /**
     * Reports GONE before the menu is inflated. Hiding the menu hides both message tips. Showing
     * it recounts unread messages instead of forcing the tips visible.
     */
    var visibility: Int
        get() = mMenuRoot?.visibility ?: View.GONE
        set(visibility) {
            mMenuRoot?.setVisibility(visibility)
            if(visibility != View.VISIBLE) {
                activity.mTimelineMsgTips.visibility = (visibility)
                activity.mThirdMsgTips.visibility = (visibility)
            } else {
                activity.refreshUnreadMsgCount()
                activity.refreshThirdMsgCount()
            }
        }

    /**
     * The side buttons are forced hidden while the colour selector is open. They use INVISIBLE so
     * the layout keeps its size, and each tip shows only when it has text.
     */
    fun showOrHideNONRecordBtn(show: Boolean) {
        var show = show
        if (show && activity.mCV.isColorSelectorShowing()) {
            show = false
        }
        mTimelineBtn?.setVisibility(if (show) View.VISIBLE else View.INVISIBLE)
        mTagBtn?.setVisibility(if (show) View.VISIBLE else View.INVISIBLE)

        activity.mTimelineMsgTips.visibility = (if (show && activity.mTimelineMsgTips.length() > 0) View.VISIBLE else View.GONE)
        activity.mThirdMsgTips.visibility = (if (show && activity.mThirdMsgTips.length() > 0) View.VISIBLE else View.GONE)
        if (!show) {
            activity.uploadAnimView.visibility = View.GONE
        }
    }

    fun showOrHideRecordBtn(show: Boolean) {
        mCameraBtn?.visibility = (if (show) View.VISIBLE else View.GONE)
    }

    /**
     * Recording sets the button type to 1 and stopping sets it to 0, outside the -1 to 0 range
     * that setCameraBtnPosition uses. The side buttons stay hidden while recording or in
     * landscape.
     */
    fun startOrStopVideoRecord2ChangeState(record: Boolean) {
        if (record) {
            mTimelinePB?.visibility = View.GONE
            mCameraBtn?.setType(1f)
        } else {
            mCameraBtn?.setType(0f)
        }

        showOrHideNONRecordBtn(!(activity.mCV.isHorizontalMode() || record))
    }

    fun setRecordingBtnBigMode() {
        setRecordingBtnWidth(
                DeviceUtils.dpToPx(100.0),
                DeviceUtils.dpToPx(36.0)
        )
    }

    fun setRecordingBtnLiteMode() {
        setRecordingBtnWidth(
                DeviceUtils.dpToPx(50.0),
                DeviceUtils.dpToPx(24.0)
        )
    }

    private fun setRecordingBtnWidth(btnWidth: Int, coreWidth: Int) {
        this.mCameraBtn?.setRecordingSize(btnWidth, coreWidth)
    }

    fun startRecordingBtnAnim() {
        // The old listener is cleared before cancel, so a cut-short earlier run does not snap the
        // scale back partway through the new one.
        mCameraBtn!!.animate().setListener(null)
        mCameraBtn!!.animate().cancel()
        mCameraBtn!!.animate()
            .scaleX(0.9f)
            .scaleY(0.9f)
            .setDuration(150)
            .setListener(object : THAnimatorListener() {
                override fun onAnimationFinish(animation: Animator) {
                    super.onAnimationFinish(animation)
                    // After the 150ms shrink to 0.9, the scale jumps straight back to 1 instead of
                    // easing back.
                    mCameraBtn!!.scaleX = 1f
                    mCameraBtn!!.scaleY = 1f
                }
            })
            .start()
    }

    // 按钮是否显示功能
    fun isTimelineBtnVisible(): Boolean {
        // A button hidden with INVISIBLE by showOrHideNONRecordBtn counts as not visible.
        return mTimelineBtn != null && mTimelineBtn?.visibility == View.VISIBLE
    }

    fun showUploadingPB() {
    }

    fun hideUploadingPB() {
    }
}
