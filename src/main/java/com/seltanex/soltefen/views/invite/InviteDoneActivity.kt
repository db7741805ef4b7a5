/*
 * Shows the screen reached after an invitation, with two buttons that both close it. startActivity
 * opens it for a result with request code 100 when the context is an AppCompatActivity, and starts
 * it plainly otherwise. The invite button calls onBackPressed, which leaves the result unset,
 * while the cancel button sets RESULT_OK before finishing, so a caller waiting on request code 100
 * can tell the two choices apart by result code.
 */
package com.seltanex.soltefen.views.invite

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.activity.BaseActivityV2
import com.seltanex.soltefen.widgets.PressTextView

class InviteDoneActivity : BaseActivityV2() {

    companion object {
        fun startActivity(context: Context) {
            if(context is AppCompatActivity) {
                val intent = Intent(context, InviteDoneActivity::class.java)
                context?.startActivityForResult(intent, 100)
            } else
                context?.startActivity(Intent(context, InviteDoneActivity::class.java))
        }
    }

    override fun initActivityBaseView() {
        title = null
    }

    override fun loadDataOnCreate() {
        findViewById<PressTextView>(R.id.invite_done_invite_btn).setOnClickListener {
            invite()
        }

        findViewById<PressTextView>(R.id.invite_done_cancel_btn).setOnClickListener {
            next()
        }
    }

    private fun invite() {
        onBackPressed()
    }

    private fun next() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun getIntentDataInActivityBase(savedInstanceState: Bundle?) {

    }

    override fun onCreateBase(): Int {
        return R.layout.invite_done_activity
    }
}
