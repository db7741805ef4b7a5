/*
 * Lets the user pick a domain-style address for a member's baby, or view and share the one the
 * baby already has. Intent extras select the member and the origin. loadDataOnCreate then chooses
 * between set mode and the share page, and prefills the name field. Each edit of that field asks
 * the server for available addresses, and these fill the list. Tapping one opens a confirm dialog
 * and then an update request. On success the address is stored on the baby and returned as the
 * activity result. mSetDomainMode and the visibility of the share panel together decide which page
 * is shown and what back and success do.
 */
package com.seltanex.soltefen.views.register

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseDialog
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.base.dialog.THTwoDialog
import com.seltanex.soltefen.helper.LocalizationUtils
import com.seltanex.soltefen.helper.SNSShareHelper
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.helper.statistics.THStatisticsUtils
import com.seltanex.soltefen.models.Baby
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.network.THDataCallback
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.repository.server.factory.BabyServerFactory
import com.seltanex.soltefen.repository.server.model.ServerError
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.THToast
import com.soltefen.thcommon.thread.ThreadHelper
import java.util.Locale
import java.util.Random
import java.util.concurrent.TimeUnit

class SelectDomainActivity : BaseActivityV2() {
    private var mMember: IMember? = null
    private var mFrom: String? = null
    /**
     * Name prefilled into the field; changeDomain compares typed text against it.
     */
    private var mDefaultName: String? = null
    private var mSetDomainMode = false
    /**
     * Incremented per suggestion request so only the newest response is applied.
     */
    private var mRecommendSeq = 0

    companion object {
        /**
         * The "from" and "user_id" extras set here are read back in getIntentDataInActivityBase.
         */
        fun getLaunchIntent(context: Context, fromWhere: String, memberId: String): Intent {
            return Intent(context, SelectDomainActivity::class.java).apply {
                putExtra("from", fromWhere)
                putExtra("user_id", memberId)
            }
        }

        /**
         * Request code 301 is used only when the context is an Activity; otherwise the screen
         * starts without a result channel, so the "caption" result set in toNextStep reaches no
         * caller.
         */
        fun launchActivity(context: Context, fromWhere: String, memberId: String) {
            if (context is Activity) {
                context.startActivityForResult(getLaunchIntent(context, fromWhere, memberId), 301)
            } else {
                context.startActivity(getLaunchIntent(context, fromWhere, memberId))
            }
        }
    }

    override fun onCreateBase(): Int {
        return R.layout.select_domain_activity
    }

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {
        mFrom = intent.getStringExtra("from")
        val memberId = intent.getStringExtra("user_id")
        // mMember is null if no member matches the id; most later reads use safe calls.
        mMember = MemberProvider.getInstance().getMemberById(memberId)
    }

    override fun initActivityBaseView() {
        title = null
        // Any origin other than register or add_baby, member_detail included, is logged as
        // baby_detail.
        THStatisticsUtils.recordEventOnlyToFB("baby_domain_page", "from", if (isFromRegister()) "register" else if (isFromAddBaby()) "add_baby" else "baby_detail")

        findViewById<ImageView>(R.id.select_domain_scan_iv).setOnClickListener {
            hideSoftInput()
        }
        (findViewById<EditText>(R.id.select_domain_name_et)).setOnEditorActionListener { v, actionId, event ->
            hideSoftInput()
            // Returning true consumes the editor action, so the keyboard's action key only closes
            // the keyboard.
            true
        }
        findViewById<RecyclerView>(R.id.select_domain_rv).layoutManager = LinearLayoutManager(this)
        // Tapping a suggested domain goes straight to the confirm dialog.
        findViewById<RecyclerView>(R.id.select_domain_rv).adapter = SelectDomainAdapter { domain ->
            confirmDomain(domain)
        }
    }

    override fun loadDataOnCreate() {
        // Registered before initDomainNameAndRecommendName calls setText, so the prefilled name
        // passes through changeDomain and loads the first suggestions.
        findViewById<EditText>(R.id.select_domain_name_et).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                changeDomain((findViewById<EditText>(R.id.select_domain_name_et)).text.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The share page opens first only for the member_detail origin with a non-empty address;
        // every other case starts in set mode.
        val hasDomain = isFromMemberDetail() && !mMember?.baby?.address.isNullOrEmpty()
        if (hasDomain) {
            mSetDomainMode = false
            showSharePage()
        } else {
            mSetDomainMode = true
            findViewById<TextView>(R.id.select_domain_desc_tv).text = Global.getString(R.string.set_domain_desc, mMember?.mDisplayName)
            if (!isFromMemberDetail())
                // The back button is hidden for every origin except member detail.
                hideBackBtn()
        }

        initDomainNameAndRecommendName()

        // If no usable default was found, the field gets focus and the keyboard opens after 500
        // ms.
        if (findViewById<EditText>(R.id.select_domain_name_et).length() < 1) {
            ThreadHelper.postUIThreadDelayed(Runnable {
                findViewById<EditText>(R.id.select_domain_name_et).requestFocus()
                showSoftInput(findViewById<EditText>(R.id.select_domain_name_et))
            }, 500, TimeUnit.MILLISECONDS)
        }
    }

    /**
     * Default name order: first segment of the existing address (member detail only), then
     * nickname, then name, each lowercased with spaces removed.
     */
    private fun initDomainNameAndRecommendName() {
        if (isFromMemberDetail())
            // For example, an address "anna.home" gives "anna".
            mDefaultName = mMember?.baby?.address?.split(".")?.get(0)
        if (TextUtils.isEmpty(mDefaultName)) {
            mDefaultName = mMember?.baby?.nickname?.lowercase(Locale.getDefault())?.replace(" ", "")
            if (TextUtils.isEmpty(mDefaultName)) {
                mDefaultName = mMember?.baby?.name?.lowercase(Locale.getDefault())?.replace(" ", "")
            }
            if (!TextUtils.isEmpty(mDefaultName)) {
                // Short names get a zero-padded random five-digit suffix
                if (mDefaultName!!.length < 3) {
                    // Worked case: name "jo", nextInt returns 42, "%5d" gives "   42", spaces
                    // become zeros, result "jo00042".
                    val sb = String.format("%5d", Random().nextInt(99999))
                    mDefaultName += sb.replace(" ", "0")
                }
            }
            if (!TextUtils.isEmpty(mDefaultName)) {
                // A default that fails isOnlyEnOrNum is dropped, leaving the field empty.
                if (!StringHelper.isOnlyEnOrNum(mDefaultName)) {
                    mDefaultName = null
                }
            }
        }

        findViewById<EditText>(R.id.select_domain_name_et).setText(mDefaultName)
    }

    private fun getRecommendDomainUrl(name: String?) {
        val birthday = mMember?.baby?.birthdayString
        // seq is captured by the callback; a response whose seq no longer matches mRecommendSeq
        // belongs to an older query and is ignored.
        val seq = ++mRecommendSeq
        BabyServerFactory.availableAddresses(name, birthday, object : THDataCallback<Array<String>> {
            override fun dataLoadSuccess(code: Int, t: Array<String>?) {
                if (seq != mRecommendSeq) return
                // A null or empty array clears the list; a failure leaves the previous list
                // unchanged.
                if (t == null || t.isEmpty()) {
                    resetDomainRV(null)
                } else {
                    resetDomainRV(t.asList())
                }
            }

            override fun dataLoadFail(code: Int, serverError: ServerError?) {
            }

        })
    }

    /**
     * Every path sends exactly one request. Text of three or more characters that passes
     * isOnlyEnOrNum and differs from mDefaultName returns early. The fallback still uses the typed
     * text unless it is empty, when the baby's unmodified name is used. E.g. "ab" queries "ab" and
     * "" queries the baby's name.
     */
    fun changeDomain(domainName: String) {
        val name = domainName.replace(" ", "")
        if (!TextUtils.isEmpty(name)) {
            if (name.length >= 3) {
                if (StringHelper.isOnlyEnOrNum(name)) {
                    if (name != mDefaultName) {
                        getRecommendDomainUrl(name)
                        return
                    }
                }
            }
        }
        getRecommendDomainUrl(if (TextUtils.isEmpty(name)) mMember?.baby?.name else name)
    }

    /**
     * Relies on the SelectDomainAdapter installed in initActivityBaseView; null empties the list.
     */
    fun resetDomainRV(domains: List<String>?) {
        (findViewById<RecyclerView>(R.id.select_domain_rv).adapter as SelectDomainAdapter).mData = domains
        findViewById<RecyclerView>(R.id.select_domain_rv).adapter?.notifyDataSetChanged()
    }

    fun showSharePage() {
        hideSoftInput()
        // With an existing domain, title and description name the member; in set mode only the
        // generic title is set.
        if (!mSetDomainMode) {
            findViewById<TextView>(R.id.select_domain_title_tv).text = LocalizationUtils.maybeDealEnglishSS(Global.getString(R.string.set_domain_title2, mMember?.mDisplayName))
            findViewById<TextView>(R.id.select_domain_desc_tv).text = Global.getString(R.string.set_domain_desc2, mMember?.mDisplayName, mMember?.baby?.hisOrHer(false))
        } else {
            findViewById<TextView>(R.id.select_domain_title_tv).text = Global.getString(R.string.set_domain_title)
        }
        findViewById<TextView>(R.id.select_domain_tips).text = Global.getString(R.string.set_domain_tips2)
        findViewById<TextView>(R.id.select_domain_desc_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.select_domain_share_btn2).visibility = if (mSetDomainMode) View.GONE else View.VISIBLE
        findViewById<LinearLayout>(R.id.select_domain_share_root).visibility = View.VISIBLE
        findViewById<PressTextView>(R.id.select_domain_share_btn1).text = mMember?.baby?.address
        // Copies the shown address to the clipboard with a toast, then opens the system share
        // sheet. If no clipboard service is returned, the copy is skipped but sharing still runs.
        findViewById<PressTextView>(R.id.select_domain_share_btn1).setOnClickListener {
            val link = findViewById<PressTextView>(R.id.select_domain_share_btn1).text.toString()
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            if (cmb != null) {
                cmb.setPrimaryClip(ClipData.newPlainText("my_domain", link))
                THToast.show(R.string.copyToClipboardDone)
            }
            SNSShareHelper.shareTextToSystem(this, link)
        }
        findViewById<TextView>(R.id.select_domain_share_btn2).setOnClickListener {
            // The second share button repeats the first button's copy-and-share action.
            findViewById<PressTextView>(R.id.select_domain_share_btn1).performClick()
        }
        // Switches to editing: hiding the share panel is what later makes toNextStep and
        // onBackPressed return here instead of closing. The prefilled first address segment also
        // triggers changeDomain, and the cursor is placed at the end.
        findViewById<PressTextView>(R.id.select_domain_share_btn3).setOnClickListener {
            findViewById<TextView>(R.id.select_domain_title_tv).text = Global.getString(R.string.set_domain_title3)
            findViewById<TextView>(R.id.select_domain_desc_tv).visibility = View.GONE
            findViewById<EditText>(R.id.select_domain_name_et).setText((mMember?.baby?.address)?.split(".")?.get(0))
            findViewById<LinearLayout>(R.id.select_domain_share_root).visibility = View.GONE
            findViewById<EditText>(R.id.select_domain_name_et).requestFocus()
            findViewById<EditText>(R.id.select_domain_name_et).setSelection(findViewById<EditText>(R.id.select_domain_name_et).text.length)
        }
    }

    private fun confirmDomain(domain: String) {
        THStatisticsUtils.recordEventOnlyToFB("baby_domain_choose")
        THTwoDialog.Builder()
                .setTitle(domain)
                .setContent(Global.getString(R.string.set_domain_confirm_dialog, mMember?.mDisplayName))
                .setRightBtnTxt(Global.getString(R.string.confirm))
                .setConfirmClickListener(object : BaseDialog.DialogBtnClickListener {
                    // Only the confirm button submits; dismissing the dialog does nothing further.
                    override fun onBtnClicked(view: View?) {
                        submitDomain2Server(domain)
                    }
                })
                .show(supportFragmentManager)
    }

    private fun submitDomain2Server(domain: String) {
        // The progress dialog stays up until either callback hides it; on failure nothing else
        // changes.
        showDataLoadProgressDialog()
        BabyServerFactory.updateAddress(mMember!!.babyId, domain, object : THDataCallback<Baby> {
            override fun dataLoadSuccess(code: Int, t: Baby?) {
                val addr = t?.address
                toNextStep(addr)
            }

            override fun dataLoadFail(code: Int, serverError: ServerError?) {
                hideProgressDialog()
            }

        })
        // Logged as soon as the request is sent, before the server answers.
        THStatisticsUtils.recordEventOnlyToFB("baby_domain_done", "from", if (isFromRegister()) "register" else if (isFromAddBaby()) "add_baby" else "baby_detail")
    }

    /**
     * A non-null returned address updates the in-memory baby and becomes the "caption" result. If
     * the share panel is hidden, the share page reopens showing the new address; otherwise the
     * activity finishes.
     */
    private fun toNextStep(newDomain: String?) {
        hideProgressDialog()
        if (newDomain != null) {
            mMember?.baby?.address = newDomain
            setResult(RESULT_OK, Intent().apply {
                putExtra("caption", newDomain)
            })
        }
        if (findViewById<LinearLayout>(R.id.select_domain_share_root).visibility == View.GONE) {
            mSetDomainMode = false
            showSharePage()
        } else {
            finish()
            return
        }
    }

    private fun isFromRegister(): Boolean {
        return "register" == mFrom
    }

    private fun isFromAddBaby(): Boolean {
        return "add_baby" == mFrom
    }

    private fun isFromMemberDetail(): Boolean {
        return "member_detail" == mFrom
    }

    /**
     * From register, back does nothing. Elsewhere, back while editing an existing address returns
     * to the share page instead of closing.
     */
    override fun onBackPressed() {
        if (!isFromRegister()) {
            if (findViewById<LinearLayout>(R.id.select_domain_share_root).visibility == View.GONE && !mMember?.baby?.address.isNullOrEmpty()) {
                showSharePage()
            } else {
                super.onBackPressed()
            }
        }
    }
}
