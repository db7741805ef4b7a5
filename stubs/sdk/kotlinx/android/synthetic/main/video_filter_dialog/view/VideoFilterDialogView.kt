/*
 * Stand-in for the Kotlin Android Extensions (kotlinx.android.synthetic) view properties of layout
 * video_filter_dialog (the plugin is gone from Kotlin 1.8 on): each finds its view by id on the view.
 */
package kotlinx.android.synthetic.main.video_filter_dialog.view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R

val View.filter_rv: RecyclerView get() = findViewById(R.id.filter_rv)
val View.filter_tab: ViewGroup get() = findViewById(R.id.filter_tab)
val View.filter_pb: View get() = findViewById(R.id.filter_pb)
