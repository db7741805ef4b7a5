/*
 * Shows a progress dialog through BaseDialog that the user cannot cancel; showIt creates and shows
 * it, and setProgress updates its ProgressWheel. The wheel is looked up in initView, so before
 * that setProgress does nothing and progress reads 0.
 */
package com.seltanex.soltefen.widgets

import android.app.Dialog
import android.view.View
import androidx.fragment.app.FragmentManager
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BaseDialog

class WaitingProgressDialog : BaseDialog() {
    companion object {
        fun showIt(fm: FragmentManager): WaitingProgressDialog {
            val f = WaitingProgressDialog()
            f.show(fm)
            return f
        }
    }

    /**
     * Returns false to BaseDialog's dim-amount hook.
     */
    override fun removeDimAmount(): Boolean {
        return false
    }

    var pb: ProgressWheel? = null

    override fun initView(view: View) {
        super.initView(view)
        pb = view.findViewById(R.id.pgb)
    }

    override fun customSetting(dialog: Dialog?) {
        super.customSetting(dialog)
        // Back press and outside touches cannot close it; the caller has to dismiss it.
        isCancelable = false
    }

    fun setProgress(progress: Int) {
        pb?.setProgress(progress)
    }

    val progress: Int
        get() = pb?.getProgress() ?: 0

    override fun getLayoutInflate(): Int {
        return R.layout.waiting_progress_dialog
    }
}
