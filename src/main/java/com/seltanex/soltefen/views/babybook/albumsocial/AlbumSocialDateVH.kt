/*
 * Binds the date header of a social album. It shows the member's avatar and a caption from
 * event_album_tips, filled with an empty first argument, a label for the member and a count of
 * moments.
 */
package com.seltanex.soltefen.views.babybook.albumsocial

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.models.NEvents
import com.seltanex.soltefen.views.babybook.beans.AlbumSocialMoment

class AlbumSocialDateVH(view: View) : BaseViewHolder<NEvents>(view){
    fun bindData(data: AlbumSocialMoment){
        data.member?.showMemberAvatar(itemView.findViewById<ImageView>(R.id.album_social_date_iv))
        // A missing member is treated like the current user
        if(data.member?.isMyself()!=false) {
            // A null relation becomes an empty string. The count falls back to 1 only when moments
            // is null, so an empty list shows 0.
            itemView.findViewById<TextView>(R.id.album_social_date_tv).text = Global.getString(
                    R.string.event_album_tips,
                    "",
                data.member?.getDisplayRelation(false)?:"",
                    data.moments?.size ?: 1
            )
        }else{
            // Other members are labelled by their relation, or by mName when that relation is null
            // or empty.
            itemView.findViewById<TextView>(R.id.album_social_date_tv).text = Global.getString(R.string.event_album_tips,
                "",if(TextUtils.isEmpty(data.member?.getDisplayRelation(false))) data.member?.mName else data.member?.getDisplayRelation(false),
                    data.moments?.size ?: 1)
        }
    }
}
