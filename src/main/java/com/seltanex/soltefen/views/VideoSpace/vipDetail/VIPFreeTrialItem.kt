/*
 * Shows one ServerImage in a list row. Binding stores the image, sizes the picture to the screen
 * width and passes the source to the shared image loader. onClick opens the stored image's
 * open_url in the web view, and does nothing before a bind.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.DeviceUtils
import com.seltanex.soltefen.helper.ImageLoader.ImageLoaderHelper
import com.seltanex.soltefen.helper.SwitchToUriHelper
import com.seltanex.soltefen.helper.ViewHelper
import com.seltanex.soltefen.repository.server.model.ServerImage

class VIPFreeTrialItem(itemView: View):RecyclerView.ViewHolder(itemView)
, View.OnClickListener{
    var mData:ServerImage?=null

    fun setData(data:ServerImage){
        mData = data

        // Scales the height so the image spans the screen width at its own aspect ratio: 600x400
        // on a 1080-pixel screen gives 400*1080/600 = 720. A zero width is skipped to avoid
        // division by zero, and the view keeps its earlier height.
        if(data.width>0) {
            ViewHelper
                    .resetLayoutParams(itemView.findViewById<ImageView>(R.id.vip_free_trial_content_iv))
                    .setHeight(data.height * DeviceUtils.screenWPixels / data.width)
                    .requestLayout()
        }

        itemView.findViewById<FrameLayout>(R.id.vip_free_trial_content_root).setOnClickListener(View.OnClickListener {

        })

        ImageLoaderHelper.getInstance().show(
                data.src,
                itemView.findViewById<ImageView>(R.id.vip_free_trial_content_iv)
        )
    }

    override fun onClick(v: View?) {
        if(mData!=null) {
            SwitchToUriHelper.switchTo(v?.context, mData?.open_url, "main_webview")
        }
    }

}
