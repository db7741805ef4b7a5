/*
 * Shows a bottom menu of share and delete actions for a photo, reporting the tapped button's view
 * id to the caller and then closing; setContentViewRes names the layout whose buttons processData
 * wires.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.Context
import android.widget.TextView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.base.BBSimpleCallback

class PhotoViewMoreMenu: BottomBaseDialog {
    /**
     * When null, taps still dismiss the menu but report nothing.
     */
    val listener: BBSimpleCallback<Int>?

    companion object {
        // Returns the already-shown dialog so the caller can dismiss it later.
        fun showIt(context: Context, listener: BBSimpleCallback<Int>): BottomBaseDialog {
            val dialog = PhotoViewMoreMenu(context, listener)
            dialog.show()

            return dialog
        }
    }

    constructor(context: Context, listener: BBSimpleCallback<Int>?): super(context) {
        this.listener = listener
    }

    override fun setContentViewRes(): Int {
        return R.layout.photo_view_more_menu
    }

    override fun processData() {
        hideCancelBtn()

        // The view id itself is the callback value, so callers compare it against these R.id
        // constants; a button missing from the layout is skipped by the safe call.
        var viewBtn: TextView? = findViewById(R.id.photo_view_more_menu_share_btn)
        viewBtn?.setOnClickListener {
            // The listener runs before dismiss, while the menu is still showing.
            listener?.onCallback(R.id.photo_view_more_menu_share_btn)
            dismiss()
        }
        viewBtn = findViewById(R.id.photo_view_more_menu_delete_btn)
        viewBtn?.setOnClickListener {
            listener?.onCallback(R.id.photo_view_more_menu_delete_btn)
            dismiss()
        }
    }
}
