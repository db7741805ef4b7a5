/*
 * Stand-in for the Kotlin Android Extensions (kotlinx.android.synthetic) view properties of layout
 * bb_sticker_view (the plugin is gone from Kotlin 1.8 on): each finds its view by id on the view.
 */
package kotlinx.android.synthetic.main.bb_sticker_view.view

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import com.seltanex.soltefen.R

val View.bb_sticker_view_web: WebView get() = findViewById(R.id.bb_sticker_view_web)
val View.bb_sticker_view_pb: View get() = findViewById(R.id.bb_sticker_view_pb)
val View.bb_sticker_view_iv: ImageView get() = findViewById(R.id.bb_sticker_view_iv)
val View.bb_sticker_close_btn: View get() = findViewById(R.id.bb_sticker_close_btn)
val View.bb_sticker_edit_btn: View get() = findViewById(R.id.bb_sticker_edit_btn)
val View.bb_sticker_scale_btn: View get() = findViewById(R.id.bb_sticker_scale_btn)
