/*
 * Feeds a list of ServerImage items into a RecyclerView, one VIPFreeTrialItem per image. setData
 * replaces the whole list and redraws every row. Until it is first called, the list is null and
 * the adapter shows nothing.
 */
package com.seltanex.soltefen.views.VideoSpace.vipDetail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.repository.server.model.ServerImage

class VIPFreeTrialAdapter(var babyId:Long):RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    private var data:List<ServerImage>? = null

    fun setData(d:List<ServerImage>){
        data = d
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            VIPFreeTrialItem(LayoutInflater.from(parent.context).inflate(R.layout.vip_free_trial_content,parent,false).apply {
                // Replaces the layout params from inflation so that each row fills the parent in
                // both width and height.
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
            })

    /**
     * Reports zero while no list is set, so onBindViewHolder's non-null assertion on data is never
     * reached without data.
     */
    override fun getItemCount(): Int = data?.size?:0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as VIPFreeTrialItem).setData(data!![position])
    }

}
