/*
 * Shows members relative to a main member, in one of three row forms. A null entry becomes an
 * invite-others row. A member with a real id gets an avatar, a check icon, a name and a friend,
 * relation or permission line. A member whose id is null or "0" is a placeholder shown as an
 * invite prompt for its relationship. mainMember must be set on the adapter before rows bind,
 * since each bind copies it into the holder.
 */
package com.seltanex.soltefen.views.familytree.views.helper

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.base.BaseRecycleViewAdapter
import com.seltanex.soltefen.base.BaseViewHolder
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.models.base.Role
import com.seltanex.soltefen.widgets.RoundImageView

class MemberFamilyAdapter : BaseRecycleViewAdapter<IMember?, MemberFamilyAdapter.VH>() {
    /**
     * Read at every bind; assigning it does not rebind rows already shown.
     */
    var mainMember: IMember? = null

    override fun setData(data: MutableList<IMember?>?) {
        super.setData(data)
        // Forces every visible row to rebind with the new list.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return super.getItemCount()
    }

    override fun createNewViewHolder(rootView: View): VH {
        return VH(rootView)
    }

    override fun onBaseBindViewHolder(holder: VH, position: Int) {
        holder.setPosition(position)
        // Each row receives the adapter's current mainMember along with its own entry.
        holder.bindData(mainMember, this.getDataWithPosition(position))
    }

    override fun setLayoutContent(): Int {
        return R.layout.member_family_item
    }

    inner class VH(view: View) : BaseViewHolder<IMember?>(view) {
        var mainMember: IMember? = null

        init {
            itemView!!.findViewById<ConstraintLayout>(R.id.member_family_item)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                    }
                })
        }

        fun bindData(mainMember: IMember?, data: IMember?) {
            super.bindData(data)
            this.mainMember = mainMember
            // Holders are recycled, so the check icon and description start hidden and only the
            // real-member path below shows them again.
            itemView!!.findViewById<ImageView>(R.id.member_family_item_cb).visibility = View.GONE
            itemView!!.findViewById<TextView>(R.id.member_family_item_desc).visibility = View.GONE
            // The pending tag depends only on isPending and stays hidden for a null entry.
            if (mData != null && mData!!.isPending()) {
                itemView!!.findViewById<TextView>(R.id.tvPending).visibility = View.VISIBLE
            } else {
                itemView!!.findViewById<TextView>(R.id.tvPending).visibility = View.GONE
            }
            if (mData == null) {
                (itemView!!.findViewById<TextView>(R.id.member_family_item_name)).text =
                    Global.getString(R.string.invite_others)
            } else {
                // A real id is non-null and not "0"; e.g. id "0" falls through to the placeholder
                // prompts.
                if (mData!!.mId != null && mData!!.mId != "0") {
                    // When isMyself is true for the row and the main member's isOurFamily is
                    // false, the line says friend, with " | " and the role added for non-children.
                    if (mData!!.isMyself() && mainMember != null && !mainMember!!.isOurFamily) {
                        if (mData!!.isChild()) {
                            (itemView!!.findViewById<TextView>(R.id.member_family_item_desc)).text =
                                Global.getString(R.string.friend)
                        } else {
                            (itemView!!.findViewById<TextView>(R.id.member_family_item_desc)).text =
                                Global.getString(R.string.friend) + " | " + Role.getRole(mData!!.permission)
                        }
                    } else {
                        // Otherwise a child shows its relation from getDisplayRelation(true) and
                        // an adult shows its permission role.
                        if (mData!!.isChild()) {
                            (itemView!!.findViewById<TextView>(R.id.member_family_item_desc)).text =
                                mData!!.getDisplayRelation(true)
                        } else {
                            (itemView!!.findViewById<TextView>(R.id.member_family_item_desc)).text =
                                ResourceUtils.getString(
                                    R.string.permission_what,
                                    Role.getRole(mData!!.permission)
                                )
                        }
                    }

                    mData!!.showMemberAvatar(
                        itemView!!.findViewById<View>(R.id.ivAvatar) as RoundImageView
                    )

                    // The name is resolved against the main member's id, which is null when no
                    // main member is set.
                    itemView!!.findViewById<ImageView>(R.id.member_family_item_cb).visibility = View.VISIBLE
                    (itemView!!.findViewById<TextView>(R.id.member_family_item_name)).text =
                        mData!!.getMDisplayName4Baby(mainMember?.mId)
                    itemView!!.findViewById<TextView>(R.id.member_family_item_desc).visibility =
                        View.VISIBLE
                    // Returning here keeps the placeholder prompts below from overwriting a real
                    // member's name.
                    return
                }

                // members without an id are placeholders: show an invite prompt for the relationship
                if (mData!!.mRelationship != null) {
                    // Only dad, mom, grandma and grandpa get an invite prompt; any other value
                    // sets no name here.
                    when (mData!!.mRelationship) {
                        "dad" -> (itemView!!.findViewById<TextView>(R.id.member_family_item_name)).text =
                            Global.getString(R.string.invite_dad2)

                        "mom" -> (itemView!!.findViewById<TextView>(R.id.member_family_item_name)).text =
                            Global.getString(R.string.invite_mom2)

                        "grandma" -> (itemView!!.findViewById<TextView>(R.id.member_family_item_name)).text =
                            Global.getString(R.string.invite_grandmom1)

                        "grandpa" -> (itemView!!.findViewById<TextView>(R.id.member_family_item_name)).text =
                            Global.getString(R.string.invite_grandpa2)
                    }
                }
            }
        }
    }
}
