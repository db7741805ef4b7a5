/*
 * Bottom dialog with a single delete button that tells the listener and then closes the dialog.
 * showIt builds and shows one in a single call.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.seltanex.soltefen.R

class TagDeleteDialog(context: Context, val listener: TagDeleteListener?) : BottomBaseDialog(context) {

    override fun setContentViewRes(): Int {
        return R.layout.tag_delete_dialog
    }

    /**
     * Wires the delete button; with a null listener the button still closes the dialog.
     */
    override fun processData() {
        findViewById<TextView>(R.id.tag_delete_btn)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                listener?.onTagDelete()
                dismiss()
            }
        })
    }

    interface TagDeleteListener {
        fun onTagDelete()
    }

    companion object {
        fun showIt(context: Context, listener: TagDeleteListener): BottomBaseDialog {
            val d = TagDeleteDialog(context, listener)
            d.show()
            return d
        }
    }
}
