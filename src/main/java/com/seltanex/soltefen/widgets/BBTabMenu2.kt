/*
 * Tab header like BBTabMenu but with a configurable selected text color. setSelected restyles the
 * indicator and title and records the state in the title's tag. setSelectedColorRes reads that tag
 * to recolor a tab that is already selected; otherwise the new color waits for the next selection.
 */
package com.seltanex.soltefen.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.ResourceUtils
import kotlinx.android.synthetic.main.bb_tab_menu2.view.*

class BBTabMenu2 : LinearLayout {

    lateinit var name: String
    // Null means selected tabs fall back to grey_6.
    var selectedColorRes: Int? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.bb_tab_menu2, this, true)
    }

    fun setTitle(title: String): BBTabMenu2 {
        name = title
        bb_tab_menu_tv.text = title

        return this
    }

    fun setSelectedColorRes(colorRes: Int): BBTabMenu2 {
        selectedColorRes = colorRes
        // The tag is null until setSelected runs, so before then the color is only stored.
        if (bb_tab_menu_tv.tag == true) {
            bb_tab_menu_tv.setTextColor(ResourceUtils.getColorResource(colorRes))
        }
        return this
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        bb_tab_menu_cb.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        bb_tab_menu_tv.setTextColor(ResourceUtils.getColorResource(if (selected) (selectedColorRes ?: R.color.grey_6) else R.color.grey_23))
        // Read by setSelectedColorRes to decide whether to apply a new color immediately.
        bb_tab_menu_tv.tag = selected
        bb_tab_menu_tv.alpha = 1f
    }
}
