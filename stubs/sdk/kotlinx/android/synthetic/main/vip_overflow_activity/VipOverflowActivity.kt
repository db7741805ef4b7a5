/*
 * Stand-in for the Kotlin Android Extensions (kotlinx.android.synthetic) view properties of layout
 * vip_overflow_activity (the plugin is gone from Kotlin 1.8 on): each finds its view by id on the activity.
 */
package kotlinx.android.synthetic.main.vip_overflow_activity

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R

val Activity.vip_overflow_rv: RecyclerView get() = findViewById(R.id.vip_overflow_rv)
val Activity.vip_overflow_iv: ImageView get() = findViewById(R.id.vip_overflow_iv)
val Activity.vip_overflow_duration: TextView get() = findViewById(R.id.vip_overflow_duration)
val Activity.vip_overflow_avatar: ImageView get() = findViewById(R.id.vip_overflow_avatar)
val Activity.vip_overflow_name_tv: TextView get() = findViewById(R.id.vip_overflow_name_tv)
val Activity.vip_overflow_name_title: TextView get() = findViewById(R.id.vip_overflow_name_title)
val Activity.vip_overflow_name_desc: TextView get() = findViewById(R.id.vip_overflow_name_desc)
val Activity.vip_overflow_upgrade_btn: View get() = findViewById(R.id.vip_overflow_upgrade_btn)
val Activity.vip_overflow_share_btn: View get() = findViewById(R.id.vip_overflow_share_btn)
val Activity.vip_overflow_save_btn: View get() = findViewById(R.id.vip_overflow_save_btn)
