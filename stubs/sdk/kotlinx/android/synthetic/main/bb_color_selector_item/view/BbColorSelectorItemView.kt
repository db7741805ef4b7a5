/*
 * Stand-in for the Kotlin Android Extensions (kotlinx.android.synthetic) view properties of layout
 * bb_color_selector_item (the plugin is gone from Kotlin 1.8 on): each finds its view by id on the view.
 */
package kotlinx.android.synthetic.main.bb_color_selector_item.view

import android.view.View
import com.seltanex.soltefen.R

val View.bb_color_selector_item_root: View get() = findViewById(R.id.bb_color_selector_item_root)
val View.bb_color_selector_item_main: View get() = findViewById(R.id.bb_color_selector_item_main)
val View.bb_color_selector_item_selected: View get() = findViewById(R.id.bb_color_selector_item_selected)
val View.bb_color_selector_item_special: View get() = findViewById(R.id.bb_color_selector_item_special)
