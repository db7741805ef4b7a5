/*
 * Stand-in for the Kotlin Android Extensions (kotlinx.android.synthetic) view properties of layout
 * vip_overflow_item (the plugin is gone from Kotlin 1.8 on): each finds its view by id on the view.
 */
package kotlinx.android.synthetic.main.vip_overflow_item.view

import android.view.View
import android.widget.ImageView
import com.seltanex.soltefen.R

val View.vip_overflow_item: View get() = findViewById(R.id.vip_overflow_item)
val View.vip_overflow_item_iv: ImageView get() = findViewById(R.id.vip_overflow_item_iv)
