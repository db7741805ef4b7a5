/*
 * Shows a free-trial subscription screen for one baby's member and runs its purchase. After the
 * layout is set up, loadDataOnCreate closes the screen if the member is missing or already MVIP,
 * creates a THPurchaseHelper and then fetches promotion data from BabyServerFactory. The promotion
 * images feed the ViewPager2 adapter and the dot indicator. Its plans are matched to store
 * SkuDetails through refreshBottomProductInfo, which retries every 500 ms until the helper reports
 * init success. showProductInfo stores the plans in serverInfo and picks currentProduct, which the
 * try button passes to googlePay. A consumed purchase refreshes the member from the server and
 * finishes the activity.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

import com.android.billingclient.api.SkuDetails
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.app.GlobalData
import com.seltanex.soltefen.base.DataCallback
import com.seltanex.soltefen.base.activity.AppCompatBaseActivity
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.SwitchToUriHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.network.THNetworkHelper
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.repository.server.model.VideoPriceModel
import com.seltanex.soltefen.views.VideoSpace.dataModel.GooglePurchaseStateChange
import com.seltanex.soltefen.views.VideoSpace.dataModel.pojo.VipDetailStateBean
import com.seltanex.soltefen.views.VideoSpace.helper.THPurchaseHelper
import com.seltanex.soltefen.views.VideoSpace.widgets.OnGoogleConsumedCallback
import com.seltanex.soltefen.widgets.PressImageView
import com.seltanex.soltefen.widgets.SwitchPoint
import com.loopeer.shadow.ShadowView
import com.soltefen.thcommon.thread.ThreadHelper
import com.soltefen.thcommon.util.NetworkUtils

import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.Currency
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Back presses are swallowed by the empty onBackPressed, so this screen closes only through
 * finish() calls.
 */
class VIPFreeTrialActivity: BaseActivityV2() {
    /**
     * Read by toBuy: a try tap with no product loaded closes the screen only after more than 5000
     * ms have passed since construction.
     */
    private val launchTime = System.currentTimeMillis()
    /**
     * -1 means no baby_id extra was passed; getIntentDataInActivityBase then resolves it from the
     * current user.
     */
    private var babyId: Long = -1
    /**
     * Keeps the SwitchPoint dot indicator in step with the visible page. It is registered in
     * onResume and unregistered in onPause.
     */
    private val vpChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            findViewById<SwitchPoint>(R.id.vip_free_trial_switch_point).setSelection(position)
        }
    }
    /**
     * Stays null until loadDataOnCreate passes its member checks; refreshBottomProductInfo keeps
     * polling while it is null.
     */
    private var purchase: THPurchaseHelper? = null
    /**
     * Makes the cached SKU query run at most once per activity, however many times polling
     * repeats.
     */
    private var loadFromCache: Boolean = false
    /**
     * Set by showProductInfo; changeProduct reads plans from it to pick currentProduct.
     */
    private var serverInfo: VipDetailStateBean? = null
    /**
     * Null until a plan is chosen, so an early try tap passes null to toBuy.
     */
    private var currentProduct: VideoPriceModel? = null
    /**
     * Set by the close, terms, policy and try clicks, so onPause can tell those exits from others.
     */
    private var userOptionEvent:Boolean = false

    override fun getPendingTransitionStyle(): AppCompatBaseActivity.PendingTransitionStyle {
        return AppCompatBaseActivity.PendingTransitionStyle.AnimFade
    }

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        babyId = intent.getLongExtra("baby_id", -1)
        if (babyId == -1L) {
            // Falls back to the baby linked to the logged-in user's member id when the intent
            // carries no baby.
            babyId = MemberProvider.getInstance().getBabyIdByMemberId(UserProvider.getUserId().toString())
        }
    }

    override fun initActivityBaseView() {
        // Balanced by the unregister in onDestroy; needed for onEvent to receive
        // GooglePurchaseStateChange.
        EventBus.getDefault().register(this)

        THStatisticsUtils.recordEvent("vip_register_trial_page")

        // While a probation dialog is set and not marked disappear, the close button is hidden.
        if(GlobalData.probation_vip_dialog != null && !GlobalData.probation_vip_dialog.disappear) {
            findViewById<PressImageView>(R.id.vip_free_trial_close_btn).visibility = View.GONE
        }

        hideActionBar()
        // The action bar spans the status bar plus a standard action bar, and the close button's
        // top margin pushes it below the status bar.
        ViewHelper.resetLayoutParams(findViewById<FrameLayout>(R.id.vip_free_trial_action_bar))
                .setHeight(DeviceUtils.statusBarHeight + DeviceUtils.getActionBarHeight()).requestLayout()
        ViewHelper.resetLayoutParams(findViewById<PressImageView>(R.id.vip_free_trial_close_btn))
                .setTopMargin(DeviceUtils.statusBarHeight).requestLayout()

        // Header height keeps a 612:1125 ratio to screen width, e.g. 1080 px wide gives
        // 1080*612/1125 = 587 px after integer division.
        val bgHeight = DeviceUtils.screenWPixels * 612 / 1125
        ViewHelper.resetLayoutParams(findViewById<ImageView>(R.id.vip_free_trial_header_iv))
                .setHeight(bgHeight).requestLayout()
        findViewById<PressImageView>(R.id.vip_free_trial_close_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                userOptionEvent = true

                THStatisticsUtils.recordEvent("vip_register_trial_page_close")
                toHome()
            }
        })
        findViewById<TextView>(R.id.vip_free_trial_terms_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                userOptionEvent = true

                // URL is the web server URL, "/", the url_add string resource and "/terms", opened
                // in the "main_webview" target.
                SwitchToUriHelper.switchTo(this@VIPFreeTrialActivity, THNetworkHelper.getWebServerUrl(false)+"/"+ StringHelper.getString4Res(R.string.url_add)+"/terms","main_webview")
                THStatisticsUtils.recordEventOnlyToFB("vip_free_trial_terms")
            }
        })
        findViewById<TextView>(R.id.vip_free_trial_policy_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                userOptionEvent = true

                SwitchToUriHelper.switchTo(this@VIPFreeTrialActivity, THNetworkHelper.getWebServerUrl(false)+"/"+ StringHelper.getString4Res(R.string.url_add)+"/privacy","main_webview")
                THStatisticsUtils.recordEventOnlyToFB("vip_free_trial_privacy")
            }
        })
        findViewById<ShadowView>(R.id.vip_free_trial_try_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                userOptionEvent = true

                THStatisticsUtils.recordEvent("vip_register_trial_page_click")
                toBuy(currentProduct)
            }
        })

        // Uses the member's display name, or the "me" string when no member matches babyId.
        findViewById<TextView>(R.id.vip_free_trial_header_content).text = Global.getString(R.string.app_premium_content,(
                if(MemberProvider.getInstance().getMemberByBabyId(babyId) != null)
                    MemberProvider.getInstance().getMemberByBabyId(babyId).mDisplayName
                else
                    Global.getString(R.string.relation_me)
                ))

        // Plan buttons map to plan indexes 0 and 1; changeProduct ignores the tap until plans are
        // loaded.
        findViewById<ShadowView>(R.id.vip_free_trial_p1_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                changeProduct(0)
            }
        })
        findViewById<ShadowView>(R.id.vip_free_trial_p2_btn).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                changeProduct(1)
            }
        })

        // Shows the button text with an empty period until showProductInfo fills in the trial
        // period.
        findViewById<TextView>(R.id.vip_free_trial_try_text).setText(Global.getString(R.string.start_free_trial,""))

        val rv = findViewById<ViewPager2>(R.id.vip_free_trial_rv)
        // The adapter starts with no images; the promotion callback fills them in later.
        rv.adapter = VIPFreeTrialAdapter(babyId)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: GooglePurchaseStateChange) {
        // Only code 0 shows the uncancellable waiting dialog; other codes are ignored here.
        if (event.code == 0) {
            showWaitingUncancelDialog()
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        EventBus.getDefault().unregister(this)
    }

    override fun loadDataOnCreate() {
        val member: IMember? = MemberProvider.getInstance().getMemberByBabyId(babyId)
        if (member != null) {
            // Returning before the helper is built means a missing or already-MVIP member never
            // reaches the purchase or promotion calls.
            if (member.isMVIP()) {
                finish()
                return
            }
        } else {
            finish()
            return
        }

        purchase = THPurchaseHelper(this, null, object : OnGoogleConsumedCallback<VideoPriceModel> {
            override fun onPurchaseInitFinish() {
            }

            override fun onGoogleConsumed(
                babyId: Long,
                product: VideoPriceModel?,
                vararg errors: Any?
            ) {
                // Google上报
                if (product != null) {
                    // Products with a free trial are reported at price 0 instead of their list
                    // price.
                    THStatisticsUtils.recordPurchase(product.mSku, if (product.hasFreeTrial()) 0f else product.price, product.currency)
                }

                // The screen closes whether the member refresh succeeds or fails; only success
                // logs the purchased months.
                MemberProvider.getInstance().refreshFromServer("VIP_Free_trial", object : DataCallback<Any> {
                    override fun dataLoadSuccess(t: Any?, vararg info: Any) {
                        THStatisticsUtils.recordEvent(null, "vip_register_trial_page_paid", "months", product!!.months.toString())
                        toHome()
                    }

                    override fun dataLoadFail(vararg errors: Any) {
                        toHome()
                    }
                })
            }
        })

        // A failed promotion load closes the screen. On success the images go to the adapter, the
        // indicator gets their count (0 when null or empty), and then the plan prices are loaded.
        BabyServerFactory.getVIPPromotion(babyId, true, object : THDataCallback<VipDetailStateBean> {
            override fun dataLoadSuccess(code: Int, data: VipDetailStateBean?) {
                findViewById<ViewPager2>(R.id.vip_free_trial_rv).adapter.let {
                    (it as VIPFreeTrialAdapter).setData(data!!.images)
                }

                findViewById<SwitchPoint>(R.id.vip_free_trial_switch_point)
                        .setTotal(if(data!!.images.isNullOrEmpty()) 0 else data.images.size)

                refreshBottomProductInfo(data)
            }

            override fun dataLoadFail(code: Int, error: ServerError?) {
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()

        findViewById<ViewPager2>(R.id.vip_free_trial_rv).registerOnPageChangeCallback(vpChangeCallback)
    }

    override fun onPause() {
        super.onPause()

        findViewById<ViewPager2>(R.id.vip_free_trial_rv).unregisterOnPageChangeCallback(vpChangeCallback)
        // Logged on any pause before one of the four tracked clicks, including moving to the
        // background.
        if (!userOptionEvent) THStatisticsUtils.recordEventOnlyToFB("free_trial_non_normal_exit")
    }

    private fun refreshBottomProductInfo(data: VipDetailStateBean?) {
        // With no plans there is nothing to price, and returning here also ends any polling.
        if (data == null || data.plans.isNullOrEmpty()) {
            return
        }

        // Retries every 500 ms while the helper is missing, stopping once the activity is
        // destroyed.
        if (purchase == null) {
            if (!isDestroyed) {
                refreshBottomProductInfoDelayed(data)
            }
            return
        }
        // Until store init succeeds, the UI is filled once from the cache and the check repeats
        // every 500 ms. After success, one live query runs and polling stops.
        if (!purchase!!.initGoogleSuccess) {
            // GooglePlay 尚未初始化完成，先用缓存刷新一次UI，稍后重试
            if (!loadFromCache) {
                loadFromCache = true
                purchase?.queryProductInfoFromCache(data.productSKU, processGoogleProductInfo(data))
            }
            refreshBottomProductInfoDelayed(data)
            return
        } else {
            purchase?.queryProductInfo(false, data.productSKU,
                    processGoogleProductInfo(data))
        }
    }

    private fun refreshBottomProductInfoDelayed(data: VipDetailStateBean) {
        // The runnable is posted to the UI thread, so each retry runs on the main thread after 500
        // ms.
        ThreadHelper.postUIThreadDelayed(object : Runnable {
            override fun run() {
                refreshBottomProductInfo(data)
            }
        }, 500, TimeUnit.MILLISECONDS)
    }

    /**
     * Each plan gets the first SkuDetails whose sku equals its google_product_id, and unmatched
     * plans are left as they were. An empty list or a failure leaves the UI unchanged. The cache
     * and live queries can each call showProductInfo, so it may run twice.
     */
    private fun processGoogleProductInfo(data: VipDetailStateBean) = object : DataCallback<List<SkuDetails?>?> {
        override fun dataLoadSuccess(skuDetailsList: List<SkuDetails?>?, vararg info: Any?) {
            if (skuDetailsList.isNullOrEmpty()) {
                return
            }
            for (model in data.plans) {
                for (skuDetails in skuDetailsList) {
                    if (skuDetails?.sku == model.google_product_id) {
                        model.setSkuDetail(skuDetails)
                        break
                    }
                }
            }
            showProductInfo(data)
        }

        override fun dataLoadFail(vararg errors: Any?) {
        }
    }

    private fun showProductInfo(data: VipDetailStateBean?) {
        // serverInfo is stored even when the data has no plans, so changeProduct sees the latest
        // response.
        serverInfo = data

        if (data?.hasPlans() != true) {
            return
        }

        // With one plan the chooser is hidden and a description is shown. A probation hint wins,
        // with "%{money}" replaced by the monthly price, e.g. "Only %{money}" with "$4.99" becomes
        // "Only $4.99". Otherwise P1Y and P3M plans use their own strings with the monthly price,
        // and any other period shows the full store price.
        if (serverInfo!!.plans.size == 1) {
            findViewById<ShadowView>(R.id.vip_free_trial_p1_btn).visibility = View.GONE
            findViewById<ShadowView>(R.id.vip_free_trial_p2_btn).visibility = View.GONE
            findViewById<TextView>(R.id.vip_free_trial_try_desc).visibility = View.VISIBLE

            currentProduct = serverInfo!!.plans[0]
            findViewById<TextView>(R.id.vip_free_trial_try_text).setText(Global.getString(R.string.start_free_trial,
                    StringHelper.getFreeTrialPeriodStr(currentProduct!!.gProduct.freeTrialPeriod)))

            var currency: Currency
            if(TextUtils.isEmpty(currentProduct!!.gProduct.priceCurrencyCode)) {
                currency = Currency.getInstance(Locale.getDefault())
            }else {
                currency = Currency.getInstance(currentProduct!!.gProduct.priceCurrencyCode)
            }
            val displayPrice = currentProduct!!.displayPricePreMonth
            val probationHint = data.probation_message?.hint
            if (!TextUtils.isEmpty(probationHint)) {
                findViewById<TextView>(R.id.vip_free_trial_try_desc).text = probationHint!!.replace("%{money}", displayPrice)
            } else if ("P1Y".equals(currentProduct!!.gProduct.subscriptionPeriod)) {
                findViewById<TextView>(R.id.vip_free_trial_try_desc).text = Global.getString(R.string.vip_product_price_desc3, displayPrice + " " + Global.getString(R.string.per_month))
            } else if ("P3M".equals(currentProduct!!.gProduct.subscriptionPeriod)) {
                findViewById<TextView>(R.id.vip_free_trial_try_desc).text = Global.getString(R.string.vip_product_price_desc2, displayPrice + " " + Global.getString(R.string.per_month))
            } else {
                findViewById<TextView>(R.id.vip_free_trial_try_desc).text = Global.getString(R.string.vip_product_price_desc, currentProduct!!.gProduct.price + " " + Global.getString(R.string.per_month))
            }
        }else {
            // With two or more plans only the first two are shown, and both badges start hidden.
            findViewById<ShadowView>(R.id.vip_free_trial_p1_btn).visibility = View.VISIBLE
            findViewById<ShadowView>(R.id.vip_free_trial_p2_btn).visibility = View.VISIBLE
            findViewById<TextView>(R.id.vip_free_trial_try_desc).visibility = View.GONE
            findViewById<TextView>(R.id.vip_free_trial_p1_bv).visibility = View.GONE
            findViewById<TextView>(R.id.vip_free_trial_p2_bv).visibility = View.GONE

            // Each frame gets half of the screen width minus 56 dp, e.g. 1080 px at 3x density
            // gives (1080-168)/2 = 456 px.
            val lps = (DeviceUtils.screenWPixels - DeviceUtils.dpToPx(56.0)) / 2
            ViewHelper.resetLayoutParams(findViewById<ConstraintLayout>(R.id.vip_free_trial_p1_frame)).setWidth(lps).requestLayout()
            ViewHelper.resetLayoutParams(findViewById<ConstraintLayout>(R.id.vip_free_trial_p2_frame)).setWidth(lps).requestLayout()

            // A recommended plan is selected and gets its badge. If both are recommended, plan 1
            // ends selected because it runs last. If neither is, currentProduct keeps its earlier
            // value, null at first, until the user taps.
            if(serverInfo?.plans?.get(0)!!.recommend) {
                changeProduct(0)
                findViewById<TextView>(R.id.vip_free_trial_p1_bv).visibility = View.VISIBLE
            }else {
                findViewById<ConstraintLayout>(R.id.vip_free_trial_p1_frame).setBackgroundColor(Color.WHITE)
            }
            if(serverInfo?.plans?.get(1)!!.recommend) {
                changeProduct(1)
                findViewById<TextView>(R.id.vip_free_trial_p2_bv).visibility = View.VISIBLE
            }else {
                findViewById<ConstraintLayout>(R.id.vip_free_trial_p2_frame).setBackgroundColor(Color.WHITE)
            }

            findViewById<TextView>(R.id.vip_free_trial_p1_price).setText(serverInfo?.plans?.get(0)!!.displayPricePreMonth)
            findViewById<TextView>(R.id.vip_free_trial_p2_price).setText(serverInfo?.plans?.get(1)!!.displayPricePreMonth)

            // Empty descriptions are hidden rather than left as blank text.
            if(TextUtils.isEmpty(serverInfo?.plans?.get(0)!!.displayDesc)) {
                findViewById<TextView>(R.id.vip_free_trial_p1_desc).visibility = View.GONE
            }else {
                findViewById<TextView>(R.id.vip_free_trial_p1_desc).setText(serverInfo?.plans?.get(0)!!.displayDesc)
                findViewById<TextView>(R.id.vip_free_trial_p1_desc).visibility = View.VISIBLE
            }
            if(TextUtils.isEmpty(serverInfo?.plans?.get(1)!!.displayDesc)) {
                findViewById<TextView>(R.id.vip_free_trial_p2_desc).visibility = View.GONE
            }else {
                findViewById<TextView>(R.id.vip_free_trial_p2_desc).setText(serverInfo?.plans?.get(1)!!.displayDesc)
                findViewById<TextView>(R.id.vip_free_trial_p2_desc).visibility = View.VISIBLE
            }
        }

    }

    /**
     * 获取订阅间隔
     */
    @Deprecated("Get subscription interval")
    private fun getSubPeriodStr(subscriptionPeriod: String): String {
        // Empty input gives "". Known ISO 8601 periods map to localized labels, and any other
        // value drops its first character, e.g. "P2W" gives "2W".
        if (TextUtils.isEmpty(subscriptionPeriod)) {
            return ""
        }
        when (subscriptionPeriod) {
            "P1M" -> return Global.getString(R.string.per_month)
            "P1W" -> return Global.getString(R.string.per_week)
            "P1Y" -> return Global.getString(R.string.per_year)
            "P3M" -> return Global.getString(R.string.per_quarter)
            "P6M" -> return Global.getString(R.string.per_half_year)
        }
        return subscriptionPeriod.substring(1)
    }

    /**
     * Cuts rather than rounds to two decimals, with no digit grouping, e.g. 1234.567 gives
     * "1234.56" with the default locale's decimal separator.
     */
    fun getDot2Format(value: Double): String {
        val decimalFormat = DecimalFormat()
        decimalFormat.maximumFractionDigits = 2
        decimalFormat.groupingSize = 0
        decimalFormat.roundingMode = RoundingMode.FLOOR
        return decimalFormat.format(value)
    }

    /**
     * Without a product, taps in the first 5 s do nothing, and later taps close the screen.
     */
    fun toBuy(product: VideoPriceModel?) {
        if (product != null) {
            purchase?.googlePay(babyId, product, null)
        } else {
            if(System.currentTimeMillis() - launchTime > 5000) {
                toHome()
            }
        }
    }

    fun changeProduct(position: Int) {
        // Taps before plans load, or for an index past the plan list, are ignored.
        if(serverInfo == null || serverInfo?.plans.isNullOrEmpty() || serverInfo!!.plans.size <= position) {
            return
        }

        currentProduct = serverInfo?.plans?.get(position)

        // The selected frame gets the hollow_black_r10 outline and the other turns white; any
        // non-zero position highlights the second frame.
        if(position != 0) {
            findViewById<ConstraintLayout>(R.id.vip_free_trial_p2_frame).setBackgroundResource(R.drawable.hollow_black_r10)
            findViewById<ConstraintLayout>(R.id.vip_free_trial_p1_frame).setBackgroundColor(Color.WHITE)
        }else {
            findViewById<ConstraintLayout>(R.id.vip_free_trial_p1_frame).setBackgroundResource(R.drawable.hollow_black_r10)
            findViewById<ConstraintLayout>(R.id.vip_free_trial_p2_frame).setBackgroundColor(Color.WHITE)
        }
    }

    fun toHome() {
        finish()
    }

    /**
     * Left empty on purpose so the system back action does not close the screen.
     */
    override fun onBackPressed() {
    }

    override fun onCreateBase(): Int {
        return R.layout.vip_free_trial_activity
    }

    companion object {
        fun getIntent(context: Context, babyId: Long?, fromWhere: String): Intent {
            val intent = Intent(context, VIPFreeTrialActivity::class.java)
            // "from" is always set, but baby_id only when given, so the activity falls back to the
            // current user's baby.
            intent.putExtra("from", fromWhere)
            if (babyId != null) {
                intent.putExtra("baby_id", babyId)
            }
            return intent
        }

        fun launchActivity(context: Context, babyId: Long?, fromWhere: String) {
            // Does nothing offline or when the given baby's member is already MVIP. A null babyId
            // skips this check, and loadDataOnCreate checks the member later.
            if (NetworkUtils.isNetAvailable()) {
                if (babyId != null) {
                    val member = MemberProvider.getInstance().getMemberByBabyId(babyId)
                    if (member != null && member.isMVIP()) return
                }
                context.startActivity(getIntent(context, babyId, fromWhere))
            }
        }
    }
}
