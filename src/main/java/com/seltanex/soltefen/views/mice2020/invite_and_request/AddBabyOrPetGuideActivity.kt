/*
 * Shows a guide screen with four actions: add a baby, add a pet, find a child, or create a group
 * album. The `fromWhere` extra switches it between registration mode and normal mode. In
 * registration mode there is no back path, and a skip action stores a preference flag and opens
 * the main screen. The screen registers with the default EventBus on load and unregisters in
 * `onDestroy`, and any `MemberAddEvent` it receives closes it.
 */
package com.seltanex.soltefen.views.mice2020.invite_and_request

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.views.familytree.create.views.CreateMemberActivity
import com.seltanex.soltefen.views.familytree.events.MemberAddEvent
import com.seltanex.soltefen.views.familytree.management.FindChildrenActivity
import com.seltanex.soltefen.views.groupAlbum.create.CreateGroupAlbumActivity
import com.soltefen.thcommon.SharedPreferenceProvider

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddBabyOrPetGuideActivity : BaseActivityV2() {
    var fromWhere: String? = null

    /**
     * True only when the extra is exactly "register"; a missing (null) extra or any other string
     * selects normal mode.
     */
    private fun fromRegister(): Boolean {
        return "register" == fromWhere
    }

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        fromWhere = intent.getStringExtra(EXT_FROM)
    }

    override fun initActivityBaseView() {
        hideActionBar()
        if (fromRegister()) {
            // Coming from registration: no way back, only a skip action
            if (ivBaseBack != null) ivBaseBack.visibility = View.GONE
            if (tvBaseOp != null) tvBaseOp.visibility = View.VISIBLE
            if (tvBaseOp != null) tvBaseOp.setText(R.string.skip)
            if (tvBaseOp != null) tvBaseOp.setOnClickListener { toHome() }
            // The find button's label differs by mode, but its click handler below is the same in
            // both.
            findViewById<TextView>(R.id.add_baby_or_pet_guide_find_btn).setText(R.string.invite_baby_when_register)
        } else {
            if (ivBaseBack != null) ivBaseBack.visibility = View.VISIBLE
            if (tvBaseOp != null) tvBaseOp.visibility = View.GONE
            findViewById<TextView>(R.id.add_baby_or_pet_guide_find_btn).setText(R.string.how_to_find_child_or_pet)
        }
        // The baby and pet buttons both open `CreateMemberActivity` with the registration flag,
        // and the extra `true` argument marks the pet case.
        findViewById<ConstraintLayout>(R.id.add_baby_or_pet_guide_baby_btn).setOnClickListener { addBaby() }
        findViewById<ConstraintLayout>(R.id.add_baby_or_pet_guide_pet_btn).setOnClickListener { addPet() }
        findViewById<TextView>(R.id.add_baby_or_pet_guide_find_btn).setOnClickListener { findBaby() }
        findViewById<ConstraintLayout>(R.id.add_baby_or_pet_guide_group_btn).setOnClickListener { addGroup() }
    }

    override fun onCreateBase(): Int {
        return R.layout.add_baby_or_pet_guide_activity
    }

    override fun loadDataOnCreate() {
        // Registering here requires the `unregister` in `onDestroy`; the `@Subscribe` method below
        // is what makes this registration valid.
        EventBus.getDefault().register(this)
    }

    /**
     * In registration mode the back press is swallowed, so the user leaves only through skip or
     * one of the actions.
     */
    override fun onBackPressed() {
        if (!fromRegister()) super.onBackPressed()
    }

    /**
     * Skip handler: it stores the user-scoped flag before launching the main screen, then finishes
     * so this guide is not left behind it.
     */
    fun toHome() {
        SharedPreferenceProvider.getInstance().putUserSPBoolean("SKIP_CREATE_BABY_IN_REGISTER_LOGIC", true)
        Global.fastLaunchPigMainActivity(this)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun addBaby() {
        CreateMemberActivity.launchActivity(this, fromRegister())
    }

    private fun addPet() {
        CreateMemberActivity.launchActivity(this, fromRegister(), true)
    }

    private fun findBaby() {
        // Passes the mode as the string "register" or "normal" rather than as a boolean.
        FindChildrenActivity.launchActivity(this, if (fromRegister()) "register" else "normal")
    }

    private fun addGroup() {
        CreateGroupAlbumActivity.launchActivity(this, "baby_guide")
    }

    /**
     * Delivered on the main thread; it finishes the screen for any `MemberAddEvent` posted while
     * registered, whatever its contents.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(eventObj: MemberAddEvent?) {
        finish()
    }

    companion object {
        private const val EXT_FROM = "from"
        /**
         * Passing "register" as `from` opens registration mode; any other string gives normal
         * mode.
         */
        fun launchActivity(context: Context, from: String) {
            val intent = Intent(context, AddBabyOrPetGuideActivity::class.java)
            intent.putExtra(EXT_FROM, from)
            context.startActivity(intent)
        }
    }
}
