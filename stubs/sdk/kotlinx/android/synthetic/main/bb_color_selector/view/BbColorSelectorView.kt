/*
 * Stand-in for the Kotlin Android Extensions (kotlinx.android.synthetic) view properties of layout
 * bb_color_selector (the plugin is gone from Kotlin 1.8 on): each finds its view by id on the view.
 */
package kotlinx.android.synthetic.main.bb_color_selector.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R

val View.bb_color_selector: RecyclerView get() = findViewById(R.id.bb_color_selector)
