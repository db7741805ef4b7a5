/*
 * Shows a five-star rating screen. Tapping a star sets a rating from 1 to 5, shows the confirm
 * button and fills the stars up to that one with a staggered scale animation. Confirm logs the
 * rating and its source, posts UserRatedEvent and a sticky DismissRateHintEvent, passes the rating
 * to CommonRateHelper, sets the marked state to true and closes the screen. Skip posts the same
 * two events but sets the marked state to false. The "from" extra is attached to every statistics
 * event, and the value feedback_with_new_user hides the skip button.
 */
package com.seltanex.soltefen.views.MyInfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.repository.server.factory.UserServerFactory
import com.seltanex.soltefen.views.MyInfo.event.DismissRateHintEvent
import com.seltanex.soltefen.views.MyInfo.event.UserRatedEvent
import com.seltanex.soltefen.widgets.PressImageView
import com.seltanex.soltefen.widgets.PressTextView

import org.greenrobot.eventbus.EventBus

class NewRateActivity: BaseActivityV2() {
    companion object {
        fun launchActivity(context: Context, fromWhere: String) {
            var intent = getIntent(context, fromWhere)
            context.startActivity(intent)
        }

        fun getIntent(context: Context, fromWhere: String):Intent {
            var intent = Intent(context, NewRateActivity::class.java)
            intent.putExtra("from", fromWhere)
            return intent
        }
    }

    /**
     * Read from the "from" extra; it is attached to each statistics event this screen records.
     */
    var fromWhere:String? = null

    /**
     * The five star views in order, where index i stands for rating i+1; it stays null until
     * initActivityBaseView fills it.
     */
    var stars:Array<ImageView>? = null
    /**
     * Stays 0 until a star is tapped.
     */
    var rate = 0

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
    }

    override fun initActivityBaseView() {
        findViewById<PressTextView>(R.id.new_rate_confirm_btn).setOnClickListener {
            clickConfirmBtn()
        }

        findViewById<PressTextView>(R.id.new_rate_skip_btn).setOnClickListener {
            clickSkipBtn()
        }

        findViewById<PressImageView>(R.id.new_rate_back).setOnClickListener {
            onBackPressed()
        }
        // Moves the back button down by the status bar height.
        ViewHelper.resetLayoutParams(findViewById<PressImageView>(R.id.new_rate_back)).setTopMargin(DeviceUtils.statusBarHeight).requestLayout()

        var star1:PressImageView = findViewById(R.id.new_rate_star1)
        var star2:PressImageView = findViewById(R.id.new_rate_star2)
        var star3:PressImageView = findViewById(R.id.new_rate_star3)
        var star4:PressImageView = findViewById(R.id.new_rate_star4)
        var star5:PressImageView = findViewById(R.id.new_rate_star5)
        stars = arrayOf<ImageView>(star1, star2, star3, star4, star5)
        // Each listener passes its own star, so clickStar can map the view id to a rating.
        for (star in stars!!) {
            star.setOnClickListener {
                clickStar(star)
            }
        }

        fromWhere = intent.getStringExtra("from")
    }

    override fun loadDataOnCreate() {
        hideActionBar()
        setStatusBarDarkTheme()
        setStatusBarTransparentWithoutNavBar()

        THStatisticsUtils.recordEventOnlyToFB("enter_rating_page", "from", fromWhere)

        // For this source the skip button is removed, leaving confirm or back as the ways out.
        if("feedback_with_new_user".equals(fromWhere)) {
            findViewById<PressTextView>(R.id.new_rate_skip_btn).visibility = View.GONE
        }
    }

    override fun onCreateBase(): Int {
        return R.layout.new_rate_activity
    }

    fun clickStar(v:View) {
        when(v.id) {
            com.seltanex.soltefen.llxj.R.id.new_rate_star1 -> rate = 1
            com.seltanex.soltefen.llxj.R.id.new_rate_star2 -> rate = 2
            com.seltanex.soltefen.llxj.R.id.new_rate_star3 -> rate = 3
            com.seltanex.soltefen.llxj.R.id.new_rate_star4 -> rate = 4
            com.seltanex.soltefen.llxj.R.id.new_rate_star5 -> rate = 5
        }

        // Ratings of 4 or 5 label the button submit, and ratings of 1 to 3 label it send_feedback;
        // for example, 3 stars gives send_feedback.
        findViewById<PressTextView>(R.id.new_rate_confirm_btn).setText(if(rate > 3)R.string.submit else R.string.send_feedback)
        findViewById<PressTextView>(R.id.new_rate_confirm_btn).visibility = View.VISIBLE
        // Example: with rate 3, indices 0 to 2 animate, while indices 3 and 4 go back to
        // unselected at once.
        for (i in 0..4) {
            if(i < rate) {
                starAnim(i, stars!![i])
            }else {
                stars!![i].clearAnimation()
                stars!![i].setImageResource(R.drawable.rate_star_unselected)
            }
        }
    }

    /**
     * Star i is filled after index*50 ms, so star 0 fills at 0 ms and star 4 at 200 ms. The check
     * index < rate runs again when the delay ends, so a lower rating tapped in the meantime leaves
     * stars beyond it unselected.
     */
    fun starAnim(index:Int, v:ImageView) {
        v.clearAnimation()
        var anim = AnimationUtils.loadAnimation(this, R.anim.scale_and_back)
        v.postDelayed({
            if (index < rate) {
                v.setImageResource(R.drawable.rate_star_selected)
                v.startAnimation(anim)
            }
        }, index * 50L)
    }

    /**
     * Logs the rating as count together with the source in one bundle.
     */
    fun clickConfirmBtn() {
        var bundle = Bundle()
        bundle.putInt("count", rate)
        bundle.putString("from", fromWhere)
        THStatisticsUtils.recordEventOnlyToFB("rate_submit", bundle)

        EventBus.getDefault().post(UserRatedEvent())
        // Posting it sticky lets subscribers that register later still receive the dismiss event.
        EventBus.getDefault().postSticky(DismissRateHintEvent())
        // The rating is passed on as a float.
        CommonRateHelper.getInstance().jumpWithRate(this@NewRateActivity, rate.toFloat(), fromWhere)
        UserServerFactory.setMarkedState(true)
        finish()
    }

    /**
     * Skipping records no rating and sets the marked state to false instead of true.
     */
    fun clickSkipBtn() {
        THStatisticsUtils.recordEventOnlyToFB("rate_skip", "from", fromWhere)
        EventBus.getDefault().post(UserRatedEvent())
        EventBus.getDefault().postSticky(DismissRateHintEvent())
        UserServerFactory.setMarkedState(false)
        finish()
    }
}
