/*
 * Shows the signed-in user's profile panel: name, contact, VIP icon, unread-notification badge,
 * upload progress and a grid of entry rows that open other screens. initActivityBaseView wires
 * every row to clickBtns, sizes the button shadows and fills the badge, and loadDataOnCreate fills
 * the profile through refreshPersonalInfo. After that, EventBus events re-run refreshPersonalInfo
 * or refreshUnreadMsgCount. onResume and setUserVisibleHint start a self-repeating upload-progress
 * check built on a throttled PublishSubject. The EventBus registration and the Rx subscription
 * live from onViewCreated to onDestroyView, which clears them so the next view starts fresh.
 */
package com.seltanex.soltefen.views.pig2019.timeline

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.fragment.BaseFragmentV2
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.FeatureConfig
import com.seltanex.soltefen.helper.IntentHelper
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.helper.UpdateChecker
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.models.event.UpdateUserEvent
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.UserServerFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.repository.server.model.VersionInfo
import com.seltanex.soltefen.uploader.helpers.THUploadTaskManager
import com.seltanex.soltefen.views.MyInfo.MyInfoSettingActivity
import com.seltanex.soltefen.views.MyInfo.NewRateActivity
import com.seltanex.soltefen.views.MyInfo.edit.FillNicknameActivity
import com.seltanex.soltefen.views.MyInfo.feedback.FeedbackHistoryActivity
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity
import com.seltanex.soltefen.views.familytree.events.MemberUpdateEvent
import com.seltanex.soltefen.views.familytree.invite.ScanQRCodeLoginActivity
import com.seltanex.soltefen.views.familytree.management.FamilyMemberManagementActivity
import com.seltanex.soltefen.views.mice2020.invite_and_request.AddBabyOrPetGuideActivity
import com.seltanex.soltefen.views.notification.NotificationManager
import com.seltanex.soltefen.views.notify.NotifyListActivity
import com.seltanex.soltefen.views.notify.event.NotifyBadgeEvent
import com.seltanex.soltefen.views.pig2019.home.PigTimelineMemberSortActivity
import com.seltanex.soltefen.views.pig2019.user.AccountSecurityActivity
import com.seltanex.soltefen.widgets.BadgeTextView
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.util.AntiShakeUtils

import java.util.concurrent.TimeUnit

import velvenor.freedom.media.recorder.GetMediaContent.GetMediaActivity
import velvenor.freedom.os.io.FileUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.subjects.PublishSubject

class Mice2020MeFragment : BaseFragmentV2() {

    /**
     * Replaced on each version check; the callback reads this field back, so it always refers to
     * the checker of the latest request.
     */
    var updateChecker: UpdateChecker? = null

    companion object {
        /**
         * The arguments Bundle is empty, so the fragment takes no start parameters.
         */
        fun newInstance(): Fragment {
            val pigMeFragment = Mice2020MeFragment()

            val args = Bundle()
            pigMeFragment.arguments = args
            return pigMeFragment
        }
    }

    override fun onCreateBase(): Int = R.layout.mice_2020_mine_fragment

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {

    }

    override fun initActivityBaseView() {
        // The version shown is a fixed literal passed into the format string, not a value read at
        // runtime.
        view!!.findViewById<TextView>(R.id.pig_mine_version_tv).text = Global.getString(R.string.label_aboutus_version, "1.0.3.6")
        view!!.findViewById<TextView>(R.id.pig_mine_name_tv).setOnClickListener { clickBtns(it) }
        view!!.findViewById<TextView>(R.id.pig_mine_email_tv).setOnClickListener { clickBtns(it) }
        // Copies whatever contact text is displayed. Returning true consumes the long press, so
        // the normal click (which opens the nickname editor) does not also fire.
        view!!.findViewById<TextView>(R.id.pig_mine_email_tv).setOnLongClickListener {
            val cmb = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            if (cmb != null) {
                cmb.setPrimaryClip(ClipData.newPlainText("phone", view!!.findViewById<TextView>(R.id.pig_mine_email_tv).text))
                THToast.show(R.string.copyToClipboardDone)
            }
            true
        }
        view!!.findViewById<TextView>(R.id.mine_edit_tv).setOnClickListener { clickBtns(it) }
        view!!.findViewById<LinearLayout>(R.id.pig_member_order_btn).setOnClickListener { clickBtns(it) }
        view!!.findViewById<LinearLayout>(R.id.mice_add_baby_or_pet_btn).setOnClickListener { clickBtns(it) }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_family_btn).setOnClickListener { clickBtns(it) }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_vip_btn).setOnClickListener { clickBtns(it) }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_version_btn).setOnClickListener { clickBtns(it) }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_upload_queue_btn).setOnClickListener { clickBtns(it) }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_account_btn).setOnClickListener { clickBtns(it) }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_rate_btn).setOnClickListener { clickBtns(it) }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_setting_btn).setOnClickListener { clickBtns(it) }
        view!!.findViewById<LinearLayout>(R.id.pig_mine_feedback_btn).setOnClickListener { clickBtns(it) }
        view!!.findViewById<LinearLayout>(R.id.pig_member_notify_btn).setOnClickListener { clickBtns(it) }
        view!!.findViewById<ImageView>(R.id.btnScan).setOnClickListener { ScanQRCodeLoginActivity.launchActivity(context) }

        // Shadow sizes in dp: 39 and 55 on mini screens, 48 and 64 otherwise. The bottom shadow
        // also adds the navigation bar height, so if 64 dp converts to 128 px and the bar is 96
        // px, its height becomes 224 px.
        val shadowTop: Int
        val shadowBtm: Int
        if (DeviceUtils.isMiniScreen(context)) {
            shadowTop = 39
            shadowBtm = 55
        } else {
            shadowTop = 48
            shadowBtm = 64
        }
        view!!.findViewById<View>(R.id.btn_shadow_t).translationY = DeviceUtils.dpToPx(shadowTop.toDouble()).toFloat()
        ViewHelper.resetLayoutParams(view!!.findViewById(R.id.btn_shadow_b))
                .setHeight(DeviceUtils.dpToPx(shadowBtm.toDouble()) + DeviceUtils.getNavigationBarHeight(context))
                .requestLayout()

        // The version-check row is removed entirely when this feature flag is off, so
        // questNewVersion cannot be reached from the UI.
        if (!FeatureConfig.enableTag()) {
            view!!.findViewById<LinearLayout>(R.id.pig_mine_version_btn).visibility = View.GONE
        }
        (view!!.findViewById<View>(R.id.pig_mine_scroll) as NestedScrollView).setPadding(0, DeviceUtils.statusBarHeight, 0, 0)
        // Fills the badge once at setup; later changes arrive through the NotifyBadgeEvent
        // handler.
        refreshUnreadMsgCount()
    }

    override fun loadDataOnCreate() {
        refreshPersonalInfo()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView because every handler calls view!!,
        // which would throw once the view is gone.
        EventBus.getDefault().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Dropping both fields makes checkHasUploadTask build a new subject and subscription for
        // the next view instead of reusing a dead one.
        uploadStateSub?.unsubscribe()
        uploadStateSub = null
        uploadStatePS = null
    }

    /**
     * With a user and an empty name, shows a blue "set nickname" prompt and hides the edit label.
     * Otherwise it shows the name in grey and reveals the label. The VIP icon is drawn only if a
     * member with the user's id (as a string) exists. Without a user, only the name and contact
     * texts are cleared; the edit label and VIP icon keep their last state.
     */
    private fun refreshPersonalInfo() {
        if (UserProvider.hasUser()) {
            val user = UserProvider.getUser()

            if (TextUtils.isEmpty(user.name)) {
                view!!.findViewById<TextView>(R.id.pig_mine_name_tv).setTextColor(ResourceUtils.getColorResource(R.color.soltefen_txt_blue))
                (view!!.findViewById<View>(R.id.pig_mine_name_tv) as TextView).text = ResourceUtils.getString(R.string.set_nickname)
                view!!.findViewById<TextView>(R.id.mine_edit_tv).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(R.id.pig_mine_name_tv).setTextColor(ResourceUtils.getColorResource(R.color.grey_6))
                view!!.findViewById<TextView>(R.id.pig_mine_name_tv).text = user.name
                view!!.findViewById<TextView>(R.id.mine_edit_tv).visibility = View.VISIBLE
            }
            view!!.findViewById<TextView>(R.id.pig_mine_email_tv).text = user.phoneOrEmail

            val me = MemberProvider.getInstance().getMemberById(UserProvider.getUserId().toString())
            me?.showVIPDiamond(view!!.findViewById<ImageView>(R.id.pig_mine_vip_iv))
        } else {
            view!!.findViewById<TextView>(R.id.pig_mine_name_tv).text = null
            view!!.findViewById<TextView>(R.id.pig_mine_email_tv).text = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the progress polling, which stops on its own while the fragment is not
        // resuming.
        checkHasUploadTask()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // May run before the view exists. The view!! branch is entered only when isResuming is
        // true; the else branch uses a nullable lookup.
        checkHasUploadTask()
    }

    private var uploadStatePS: PublishSubject<String>? = null
    private var uploadStateSub: Subscription? = null
    /**
     * Forms a polling loop: each pass with pending uploads writes the percentage (progress 42
     * shows "42%") and pushes a tick. throttleLast forwards at most the last tick per 1000 ms
     * window on the main thread, which calls this method again. The loop ends once uploads finish
     * or the fragment stops resuming, because that pass hides the label and pushes nothing.
     */
    private fun checkHasUploadTask() {
        if (isResuming && THUploadTaskManager.getInstance().hasUnuploadTask()) {
            view!!.findViewById<TextView>(R.id.mine_upload_state_tv).text = "${THUploadTaskManager.getInstance().totalProgress}%"
            view!!.findViewById<TextView>(R.id.mine_upload_state_tv).visibility = View.VISIBLE

            // The subject and its subscription are created once per view and reused, so repeated calls from
            // onResume and setUserVisibleHint never stack subscribers.
            if (uploadStatePS == null) {
                uploadStatePS = PublishSubject.create()
                uploadStateSub = uploadStatePS!!.throttleLast(1000, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(object : BaseRxSubscriber<String>() {
                            override fun onNext(keyword: String) {
                                checkHasUploadTask()
                            }
                        })
            }
            // The pushed value is ignored by the subscriber; only the tick itself drives the next
            // check.
            uploadStatePS!!.onNext("")
        } else {
            view?.findViewById<TextView>(R.id.mine_upload_state_tv)?.visibility = View.GONE
        }
    }

    //    检查app更新
    private fun questNewVersion() {
        // On success, the received info goes to the checker first, because updateVersion() decides
        // from it which toast to show: the new version name or the no-update message. Failures are
        // silently ignored.
        updateChecker = UpdateChecker(activity, object : THDataCallback<VersionInfo> {
            override fun dataLoadSuccess(code: Int, t: VersionInfo?) {
                updateChecker?.updateNewVersion(t)
                if (updateChecker!!.updateVersion()) {
                    THToast.show(Global.getString(R.string.label_aboutus_new, updateChecker?.newVersionName))
                } else {
                    THToast.show(Global.getString(R.string.dlg_update_about_message_no))
                }
            }
            override fun dataLoadFail(code: Int, serverError: ServerError?) {

            }
        }, true)
    }

    private fun clickBtns(v: View) {
        // Repeated taps on the same view are filtered out before any screen is opened.
        if (AntiShakeUtils.isInvalidClick(v)) return

        when (v.id) {
            R.id.pig_mine_vip_btn -> VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(v.context, -1, "family_settings")

            R.id.mice_add_baby_or_pet_btn -> {
                AddBabyOrPetGuideActivity.launchActivity(v.context, "setting");
            }
            R.id.pig_mine_family_btn -> FamilyMemberManagementActivity.launchActivity(v.context, false)
            R.id.pig_mine_version_btn -> questNewVersion()
            R.id.pig_mine_upload_queue_btn -> IntentHelper.startUploadQueueActivity(v.context)
            // Name, edit label and contact text all open the nickname editor; ids not listed here
            // do nothing.
            R.id.pig_mine_name_tv, R.id.mine_edit_tv -> changeNickname()
            R.id.pig_mine_email_tv -> changeNickname()
            R.id.pig_mine_account_btn -> AccountSecurityActivity.launchActivity(v.context)
            R.id.pig_member_order_btn -> PigTimelineMemberSortActivity.launchActivity(v.context)
            R.id.pig_mine_rate_btn -> NewRateActivity.launchActivity(v.context, "setting")
            R.id.pig_mine_setting_btn -> MyInfoSettingActivity.launchActivity(v.context)
            R.id.pig_mine_feedback_btn -> FeedbackHistoryActivity.launchActivity(v.context)
            R.id.pig_member_notify_btn -> NotifyListActivity.launchActivity(v.context)
        }
    }

    /**
     * Reads UserProvider.getUser() directly, so it expects a user to be present. The current name
     * is passed along for the editor to start from.
     */
    private fun changeNickname() {
        FillNicknameActivity.launchActivity(context, UserProvider.getUser().name)
    }

    /**
     * Opens the gallery picker in square mode with this fragment as the caller, so any result is
     * delivered to this fragment's onActivityResult.
     */
    private fun changeAvatar() {
        GetMediaActivity.launchToSquareActivity(this, GetMediaActivity.GET_FROM_GALLERY_INSIDE)
    }

    /**
     * For request code 8000, it takes the "output" path and stops unless FileUtils reports that
     * the file exists. The local state is updated before the upload: the cached user picture
     * first, then the user's own member avatar, with a MemberUpdateEvent for other listeners (this
     * fragment's own handler may also refresh). The panel is then redrawn, so the new image shows
     * before updateAvatar runs. The null second argument means nothing reports the upload's
     * outcome here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 8000) {
            val path = data?.getStringExtra("output")
            if (!FileUtils.isFileExists(path)) return
            UserProvider.getUser().profile_picture = path
            (MemberProvider.getInstance().getMemberById(UserProvider.getUserId().toString()))?.let {
                it.setMAvatar(path)
                EventBus.getDefault().post(MemberUpdateEvent(it))
            }
            refreshPersonalInfo()
            UserServerFactory.updateAvatar(path, null)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(memberUpdateEvent: MemberUpdateEvent) {
        // Only updates about the user's own member trigger a redraw; events with a null member are
        // skipped.
        if (memberUpdateEvent.member != null && memberUpdateEvent.member.isMyself) {
            refreshPersonalInfo()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(updateUserEvent: UpdateUserEvent) {
        refreshPersonalInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(notifyBadgeEvent: NotifyBadgeEvent) {
        refreshUnreadMsgCount()
    }

    fun showOrHideBtnShadow(isShow: Boolean) {
        // Only the top shadow is toggled; the bottom shadow stays as sized in
        // initActivityBaseView.
        view!!.findViewById<View>(R.id.btn_shadow_t).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    private fun refreshUnreadMsgCount() {
        // The count is read fresh from NotificationManager on every call, so the badge reflects
        // its state at the moment of the event rather than any value carried by the event.
        var unReadCount: Int = NotificationManager.getInstance().unReadCount
        view!!.findViewById<BadgeTextView>(R.id.tvNotifyBadge).setCount(unReadCount)
    }
}
