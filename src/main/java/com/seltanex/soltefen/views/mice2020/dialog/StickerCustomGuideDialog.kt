/*
 * Shows a 270 dp-wide guide dialog for uploading a custom sticker, with its title and body chosen
 * by type. Type 3 is the city guide, which puts the given name into the title or a fallback string
 * when the name is empty; type 4 is the sign guide. initView must run before processData, because
 * it binds the two text views that processData dereferences with !!.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseDialog
import com.seltanex.soltefen.helper.DeviceUtils

class StickerCustomGuideDialog: BaseDialog {
    private var content: TextView? = null
    private var title: TextView? = null
    val type: Int
    val name: String?

    constructor(type: Int, name: String?) : super() {
        this.type = type
        this.name = name
    }

    override fun initView(root: View?) {
        super.initView(root)

        // The 270 dp width is converted to pixels. The height is passed as null.
        val width = DeviceUtils.dpToPx(270.0)
        setCustomWidthAndHeight(width, null)

        // The button only closes the dialog.
        root?.findViewById<View>(R.id.sticker_custom_guide_dialog_btn)?.setOnClickListener {
            dismiss()
        }

        title = root?.findViewById(R.id.sticker_custom_guide_dialog_top_tv1)
        content = root?.findViewById(R.id.sticker_custom_guide_dialog_top_tv2)
    }

    override fun processData() {
        super.processData()

        // Any type other than 3 or 4 sets no text, so both views keep whatever the layout gives
        // them.
        when (type) {
            3 -> {
                title!!.text = Global.getString(R.string.upload_custom_sticker_guide_dialog_title_for_city,
                    if (TextUtils.isEmpty(name)) {
                        Global.getString(R.string.upload_custom_sticker_city_null)
                    } else {
                        name
                    })
                content!!.text = Global.getString(R.string.upload_custom_sticker_guide_dialog_content_for_city)
            }
            4 -> {
                title!!.text = Global.getString(R.string.upload_custom_sticker_guide_dialog_title_for_sign)
                content!!.text = Global.getString(R.string.upload_custom_sticker_guide_dialog_content_for_sign)
            }
        }
    }

    override fun getLayoutInflate(): Int = R.layout.sticker_custom_guide_dialog

    override fun removeDimAmount(): Boolean = false

    companion object {
        /**
         * name is non-null here, but an empty string still gets the fallback text for type 3.
         */
        fun showIt(fm: FragmentManager, type: Int, name: String) {
            StickerCustomGuideDialog(type, name).show(fm)
        }
    }
}
