/*
 * Tab header view that inflates its own layout, takes its title through the chainable setTitle,
 * and restyles itself whenever its selected state changes.
 */
package com.seltanex.soltefen.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.ResourceUtils
import kotlinx.android.synthetic.main.bb_tab_menu.view.*

class BBTabMenu : LinearLayout {

    // Set only by setTitle; reading it earlier throws UninitializedPropertyAccessException.
    lateinit var name: String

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
        LayoutInflater.from(context).inflate(R.layout.bb_tab_menu, this, true)
    }

    fun setTitle(title: String): BBTabMenu {
        name = title
        bb_tab_menu_tv.text = title

        return this
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        // A selected tab shows the indicator and white text; an unselected one hides the indicator
        // with INVISIBLE, so the tab keeps its size, and uses white_70.
        bb_tab_menu_cb.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        bb_tab_menu_tv.setTextColor(ResourceUtils.getColorResource(if (selected) R.color.white else R.color.white_70))
        bb_tab_menu_tv.alpha = 1f
    }
}
