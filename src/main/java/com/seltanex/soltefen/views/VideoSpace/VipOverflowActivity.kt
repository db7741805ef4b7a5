/*
 * Shows a storage-full screen for one member, with a preview of the pending photo or video, the
 * member's counts, and a grid of that baby's moments that scrolls back and forth by itself. The
 * caller hands over an EnterBean as a sticky EventBus event, which getIntentDataInActivityBase
 * takes before loadDataOnCreate reads it. If no bean arrived, the screen closes. For a video,
 * loadDataOnCreate starts composing it, and the compose callbacks clear isSVideoComposing on the
 * UI thread; share and save both check that flag.
 */
package com.seltanex.soltefen.views.VideoSpace

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.aliyun.qupai.editor.AliyunIComposeCallBack
import com.aliyun.svideo.editor.publish.ComposeFactory
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.models.NMoment
import com.seltanex.soltefen.moment.NMomentFactory
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.views.VideoSpace.vipDetail.VIPDetail_PolicyV2_Activity
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.thread.ThreadHelper

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.vip_overflow_activity.*
import kotlinx.android.synthetic.main.vip_overflow_item.view.*

import velvenor.freedom.os.io.FileUtils

import org.greenrobot.eventbus.EventBus

class VipOverflowActivity : BaseActivityV2() {
    /**
     * Set only when a sticky bean was posted, so loadDataOnCreate checks isInitialized before any
     * other use.
     */
    lateinit var enterBean:EnterBean
    /**
     * Starts true and is cleared when composing completes or fails, or the media is not a video.
     * A compose error is told, and share and save then find no composed file.
     */
    private var isSVideoComposing = true
    override fun onCreateBase(): Int {
        return R.layout.vip_overflow_activity
    }

    /**
     * Removing the sticky event, rather than just reading it, takes the bean off the bus so it is
     * used once; if none was posted, enterBean stays uninitialized.
     */
    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        // The bean is handed over as a sticky event by launchActivity
        EventBus.getDefault().removeStickyEvent(EnterBean::class.java)?.let { enterBean = it }
    }

    override fun initActivityBaseView() {
        setTitle(R.string.storage)
        // The grid has three columns, and VH sizes each cell to one third of the screen width less
        // 24dp.
        vip_overflow_rv.layoutManager = GridLayoutManager(this, 3)
        vip_overflow_rv.adapter = Adapter()
    }

    override fun loadDataOnCreate() {
        // Every later step reads enterBean, so without it the activity finishes at once.
        if (!::enterBean.isInitialized) {
            finish()
            return
        }
        // The preview and the duration label are set only when the file exists; otherwise both
        // views keep their layout defaults.
        if(FileUtils.isFileExists(enterBean.filePath)){
            ImageLoaderHelper.getInstance().show(enterBean.filePath, vip_overflow_iv)
            // A durationMS of 0 or less hides the label.
            if(enterBean.durationMS>0L){
                vip_overflow_duration.text = DateHelper.getDurationFromMill(enterBean.durationMS)
                vip_overflow_duration.visibility = View.VISIBLE
            }else{
                vip_overflow_duration.visibility = View.GONE
            }
        }
        val member = MemberProvider.getInstance().getMemberById(enterBean.memberId)
        member.showMemberAvatar(vip_overflow_avatar)
        vip_overflow_name_tv.text = member.mDisplayName
        vip_overflow_name_title.text = Global.getString(R.string.space_run_out, StringHelper.captureFirstChat(StringHelper.getSomebodysStr(member.mDisplayName)))
        // Any exception while building the description is swallowed, and the text view then keeps
        // its layout default.
        try {
            var someBodyStr = StringHelper.getSomebodysStr(member.mDisplayName)
            // "my" is swapped for "mine" before it goes into the description string.
            if(someBodyStr == "my")
                someBodyStr = "mine"
            vip_overflow_name_desc.text = Global.getString(R.string.space_run_out_desc, member.baby.moments.pictures_count, member.baby.moments.videos_count, someBodyStr)
        }catch (e:Throwable){}
        if (DeviceUtils.isUpAsP()) {
            vip_overflow_upgrade_btn.setOutlineSpotShadowColor(Color.parseColor("#FFB62D"))
        }
        vip_overflow_upgrade_btn.setOnClickListener{
            toUpgradeVIP()
        }
        vip_overflow_share_btn.setOnClickListener{
            toShare()
        }
        vip_overflow_save_btn.setOnClickListener{
            toSave()
        }

        // Moments are read off the UI thread, then handed to the adapter and refreshed on the UI
        // thread. Auto-scrolling starts only with more than 9 items, which is more than three full
        // rows.
        ThreadHelper.runOnPrimeThread {
            val data = NMomentFactory.getInstance().getAllMomentsByBabyId(member.babyId)
            runOnUiThread {
                (vip_overflow_rv.adapter as Adapter).setData(data)
                vip_overflow_rv?.adapter?.notifyDataSetChanged()
                if ((vip_overflow_rv?.adapter?.itemCount ?: 0) > 9) {
                    autoScroll()
                }
            }
        }
        sVideoCompose()
    }

    /**
     * Composing writes sVideoUri into composePath. Progress is ignored, and both end callbacks
     * change the flag on the UI thread, the same thread the click handlers run on.
     */
    private fun sVideoCompose() {
        if (enterBean.isVideo) {
            val compose = ComposeFactory.getAliyunVodCompose()
            compose.init(applicationContext)
            compose.compose(enterBean.sVideoUri, enterBean.composePath, object : AliyunIComposeCallBack {
                override fun onComposeProgress(progress: Int) {}
                override fun onComposeCompleted() {
                    runOnUiThread {
                        isSVideoComposing = false
                        ImageLoaderHelper.getInstance().show(enterBean.composePath, vip_overflow_iv)
                    }
                }
                override fun onComposeError(errorCode: Int) {
                    runOnUiThread {
                        isSVideoComposing = false
                        THToast.show(R.string.prompt_loading_video_failed)
                    }
                }
            })
        }else{
            isSVideoComposing = false
        }
    }

    private var scrollDown = true
    // Scrolls the grid one pixel at a time, reversing direction at either end
    fun autoScroll(){
        val lastVisibleItemPosition = (vip_overflow_rv.layoutManager as GridLayoutManager).findLastCompletelyVisibleItemPosition()
        // With 20 items, the direction turns upward once position 19 is completely visible and
        // downward once position 0 is; a missing adapter counts as 1 item, so the check is against
        // 0.
        if (lastVisibleItemPosition == (vip_overflow_rv?.adapter?.itemCount?:1) - 1) {
            scrollDown = false
        }else if ((vip_overflow_rv.layoutManager as GridLayoutManager).findFirstCompletelyVisibleItemPosition() == 0) {
            scrollDown = true
        }
        vip_overflow_rv.scrollBy(0, if(scrollDown) 1 else -1)
        // Each step is posted about 34 ms after the last, roughly 29 pixels a second, and posting
        // stops once the activity is destroyed.
        if(!isDestroyed)
            vip_overflow_rv.postDelayed({ autoScroll() }, 34)
    }

    private fun toUpgradeVIP(){
        // Opens the VIP detail for the baby of this member, passing the source tag "sVideo".
        VIPDetail_PolicyV2_Activity.startVIPDetail_PolicyV2_Activity(this, MemberProvider.getInstance().getBabyIdByMemberId(enterBean.memberId), "sVideo")
    }

    private fun toShare(){
        // Photos can be shared at once. Videos can be shared only after composing has finished,
        // and only if the final file exists; otherwise the processing tip is shown, or the failure
        // once composing has ended without the file.
        if (!enterBean.isVideo || !isSVideoComposing) {
            // The share path is written to GlobalData one second after the activity finishes with
            // RESULT_OK, not at once.
            if (FileUtils.isFileExists(enterBean.getFinalFilePath())) {
                ThreadHelper.postUIThreadDelayed({
                    GlobalData.gSVideoPrepare2SharePath = enterBean.getFinalFilePath()
                }, 1, TimeUnit.SECONDS)
                setResult(Activity.RESULT_OK)
                finish()
                return
            }
        }
        // The failure message appears only for a video whose composing has ended; every other case
        // shows the processing tip.
        THToast.show(if (enterBean.isVideo && !isSVideoComposing) R.string.prompt_loading_video_failed else R.string.video_processing_tips)
    }

    private fun toSave(){
        // After a compose error, saving goes on and copies from composePath.
        if (enterBean.isVideo && isSVideoComposing) {
            THToast.show(R.string.video_processing_tips)
            return
        }
        // The copy goes to the camera photo folder as the app name, "_", the current milliseconds,
        // and ".mp4" for a video or ".jpg" for a photo.
        FileUtils.copyMediaFile(this, enterBean.getFinalFilePath(),
                FileUtils.getSystemCameraTakePhotoFilePath() + "/" + Global.getString(R.string.app_name) + "_" + System.currentTimeMillis() + if (enterBean.isVideo) ".mp4" else ".jpg", true)
    }

    /**
     * A bean counts as a video only when sVideoUri is non-empty. getFinalFilePath then returns
     * composePath, which may be null; a photo returns filePath.
     */
    class EnterBean(val filePath:String, val durationMS:Long, val memberId:String, val sVideoUri:String?, val composePath:String?){
        val isVideo:Boolean
            get() = !TextUtils.isEmpty(sVideoUri)

        fun getFinalFilePath() = if (isVideo) composePath else filePath
    }

    inner class Adapter:BaseRecycleViewAdapter<NMoment, VH>(){
        override fun setLayoutContent(): Int = R.layout.vip_overflow_item

        override fun createNewViewHolder(rootView: View) = VH(rootView)

        override fun onBaseBindViewHolder(holder: VH, position: Int) {
            // The position is stored before binding, so the holder has it when bindData runs.
            holder.setPosition(position)
            holder.bindData(getDataWithPosition(position))
        }
    }

    inner class VH(view:View) : BaseViewHolder<NMoment>(view){
        /**
         * On a 1080-pixel screen at 3x density, (1080 - 72) / 3 gives 336 pixels, so each cell is
         * 338 pixels high once the 2dp are added.
         */
        val width = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(24.toDouble())) / 3

        override fun bindData(data: NMoment) {
            super.bindData(data)
            itemView.run {
                ViewHelper.resetLayoutParams(vip_overflow_item)
                        .setHeight(width + DeviceUtils.dpToPx(2.toDouble()))
                        .requestLayout()

                ImageLoaderHelper.getInstance().showV2(data.getPicture(1), data.getPicture(ImageLoaderHelper.IMG_WIDTH_MIDDLE), ImageLoaderHelper.IMG_WIDTH_SMALL, vip_overflow_item_iv)
            }
        }
    }

    companion object {
        /**
         * The bean is posted sticky before the start, so the new activity can take it. From an
         * Activity, the screen starts for a result with request code 309, which is how toShare's
         * RESULT_OK reaches the caller; from any other context it starts without a result.
         */
        fun launchActivity(context: Context, enterBean: EnterBean){
            Intent(context, VipOverflowActivity::class.java).apply {
                EventBus.getDefault().postSticky(enterBean)
                if(context is Activity)
                    context.startActivityForResult(this, 309)
                else
                    context.startActivity(this)
            }
        }
    }
}
