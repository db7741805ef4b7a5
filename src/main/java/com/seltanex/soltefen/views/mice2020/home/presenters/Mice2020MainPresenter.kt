/*
 * Runs the camera home screen's startup work and turns app-wide EventBus events into calls on the
 * activity and its camera view. init() runs once per instance and registers this object with
 * EventBus; destory() unregisters it and releases the purchase helper, so the @Subscribe handlers
 * receive events only between those two calls. Most handlers reach UI state through getUI(),
 * mainly the camera view mCV and the bottom menu. Several pieces of state persist across events:
 * the set of babies already shown the renewal dialog, the bottom-menu visibility cached while
 * effect views are open, the queue of SVG sticker loads, and the activity last reported in the
 * foreground.
 */
package com.seltanex.soltefen.views.mice2020.home.presenters

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.BaseUIHelper
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.base.listener.DialogVisibleListener
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.helper.UpdateChecker
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.models.event.THSystemDialogEvent
import com.seltanex.soltefen.monitor.THMonitorUtils
import com.seltanex.soltefen.network.THNetworkHelper
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.UserServerFactory
import com.seltanex.soltefen.repository.server.model.VideoPriceModel
import com.seltanex.soltefen.uploader.THUploadService
import com.seltanex.soltefen.views.VideoSpace.helper.THPurchaseHelper
import com.seltanex.soltefen.views.VideoSpace.widgets.OnGoogleConsumedCallback
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent
import com.seltanex.soltefen.views.familytree.events.MemberCacheRefreshEvent
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent
import com.seltanex.soltefen.views.familytree.recommend.event.InvitationAcceptedEvent
import com.seltanex.soltefen.views.home.MainHome.event.ShowDeleteDialogEvent
import com.seltanex.soltefen.views.home.MainHome.event.UploadTaskFinishEvent
import com.seltanex.soltefen.views.home.helper.HomeSharePreferenceHelper
import com.seltanex.soltefen.views.im.event.UnreadChangedEvent
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerAudio
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBMusicServerBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBResServerBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean
import com.seltanex.soltefen.views.mice2020.camera.CameraSwitchWaterMarkDialog
import com.seltanex.soltefen.views.mice2020.camera.WaterMarkPrivacyChangeEvent
import com.seltanex.soltefen.views.mice2020.dialog.VideoFilterDialog
import com.seltanex.soltefen.views.mice2020.events.Add2StickerEvent
import com.seltanex.soltefen.views.mice2020.events.AsyncLoadSVG
import com.seltanex.soltefen.views.mice2020.events.CameraEffectViewShowEvent
import com.seltanex.soltefen.views.mice2020.events.ClickTakeEffectEvent
import com.seltanex.soltefen.views.mice2020.events.CloseFilterGuide
import com.seltanex.soltefen.views.mice2020.events.ControlBtnsShowOrHideEvent
import com.seltanex.soltefen.views.mice2020.events.OnCameraRateChanged
import com.seltanex.soltefen.views.mice2020.events.RefreshCameraEffectState
import com.seltanex.soltefen.views.mice2020.events.RestoreCameraState
import com.seltanex.soltefen.views.mice2020.events.ShortVideoFinishRecordEvent
import com.seltanex.soltefen.views.mice2020.events.ShortVideoStartRecordEvent
import com.seltanex.soltefen.views.mice2020.events.ShortVideoUploadEvent
import com.seltanex.soltefen.views.mice2020.events.ShowCameraWaterMarkChangeDialog
import com.seltanex.soltefen.views.mice2020.events.ShowFilterDialogEvent
import com.seltanex.soltefen.views.mice2020.events.ShowHidePermissionRootEvent
import com.seltanex.soltefen.views.mice2020.events.ShowPropsDialogEvent
import com.seltanex.soltefen.views.mice2020.events.ShowStickerColorMenu
import com.seltanex.soltefen.views.mice2020.events.SwitchCurrentMemberEvent
import com.seltanex.soltefen.views.mice2020.events.TakePhotoEvent
import com.seltanex.soltefen.views.mice2020.events.TakeVideoEvent
import com.seltanex.soltefen.views.mice2020.home.Mice2020MainActivity
import com.seltanex.soltefen.views.notify.event.NotifyBadgeEvent
import com.seltanex.soltefen.views.pig2019.events.ChatBadgeEvent
import com.seltanex.soltefen.views.pig2019.events.RefreshMainBadgeEvent
import com.seltanex.soltefen.views.pig2019.widgets.Pig2019InviteMsgHelper
import com.seltanex.soltefen.views.upload.LocalGallery.SimplePhotoLocalGridActivity
import com.seltanex.soltefen.views.upload.LocalGallery.event.ChangeMemberPrivacyEvent
import com.seltanex.soltefen.views.upload.LocalGallery.model.MimeType
import com.seltanex.soltefen.views.upload.LocalGallery.model.MediaEntity
import com.seltanex.soltefen.views.mice2020.events.RefreshTimelineHeaderEvent
import com.seltanex.soltefen.views.mice2020.ai.MiceFaceDetectHelper
import com.seltanex.soltefen.views.familytree.relation.RelationProvider
import com.seltanex.soltefen.widgets.DialogRenewVIP
import com.seltanex.soltefen.widgets.THSystemDialog
import com.soltefen.sentinel.StatisticsProcesser
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.app.AppStatusEvent
import com.soltefen.thcommon.notification.NotificationHelper
import com.soltefen.thcommon.thread.ThreadHelper

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class Mice2020MainPresenter(view: Mice2020MainActivity) : BaseUIHelper<Mice2020MainActivity>(view) {

    /**
     * Set by the first init() call so later calls return at once. destory() does not reset it, so
     * init() cannot run again on the same instance.
     */
    private var initFlag = false
    /**
     * Last activity reported by a foreground AppStatusEvent. It is passed to the sticker
     * controller to decide whether an SVG load is already in progress.
     */
    private var currentActivity: Activity? = null

    /**
     * Backing field for vipExpireDialogShownBabies. It stays null until that property is first
     * read.
     */
    private var vipExpireDialogShownBabySet: MutableSet<Long>? = null
    private var mPurchaseGoogleHelper: THPurchaseHelper? = null
    private var music: BBMusicServerAudio? = null

    /**
     * IDs of stickers that have ever been queued. It is checked before adding to asyncLoadSVGTeam,
     * so an event whose ID is already here is dropped when a load is busy.
     */
    val asyncLoadSVGTeamKey = HashSet<Int>()
    /**
     * Pending SVG load events, kept in arrival order. reallyAsyncLoadSVG takes them from the
     * front, one at a time.
     */
    val asyncLoadSVGTeam = ArrayList<AsyncLoadSVG>()

    /**
     * Creates the set lazily on first access. It holds every baby ID for which DialogRenewVIP has
     * been shown, so each baby sees that dialog at most once while this presenter lives.
     */
    private val vipExpireDialogShownBabies: MutableSet<Long>
        get() {
            if (vipExpireDialogShownBabySet == null) {
                vipExpireDialogShownBabySet = HashSet<Long>(2)
            }
            return vipExpireDialogShownBabySet!!
        }

    /**
     * Sets up the screen once. The steps run in this order: EventBus registration, purchase-state
     * check and upload service start, background statistics, registration notice, update check,
     * long-gap upload reminder, early-day statistics, badge refresh, auth, and finally a delayed
     * photo scan.
     */
    fun init() {
        if(initFlag)
            return
        initFlag = true

        // Registration comes first, so every @Subscribe handler below is active by the time the
        // rest of the startup work runs.
        EventBus.getDefault().register(this)

        checkGooglePlayPaymentState()
        THUploadService.start()

        ThreadHelper.runOnMinorThread {
            StatisticsProcesser.getInstance().setSignUpFromUsed()
            StatisticsProcesser.getInstance().postLaunchStatistics(false, null, null)

            RelationProvider.getInstance().init()
        }

        //统计用户注册表示info
        if(UserProvider.getUser() != null && UserProvider.getUser().created_at != null) {
            // The server is notified only when the account was created today and less than
            // 1,200,000 ms (20 minutes) ago. The per-user preference key ensures this happens
            // once. The call is posted 3 seconds later on the UI thread.
            val created_at = UserProvider.getUser().created_at
            if(DateHelper.isToday(created_at.time) && System.currentTimeMillis() - UserProvider.getUser().created_at.time < 1200000L) {
                if(!SharedPreferenceProvider.getInstance().getAppSP().contains("IS_REGISTERED_" + UserProvider.getUserId())) {
                    SharedPreferenceProvider.getInstance().putAppSPBoolean("IS_REGISTERED_" + UserProvider.getUserId(), true)
                    ThreadHelper.postUIThreadDelayed(Runnable {
                        UserServerFactory.notifyServerRegisterDone()
                    }, 3, TimeUnit.SECONDS)
                }
            }
        }

        ThreadHelper.runOnMinorThread(Runnable {
            THMonitorUtils().recordLaunchTimes().recordAppInstallTime().autoReport()

            val now = System.currentTimeMillis()
            // The timestamp is saved before the check runs, so the next check happens only after
            // another 3 hours, whatever this check finds.
            if (now - SharedPreferenceProvider.getInstance().getAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", 0) >= 3 * 60 * 60 * 1000) {//3 hour
                SharedPreferenceProvider.getInstance().putAppSPLong("LAST_CHECK_UPDATE_VERSION_TIME", now)
                if (!HomeSharePreferenceHelper.checkAvailableUpdate()) {
                    UpdateChecker(getUI())
                    HomeSharePreferenceHelper.setUpdateVersion(System.currentTimeMillis())
                }
            }
        })

        checkLongDayUpload()

        //注册后的前7天统计一下用户的类型
        if(UserProvider.hasUser() && UserProvider.getUser().getRegistrationDays() >= 0 && UserProvider.getUser().getRegistrationDays() < 7) {
            //第一天统计一下谷歌服务的崩溃率
            if(UserProvider.getUser().getRegistrationDays() == 0) {
                // Encodes the stored flag as -1 when the key is absent, 1 when it is true and 0
                // when it is false. The getter's default of true is never used, because the key is
                // known to exist at that point.
                val state = if (SharedPreferenceProvider.getInstance().appSP.contains("GOOGLE_API_WILL_CRASH")) {
                    if (SharedPreferenceProvider.getInstance().getAppSPBoolean("GOOGLE_API_WILL_CRASH", true)) 1 else 0
                } else {
                    -1
                }
                THStatisticsUtils.recordEventOnlyToOurServer("A_AI_Crash", "" + state)

                THStatisticsUtils.recordEventOnlyToFB("pig_main_page_f_show")
            }

            THStatisticsUtils.recordEventOnlyToOurServer("A_family_version_DAU", "" + UserProvider.getUser().getRegistrationDays()
                , "" + MemberProvider.getInstance().myDirectLineFamilyCount)
        }

        getUI().refreshUnreadMsgCount()
        getUI().refreshThirdMsgCount()

        UserServerFactory.authAsync(null)

        THStatisticsUtils.recordEventOnlyToFB("pig_main_page_show")

        // Waits 500 ms and then runs when the UI thread is idle, so the photo scan does not
        // compete with screen startup. The result is published only when more than 3 entities come
        // back: for example, 4 sets GlobalData.ai2Upload and posts RefreshTimelineHeaderEvent,
        // while 3 does nothing.
        ThreadHelper.postUIThreadDelayed(Runnable {
            ThreadHelper.runOnIdle {
                MiceFaceDetectHelper().findPhoto4Upload(MiceFaceDetectHelper.getLatestScanDate(), object : BBSimpleCallback<List<MediaEntity>> {
                    override fun onCallback(mediaEntities: List<MediaEntity>?) {
                        if(mediaEntities != null && mediaEntities.size > 3) {
                            GlobalData.ai2Upload = mediaEntities
                            EventBus.getDefault().post(RefreshTimelineHeaderEvent())
                        }
                    }
                })
            }
        }, 500, TimeUnit.MILLISECONDS)
    }

    /**
     * Shows the renewal dialog for event.babyID only the first time that ID arrives. Repeated
     * events for the same baby are ignored until the presenter is recreated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowDeleteDialogEvent) {
        if (!vipExpireDialogShownBabies.contains(event.babyID)) {
            val d = DialogRenewVIP(this@Mice2020MainPresenter.getUI(), event.babyID)
            d.show()
            vipExpireDialogShownBabies.add(event.babyID)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Add2StickerEvent) {
        getUI().mCV.stickerController.addSticker(event.sticker, null, false)
    }

    /**
     * While the controller reports a load in progress for currentActivity, the event is queued
     * once per sticker ID. Otherwise the load starts at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AsyncLoadSVG) {
        if(getUI().mCV.stickerController.isAsyncLoadingSVG(currentActivity)) {
            // Uses the !! operator, so an event with a null sticker throws here.
            val fid = event.sticker!!.getFId()
            if(!asyncLoadSVGTeamKey.contains(fid)) {
                asyncLoadSVGTeamKey.add(fid)
                asyncLoadSVGTeam.add(event)
            }
        } else {
            reallyAsyncLoadSVG(event)
        }
    }

    /**
     * Starts one SVG load. When it completes, it first hands the result to the event's own
     * callback. It then starts the oldest queued event and removes it from the queue, so queued
     * loads run one after another and never in parallel.
     */
    private fun reallyAsyncLoadSVG(event: AsyncLoadSVG) {
        getUI().mCV.stickerController.asyncLoadSVGSticker(getUI(), event.sticker, event.defaultDate, object : BBSimpleCallback<BBStickerV2CoreBean?> {
            override fun onCallback(t: BBStickerV2CoreBean?) {
                event.callback?.onCallback(t)

                if(!asyncLoadSVGTeam.isNullOrEmpty()) {
                    val iterator = asyncLoadSVGTeam.iterator()
                    reallyAsyncLoadSVG(iterator.next())
                    iterator.remove()
                }

            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: THSystemDialogEvent) {
        // The system dialog is launched only while the activity is resuming and a dialog bean is
        // stored globally. If either is missing, the event is dropped and not retried.
        if(!getUI().isResuming)
            return

        if(GlobalData.gTHSystemDialogBean == null)
            return
        THSystemDialog.launch(GlobalData.gTHSystemDialogBean, getUI().supportFragmentManager)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshCameraEffectState) {
        getUI()?.mCV?.refreshEffectState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RefreshMainBadgeEvent) {
        getUI()?.refreshUnreadMsgCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: Pig2019InviteMsgHelper.Pig2019InviteAndRecommendUpdateEvent) {
        getUI()?.refreshUnreadMsgCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatBadgeEvent) {
        getUI()?.refreshUnreadMsgCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UnreadChangedEvent) {
        getUI()?.refreshUnreadMsgCount()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: NotifyBadgeEvent) {
        getUI()?.refreshThirdMsgCount()
    }

    /**
     * Hides the timeline and third-party badges and the upload bubble while recording.
     * ShortVideoFinishRecordEvent reverts only the bottom menu's record state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShortVideoStartRecordEvent) {
        getUI()?.mTimelineMsgTips?.visibility = View.INVISIBLE
        getUI()?.mThirdMsgTips?.visibility = View.INVISIBLE
        getUI()?.uploadAnimBubble?.visibility = View.GONE
        getUI()?.bottomMenuController?.startOrStopVideoRecord2ChangeState(true)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ClickTakeEffectEvent) {
        getUI()?.mCV?.showOrHideFilterGuideAnim(false)
    }

    /**
     * Bottom-menu visibility saved when an effect view opens. It is null if the menu did not exist
     * at that moment.
     */
    var mMenuRootVisibilityCache : Int? = null

    /**
     * Opening hides the bottom menu and the operation menu. Closing restores the saved visibility,
     * or VISIBLE when nothing was saved. For example, a menu that was GONE before opening stays
     * GONE after closing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CameraEffectViewShowEvent) {
        if(event.show) {
            mMenuRootVisibilityCache = if (getUI()?.bottomMenuController != null) getUI()?.bottomMenuController?.visibility else null
            getUI()?.bottomMenuController?.visibility = View.GONE
            getUI()?.mCV?.showOperationMenu(false)
        } else {
            getUI()?.bottomMenuController?.visibility = mMenuRootVisibilityCache ?: View.VISIBLE
            getUI()?.mCV?.showOperationMenu(true)
        }
    }

    /**
     * Hides the control menu while the watermark dialog is visible and shows it again on dismiss.
     * A chosen member becomes the current selection and is announced with
     * SwitchCurrentMemberEvent, which this presenter handles by calling switchOwner(). A failed
     * load changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowCameraWaterMarkChangeDialog) {
        CameraSwitchWaterMarkDialog.showDialog(getUI()?.supportFragmentManager,
            MemberProvider.getInstance().getMemberById(event.memberId), object : DialogVisibleListener {
                override fun onDialogShow() {
                    getUI().mCV.showOrHideControlMenu(false)
                }
                override fun onDialogDismiss() {
                    getUI().mCV.showOrHideControlMenu(true)
                }

            }, object : DataCallback<IMember?>{
            override fun dataLoadSuccess(t: IMember?, vararg info: Any?) {
                MemberProvider.getInstance().currentSelectedMemberId = t?.mId
                EventBus.getDefault().post(SwitchCurrentMemberEvent(t?.mId))
            }

            override fun dataLoadFail(vararg info: Any?) {
            }
        })
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: WaterMarkPrivacyChangeEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangeMemberPrivacyEvent) {
        event.memberId.equals(MemberProvider.getInstance().getCurrentSelectedMemberId())
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowPropsDialogEvent) {
        getUI()?.mCV?.showOrHideControlMenu(false)
        val birth : String? = null
        val currentSelectedMember = MemberProvider.getInstance().getCurrentSelectedMember()
        if(currentSelectedMember == null || currentSelectedMember.isPet()) {
        } else {
            if(currentSelectedMember == null || currentSelectedMember.isChild()) {
                if(null != currentSelectedMember) {
                    currentSelectedMember.mBirthday
                }
            }
        }
        getUI()?.mCV?.reallyShowStickerDialog(birth, false)
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowHidePermissionRootEvent) {
    }

    /**
     * Hides the control menu and opens the filter dialog, starting from the current filter. A
     * chosen filter is applied immediately. The dismiss listener brings the control menu back,
     * whether or not a filter was chosen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowFilterDialogEvent) {
        getUI()?.mCV?.showOrHideControlMenu(false)
        VideoFilterDialog.showDialog(getUI()?.supportFragmentManager,  getUI()?.mCV?.filterController?.currentFilter, object : BBSimpleCallback<BBResServerBean?> {
            override fun onCallback(t: BBResServerBean?) {
                getUI()?.mCV?.filterController?.applyFilter(true, t)
            }
        }).dismissListener = object : BBSimpleCallback<Any?> {
            override fun onCallback(t: Any?) {
                getUI()?.mCV?.showOrHideControlMenu(true)
            }
        }
    }

    /**
     * Only foreground events update currentActivity. A background event leaves the last foreground
     * activity in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AppStatusEvent) {
        if(event.foreground)
            currentActivity = event.activity
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SwitchCurrentMemberEvent) {
        getUI().mCV.switchOwner()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MemberCacheRefreshEvent) {
        getUI().mCV.switchOwner()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnCameraRateChanged) {
        getUI().mCV.stickerController.resetAllStickerPosition()
    }

    /**
     * Rebuilds the owner view only when the updated member is the user and the selected member ID
     * equals the user ID as a string. For example, a user ID of 42 must match "42".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MemberUpdateEvent) {
        val member = event.member
        if (member.isMyself) {
            if (MemberProvider.getInstance().getCurrentSelectedMemberId() == "" + UserProvider.getUserId()) {
                getUI().mCV.switchOwner()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MemberAddEvent) {
        getUI().mCV.switchOwner()
    }

    /**
     * Records the event only when the buttons are being hidden. Show events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ControlBtnsShowOrHideEvent) {
        if (!event.show) {
            THStatisticsUtils.recordEventOnlyToFB("A_sVideo_Record")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: RestoreCameraState) {
        getUI()?.mCV?.restoreAllState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShortVideoFinishRecordEvent) {
        getUI()?.bottomMenuController?.startOrStopVideoRecord2ChangeState(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CloseFilterGuide) {
        getUI()?.mCV?.showOrHideFilterGuideAnim(false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TakePhotoEvent) {
        getUI()?.mCV?.takePhoto()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: TakeVideoEvent) {
        getUI()?.mCV?.takeVideo(event.record)
    }

    /**
     * Acts only when the event's context is this activity type. Sticker color requests from other
     * screens are ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShowStickerColorMenu) {
        if (event.context is Mice2020MainActivity) {
            getUI()?.mCV?.showStickerColors(event.flag, event.defaultColor)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShortVideoUploadEvent) {
        getUI()?.showUploadShortVideoAnim(event)
    }

    /**
     * Keeps the audio from the latest music bean. Each new event replaces the previous value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: BBMusicServerBean) {
        music = event.audio
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: UploadTaskFinishEvent?) {
    }

    /**
     * Switches the pager to index 0 two seconds after an invitation is accepted, through a task
     * posted to the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: InvitationAcceptedEvent) {
        ThreadHelper.postUIThreadDelayed(Runnable {
            getUI().setCurrentVPIndex(0, false)
        }, 2, TimeUnit.SECONDS)
    }

    /**
     * Only runs when an auth token exists. The helper is created for its initialization side
     * effect and destroyed as soon as it reports that initialization has finished.
     * Consumed-purchase callbacks are ignored.
     */
    private fun checkGooglePlayPaymentState() {
        if (!TextUtils.isEmpty(THNetworkHelper.getAuthToken())) {
            mPurchaseGoogleHelper = THPurchaseHelper(getUI(), null, object : OnGoogleConsumedCallback<VideoPriceModel> {
                override fun onPurchaseInitFinish() {
                    if (mPurchaseGoogleHelper != null) {
                        mPurchaseGoogleHelper!!.onDestroy()
                        mPurchaseGoogleHelper = null
                    }
                }

                override fun onGoogleConsumed(babyId: Long, product: VideoPriceModel, vararg errors: Any) {
                }
            })
        }
    }

    /**
     * Sends at most one reminder per launch, based on how many whole days have passed since the
     * last upload. Thresholds are scanned from the largest to the smallest, and the loop stops at
     * the first one reached. A notification goes out only if the stored alert day is below that
     * threshold.
     */
    private fun checkLongDayUpload() {
        val longDays = intArrayOf(3, 7, 15, 30)
        val currentTimeMillis = System.currentTimeMillis()
        val lastUploadTime = SharedPreferenceProvider.getInstance().getUserSPLong("LAST_UPLOAD_TIME", currentTimeMillis)
        // Whole days since the last recorded upload. With no stored time
        // the default is now, so days is 0 and no threshold is reached. Example: 16.5 days gives
        // 16.
        val days = ((currentTimeMillis - lastUploadTime) / DateHelper.DAY_TIME).toInt()
        // Example with days = 16 and a stored alert day of 7: the scan skips 30 and reaches 15,
        // then stores 15 and notifies with 15. At day 20 the stored value is 15, which is not
        // below 15, so nothing is sent. At day 30 the threshold 30 triggers again. Nothing here
        // lowers the stored value.
        for(i in longDays.size - 1 downTo 0) {
            val d = longDays[i]
            if(days >= d) {
                val lastAlertDay = SharedPreferenceProvider.getInstance().getUserSPInt("LAST_UPLOAD_TIME_ALERT_DAY", 0)
                if(lastAlertDay < d) {
                    SharedPreferenceProvider.getInstance().putUserSPInt("LAST_UPLOAD_TIME_ALERT_DAY", d)
                    val launchActivityIntent: Intent = SimplePhotoLocalGridActivity.getLaunchActivityIntent(getUI(), false, MimeType.ofAll(), 100, null, "timeline_card")
                    NotificationHelper.sendTextNotificationToSpecifyChannel("soltefen_core", 101, Global.getString(R.string.app_name),
                        Global.getString(R.string.label_long_time_no_upload, d), launchActivityIntent)
                }
                // Exits after the largest reached threshold, even when no notification was sent,
                // so smaller thresholds are never considered.
                break
            }
        }
    }

    /**
     * Unregisters only if registered, so calling this before init() or calling it twice does not
     * fail. The purchase helper is then released if it still exists.
     */
    override fun destory() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        mPurchaseGoogleHelper?.onDestroy()
        mPurchaseGoogleHelper = null
    }
}
