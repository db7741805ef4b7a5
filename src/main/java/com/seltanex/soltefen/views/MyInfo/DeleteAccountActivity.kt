/*
 * Takes the user through deleting their account in two steps. First they pick a reason from a
 * hintable spinner, which fades in a second question. Then they type into a field, and what they
 * type decides whether the delete button is enabled. Users with a password may type any non-empty
 * text, while users without one must type exactly DELETE. Pressing the button sends the typed text
 * to UserServerFactory.deleteAccount. On success it logs out and restarts at LoadingActivity in a
 * fresh task; on failure it only closes the progress dialog.
 */
package com.seltanex.soltefen.views.MyInfo

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.UserProvider
import com.seltanex.soltefen.repository.server.factory.UserServerFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.views.auth.loading.LoadingActivity
import com.seltanex.soltefen.widgets.PressTextView

import okhttp3.ResponseBody

import pyxis.uzuki.live.hintablespinner.HintableSpinner

class DeleteAccountActivity : BaseActivityV2(), TextWatcher {


    companion object{
        fun launchActivity(context: Context) {
            val intent = getLaunchIntent(context)
            context.startActivity(intent)
        }

        /**
         * The intent carries no extras, which matches getIntentDataInActivityBase reading none.
         */
        fun getLaunchIntent(context: Context):Intent {
            return Intent(context, DeleteAccountActivity::class.java)
        }
    }

    // Reason picked in the spinner, recorded when the account is deleted
    private var reason: String? = null

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {

    }

    /**
     * Registering the watcher here makes afterTextChanged run on every edit of the answer field,
     * so the button state always follows the current text.
     */
    override fun initActivityBaseView() {
        setTitle(R.string.delete_account)
        var et:EditText = findViewById(R.id.delete_account_q2_et)
        et.addTextChangedListener(this)

        var btn:PressTextView = findViewById(R.id.delete_account_btn)
        // Whether a tap can reach this depends only on the enabled state that afterTextChanged
        // sets; this handler checks nothing itself.
        btn.setOnClickListener {
            deleteAccountToServer()
        }
    }

    override fun loadDataOnCreate() {
        var subtitle:TextView = findViewById(R.id.delete_account_subtitle_tv)
        // The display name is formatted into the subtitle resource, and the result is parsed as
        // HTML so any markup in the string is rendered.
        var html = Global.getString(R.string.delete_account_subtitle, UserProvider.getUser().display_name)
        subtitle.text = Html.fromHtml(html)

        var spinnerArrow:ImageView = findViewById(R.id.delete_account_spinner_arrow)
        // Tapping the arrow opens the same dropdown that tapping the spinner does.
        spinnerArrow.setOnClickListener {
            var spinner:HintableSpinner = findViewById(R.id.delete_account_spinner)
            spinner.performClick()
        }

        var spinner:HintableSpinner = findViewById(R.id.delete_account_spinner)
        // The hint state, where nothing is selected, is ignored. Any real pick stores the item
        // text as the reason and asks for the second step to be revealed.
        spinner.setOnItemSelectedListener(HintableSpinner.OnItemSelectedListener { isNothingSelected, view, position, item ->
            if(isNothingSelected) return@OnItemSelectedListener
            reason = item
            checkAndRunNextStepAnim()
        })

        // Eight fixed reasons; their order here sets their positions in the dropdown.
        var list:Array<String> = arrayOf(Global.getString(R.string.delete_account_a1_1),
            Global.getString(R.string.delete_account_a1_2),
            Global.getString(R.string.delete_account_a1_3),
            Global.getString(R.string.delete_account_a1_4),
            Global.getString(R.string.delete_account_a1_5),
            Global.getString(R.string.delete_account_a1_6),
            Global.getString(R.string.delete_account_a1_7),
            Global.getString(R.string.delete_account_a1_8))
        spinner.addDropdownList(list)
    }

    override fun onCreateBase(): Int {
        return R.layout.delete_account_activity
    }

    /**
     * The button is enabled in two cases: the field is non-empty and the user has a password, or
     * the text equals DELETE exactly. The DELETE check is case-sensitive, so a user without a
     * password who types delete still sees the button disabled at alpha 0.4.
     */
    override fun afterTextChanged(s: Editable?) {
        var et:EditText = findViewById(R.id.delete_account_q2_et)

        if(et.length() > 0) {
            if(UserProvider.getUser()!!.havePassword()) {
                var btn:PressTextView = findViewById(R.id.delete_account_btn)
                btn.isEnabled = true
                btn.alpha = 1f
                return
            }else if("DELETE".equals(et.text.toString())) {
                var btn:PressTextView = findViewById(R.id.delete_account_btn)
                btn.isEnabled = true
                btn.alpha = 1f
                return
            }
        }

        // Reached when the field is empty, or when a user without a password has typed anything
        // other than DELETE.
        var btn:PressTextView = findViewById(R.id.delete_account_btn)
        btn.alpha = 0.4f
        btn.isEnabled = false
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * The divider's visibility works as a run-once flag. It is INVISIBLE only before the first
     * reveal, so later spinner picks change the reason but do nothing here.
     */
    fun checkAndRunNextStepAnim() {
        var divider:View = findViewById(R.id.delete_account_q2_divider)
        if(divider.visibility == View.INVISIBLE) {
            var tv:TextView = findViewById(R.id.delete_account_q2_title_tv)
            // Each view is made transparent before it is shown, so it fades in from alpha 0
            // instead of appearing at full opacity before the animation starts.
            tv.alpha = 0f
            tv = findViewById(R.id.delete_account_q2_title_tv)
            tv.visibility = View.VISIBLE

            var et:EditText = findViewById(R.id.delete_account_q2_et)
            et.alpha = 0f
            et = findViewById(R.id.delete_account_q2_et)
            et.visibility = View.VISIBLE

            divider = findViewById(R.id.delete_account_q2_divider)
            divider.alpha = 0f
            divider = findViewById(R.id.delete_account_q2_divider)
            divider.visibility = View.VISIBLE

            tv = findViewById(R.id.delete_account_q2_title_tv)
            tv.animate().alpha(1f).start()

            et = findViewById(R.id.delete_account_q2_et)
            et.animate().alpha(1f).start()

            divider = findViewById(R.id.delete_account_q2_divider)
            divider.animate().alpha(1f).start()

            var ll:LinearLayout = findViewById(R.id.delete_account_bottom_zone)
            // Slides the bottom zone back to its resting position from whatever translation it
            // had.
            ll.animate().translationY(0f).start()

            // Users without a password get the alternate prompt, and the field is switched to the
            // plain text input class.
            if(!UserProvider.getUser()!!.havePassword()) {
                tv = findViewById(R.id.delete_account_q2_title_tv)
                tv.text = Global.getString(R.string.delete_account_q3)

                et = findViewById(R.id.delete_account_q2_et)
                et.inputType = InputType.TYPE_CLASS_TEXT
            }
        }
    }

    private fun deleteAccountToServer() {
        // The dialog is shown before the request, and both callbacks close it.
        showDataLoadProgressDialog()
        val et:EditText = findViewById(R.id.delete_account_q2_et)
        // The raw field text is sent as it is: whatever a password user typed, or the word DELETE
        // otherwise.
        UserServerFactory.deleteAccount(et.text.toString(), object : THDataCallback<ResponseBody> {
            override fun dataLoadSuccess(code: Int, t: ResponseBody?) {
                hideProgressDialog()

                // Logging out comes first. The clear-task and new-task flags then make
                // LoadingActivity the only activity in its task, and finish also closes this
                // screen.
                Global.logout(this@DeleteAccountActivity)
                val intent = LoadingActivity.getLaunchIntent(this@DeleteAccountActivity)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                finish()
            }

            // On failure the screen stays open with its text intact, so the user can press the
            // button again.
            override fun dataLoadFail(code: Int, serverError: ServerError?) {
                hideProgressDialog()
            }
        })

        // The reason is logged once per press, whatever the server later answers.
        THStatisticsUtils.recordEventOnlyToFB("delete_account_reason", "reason", reason)
    }
}
