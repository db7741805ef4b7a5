/*
 * Stand-in for the Kotlin Android Extensions (kotlinx.android.synthetic) view properties of layout
 * bb_tab_menu (the plugin is gone from Kotlin 1.8 on): each finds its view by id on the view.
 */
package kotlinx.android.synthetic.main.bb_tab_menu.view

import android.view.View
import android.widget.TextView
import com.seltanex.soltefen.R

val View.bb_tab_menu_tv: TextView get() = findViewById(R.id.bb_tab_menu_tv)
val View.bb_tab_menu_cb: View get() = findViewById(R.id.bb_tab_menu_cb)
