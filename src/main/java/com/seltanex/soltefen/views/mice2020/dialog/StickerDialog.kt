/*
 * Runs a sticker picker as an activity that slides up like a dialog, with tabs of sticker
 * categories, a signature mode, height and weight entry, a location picker and a layered search.
 * show() posts a sticky EnterBean and starts the activity, getIntentDataInActivityBase takes that
 * event back, and loadDataOnCreate loads the category list from cache and then from the server.
 * processCategory builds the tabs and calls clickStickerTab, which either fetches a category
 * through loadDataByCategory or redraws from dataMap through refreshContent. The chosen tab lives
 * in the companion's currentTabKey, so it outlasts each instance and most methods read it. Every
 * pick ends in onAdapterStickerItemClick, which reports the sticker to selectedListener and calls
 * finish(), and finish() in turn notifies dismissListener.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BBSimpleCallback
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DateHelper
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.MediaProcessFactory
import com.seltanex.soltefen.repository.server.factory.UserServerFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.repository.server.model.StickerCategory
import com.seltanex.soltefen.repository.server.model.StickerCategoryServerBean
import com.seltanex.soltefen.views.im.views.map.poi.model.THPoi
import com.seltanex.soltefen.views.mice2020.adapters.BBSTICKER_ADAPTER_CUSTOM_SIGN_MODE
import com.seltanex.soltefen.views.mice2020.adapters.BBSTICKER_ADAPTER_NORMAL_MODE
import com.seltanex.soltefen.views.mice2020.adapters.BBStickerAdapter
import com.seltanex.soltefen.views.mice2020.adapters.BBStickerSelectedListener
import com.seltanex.soltefen.views.mice2020.adapters.StickerSearchResultAdapter
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerAPI
import com.seltanex.soltefen.views.mice2020.beautify.beans.BBStickerV2CoreBean
import com.seltanex.soltefen.views.mice2020.beautify.beans.StickerAuthor
import com.seltanex.soltefen.views.mice2020.events.RefreshDesignerSticker
import com.seltanex.soltefen.views.mice2020.location.LocationProvider
import com.seltanex.soltefen.views.mice2020.location.LocationStickersView
import com.seltanex.soltefen.widgets.AppMainProgressBar
import com.seltanex.soltefen.widgets.BBTabMenu2
import com.seltanex.soltefen.widgets.DateSelectDialog
import com.seltanex.soltefen.widgets.PressImageView
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.th_camera.callback.BBC1PCallback
import com.soltefen.thcommon.SharedPreferenceProvider
import com.soltefen.thcommon.thread.ThreadHelper
import com.soltefen.thcommon.util.NetworkUtils

import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Activity that presents the sticker picker. Callers open it through show() rather than with a
 * bare Intent, because its inputs arrive as a sticky EventBus event and not as Intent extras.
 */
class StickerDialog : BaseActivityV2() {

    /**
     * Sticker that is applied now. It is handed to the grid adapter so the adapter can mark it, it
     * is replaced on each pick, and cancelProp clears it in the adapter.
     */
    var currentRes: BBStickerV2CoreBean? = null
    /**
     * Time value sent with every sticker request and with hasAliCache; it may be null.
     */
    var defaultTimeMS: Long? = null
    /**
     * Preset place for the location tab. When its latLng is set, refreshContent shows it at once,
     * and a missing name is filled in from the first reverse-lookup result.
     */
    var defaultLntlag: THPoi? = null

    /**
     * Simple class name of the Context that called show(). isFromEdit, the photo flag in the
     * category request and the history gate in refreshContent all compare against it.
     */
    var from: String? = null
    /**
     * Member who was selected when the activity opened. loadDataOnCreate closes the activity when
     * it is null, so later code uses cMember!! freely.
     */
    var cMember: IMember? = null

    var birthdayDialog: DateSelectDialog? = null

    /**
     * Receives the picked sticker, or null when cancelProp runs.
     */
    var selectedListener: BBSimpleCallback<BBStickerV2CoreBean>? = null
    /**
     * Called with null from finish(), so it runs on each close that goes through finish.
     */
    var dismissListener: BBSimpleCallback<Any>? = null

    /**
     * The server callback sets this flag before it draws, and the cache callback checks it. A
     * cache answer that arrives after the server's therefore cannot overwrite the server's tabs.
     */
    private var loadCategoryFromServer = false// 先查缓存再拉取服务器的话，就只采用拉取的

    /**
     * Only need_show_history is read from this bean, and it is passed to refreshContent. When the
     * bean is null the value is null, which the history check treats like true.
     */
    var currentCategoryBean: StickerCategory? = null
    /**
     * Sticker lists keyed by category key. A null or empty entry makes clickStickerTab fetch
     * again, and a non-empty one is redrawn without a request. Failed loads are stored as null, so
     * they are retried the next time the tab is opened.
     */
    val dataMap = LinkedHashMap<String, List<BBStickerV2CoreBean>?>()

    /**
     * Landscape layout switch: 6 grid columns instead of 3, a visible close button, a black
     * background and a top margin for the status bar.
     */
    var landMode = false

    /**
     * Tab whose history was requested last. It keeps the same tab from being requested twice in a
     * row, and it lets late history callbacks for an earlier tab be dropped.
     */
    private var historyCategory: String? = null

    /**
     * Stays null until the first search inflates the ViewStub. onBackPressed uses it to step back
     * out of the search layers.
     */
    private var searchResultRoot: ViewGroup? = null

    /**
     * Wires every view listener once per instance. It also registers with EventBus here, and
     * onDestroy pairs that with a guarded unregister.
     */
    override fun initActivityBaseView() {
        setStatusBarLightColor()

        setStatusBarTransparent()
        EventBus.getDefault().register(this)
        // Landscape: the content is pushed below the status bar, and the orientation is locked to
        // sensor landscape.
        if (landMode) {
            ViewHelper.resetLayoutParams(findViewById<LinearLayout>(R.id.sticker_dialog_root))
                .setTopMargin(DeviceUtils.statusBarHeight).requestLayout()
            findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.sticker_dialog_parent_root).setBackgroundColor(Color.BLACK)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        } else {
            // Portrait: the content height is the screen height minus 155dp. For example, a 2340
            // px screen at density 3 gives 2340 - 465 = 1875 px.
            ViewHelper.resetLayoutParams(findViewById<LinearLayout>(R.id.sticker_dialog_root))
                .setHeight(DeviceUtils.screenHPixels - DeviceUtils.dpToPx(155.0)).requestLayout()
        }

        // Title reads as the user's own stickers only when the member is themselves; otherwise it
        // carries the member's real name.
        if (cMember?.isMyself == true)
            findViewById<TextView>(R.id.filter_dialog_title_tv).text =
                Global.getString(R.string.my_stickers)
        else
            findViewById<TextView>(R.id.filter_dialog_title_tv).text =
                Global.getString(R.string.stickers_4_sb, cMember?.reallyName)

        // The cancel button is hidden, but its listener is still wired to cancelProp.
        findViewById<ImageView>(R.id.filter_cancel_btn).visibility = View.GONE
        findViewById<ImageView>(R.id.filter_cancel_btn).setOnClickListener { cancelProp() }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { finish() }
        // A tap on the outer root, outside the inner panel, closes the picker like a dialog.
        findViewById<FrameLayout>(R.id.sticker_dialog_parent_root).setOnClickListener { finish() }

        //RecyclerView must not have remove/add animation while making select
        ViewHelper.removeRecyclerViewAnim(findViewById<RecyclerView>(R.id.filter_rv))
        // Column count is 6 in landscape and 3 in portrait. showStickerHistory later reads this
        // span count back.
        findViewById<RecyclerView>(R.id.filter_rv).layoutManager =
            GridLayoutManager(this, if (landMode) 6 else 3)
        // This adapter is set once. Later code casts filter_rv's adapter to BBStickerAdapter
        // without checking, and the sign row copies its listener, so this has to stay the first
        // adapter assigned.
        findViewById<RecyclerView>(R.id.filter_rv).adapter = BBStickerAdapter(BBSTICKER_ADAPTER_NORMAL_MODE)
        (findViewById<RecyclerView>(R.id.filter_rv)?.adapter as BBStickerAdapter).defaultTimeMS =
            defaultTimeMS
        (findViewById<RecyclerView>(R.id.filter_rv)?.adapter as BBStickerAdapter).currentRes =
            currentRes
        (findViewById<RecyclerView>(R.id.filter_rv)?.adapter as BBStickerAdapter).listener = object :
            BBStickerSelectedListener {
            // A tap on a grid item goes to the shared pick handler.
            override fun onThemeSelected(prop: BBStickerV2CoreBean, v: View) {
                onAdapterStickerItemClick(prop)
            }
        }

        // Dims the done button to half opacity while the input fails checkHeightOrWeightValueAble.
        // This is only a visual cue, and the done handler checks again.
        findViewById<EditText>(R.id.props_height_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            // Runs on every edit, so the button's opacity follows the text as it is typed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (checkHeightOrWeightValueAble())
                    findViewById<PressTextView>(R.id.props_height_done_btn).alpha = 1f
                else
                    findViewById<PressTextView>(R.id.props_height_done_btn).alpha = 0.5f
            }

        })
        // Flips the unit between cm and inch on the height tab, or between kg and lb on the weight
        // tab, starting from the stored preference. The new label text is then saved as the
        // preference. On other tabs the click does nothing.
        findViewById<TextView>(R.id.props_height_unit_tv).setOnClickListener {
            when (currentTabKey!!.lowercase()) {
                "height" -> {
                    // The decision reads the saved unit, not the label, so the label and the
                    // preference stay in step even if the label was changed elsewhere.
                    if (StringHelper.getUserHeightUnit() == "cm")
                        findViewById<TextView>(R.id.props_height_unit_tv )?.text = "inch"
                    else
                        findViewById<TextView>(R.id.props_height_unit_tv )?.text = "cm"

                    // When the label is missing, this falls back to cm so that a unit is always
                    // stored.
                    StringHelper.setUserHeightUnit(findViewById<TextView>(R.id.props_height_unit_tv )?.text?.toString() ?: "cm")
                }
                "weight" -> {
                    if (StringHelper.getUserWeightUnit() == "kg")
                        findViewById<TextView>(R.id.props_height_unit_tv)?.text = "lb"
                    else
                        findViewById<TextView>(R.id.props_height_unit_tv)?.text = "kg"

                    StringHelper.setUserWeightUnit(findViewById<TextView>(R.id.props_height_unit_tv)?.text?.toString() ?: "kg")
                }
            }
        }
        // Saves the raw number without its unit, under a key that includes the selected member's
        // id, and then fetches stickers for it. refreshContent reads the same keys later to skip
        // the input panel.
        findViewById<PressTextView>(R.id.props_height_done_btn).setOnClickListener {
            // The text is read before the check so that the saved value and the queried value are
            // the same string.
            val newValue = findViewById<EditText>(R.id.props_height_et).text.toString()
            if (checkHeightOrWeightValueAble()) {
                hideSoftInput(findViewById(R.id.props_height_et))
                // Only the height and weight tabs act here, because they are the only tabs that
                // show this input panel.
                when (currentTabKey!!.lowercase()) {
                    "height" -> {
                        SharedPreferenceProvider.getInstance().putUserSPString("height_value_${MemberProvider.getInstance().currentSelectedMemberId}", newValue)
                        queryHeightSticker(newValue)
                    }
                    "weight" -> {
                        SharedPreferenceProvider.getInstance().putUserSPString("weight_value_${MemberProvider.getInstance().currentSelectedMemberId}", newValue)
                        queryWeightSticker(newValue)
                    }
                }
            }
        }
        // Tapping the shown value lets the user enter it again
        findViewById<TextView>(R.id.props_height_display_tv).setOnClickListener {
            // Uses a safe call, unlike the unit and done handlers, so a null tab key just falls
            // through.
            when (currentTabKey?.lowercase()) {
                "height" -> showHeightInputView()
                "weight" -> showWeightInputView()
                "sign" -> {
                    // On the sign tab, this opens the top edit row and brings up the keyboard.
                    findViewById<LinearLayout>(R.id.props_dialog_top_edit_root).visibility = View.VISIBLE
                    findViewById<EditText>(R.id.props_dialog_top_edit_et).requestFocus()
                    showSoftInput(findViewById<EditText>(R.id.props_dialog_top_edit_et))
                }
            }
        }

        // Clears only the signature field and leaves the edit row open.
        findViewById<PressImageView>(R.id.props_dialog_top_edit_delete)
            .setOnClickListener { findViewById<EditText>(R.id.props_dialog_top_edit_et).setText(null) }
        // Clears the field and hides the edit row. processCustomSign triggers this through
        // performClick after new results arrive.
        findViewById<PressTextView>(R.id.props_dialog_top_cancel_btn).setOnClickListener {
            findViewById<EditText>(R.id.props_dialog_top_edit_et).setText(null)
            findViewById<LinearLayout>(R.id.props_dialog_top_edit_root).visibility = View.GONE
        }
        // Only IME_ACTION_DONE is consumed. Other actions return false so the system handles them.
        findViewById<EditText>(R.id.props_dialog_top_edit_et).setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideSoftInput()
                // Empty text becomes null, so queryCustomSign falls back to the display name or
                // the member name.
                val newValue =
                    findViewById<EditText>(R.id.props_dialog_top_edit_et).text.toString()
                        .let { if (TextUtils.isEmpty(it)) null else it }
                // Saves the local user's sign before the request, so fallbacks read from
                // UserProvider see the new value.
                UserProvider.getUser().sign = newValue
                queryCustomSign(newValue)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        // The sign mode hides the tabs and skips wiring the search, so search cannot be reached
        // there.
        if (isSignSticker()) {
            findViewById<TextView>(R.id.filter_dialog_title_tv)
                .text = Global.getString(R.string.signature_4_sb, cMember?.reallyName)
            findViewById<LinearLayout>(R.id.props_tab_root)?.visibility = View.GONE
        } else {
            // Reads the typed key and passes it to searchSticker, which rejects empty input.
            findViewById<PressImageView>(R.id.sticker_dialog_search_btn)
                ?.setOnClickListener {
                    val searchKey = findViewById<EditText>(R.id.sticker_dialog_search_et)
                        ?.text?.toString()
                    searchSticker(searchKey)
                }
            // Resets the search bar. onBackPressed triggers this with performClick when it closes
            // the search results.
            findViewById<PressTextView>(R.id.sticker_dialog_cancel_btn)
                ?.setOnClickListener {
                    findViewById<EditText>(R.id.sticker_dialog_search_et)
                        ?.setText(null)
                    findViewById<PressImageView>(R.id.sticker_dialog_search_btn)
                        ?.setImageResource(R.drawable.search_white)
                    findViewById<PressTextView>(R.id.sticker_dialog_cancel_btn)
                        ?.visibility = View.GONE
                }
        }
    }

    /**
     * Checks permission again whenever the location panel is visible on resume, for example after
     * the user returns from a permission screen.
     */
    override fun onResume() {
        super.onResume()
        val lv = findViewById<LocationStickersView>(R.id.vLocationStickers)
        if (lv.visibility == View.VISIBLE)
            findViewById<LocationStickersView>(R.id.vLocationStickers).checkPermission()
    }

    /**
     * The guard keeps unregister from running when registration never happened.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) { EventBus.getDefault().unregister(this) }
    }

    /**
     * Layout used for this activity.
     */
    override fun onCreateBase(): Int = R.layout.video_theme_dialog

    /**
     * Takes the sticky EnterBean and removes it at the same time, so a later open cannot read
     * stale inputs. If no event was posted, the fields stay null and loadDataOnCreate closes the
     * activity because cMember is null.
     */
    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        EventBus.getDefault().removeStickyEvent(EnterBean::class.java)?.let {
            from = it.from
            currentRes = it.currentRes
            defaultTimeMS = it.defaultTimeS
            defaultLntlag = it.defaultLntlag
            selectedListener = it.listener
            dismissListener = it.dismissListener
            landMode = false
            from = it.from
            // The member comes from MemberProvider at entry time, not from the event.
            cMember = MemberProvider.getInstance().currentSelectedMember
        }
    }

    /**
     * Starts loading. The sign tab loads its grid and the custom sign row. Every other tab loads
     * the category list twice, from cache and from the server.
     */
    override fun loadDataOnCreate() {
        if (cMember == null) {
            finish()
            return
        }

        // currentTabKey is "sign" on this path, so the !! holds.
        if (isSignSticker()) {
            loadDataByCategory(currentTabKey!!)
            loadCustomSign()
        } else {
            // Hides the sign header widgets that only loadCustomSign shows.
            findViewById<TextView>(R.id.props_dialog_title_1).visibility = View.GONE
            findViewById<TextView>(R.id.props_height_display_tv).visibility = View.GONE
            findViewById<TextView>(R.id.props_dialog_title_2).visibility = View.GONE
            findViewById<RecyclerView>(R.id.props_dialog_top_rv).visibility = View.GONE

            // Key derived from the member id and shared by the cache and server requests.
            val used4 = MediaProcessFactory.getUsed4(cMember!!.mId)
            // A cached answer is drawn at once unless the server has already answered. A failure
            // here is ignored because the server request is still running.
            MediaProcessFactory.getStickerCategoryFromCache(
                used4,
                object : THDataCallback<StickerCategoryServerBean> {
                    override fun dataLoadSuccess(code: Int, t: StickerCategoryServerBean?) {
                        if (!loadCategoryFromServer)
                            processCategory(t)
                    }

                    override fun dataLoadFail(code: Int, serverError: ServerError?) {
                    }
                })
            // The third argument is true only for MiceBeautify4PhotoActivity. This differs from
            // isFromEdit, which also accepts the video activity.
            MediaProcessFactory.getStickerCategory(
                used4,
                cMember!!.babyId,
                "MiceBeautify4PhotoActivity".equals(from, true),
                object : THDataCallback<StickerCategoryServerBean> {
                    // Server data always wins. The flag is set before processCategory so that a
                    // late cache callback is ignored.
                    override fun dataLoadSuccess(code: Int, t: StickerCategoryServerBean?) {
                        loadCategoryFromServer = true
                        processCategory(t)
                    }

                    override fun dataLoadFail(code: Int, serverError: ServerError?) {
                        // 加载失败时显示无数据界面
                        showNoData(true)
                    }
                })
        }
    }

    /**
     * Rebuilds the tab strip from scratch on each call, so the cache and server answers never
     * stack tabs. Tabs are shown only when there are 2 or more categories. A current tab key is
     * still chosen from a single category. At the end, clickStickerTab loads or redraws the chosen
     * tab.
     */
    private fun processCategory(category: StickerCategoryServerBean?) {
        findViewById<LinearLayout>(R.id.filter_tab)?.removeAllViews()
        var selectedCategory = false;
        var defaultCategoryPosition = 0;
        // With a null or one-element list, the strip stays hidden and no default position is
        // recorded, so position 0 is used.
        if (category?.categories != null && category.categories!!.size >= 2) {
            findViewById<LinearLayout>(R.id.props_tab_root)?.visibility = View.VISIBLE
            category.categories!!.forEachIndexed { key, item ->
                val menu = BBTabMenu2(this)
                    .setTitle(StringHelper.toUpperFirstChar(item.name))
                // The tag holds the category key, and clickStickerTab compares it to mark the
                // selected tab.
                menu.setTag(item.key)
                // The match ignores case, so "Height" from the server selects a saved "height".
                menu.setSelected(item.key.equals(currentTabKey, true))
                menu.setSelectedColorRes(R.color.white)
                menu.setOnClickListener {
                    clickStickerTab(item.key)
                }
                findViewById<LinearLayout>(R.id.filter_tab)?.addView(menu)
                // Records whether the saved tab key is among the categories the server returned.
                if(menu.isSelected){
                    selectedCategory = true
                }
                // If several categories are marked default, the last one wins.
                if (item.default == true) {
                    defaultCategoryPosition = key;
                }
            }
        } else {
            findViewById<LinearLayout>(R.id.props_tab_root)?.visibility = View.GONE
        }

        // Falls back when the saved key is not offered or is empty. Example: the saved key is
        // "weight" and the categories are [age, height(default)], so the key becomes "height".
        // With a single category, that category's key is used.
        if ((!selectedCategory || currentTabKey.isNullOrEmpty()) && category != null) {
            if (!category.categories.isNullOrEmpty())
                currentTabKey = category.categories!![defaultCategoryPosition].key
        }

        // Runs even when category is null; the key may then still be null, which clickStickerTab
        // turns into "age".
        clickStickerTab(currentTabKey)
    }

    /**
     * Makes a tab current, marks it in the strip, and then either fetches its stickers or redraws
     * from dataMap. A null key becomes "age".
     */
    fun clickStickerTab(key: String?) {
        currentTabKey = if (key == null) "age" else key

        // Closes any keyboard left open by the height, weight or sign inputs before the content
        // changes.
        hideSoftInput()

        // Each tab's selected state is set from tag equality with the new key.
        findViewById<LinearLayout>(R.id.filter_tab)?.children!!.forEach {
            it.isSelected = currentTabKey == (it as BBTabMenu2).getTag()
        }

        // The lookup uses the raw argument, so a null key never finds cached data and goes to
        // loadDataByCategory for "age".
        val data = dataMap[key]
        // Height, weight and location are never fetched here. refreshContent handles them because
        // they need a stored value or a location first. Any other tab with missing or empty data
        // is fetched.
        if ((data == null || data.size == 0)
            && "height" != key
            && "weight" != key
            && "location" != key
        ) {
            loadDataByCategory(currentTabKey!!)
        } else {
            refreshContent(currentCategoryBean?.need_show_history)
        }
    }

    /**
     * Puts the grid into a loading state and requests one category. Both success and failure pass
     * through processData into refreshContent, so the progress bar is always replaced.
     */
    private fun loadDataByCategory(category: String) {
        // On the sign tab, the display text is part of the sign header and stays visible.
        if (!isSignSticker()) {
            findViewById<TextView>(R.id.props_height_display_tv)?.visibility = View.GONE
        }

        showNoData(false)

        findViewById<LocationStickersView>(R.id.vLocationStickers).visibility = View.GONE

        findViewById<LinearLayout>(R.id.props_height_or_weight)?.visibility = View.GONE
        findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.VISIBLE

        findViewById<RecyclerView>(R.id.filter_rv)?.visibility = View.GONE
        (findViewById<RecyclerView>(R.id.filter_rv)?.adapter as BBStickerAdapter).setData(null)
        findViewById<RecyclerView>(R.id.filter_rv)?.adapter?.notifyDataSetChanged()

        // Returns after the loading state is shown, so a null member leaves the progress bar up
        // with no request.
        if (cMember == null)
            return

        // Reads the local history for this category and member through ThreadHelper before the
        // server request is made.
        ThreadHelper.runOnPrimeThread {
            StickerHistoryProvider.LocalStickerHistory(category).readHistories(cMember!!.mId)
        }

        // The result lands in dataMap under the category that was requested, even if the user has
        // moved to another tab by then.
        MediaProcessFactory.getBBSticker(
            category,
            defaultTimeMS,
            cMember,
            isFromEdit(),
            object : THDataCallback<BBStickerAPI> {
                override fun dataLoadSuccess(p0: Int, bean: BBStickerAPI?) {
                    processData(category, bean);
                }

                // On failure the tab is stored as empty, so the no-data or no-network view
                // replaces the progress bar.
                override fun dataLoadFail(p0: Int, p1: ServerError?) {
                    processData(category, null)
                }
            })
    }

    /**
     * Shows the sign header and sets up the horizontal row of custom-sign stickers, then queries
     * them. It must run after initActivityBaseView, because it copies the grid adapter's listener,
     * so a tap in this row also goes to onAdapterStickerItemClick.
     */
    private fun loadCustomSign() {
        findViewById<TextView>(R.id.props_dialog_title_1).visibility = View.VISIBLE
        findViewById<TextView>(R.id.props_height_display_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.props_dialog_title_2).visibility = View.VISIBLE
        findViewById<RecyclerView>(R.id.props_dialog_top_rv).visibility = View.VISIBLE

        val userSign = UserProvider.getUser()
        // Fallback order for the initial text: saved sign, then display name, then member name.
        val newText = userSign.sign ?: userSign.display_name ?: cMember?.mName
        findViewById<RecyclerView>(R.id.props_dialog_top_rv).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val newAdapter = BBStickerAdapter(BBSTICKER_ADAPTER_CUSTOM_SIGN_MODE)
        newAdapter.listener = (findViewById<RecyclerView>(R.id.filter_rv)?.adapter as BBStickerAdapter).listener
        findViewById<RecyclerView>(R.id.props_dialog_top_rv).adapter = newAdapter
        if (cMember == null)
            return

        // Reads the local "sign" history for the member before querying.
        ThreadHelper.runOnPrimeThread {
            StickerHistoryProvider.LocalStickerHistory("sign").readHistories(cMember!!.mId)
        }

        queryCustomSign(newText)
    }

    /**
     * Builds the signature label, requests stickers for that text, and sends the text to the
     * server as user extra data. A null name falls back through the same chain as loadCustomSign.
     */
    private fun queryCustomSign(name: String?) {
        val newText = name ?: UserProvider.getUser().sign ?: UserProvider.getUser().display_name ?: cMember?.mName
        findViewById<TextView>(R.id.props_height_display_tv).text =
            Global.getString(R.string.sign2) + " $newText"
        // Success goes to processCustomSign with fromCache set to false. A failure leaves the row
        // as it was.
        MediaProcessFactory.getCustomSign(defaultTimeMS, cMember, newText, isFromEdit(), object: THDataCallback<BBStickerAPI> {
            override fun dataLoadSuccess(code: Int, bean: BBStickerAPI?) {
                processCustomSign(false, bean)
            }

            override fun dataLoadFail(code: Int, e: ServerError?) {
            }
        })
        // Sent without waiting for the sticker request. An all-null fallback sends an empty
        // string.
        UserServerFactory.updateUserExtra(newText ?: "",null, null)
    }

    /**
     * Fills the top sign row. Results are ignored unless the sign tab is current. A cached result
     * is also ignored when the grid adapter already holds history data.
     */
    fun processCustomSign(fromCache: Boolean, bean: BBStickerAPI?) {
        if ("sign" != currentTabKey)
            return

        if (fromCache && !(findViewById<RecyclerView>(R.id.filter_rv).adapter as BBStickerAdapter).historyData.isNullOrEmpty())
            return

        // The row's specialMode is set from uploaded_this_category before setData, so the adapter
        // binds the new list under that mode.
        if (bean?.uploaded_this_category == true)
            (findViewById<RecyclerView>(R.id.props_dialog_top_rv).adapter as BBStickerAdapter).specialMode =
                0
        else
            (findViewById<RecyclerView>(R.id.props_dialog_top_rv).adapter as BBStickerAdapter).specialMode =
                4

        (findViewById<RecyclerView>(R.id.props_dialog_top_rv).adapter as BBStickerAdapter).setData(
            bean?.list
        )
        findViewById<RecyclerView>(R.id.props_dialog_top_rv).adapter!!.notifyDataSetChanged()

        // Reuses the cancel button to clear and hide the signature edit row once results are in.
        findViewById<PressTextView>(R.id.props_dialog_top_cancel_btn).performClick()
    }

    /**
     * Switches the grid's span lookup to StickerHistoryLookup. The lookup is told whether there is
     * history and what the column count is (3 or 6), and then the adapter gets the history list.
     * refreshContent calls this with null to clear the old history before it requests new history.
     */
    fun showStickerHistory(data: List<BBStickerV2CoreBean>?) {
        val layoutManager = if (data?.isNotEmpty()==true)
            StickerHistoryLookup(true, (findViewById<RecyclerView>(R.id.filter_rv).layoutManager as GridLayoutManager).spanCount)
        else
            StickerHistoryLookup(false, (findViewById<RecyclerView>(R.id.filter_rv).layoutManager as GridLayoutManager).spanCount)
        (findViewById<RecyclerView>(R.id.filter_rv).layoutManager as GridLayoutManager).spanSizeLookup = layoutManager
        (findViewById<RecyclerView>(R.id.filter_rv).adapter as BBStickerAdapter).historyData = data
    }

    /**
     * Accepts any non-empty text whose part before the first dot is shorter than 4 characters.
     * Examples: "175.5" gives "175", 3 characters, accepted. "1000" is 4 characters, rejected.
     * ".5" gives "", accepted.
     */
    private fun checkHeightOrWeightValueAble(): Boolean {
        if (findViewById<EditText>(R.id.props_height_et).text.isNotEmpty()
            && findViewById<EditText>(R.id.props_height_et).text.split(".")[0].length < 4
        ) {
            return true
        } else {
            return false
        }
    }

    /**
     * Requests stickers for a height value, using the member selected in MemberProvider. Only a
     * non-empty result is stored under "height" and redrawn; a null or empty list changes nothing.
     */
    private fun queryHeightSticker(newValue: String) {
        ThreadHelper.runOnPrimeThread {
            // Reads the local "height" history for the selected member before the request.
            StickerHistoryProvider.LocalStickerHistory("height").readHistories(
                MemberProvider.getInstance().currentSelectedMemberId
            )
        }
        // 更新身高
        MediaProcessFactory.getHeightSticker(
            newValue,
            defaultTimeMS,
            MemberProvider.getInstance().currentSelectedMember,
            isFromEdit(),
            object : THDataCallback<BBStickerAPI> {
                override fun dataLoadSuccess(p0: Int, bean: BBStickerAPI?) {
                    if (bean != null && !bean.list.isNullOrEmpty()) {
                        dataMap["height"] = bean.list
                        refreshContent(currentCategoryBean?.need_show_history)
                    }
                }

                // Failure hides the progress bar and shows a network toast, leaving whatever else
                // was on screen.
                override fun dataLoadFail(p0: Int, p1: ServerError?) {
                    findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.GONE
                    THToast.show(R.string.network_error)
                }
            })
    }

    /**
     * Weight version of queryHeightSticker. Only a non-empty list is stored under "weight" and
     * redrawn.
     */
    private fun queryWeightSticker(newValue: String) {
        ThreadHelper.runOnPrimeThread {
            StickerHistoryProvider.LocalStickerHistory("weight").readHistories(
                MemberProvider.getInstance().currentSelectedMemberId
            )
        }
        // 更新体重
        MediaProcessFactory.getWeightSticker(
            newValue,
            defaultTimeMS,
            MemberProvider.getInstance().currentSelectedMember,
            isFromEdit(),
            object : THDataCallback<BBStickerAPI> {
                override fun dataLoadSuccess(p0: Int, bean: BBStickerAPI?) {
                    if (bean != null && !bean.list.isNullOrEmpty()) {
                        dataMap["weight"] = bean.list
                        refreshContent(currentCategoryBean?.need_show_history)
                    }
                }

                // Failure hides the progress bar and shows a network toast.
                override fun dataLoadFail(p0: Int, p1: ServerError?) {
                    findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.GONE
                    THToast.show(R.string.network_error)
                }
            })
    }

    /**
     * Stores the list even when it is null, so failed loads count as missing and are fetched again
     * on the next tab click, and then redraws.
     */
    fun processData(category: String, bean: BBStickerAPI?) {
        dataMap[category] = bean?.list
        refreshContent(currentCategoryBean?.need_show_history)
    }

    /**
     * Draws the current tab. Height and weight need a stored value: without one the input panel
     * opens, and without data a query starts and calls back here. Age adds a label for pets.
     * Location hands off to LocationStickersView and returns. Every other tab fills the grid, may
     * request history, and ends with the empty or no-network state.
     */
    fun refreshContent(loadHistory: Boolean?) {
        if (!isSignSticker()) {
            findViewById<TextView>(R.id.props_height_display_tv)?.visibility = View.GONE
        }

        findViewById<LinearLayout>(R.id.props_height_or_weight)?.visibility = View.GONE
        findViewById<LocationStickersView>(R.id.vLocationStickers).visibility = View.GONE

        if (currentTabKey!!.lowercase() == "height") {
            // Empty default, so a member with no saved height goes to the input panel.
            val heightValue = SharedPreferenceProvider.getInstance().getUserSPString("height_value_${MemberProvider.getInstance().currentSelectedMemberId}", "")
            if (TextUtils.isEmpty(heightValue)) {
                showHeightInputView()
                return
            } else {
                // Shows the saved value with the unit that is selected now.
                findViewById<TextView>(R.id.props_height_display_tv)?.let {
                    it.text = Global.getString(
                        R.string.height_value_display,
                        cMember?.mName
                    ) + " $heightValue ${StringHelper.getUserHeightUnit()}"
                }
                findViewById<TextView>(R.id.props_height_display_tv)?.visibility = View.VISIBLE

                val data = dataMap[currentTabKey]
                // A saved value with no stickers yet clears the grid, shows the progress bar and
                // queries. Its success returns here with data.
                if (data == null || data.size == 0) {
                    (findViewById<RecyclerView>(R.id.filter_rv)?.adapter as BBStickerAdapter).setData(
                        null
                    )
                    findViewById<RecyclerView>(R.id.filter_rv)?.adapter?.notifyDataSetChanged()
                    findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.VISIBLE
                    queryHeightSticker(heightValue)
                    return
                }
            }
        } else if (currentTabKey!!.lowercase() == "weight") {
            val weightValue = SharedPreferenceProvider.getInstance().getUserSPString("weight_value_${MemberProvider.getInstance().currentSelectedMemberId}", "")
            if (TextUtils.isEmpty(weightValue)) {
                showWeightInputView()
                return
            } else {
                findViewById<TextView>(R.id.props_height_display_tv)?.let {
                    it.text = Global.getString(
                        R.string.weight_value_display,
                        cMember?.mName
                    ) + " $weightValue ${StringHelper.getUserWeightUnit()}"
                }
                findViewById<TextView>(R.id.props_height_display_tv)?.visibility = View.VISIBLE

                // The weight branch also checks that the grid adapter exists before it looks at
                // the data.
                if (findViewById<RecyclerView>(R.id.filter_rv)?.adapter != null) {
                    val data = dataMap[currentTabKey]
                    if (data == null || data.size == 0) {
                        (findViewById<RecyclerView>(R.id.filter_rv)?.adapter as BBStickerAdapter).setData(
                            null
                        )
                        findViewById<RecyclerView>(R.id.filter_rv)?.adapter?.notifyDataSetChanged()
                        findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.VISIBLE
                        queryWeightSticker(weightValue)
                        return
                    }
                }
            }
        } else if (currentTabKey!!.lowercase() == "age") {
            // The age label is shown only for pets, with their displayed birthday age.
            if (cMember?.isPet() == true) {
                findViewById<TextView>(R.id.props_height_display_tv)?.let {
                    it.text = Global.getString(
                        R.string.sb_age,
                        cMember?.mName
                    ) + " " + (cMember?.mDisplayBirthdayAge ?: "")
                }
                findViewById<TextView>(R.id.props_height_display_tv)?.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.props_height_display_tv)?.visibility = View.GONE
            }
        } else if (currentTabKey!!.lowercase() == "location") {
            // The location tab replaces the grid with LocationStickersView, and a pick there also
            // goes to onAdapterStickerItemClick.
            showNoData(false)
            findViewById<RecyclerView>(R.id.filter_rv)?.visibility = View.GONE
            findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.GONE
            findViewById<LocationStickersView>(R.id.vLocationStickers).visibility = View.VISIBLE
            // firstLoad runs before the select listener is set and before locating starts.
            findViewById<LocationStickersView>(R.id.vLocationStickers).firstLoad()
            findViewById<LocationStickersView>(R.id.vLocationStickers).setOnSelectThemeListener(
                object : LocationStickersView.OnSelectThemeListener {
                    override fun onSelectTheme(bean: BBStickerV2CoreBean) {
                        onAdapterStickerItemClick(bean)
                    }
                },
            )
            findViewById<LocationStickersView>(R.id.vLocationStickers).startLocating()
            // With no preset coordinates, the POI name is cleared when the picker was opened from
            // an editor. showSearch(true) then runs now and again after 300 ms on the UI thread.
            if (defaultLntlag?.latLng == null) {
                if (isFromEdit())
                    findViewById<LocationStickersView>(R.id.vLocationStickers).clearCurrentPoiName()
                findViewById<LocationStickersView>(R.id.vLocationStickers).showSearch(true)
                ThreadHelper.postUIThreadDelayed(object : Runnable{
                    override fun run() {
                        findViewById<LocationStickersView>(R.id.vLocationStickers).showSearch(true)
                    }
                }, 300, TimeUnit.MILLISECONDS)
            } else {
                findViewById<LocationStickersView>(R.id.vLocationStickers).showSearch(true)
                // With coordinates but no name, a reverse lookup with an empty keyword takes the
                // first POI. Its name is written into defaultLntlag so that later visits use the
                // direct setPoi branch.
                if (defaultLntlag?.name == null)
                    LocationProvider.query(
                        "",
                        defaultLntlag?.latLng,
                        object : DataCallback<List<THPoi>> {
                            override fun dataLoadSuccess(pois: List<THPoi>?, vararg p1: Any?) {
                                if (!pois.isNullOrEmpty()) {
                                    findViewById<LocationStickersView>(R.id.vLocationStickers).setPoi(
                                        pois[0],
                                        true
                                    )
                                    defaultLntlag?.name = pois[0].name
                                }
                            }

                            override fun dataLoadFail(vararg p0: Any?) {
                            }
                        },
                    )
                else
                    findViewById<LocationStickersView>(R.id.vLocationStickers).setPoi(
                        defaultLntlag,
                        true
                    )
            }
            // The return skips the grid, history and empty-state logic below, which the location
            // view does not use.
            findViewById<LocationStickersView>(R.id.vLocationStickers).showKeyboard()
            return
        }

        // Any throwable while filling the grid or requesting history is caught and ignored, so the
        // empty and no-network checks below still run.
        try {
            findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.filter_rv)?.visibility = View.VISIBLE

            (findViewById<RecyclerView>(R.id.filter_rv)?.adapter as BBStickerAdapter).setData(
                dataMap[currentTabKey]
            )
            findViewById<RecyclerView>(R.id.filter_rv)?.adapter?.notifyDataSetChanged()

            findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.GONE
            // Each redraw starts at the top of the list.
            findViewById<RecyclerView>(R.id.filter_rv)?.scrollToPosition(0)

            //读取历史纪录
            if (loadHistory != false
                && historyCategory != currentTabKey
                && currentTabKey != "location"
                && currentTabKey != "sign"
                && "Mice2020MainActivity" == from
            ) {
                // Recorded before the request so that the callback can tell whether its tab is
                // still current.
                historyCategory = currentTabKey
                // Clears the previous tab's history header before new history arrives.
                showStickerHistory(null)
                // The my_design tab gets the cleared header but no history request.
                if ("my_design" != currentTabKey)
                    MediaProcessFactory.getStickerHistoryByCategory(
                        currentTabKey,
                        cMember!!.mId,
                        object : BBC1PCallback<List<BBStickerV2CoreBean>> {
                            override fun onBBC1PCallback(t: List<BBStickerV2CoreBean>?) {
                                // Drops late answers for a tab the user has already left.
                                if (historyCategory == currentTabKey) {
                                    showStickerHistory(t)
                                }
                            }
                        })
            }
        } catch (e: Throwable) {
        }

        // With no network and no data, the no-network view wins over the plain empty view.
        if (!NetworkUtils.isNetAvailable() && dataMap[currentTabKey].isNullOrEmpty()) {
            showNoNetworkView(true)
            return
        }

        // An empty tab shows the empty view. A filled tab hides both shared empty views.
        if (dataMap[currentTabKey].isNullOrEmpty())
            showNoData(true)
        else {
            showNoData(false)
            showNoNetworkView(false)
        }
    }

    /**
     * Turns the shared input panel into height entry: it clears the text, sets the labels, hint
     * and saved unit, and opens the keyboard. The grid, progress bar and display text are hidden
     * while it is shown.
     */
    fun showHeightInputView() {
        findViewById<TextView>(R.id.props_height_display_tv)?.visibility = View.GONE
        showNoData(false)
        findViewById<RecyclerView>(R.id.filter_rv)?.visibility = View.GONE
        findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.props_height_or_weight)?.visibility = View.VISIBLE
        // The same EditText serves height and weight, so the old text is cleared each time.
        findViewById<EditText>(R.id.props_height_et)?.setText(null)
        findViewById<TextView>(R.id.props_height_tips_tv)?.let {
            it.text = Global.getString(
                R.string.height_input_tips,
                MemberProvider.getInstance().getCurrentSelectedMember()?.mName ?: ""
            )
        }
        findViewById<TextView>(R.id.props_height_type_tv)?.text =
            Global.getString(R.string.label_height)
        findViewById<EditText>(R.id.props_height_et)?.hint = Global.getString(R.string.input_height)
        findViewById<TextView>(R.id.props_height_unit_tv)?.text =
            StringHelper.getUserHeightUnit()
        findViewById<EditText>(R.id.props_height_et)?.requestFocus()
        showSoftInput(findViewById<EditText>(R.id.props_height_et))
    }


    /**
     * Weight version of showHeightInputView, with the same shared panel and the weight unit
     * preference.
     */
    fun showWeightInputView() {
        findViewById<TextView>(R.id.props_height_display_tv)?.visibility = View.GONE
        showNoData(false)
        findViewById<RecyclerView>(R.id.filter_rv)?.visibility = View.GONE
        findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.props_height_or_weight)?.visibility = View.VISIBLE
        findViewById<EditText>(R.id.props_height_et)?.setText(null)
        findViewById<TextView>(R.id.props_height_tips_tv)?.let {
            it.text = Global.getString(
                R.string.weight_input_tips,
                MemberProvider.getInstance().getCurrentSelectedMember()?.mName ?: ""
            )
        }
        findViewById<TextView>(R.id.props_height_type_tv)?.text =
            Global.getString(R.string.label_weight)
        findViewById<EditText>(R.id.props_height_et)?.hint = Global.getString(R.string.input_weight)
        findViewById<TextView>(R.id.props_height_unit_tv)?.text =
            StringHelper.getUserWeightUnit()
        findViewById<EditText>(R.id.props_height_et)?.requestFocus()
        showSoftInput(findViewById<EditText>(R.id.props_height_et))
    }

    /**
     * The activity enters with the sliding-up transition.
     */
    override fun getPendingTransitionStyle(): AppCompatBaseActivity.PendingTransitionStyle {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimSlidingUp
    }

    /**
     * Shows the no-network state in the container it shares with showNoData. Passing false hides
     * that container whichever state filled it.
     */
    private fun showNoNetworkView(show: Boolean) {
        if (show) {
            findViewById<LinearLayout>(R.id.props_height_or_weight)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.filter_rv)?.visibility = View.GONE
            findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.GONE
            findViewById<TextView>(R.id.props_height_display_tv)?.visibility = View.GONE

            findViewById<ImageView>(R.id.props_no_network_view_iv)
                ?.setImageResource(R.drawable.network_error_icon)
            findViewById<TextView>(R.id.props_no_network_view_tv1)
                ?.text = Global.getString(R.string.network_error)
            findViewById<TextView>(R.id.props_no_network_view_tv2)
                ?.text = Global.getString(R.string.network_error_4_sticker)
            findViewById<LinearLayout>(R.id.props_no_network_view)?.visibility = View.VISIBLE
        } else
            findViewById<LinearLayout>(R.id.props_no_network_view)?.visibility = View.GONE
    }

    /**
     * Shows the empty state in the shared container. The my_design tab gets a design guide, and
     * other tabs get a no-result message with a blank second line. Passing false also hides a
     * visible no-network state.
     */
    private fun showNoData(show: Boolean) {
        if (show) {
            if("my_design".equals(currentTabKey)){
                findViewById<ImageView>(R.id.props_no_network_view_iv)
                    ?.setImageResource(R.drawable.ic_my_sticker_design_guide)
                findViewById<TextView>(R.id.props_no_network_view_tv1)
                    ?.text = Global.getString(R.string.my_sticker_design_guide_title)
                findViewById<TextView>(R.id.props_no_network_view_tv2)
                    ?.text = Global.getString(R.string.my_sticker_design_guide_desc)
            } else {
                findViewById<ImageView>(R.id.props_no_network_view_iv)
                    ?.setImageResource(R.drawable.no_result_icon)
                findViewById<TextView>(R.id.props_no_network_view_tv1)
                    ?.text = Global.getString(R.string.baby_id_not_match)
                findViewById<TextView>(R.id.props_no_network_view_tv2)
                    ?.text = null
            }

            findViewById<LinearLayout>(R.id.props_height_or_weight)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.filter_rv)?.visibility = View.GONE
            findViewById<AppMainProgressBar>(R.id.filter_pb)?.visibility = View.GONE
            findViewById<TextView>(R.id.props_height_display_tv)?.visibility = View.GONE

            findViewById<LinearLayout>(R.id.props_no_network_view)?.visibility = View.VISIBLE
        } else
            findViewById<LinearLayout>(R.id.props_no_network_view)?.visibility = View.GONE
    }

    /**
     * Clears the marked sticker, reports null to selectedListener, then closes.
     */
    fun cancelProp() {
        (findViewById<RecyclerView>(R.id.filter_rv)?.adapter as BBStickerAdapter).currentRes =
            null
        findViewById<RecyclerView>(R.id.filter_rv)?.adapter?.notifyDataSetChanged()
        selectedListener?.onCallback(null)
        finish()
    }

    /**
     * Every close that goes through finish() notifies dismissListener and recycles the grid
     * adapter. It relies on filter_rv's adapter being the BBStickerAdapter set in
     * initActivityBaseView.
     */
    override fun finish() {
        super.finish()
        dismissListener?.onCallback(null)
        (findViewById<RecyclerView>(R.id.filter_rv)?.adapter as BBStickerAdapter).recycle()
    }

    /**
     * Steps back out of search one layer at a time, in the order designer, then details, then the
     * result list, then the activity itself.
     */
    override fun onBackPressed() {
        if (searchResultRoot != null && searchResultRoot?.findViewById<LinearLayout>(R.id.sticker_search_designer_details)?.visibility == View.VISIBLE) {
            showDesigner(null)
            return
        }
        if (searchResultRoot != null && searchResultRoot?.findViewById<ConstraintLayout>(R.id.sticker_search_sticker_details)?.visibility == View.VISIBLE) {
            showDetails(null)
            return
        }
        if (searchResultRoot != null && searchResultRoot?.visibility == View.VISIBLE) {
            // Resets the search bar through its cancel button before hiding the results.
            findViewById<PressTextView>(R.id.sticker_dialog_cancel_btn).performClick()
            searchResultRoot?.visibility = View.GONE
            return
        }
        super.onBackPressed()
    }

    /**
     * Reads the shared companion key, so its answer changes whenever the current tab changes.
     */
    private fun isSignSticker(): Boolean {
        return "sign" == currentTabKey
    }

    /**
     * Runs a sticker search and shows the results in an overlay. Empty input only shows a toast.
     * The overlay is inflated from its ViewStub on the first call, its listeners are bound once,
     * and each call then shows a loading state and sends the request.
     */
    fun searchSticker(value: String?) {
        if (TextUtils.isEmpty(value)) {
            THToast.show(R.string.error_no_input_data)
            return
        }

        hideSoftInput()

        // Inflation happens once, and searchResultRoot keeps the inflated view afterwards.
        if (searchResultRoot == null) {
            findViewById<ViewStub>(R.id.sticker_dialog_search_result_root_vs).inflate()
            searchResultRoot = findViewById(R.id.sticker_search_result_root)

            // The overlay's action bar is pushed below the status bar.
            ViewHelper.resetLayoutParams(searchResultRoot!!.findViewById<RelativeLayout>(R.id.sticker_search_ab))
                .setTopMargin(DeviceUtils.statusBarHeight).requestLayout()

            // Back goes through onBackPressed, so the layered unwinding also applies to this
            // button.
            searchResultRoot!!.findViewById<PressImageView>(R.id.sticker_search_ab_back_btn)
                .setOnClickListener {
                    onBackPressed()
                }
            // Clears the overlay's field and opens the keyboard for a new search.
            searchResultRoot!!.findViewById<PressImageView>(R.id.sticker_search_bar_btn)
                .setOnClickListener {
                    searchResultRoot!!.findViewById<EditText>(R.id.sticker_search_bar_et)
                        .setText(null)
                    showSoftInput(searchResultRoot!!.findViewById<EditText>(R.id.sticker_search_bar_et))
                }
            // Cancel behaves like back.
            searchResultRoot!!.findViewById<PressTextView>(R.id.sticker_search_bar_cancel)
                .setOnClickListener {
                    searchResultRoot!!.findViewById<PressImageView>(R.id.sticker_search_ab_back_btn)
                        .performClick()
                }

            searchResultRoot!!.findViewById<RecyclerView>(R.id.sticker_search_rv).layoutManager =
                GridLayoutManager(this, if (landMode) 6 else 3)
            // The first callback picks a sticker. The second opens its details panel.
            searchResultRoot!!.findViewById<RecyclerView>(R.id.sticker_search_rv).adapter =
                StickerSearchResultAdapter(object : BBSimpleCallback<BBStickerV2CoreBean> {
                    override fun onCallback(t: BBStickerV2CoreBean?) {
                        onAdapterStickerItemClick(t!!);
                    }
                }, object : BBSimpleCallback<BBStickerV2CoreBean> {
                    override fun onCallback(t: BBStickerV2CoreBean?) {
                        showDetails(t!!);
                    }
                })
            searchResultRoot!!.findViewById<EditText>(R.id.sticker_search_bar_et)
                .setOnEditorActionListener { _, actionId, _ ->
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        val searchkey =
                            searchResultRoot!!.findViewById<EditText>(R.id.sticker_search_bar_et).text.toString()
                        // DONE with text searches again in the same overlay. Empty text is
                        // consumed without searching.
                        if (!TextUtils.isEmpty(searchkey))
                            searchSticker(searchkey)
                        return@setOnEditorActionListener true
                    }
                    return@setOnEditorActionListener false
                }
        }
        searchResultRoot!!.visibility = View.VISIBLE

        // Loading state: the list and empty label are hidden and the progress bar is shown.
        searchResultRoot!!.findViewById<RecyclerView>(R.id.sticker_search_rv).visibility = View.GONE
        searchResultRoot!!.findViewById<AppMainProgressBar>(R.id.sticker_search_pb).visibility =
            View.VISIBLE
        searchResultRoot!!.findViewById<TextView>(R.id.sticker_search_result_empty).visibility =
            View.GONE
        searchResultRoot!!.findViewById<LinearLayout>(R.id.sticker_search_bar).visibility =
            View.VISIBLE
        searchResultRoot!!.findViewById<TextView>(R.id.sticker_search_ab_title).setText(R.string.search_stickers)
        searchResultRoot!!.findViewById<EditText>(R.id.sticker_search_bar_et).setText(value)
        // Places the cursor after the restored search text.
        searchResultRoot!!.findViewById<EditText>(R.id.sticker_search_bar_et)
            .setSelection(searchResultRoot!!.findViewById<EditText>(R.id.sticker_search_bar_et).length())

        // Searches with a null time value for the current member.
        MediaProcessFactory.searchSticker(
            value,
            null,
            cMember,
            isFromEdit(),
            object : THDataCallback<BBStickerAPI> {
                // The empty label follows the adapter's item count after setData, so a null list
                // shows it.
                override fun dataLoadSuccess(p0: Int, bean: BBStickerAPI?) {
                    (searchResultRoot!!.findViewById<RecyclerView>(R.id.sticker_search_rv).adapter as StickerSearchResultAdapter)
                        .setData(bean?.list as MutableList<BBStickerV2CoreBean>?)
                    searchResultRoot!!.findViewById<RecyclerView>(R.id.sticker_search_rv).visibility =
                        View.VISIBLE
                    searchResultRoot!!.findViewById<AppMainProgressBar>(R.id.sticker_search_pb).visibility =
                        View.GONE
                    searchResultRoot!!.findViewById<TextView>(R.id.sticker_search_result_empty).visibility =
                        if ((searchResultRoot!!.findViewById<RecyclerView>(R.id.sticker_search_rv).adapter?.itemCount
                                ?: 0) > 0
                        ) View.GONE else View.VISIBLE
                }

                // Failure shows the empty label, not a network message.
                override fun dataLoadFail(p0: Int, p1: ServerError?) {
                    searchResultRoot!!.findViewById<AppMainProgressBar>(R.id.sticker_search_pb).visibility =
                        View.GONE
                    searchResultRoot!!.findViewById<TextView>(R.id.sticker_search_result_empty).visibility =
                        View.VISIBLE
                }
            })
    }

    /**
     * Null closes the details panel and restores the search title. A sticker fills in its name,
     * upload date, use count and category, renders its SVG in a WebView, and loads other stickers
     * from its category.
     */
    private fun showDetails(sticker: BBStickerV2CoreBean?) {
        if (sticker == null) {
            searchResultRoot?.findViewById<TextView>(R.id.sticker_search_ab_title)
                ?.setText(R.string.search_stickers)
            searchResultRoot?.findViewById<ConstraintLayout>(R.id.sticker_search_sticker_details)?.visibility =
                View.GONE
        } else {
            searchResultRoot?.findViewById<TextView>(R.id.sticker_search_ab_title)
                ?.setText(R.string.sticker_detail)
            searchResultRoot?.findViewById<ConstraintLayout>(R.id.sticker_search_sticker_details)?.visibility =
                View.VISIBLE
            searchResultRoot?.findViewById<AppMainProgressBar>(R.id.sticker_search_details_pb)?.visibility =
                View.VISIBLE
            searchResultRoot?.findViewById<RecyclerView>(R.id.sticker_search_details_rv)?.visibility =
                View.GONE

            searchResultRoot?.findViewById<TextView>(R.id.sticker_search_sticker_details_tv1)
                ?.text = sticker.name
            searchResultRoot?.findViewById<TextView>(R.id.sticker_search_sticker_details_tv2)
                ?.text = Global.getString(R.string.upload_date) + ": " + DateHelper.formatYMDDate(sticker.created_at)
            searchResultRoot?.findViewById<TextView>(R.id.sticker_search_sticker_details_tv3)
                ?.text = Global.getString(R.string.used_times) + ": " + sticker.used_count
            searchResultRoot?.findViewById<TextView>(R.id.sticker_search_details_tv)
                ?.text = sticker.category_name
            ViewHelper.setSVGRenderSetting(
                searchResultRoot?.findViewById<WebView>(R.id.sticker_search_sticker_details_iv),
                null
            )
            // The SVG address comes from getSVGUri(null) and is rendered by the WebView.
            searchResultRoot?.findViewById<WebView>(R.id.sticker_search_sticker_details_iv)
                ?.loadUrl(sticker.getSVGUri(null))

            // The related-stickers adapter is created once, with no details callback, so items
            // there can be picked but cannot open nested details.
            if (searchResultRoot?.findViewById<RecyclerView>(R.id.sticker_search_details_rv)?.adapter == null) {
                searchResultRoot?.findViewById<RecyclerView>(R.id.sticker_search_details_rv)
                    ?.layoutManager = GridLayoutManager(this, 3)
                searchResultRoot?.findViewById<RecyclerView>(R.id.sticker_search_details_rv)?.adapter =
                    StickerSearchResultAdapter(object : BBSimpleCallback<BBStickerV2CoreBean> {
                        override fun onCallback(t: BBStickerV2CoreBean?) {
                            onAdapterStickerItemClick(t!!);
                        }
                    }, null)
            }

            // Fetches the sticker's whole category with a null time value. A failure leaves the
            // progress bar showing.
            MediaProcessFactory.getBBSticker(
                sticker.category,
                null,
                cMember,
                isFromEdit(),
                object : THDataCallback<BBStickerAPI> {
                    override fun dataLoadSuccess(p0: Int, bean: BBStickerAPI?) {
                        (searchResultRoot?.findViewById<RecyclerView>(R.id.sticker_search_details_rv)?.adapter as StickerSearchResultAdapter).setData(
                            if (bean == null || bean.list.isNullOrEmpty()) null else bean.list as MutableList<BBStickerV2CoreBean>
                        )
                        searchResultRoot?.findViewById<RecyclerView>(R.id.sticker_search_details_rv)?.visibility =
                            View.VISIBLE
                        searchResultRoot?.findViewById<AppMainProgressBar>(R.id.sticker_search_details_pb)?.visibility =
                            View.GONE
                    }

                    override fun dataLoadFail(p0: Int, p1: ServerError?) {
                    }
                })

            // The listener is bound again on each call, so the designer button always uses the
            // sticker shown now.
            searchResultRoot!!.findViewById<PressTextView>(R.id.sticker_search_sticker_details_btn)
                .setOnClickListener { showDesigner(sticker.author) }
        }
    }

    /**
     * A null author, or an id that is null or below 1, closes the designer panel and goes back to
     * the details title. Example: id 0 counts as no designer.
     */
    private fun showDesigner(author: StickerAuthor?) {
        if (author == null || (author.id ?: 0) < 1) {
            searchResultRoot?.findViewById<TextView>(R.id.sticker_search_ab_title)
                ?.setText(R.string.sticker_detail)
            searchResultRoot!!.findViewById<LinearLayout>(R.id.sticker_search_designer_details).visibility =
                View.GONE
            return
        }

        searchResultRoot?.findViewById<TextView>(R.id.sticker_search_ab_title)
            ?.setText(R.string.designer)
        searchResultRoot!!.findViewById<LinearLayout>(R.id.sticker_search_designer_details).visibility =
            View.VISIBLE
        searchResultRoot!!.findViewById<TextView>(R.id.sticker_search_designer_name).text =
            author.name
        searchResultRoot!!.findViewById<TextView>(R.id.sticker_search_designer_desc).text =
            author.slogan
        searchResultRoot!!.findViewById<RecyclerView>(R.id.sticker_search_designer_rv).visibility =
            View.GONE
        searchResultRoot!!.findViewById<AppMainProgressBar>(R.id.sticker_search_designer_pb).visibility =
            View.VISIBLE

        // The designer's grid and adapter are created once and reused for each designer.
        if (searchResultRoot?.findViewById<RecyclerView>(R.id.sticker_search_designer_rv)?.adapter == null) {
            searchResultRoot?.findViewById<RecyclerView>(R.id.sticker_search_designer_rv)
                ?.layoutManager =
                GridLayoutManager(this, if (landMode) 6 else 3)
            searchResultRoot?.findViewById<RecyclerView>(R.id.sticker_search_designer_rv)?.adapter =
                StickerSearchResultAdapter(object : BBSimpleCallback<BBStickerV2CoreBean> {
                    override fun onCallback(t: BBStickerV2CoreBean?) {
                        onAdapterStickerItemClick(t!!);
                    }
                }, null)
        }

        // The guard above ensures the id is at least 1 here.
        MediaProcessFactory.stickerDesigner(
            author.id ?: 0,
            null,
            cMember,
            isFromEdit(),
            object : THDataCallback<BBStickerAPI> {
                override fun dataLoadSuccess(p0: Int, bean: BBStickerAPI?) {
                    (searchResultRoot?.findViewById<RecyclerView>(R.id.sticker_search_designer_rv)?.adapter as StickerSearchResultAdapter).setData(
                        if (bean == null || bean.list.isNullOrEmpty()) null else bean.list as MutableList<BBStickerV2CoreBean>
                    )
                    searchResultRoot?.findViewById<RecyclerView>(R.id.sticker_search_designer_rv)?.visibility =
                        View.VISIBLE
                    searchResultRoot?.findViewById<AppMainProgressBar>(R.id.sticker_search_designer_pb)?.visibility =
                        View.GONE
                }

                override fun dataLoadFail(p0: Int, p1: ServerError?) {
                }
            })
    }

    /**
     * Shared pick handler for the grid, the sign row, the location view and the search results. It
     * stores prop as currentRes, reports it to selectedListener, and closes the picker.
     */
    private fun onAdapterStickerItemClick(prop: BBStickerV2CoreBean) {
        currentRes = prop

        if (prop.hasAliCache(defaultTimeMS)) {
            selectedListener?.onCallback(currentRes)
            finish()
        } else if (prop.isCounterSticker()) {
            selectedListener?.onCallback(currentRes)
            finish()
        } else {
            selectedListener?.onCallback(currentRes)
            finish()
        }
    }

    /**
     * A location update refreshes the search display only while the location panel is visible. It
     * is delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(aMapLocation: AMapLocation) {
        if (findViewById<LocationStickersView>(R.id.vLocationStickers)?.visibility == View.VISIBLE) {
            findViewById<LocationStickersView>(R.id.vLocationStickers).showSearch(true)
        }
    }

    /**
     * A designer refresh event reloads the my_design tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(ev: RefreshDesignerSticker) {
        refreshDesignerSticker()
    }

    /**
     * Reloads the my_design stickers only when that tab is current.
     */
    fun refreshDesignerSticker() {
        if (!"my_design".equals(currentTabKey)) {
            return
        }

        //Load stickers that designed by current member
        MediaProcessFactory.getBBSticker(
            "my_design",
            defaultTimeMS,
            cMember,
            isFromEdit(),
            object : THDataCallback<BBStickerAPI> {
                override fun dataLoadSuccess(p0: Int, bean: BBStickerAPI?) {
                    // Checks the tab again, because the user may have switched tabs while the
                    // request was running.
                    if ("my_design" == currentTabKey)
                        processData(currentTabKey!!, bean);
                }

                override fun dataLoadFail(p0: Int, p1: ServerError?) {
                }
            })
    }

    /**
     * True when opened from either MiceBeautify4PhotoActivity or MiceBeautify4VideoActivity,
     * ignoring case.
     */
    fun isFromEdit(): Boolean {
        return "MiceBeautify4PhotoActivity".equals(from, true)
                || "MiceBeautify4VideoActivity".equals(from, true)
    }

    /**
     * Static state shared by all instances and kept between openings of the picker.
     */
    companion object {

        /**
         * Current tab key, read by most instance methods and often with !!. show() and
         * processCategory decide its value.
         */
        var currentTabKey: String? = null
        /**
         * Member id for which currentTabKey was last set, so a member switch resets the tab.
         */
        var CTKMID: String? = null

        /**
         * Opens the picker. The inputs are posted as a sticky event before the activity starts, so
         * getIntentDataInActivityBase can take them back. The tab key is set before the activity
         * starts as well.
         */
        fun show(
            context: Context,
            landMode: Boolean,
            currentRes: BBStickerV2CoreBean?,
            defaultTimeS: Long?,
            defaultCategory: String?,
            defaultLntlag: THPoi?,
            listener: BBSimpleCallback<BBStickerV2CoreBean>?,
            dismissListener: BBSimpleCallback<Any>?
        ) {
            val intent = Intent(context, StickerDialog::class.java)
            EventBus.getDefault().postSticky(
                EnterBean(
                    landMode,
                    currentRes,
                    defaultTimeS,
                    defaultCategory,
                    defaultLntlag,
                    context.javaClass.simpleName,
                    listener,
                    dismissListener
                )
            )
            // The tab resets to defaultCategory when the member changed, when a category is given,
            // or when the last tab was "sign". Example: same member, no category, last tab
            // "height" keeps "height". A new member with no category gives null, and
            // processCategory then picks the server default.
            if (CTKMID != MemberProvider.getInstance().currentSelectedMemberId
                || !TextUtils.isEmpty(defaultCategory)
                || "sign" == currentTabKey
            )
                currentTabKey = defaultCategory
            // Stores the member id after the check so that the next call compares against this
            // member.
            CTKMID = MemberProvider.getInstance().currentSelectedMemberId
            context.startActivity(intent)
        }

    }
}
