/*
 * A bottom dialog about one group-album member, showing the avatar and a delete tip that includes
 * the member's name. It offers leave to everyone and delete only when Role.isManager accepts the
 * member's permissionTo. Delete takes two steps: reveal the confirmation row, then require typed
 * confirmation. Each completed action passes the member and an op string, "delete" or "leave", to
 * the listener and then dismisses.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.seltanex.soltefen.R
import com.seltanex.soltefen.helper.ResourceUtils
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.models.base.Role
import com.seltanex.soltefen.widgets.PressTextView
import com.seltanex.soltefen.widgets.THToast

class GroupAlbumDialog(
    context: Context,
    val member: IMember,
    val ownerMember: IMember?,
    val listener: MemberDeleteListener?
) : BottomBaseDialog(context) {
    /**
     * This stays false until processData runs during onCreate.
     */
    var isAdmin = false

    interface MemberDeleteListener {
        fun onMemberDelete(member: IMember, op: String)
    }

    companion object {
        fun showIt(context: Context, member: IMember, ownerMember: IMember?, listener: MemberDeleteListener): BottomBaseDialog {
            val dlg = GroupAlbumDialog(context, member, ownerMember, listener)
            dlg.show()
            return dlg
        }
    }

    override fun processData() {
        isAdmin = Role.isManager(member.permissionTo)
        member.showMemberAvatar(findViewById<ImageView>(R.id.ivGroupAlbum))
        findViewById<TextView>(R.id.tvGroupAlbum)!!.text = ResourceUtils.getString(R.string.delete_ga_tip, member.getMName())
        findViewById<PressTextView>(R.id.btnDelete)!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // First tap reveals the confirmation input, second tap requires typing "DELETE"
                if (findViewById<LinearLayout>(R.id.loConfirm)!!.visibility == View.GONE) {
                    findViewById<LinearLayout>(R.id.loConfirm)!!.visibility = View.VISIBLE
                    findViewById<PressTextView>(R.id.btnQuit)!!.visibility = View.GONE
                } else if ("DELETE" != findViewById<EditText>(R.id.etDelete)?.text.toString()) {
                    THToast.show(R.string.family_member_delete_confirm_hint)
                } else {
                    listener?.onMemberDelete(member, "delete")
                    dismiss()
                }
            }
        })
        findViewById<PressTextView>(R.id.btnQuit)!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                // Leave reports at once with no confirmation step.
                listener?.onMemberDelete(member, "leave")
                dismiss()
            }
        })
        // The confirm row is forced hidden at start, so the first delete tap always takes the
        // reveal branch whatever the layout's default visibility is.
        findViewById<LinearLayout>(R.id.loConfirm)!!.visibility = View.GONE

        // Non-managers never see delete, so leave is the only action left to them.
        if (isAdmin)
            findViewById<PressTextView>(R.id.btnDelete)!!.visibility = View.VISIBLE
        else
            findViewById<PressTextView>(R.id.btnDelete)!!.visibility = View.GONE
    }

    override fun setContentViewRes(): Int {
        return R.layout.dlg_group_album
    }
}
