/*
 * A two-item bottom menu that hides the shared cancel button and offers share and delete. Either
 * tap reports the tapped button's resource id to the callback and then closes the menu.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.Context
import android.widget.TextView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BBSimpleCallback

class BottomTextMenu(context: Context, val listener:BBSimpleCallback<Int>?):BottomBaseDialog(context) {
    companion object{
        fun showIt(context: Context,listener:BBSimpleCallback<Int>):BottomBaseDialog{
            val dialog = BottomTextMenu(context,listener)
            dialog.show()
            return dialog
        }
    }
    override fun processData() {
        hideCancelBtn()
        findViewById<TextView>(R.id.photo_view_more_menu_share_btn)?.setOnClickListener {
            // The callback gets the layout id itself, so callers compare the value against the
            // same R.id constants.
            listener?.onCallback(R.id.photo_view_more_menu_share_btn)
            dismiss()
        }
        findViewById<TextView>(R.id.photo_view_more_menu_delete_btn)?.setOnClickListener {
            listener?.onCallback(R.id.photo_view_more_menu_delete_btn)
            dismiss()
        }
    }

    override fun setContentViewRes(): Int {
        return R.layout.photo_view_more_menu
    }
}
