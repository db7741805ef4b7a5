/*
 * Lets the user edit one sticker and then hands it back to the screen that opened it. The sticker
 * arrives as a sticky EventBus event posted by launchActivity and is taken in
 * getIntentDataInActivityBase. loadDataOnCreate then picks one of three editing modes: a count
 * field for mark stickers, a location search panel for location stickers, or a date dialog for the
 * rest. The preview is drawn either as a PNG in an ImageView or as an SVG in a WebView that is
 * rebuilt on each reload. Every handler edits the same sticker object in place, and done posts
 * that object back as a sticky event before finishing with RESULT_OK.
 */
package com.seltanex.soltefen.views.mice2020.camera.sticker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean
import com.seltanex.soltefen.views.mice2020.dialog.FakeIOSDateSelectDialog
import com.seltanex.soltefen.views.mice2020.location.LocationSearchView
import com.seltanex.soltefen.widgets.AppMainProgressBar
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.th_camera.callback.BBC2PCallback
import com.soltefen.thcommon.thread.BaseRxSubscriber
import com.soltefen.thcommon.thread.ThreadHelper

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

import velvenor.freedom.tools.KeyboardUtil

import org.greenrobot.eventbus.EventBus

import rx.subjects.PublishSubject
import rx.android.schedulers.AndroidSchedulers

class StickerEditActivity : BaseActivityV2() {

    /**
     * Null when no sticky event was waiting. Most handlers use safe calls, but done,
     * refreshLocation and showDateEditDialog assume it is non-null.
     */
    private var sticker: BBStickerV2CoreBean? = null
    var webview: WebView? = null
    /**
     * Last SVG URI loaded into the WebView, set by the reload subscriber just before loadUrl.
     */
    private var latestUrl: String? = null
    /**
     * Last count passed to reloadSticker, so a repeated identical non-null count does not trigger
     * another render.
     */
    private var latestCCC: String? = null
    /**
     * Copied from the sticker's default_color in loadDataOnCreate and applied to each SVG page
     * once it finishes loading.
     */
    var color: String? = null
    private var isDynamicSticker = false
    /**
     * Returned by the KeyboardUtil registration and kept so onDestroy can unregister it. It stays
     * null unless the sticker is a mark sticker.
     */
    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Created lazily by the first reloadSticker call, so there is only ever one debounced
     * subscription.
     */
    var reloadPS: PublishSubject<String>? = null
    /**
     * While the keyboard is shown, the bottom bar's bottom margin is set to the keyboard height
     * and the preview slides up 120dp. Both are reset when the keyboard hides.
     */
    var keyboardStateListener = KeyboardUtil.OnKeyboardStateChangeListener{ isShow, keyBoardHeight ->
        ViewHelper.resetLayoutParams(findViewById<RelativeLayout>(R.id.sticker_edit_bottom_bar))
            .setBottomMargin(if(!isShow){0}else{keyBoardHeight})
            .requestLayout()
        findViewById<FrameLayout>(R.id.sticker_edit_center_view).animate()
            .translationY(if(isShow){-(DeviceUtils.dpToPx(120.0)).toFloat()}else{0f})
            .start()
    }
    /**
     * Both the parse and the format of date stickers' count_num use this pattern, so a value
     * written by the dialog reads back the same way.
     */
    val sdf = SimpleDateFormat("yyyy-MM-dd")

    override fun getPendingTransitionStyle(): AppCompatBaseActivity.PendingTransitionStyle = AppCompatBaseActivity.PendingTransitionStyle.AnimFade

    override fun getIntentDataInActivityBase(bundle: Bundle?) {
        // Removing the sticky event consumes it, so it is not delivered again. The result is null
        // if nothing was posted.
        sticker = EventBus.getDefault().removeStickyEvent(StickerEditEnterBean::class.java)?.sticker
    }

    override fun initActivityBaseView() {
        setStatucBarColor(R.color.black)
        setNavBarColorRes(R.color.black)

        // Only the IME done action copies the typed text into count_num. Returning false lets the
        // editor still run its default handling.
        findViewById<EditText>(R.id.sticker_edit_count_et).setOnEditorActionListener { _, actionId, _ ->
            if(actionId== EditorInfo.IME_ACTION_DONE){
                sticker?.apply{
                    count_num = findViewById<EditText>(R.id.sticker_edit_count_et)?.text.toString()
                }
            }
            return@setOnEditorActionListener false
        }
        // The count is decremented and clamped at 1, so "1" becomes 0 and then 1 again. Empty or
        // non-numeric text makes toInt throw, and the catch resets both the field and count_num to
        // "1".
        findViewById<PressTextView>(R.id.sticker_edit_sub_btn).setOnClickListener {
            try{
                val num = findViewById<EditText>(R.id.sticker_edit_count_et).text.toString().toInt()
                var newNum = num - 1
                if(newNum < 1){
                    newNum = 1
                }
                findViewById<EditText>(R.id.sticker_edit_count_et).setText(newNum.toString())
                sticker?.apply {
                    count_num = newNum.toString()
                }
            }catch (ex: Exception){
                findViewById<EditText>(R.id.sticker_edit_count_et).setText("1")
                sticker?.apply {
                    count_num = "1"
                }
            }
        }
        // The count wraps rather than clamps: "99999" becomes 100000, which exceeds the limit and
        // becomes 1. Text too large for an Int also fails toInt and resets to "1".
        findViewById<PressTextView>(R.id.sticker_edit_add_btn).setOnClickListener {
            try{
                val num = findViewById<EditText>(R.id.sticker_edit_count_et).text.toString().toInt()
                var newNum = num + 1
                if(newNum > 99999){
                    newNum = 1
                }
                findViewById<EditText>(R.id.sticker_edit_count_et).setText(newNum.toString())
                sticker?.apply {
                    count_num = newNum.toString()
                }
            }catch (ex: Exception){
                findViewById<EditText>(R.id.sticker_edit_count_et).setText("1")
                sticker?.apply {
                    count_num = "1"
                }
            }
        }
        findViewById<PressTextView>(R.id.sticker_edit_done_btn).setOnClickListener {
            done()
        }
        findViewById<PressTextView>(R.id.edit_sticker_cancel_btn).setOnClickListener {
            onBackPressed()
        }
        findViewById<PressTextView>(R.id.btnCancelEditLocation).setOnClickListener {
            onBackPressed()
        }
        findViewById<PressTextView>(R.id.btnConfirmEditLocation).setOnClickListener {
            // Stores the typed search text as the location and confirms straight away. Unlike
            // refreshLocation, this path makes no server update.
            sticker?.setLocation(findViewById<LocationSearchView>(R.id.vLocationSearch).text)
            done()
        }
        // Pressing done in the search view passes the resolved POI to refreshLocation, which
        // ignores a null POI.
        findViewById<LocationSearchView>(R.id.vLocationSearch).keyDoneListener =
            object :BBSimpleCallback<THPoi>{
                override fun onCallback(t: THPoi?) {
                    refreshLocation(t)
                }

            }
    }

    /**
     * Any previous WebView is stopped and removed first, so the center view holds only one render
     * view. Each reload builds a fresh one.
     */
    private fun createWebview(){
        if(webview != null){
            webview?.stopLoading()
            findViewById<FrameLayout>(R.id.sticker_edit_center_view).removeView(webview)
        }
        // A finger lift opens the date dialog through editSticker, which only acts for stickers
        // that are neither mark nor location. Returning false leaves the touch to the WebView.
        webview = ViewHelper.getSVGRender(this, View.OnTouchListener { _, event ->
            if(event!!.action == MotionEvent.ACTION_UP){
                editSticker()
            }
            return@OnTouchListener false
        })
        // The view is inserted at index 0 so it is drawn beneath the other children of the center
        // view. It is a square two-thirds of the screen width, e.g. 1080px wide gives 720x720.
        findViewById<FrameLayout>(R.id.sticker_edit_center_view).addView(webview, 0,
            ViewGroup.LayoutParams(DeviceUtils.screenWPixels * 2 / 3
                , DeviceUtils.screenWPixels * 2 / 3))

        webview?.webViewClient = object : WebViewClient(){

            override fun onPageFinished(view: WebView?, url: String?){
                // The current color is reapplied after every load because each reload starts from
                // a new page.
                ViewHelper.svgRenderChangeColor(view, color)
                super.onPageFinished(view, url)
                // Hide the progress bar only when the finished page belongs to the current sticker
                if(view!!.getTag(R.id.tag_first) == sticker?.getFId()){
                    findViewById<AppMainProgressBar>(R.id.sticker_edit_center_pb).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Also covers PNG stickers: the image is shown immediately below and shown again after the
     * debounced reload.
     */
    override fun loadDataOnCreate() {
        color = sticker?.default_color
        // A null count still passes the check in reloadSticker, so the first render is always
        // queued.
        reloadSticker(sticker?.count_num)

        if(sticker != null && sticker!!.isMarkSticker()){
            if(!TextUtils.isEmpty(sticker?.count_num)){
                findViewById<EditText>(R.id.sticker_edit_count_et).setText(sticker?.count_num)
            }

            findViewById<RelativeLayout>(R.id.sticker_edit_bottom_bar).visibility = View.VISIBLE
            layoutListener = KeyboardUtil.setKeyboardListerToView(this, findViewById(R.id.sticker_edit_root), keyboardStateListener)

            // Waits one second before focusing the count field, putting the cursor at the end and
            // opening the keyboard.
            ThreadHelper.postUIThreadDelayed( Runnable{
                                                  findViewById<EditText>(R.id.sticker_edit_count_et).requestFocus()
                                                  findViewById<EditText>(R.id.sticker_edit_count_et).setSelection(findViewById<EditText>(R.id.sticker_edit_count_et).length())
                                                  showSoftInput(findViewById<EditText>(R.id.sticker_edit_count_et))
            },1,TimeUnit.SECONDS)

        }else if(sticker != null && sticker!!.isLocationSticker()){
            findViewById<ConstraintLayout>(R.id.loEditLocation).visibility = View.VISIBLE
            findViewById<LocationSearchView>(R.id.vLocationSearch).setDefault(sticker!!.getLocation())
            findViewById<LocationSearchView>(R.id.vLocationSearch).setShowCancel(false)
            findViewById<LocationSearchView>(R.id.vLocationSearch).setOnSelectPoiListener(object :LocationSearchView.OnSelectPoiListener{
                override fun onSelectPoi(poi: THPoi?) {
                    refreshLocation(poi)
                }
            })
        }else{
            // Stickers of the remaining kinds have no bottom bar and open the date dialog
            // immediately.
            findViewById<RelativeLayout>(R.id.sticker_edit_bottom_bar).visibility = View.GONE
            editSticker()
        }

        if(sticker != null && sticker!!.isPNG()){
            ImageLoaderHelper.getInstance().showNoCache(sticker?.getPNGUrl(null), findViewById<ImageView>(R.id.sticker_edit_iv))

            findViewById<AppMainProgressBar>(R.id.sticker_edit_center_pb).visibility = View.GONE
        }else{
            // This WebView is only a placeholder. The debounced subscriber rebuilds it and loads
            // the SVG URL.
            createWebview()
        }

        // For location stickers, the preview is moved up 130dp after 600 ms.
        if(sticker?.isLocationSticker() == true){
            ThreadHelper.postUIThreadDelayed (object : Runnable{
                override fun run() {
                    findViewById<FrameLayout>(R.id.sticker_edit_center_view).translationY = -(DeviceUtils.dpToPx(130.0)).toFloat()
                }
            },600,TimeUnit.MILLISECONDS)
        }
    }

    /**
     * A null POI does nothing. Otherwise the name is stored locally and the server is asked for an
     * updated sticker. On success, the new size is copied in, the cached l_width and l_height are
     * cleared, and the edit is confirmed. On failure nothing happens and the screen stays open.
     */
    fun refreshLocation(poi: THPoi?){
        if(poi != null){
            sticker?.setLocation(poi.name)
            MediaProcessFactory.updateLocationSticker(sticker!!.getFId(), null, poi, MemberProvider.getInstance().currentSelectedMember, object : THDataCallback<BBStickerV2CoreBean> {
                override fun dataLoadSuccess(code: Int, dataObj: BBStickerV2CoreBean?) {
                    sticker?.size = dataObj?.size
                    sticker?.l_width = null
                    sticker?.l_height = null

                    done()
                }

                override fun dataLoadFail(code: Int, serverError: ServerError?) {
                }
            })
        }
    }

    override fun onDestroy() {
        // layoutListener may be null here when the sticker was not a mark sticker.
        KeyboardUtil.recycleKeyboardListener(findViewById(R.id.sticker_edit_root), layoutListener)
        super.onDestroy()
    }

    override fun onCreateBase(): Int { return R.layout.sticker_edit_activity }

    fun reloadSticker(ccc: String?){
        // A value equal to the last non-null one is ignored, while null always goes through. For
        // example, "3" followed by "3" renders once, and "3", "4", "5" sent within 600 ms render
        // only "5".
        if(latestCCC!=ccc || ccc == null){
            latestCCC = ccc

            if(reloadPS == null){
                reloadPS = PublishSubject.create()
                // Debounce rapid count changes before re-rendering the sticker
                reloadPS
                    ?.debounce(600, TimeUnit.MILLISECONDS)
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(object : BaseRxSubscriber<String>(){
                        override fun onNext(data: String?) {
                            // count_num is set before the URL is built, so getPNGUrl and getSVGUri
                            // see the new count.
                            sticker?.count_num = data
                            if(sticker != null && sticker!!.isPNG()){
                                ImageLoaderHelper.getInstance().showNoCache(sticker?.getPNGUrl(null), findViewById<ImageView>(R.id.sticker_edit_iv))
                            }else{
                                createWebview()
                                findViewById<AppMainProgressBar>(R.id.sticker_edit_center_pb).visibility = View.VISIBLE

                                latestUrl = sticker?.getSVGUri(null)
                                // Tags the WebView with the sticker id that onPageFinished
                                // compares against before hiding the progress bar.
                                webview?.setTag(R.id.tag_first, sticker?.getFId())
                                webview?.loadUrl(latestUrl)
                            }
                        }
                    })
            }
            reloadPS?.onNext(ccc)
        }
    }

    private fun editSticker(){
        if(sticker != null && !sticker!!.isMarkSticker() && !sticker!!.isLocationSticker()){
            showDateEditDialog()
        }
    }

    /**
     * A count_num that does not parse leaves date null, and the dialog opens with no initial time.
     * The title is the start date for counter-up stickers and the end date otherwise. The mode
     * flag is true for counter-up, false for counter-down and null otherwise.
     */
    private fun showDateEditDialog(){
        var date: Date? = null
        try{
            date = sdf.parse(sticker!!.count_num)
        }catch (ex: Throwable){
            ex.printStackTrace()
        }
        FakeIOSDateSelectDialog(
            this,
            Global.getString(if (sticker!!.isCounterUpSticker()) R.string.start_date else R.string.end_date),
            date?.time,
            if(sticker!!.isCounterUpSticker()) { true }else if(sticker!!.isCounterDownSticker()) { false }else{ null },
            object : BBC2PCallback<Long, Boolean> {
                override fun onBBC2PCallback(date: Long?, needDone: Boolean?) {
                    // A null date closes the activity without setting a result. A date with
                    // needDone false is only stored, and the screen stays open.
                    if(date== null){
                        finish()
                    }else{
                        sticker?.apply{
                            count_num = sdf.format(Date(date))
                        }
                        if(needDone!!){
                            done()
                        }
                    }
                }
            }).show()
    }

    /**
     * For mark stickers, text that does not parse counts as 0, so an empty or invalid field shows
     * a toast and stops here. Otherwise the sticker's use is reported to the server, it is marked
     * confirmed, and it is posted back sticky so the caller can read it after this activity
     * finishes. This step requires a current selected member.
     */
    private fun done(){
        if(sticker!!.isMarkSticker()){
            var num = 0
            try{
                num = findViewById<EditText>(R.id.sticker_edit_count_et).text.toString().toInt()
            }catch(ex: Exception){
            }
            if(num < 1){
                THToast.show(R.string.please_input_count)
                return
            }
            sticker?.count_num = num.toString()
        }
        MediaProcessFactory.callServerUsedMarkSticker(MemberProvider.getInstance().currentSelectedMember!!.babyId,sticker,"choose")

        sticker!!.l_count_sticker_confirm = true
        EventBus.getDefault().postSticky(StickerEditEnterBean(sticker!!))
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        /**
         * The sticky event is posted before the start so that getIntentDataInActivityBase finds
         * it. Only an Activity context can use request code 776 to receive the result; other
         * contexts start the activity without one.
         */
        fun launchActivity(context: Context, sticker: BBStickerV2CoreBean){
            EventBus.getDefault().postSticky(StickerEditEnterBean(sticker))

            if(context is Activity){
                context.startActivityForResult(Intent(context, StickerEditActivity::class.java), 776)
            }else{
                context.startActivity(Intent(context, StickerEditActivity::class.java))
            }
        }
    }

}
