/*
 * Stand-in for the Kotlin Android Extensions (kotlinx.android.synthetic) view properties of layout
 * beauty_draw_activity (the plugin is gone from Kotlin 1.8 on): each finds its view by id on the activity.
 */
package kotlinx.android.synthetic.main.beauty_draw_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.seltanex.soltefen.widgets.CustomDrawView
import com.seltanex.soltefen.R

/**
 * Every read of these properties calls findViewById again; the real synthetic properties on an
 * Activity keep each found view in a cache after its first lookup.
 */
val Activity.beauty_draw_root: View get() = findViewById(R.id.beauty_draw_root)
val Activity.beauty_draw_content: View get() = findViewById(R.id.beauty_draw_content)
val Activity.beauty_draw_photo_iv: ImageView get() = findViewById(R.id.beauty_draw_photo_iv)
val Activity.beauty_draw_view: CustomDrawView get() = findViewById(R.id.beauty_draw_view)
val Activity.beauty_draw_back_btn: View get() = findViewById(R.id.beauty_draw_back_btn)
val Activity.beauty_draw_forward_btn: View get() = findViewById(R.id.beauty_draw_forward_btn)
val Activity.beauty_draw_cancel_btn: View get() = findViewById(R.id.beauty_draw_cancel_btn)
val Activity.beauty_draw_done_btn: View get() = findViewById(R.id.beauty_draw_done_btn)
val Activity.beauty_draw_brash_root: View get() = findViewById(R.id.beauty_draw_brash_root)
val Activity.beauty_draw_brash_iv: ImageView get() = findViewById(R.id.beauty_draw_brash_iv)
val Activity.beauty_draw_color_white: ImageView get() = findViewById(R.id.beauty_draw_color_white)
val Activity.beauty_draw_color_black: ImageView get() = findViewById(R.id.beauty_draw_color_black)
val Activity.beauty_draw_color_red: ImageView get() = findViewById(R.id.beauty_draw_color_red)
val Activity.beauty_draw_color_blue: ImageView get() = findViewById(R.id.beauty_draw_color_blue)
val Activity.beauty_draw_color_green: ImageView get() = findViewById(R.id.beauty_draw_color_green)
val Activity.beauty_draw_color_orange: ImageView get() = findViewById(R.id.beauty_draw_color_orange)
val Activity.beauty_draw_color_pink: ImageView get() = findViewById(R.id.beauty_draw_color_pink)
val Activity.beauty_draw_color_brown: ImageView get() = findViewById(R.id.beauty_draw_color_brown)
