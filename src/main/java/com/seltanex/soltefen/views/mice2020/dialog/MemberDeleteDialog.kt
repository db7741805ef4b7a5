/*
 * Shows a bottom confirmation dialog for removing or deleting a member, in one of three modes
 * chosen in processData: with an owner member it names both members and offers removal; for a
 * manager-permission member without an owner it shows a text field that must hold the confirmation
 * word; otherwise a single tap removes. The click handler and the text setup use the same
 * conditions in the same order, so each mode's wording matches what the tap demands. A confirmed
 * tap hands the member to the listener and then closes the dialog.
 */
package com.seltanex.soltefen.views.mice2020.dialog

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.seltanex.soltefen.R
import com.seltanex.soltefen.app.Global
import com.seltanex.soltefen.helper.LocalizationUtils
import com.seltanex.soltefen.models.IMember
import com.seltanex.soltefen.models.base.Role
import com.seltanex.soltefen.widgets.THToast

class MemberDeleteDialog(context: Context,
                         val member: IMember,
                         val ownerMember : IMember?,
                         val listener: MemberDeleteListener?
): BottomBaseDialog(context) {
    override fun processData() {
        member.showMemberAvatar(findViewById(R.id.member_delete_iv))

        val deleteButton: TextView? = findViewById(R.id.member_delete_btn)
        deleteButton?.setOnClickListener {
            // Only members with manager permission and no owner must type the confirmation word;
            // everyone else deletes on a single tap.
            if(null == ownerMember && Role.isManager(member.permissionTo)) {
                val et: EditText? = findViewById(R.id.member_delete_et)
                // The match is exact and case-sensitive, so "delete" fails. If the field is not
                // found, et?.text is null and toString gives "null", so deletion stays blocked.
                if(!"DELETE".equals(et?.text.toString())) {
                    THToast.show(R.string.family_member_delete_confirm_hint)
                    return@setOnClickListener
                }
            }

            // The dialog dismisses even when no listener was given, so the tap then only closes
            // it.
            listener?.onMemberDelete(member)
            dismiss()
        }

        // The owner check comes first, so a manager member with an owner gets the removal text and
        // never has to type the word.
        if(null != ownerMember) {
            val deleteTV: TextView? = findViewById<TextView>(R.id.member_delete_tv)
            // The format gets the member's name twice and then the owner's name.
            deleteTV?.text = LocalizationUtils.maybeDealEnglishSS(Global.getString(R.string.remove_family_desc, member.mDisplayName, member.mDisplayName, ownerMember.mDisplayName))

            deleteButton?.setText(R.string.remove_family)
        } else if(Role.isManager(member.permissionTo)) {
            val et: EditText? = findViewById(R.id.member_delete_et)
            // The field is made visible only in this branch, the same case in which the click
            // handler reads it.
            et?.visibility = View.VISIBLE

            deleteButton?.setText(R.string.delete_baby)

            val deleteTV: TextView? = findViewById(R.id.member_delete_tv)
            deleteTV?.text = LocalizationUtils.maybeDealEnglishSS(Global.getString(R.string.family_member_delete_confirm_text, member.mDisplayName))
        } else {
            deleteButton?.setText(R.string.remove_baby)

            val deleteTV: TextView? = findViewById(R.id.member_delete_tv)
            // The pronoun argument is chosen by isFemale.
            deleteTV?.text = Global.getString(R.string.remove_baby_desc, member.mDisplayName, Global.getString(if(member.isFemale) R.string.cap_her else R.string.cap_his))
        }
    }

    override fun setContentViewRes(): Int {
        return R.layout.member_delete_dialog_2
    }

    interface MemberDeleteListener {
        fun onMemberDelete(member: IMember)
    }

    companion object {
        /**
         * The listener is non-null here, although the constructor accepts null.
         */
        fun showIt(context: Context, member: IMember, ownerMember: IMember?, listener: MemberDeleteListener): BottomBaseDialog? {
            val dialog = MemberDeleteDialog(context, member, ownerMember, listener)
            dialog.show()
            return dialog
        }
    }
}
