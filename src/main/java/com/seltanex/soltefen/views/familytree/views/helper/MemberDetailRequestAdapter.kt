/*
 * Lists invitation requests for one member, binding each row with the adapter's member id. Each
 * row shows a tip unless a stored per-user flag for that member and request is set. It also shows
 * a title with the sender's name and a description chosen by fallback: the note, a text for
 * several babies, a family or friend text naming the member, or blank.
 */
package com.seltanex.soltefen.views.familytree.views.helper

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.LocalizationUtils
import com.seltanex.soltefen.helper.StringHelper
import com.seltanex.soltefen.repository.provider.MemberProvider
import com.seltanex.soltefen.views.invite.beans.InvitationForFamiHouse.Invitation
import com.soltefen.thcommon.SharedPreferenceProvider

class MemberDetailRequestAdapter(val memberId: String) :
    BaseRecycleViewAdapter<Invitation, MemberDetailRequestAdapter.VH>() {

    override fun createNewViewHolder(rootView: View): VH {
        return VH(rootView)
    }

    override fun onBaseBindViewHolder(holder: VH, position: Int) {
        holder.setPosition(position)
        // Every row gets the same memberId from the constructor; only the invitation differs.
        holder.bindData(memberId, this.getDataWithPosition(position))
    }

    override fun setLayoutContent(): Int {
        return R.layout.member_detail_request_item
    }

    inner class VH(view: View) : BaseViewHolder<Invitation>(view) {
        /**
         * Set on each bind; it is lateinit, so reading it before the first bindData throws.
         */
        lateinit var mainMemberId: String

        init {
            itemView!!.findViewById<ConstraintLayout>(R.id.member_detail_request_item)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Hides the tip only in the view; the next bind sets it again from the
                        // stored flag.
                        itemView.findViewById<View>(R.id.member_detail_request_item_tips).visibility = View.GONE
                    }
                })
        }

        fun bindData(mainMemberId: String, data: Invitation) {
            super.bindData(data)
            // The flag key joins the member id and the invitation id, e.g. member "12" and
            // invitation "7" give "REQ_12_7"; an absent key reads false, so the tip shows.
            this.mainMemberId = mainMemberId

            // the tip stays hidden once this request has been seen
            itemView!!.findViewById<View>(R.id.member_detail_request_item_tips).visibility =
                if (SharedPreferenceProvider.getInstance()
                        .getUserSPBoolean("REQ_" + mainMemberId + "_" + data.id, false)
                ) View.GONE else View.VISIBLE

            (itemView!!.findViewById<View?>(R.id.member_detail_request_item_title) as TextView).text =
                (Global.getString(R.string.from_who) + data.user?.fromName)
            // A note that is non-null and non-empty wins over all generated texts.
            if (!TextUtils.isEmpty(data.note)) {
                (itemView!!.findViewById<View?>(R.id.member_detail_request_item_desc) as TextView).text =
                    data.note
            } else {
                // Needs two or more invitee babies; with zero or one, the text names the member
                // instead.
                if (!data.invitee_babies.isEmpty() && data.invitee_babies.size > 1) {
                    (itemView!!.findViewById<View?>(R.id.member_detail_request_item_desc) as TextView).text =
                        Global.getString(R.string.request_to_desc)
                } else {
                    // Looked up by the adapter's member id; if it is absent the text is cleared,
                    // so a recycled row keeps no earlier description.
                    val m = MemberProvider.getInstance().getMemberById(mainMemberId)
                    // Family requests get family text passed through maybeDealEnglishSS; others
                    // get friend text built with StringHelper.getSomebodysStr on the name.
                    if (m != null) {
                        //判断role，是否为成员
                        if (data.isFamily()) {
                            (itemView!!.findViewById<View?>(R.id.member_detail_request_item_desc) as TextView).text =
                                LocalizationUtils.maybeDealEnglishSS(
                                    Global.getString(
                                        R.string.request_to_family_desc,
                                        m.mDisplayName
                                    )
                                )
                        } else {
                            (itemView!!.findViewById<View?>(R.id.member_detail_request_item_desc) as TextView).text =
                                Global.getString(
                                    R.string.request_to_friend_desc,
                                    StringHelper.getSomebodysStr(m.mDisplayName)
                                )
                        }
                    } else {
                        (itemView!!.findViewById<View?>(R.id.member_detail_request_item_desc) as TextView).text = ""
                    }
                }
            }
        }
    }
}
