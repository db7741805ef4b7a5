/*
 * Forwards any click to the held row holder's inviteMemberPermissionClick; which view was clicked
 * is ignored.
 */
package com.seltanex.soltefen.views.invite

import android.view.View

internal class InviteMemberPermissionClickListener : View.OnClickListener {

    private val vh: InviteMemberActivity.InvitePermissionAdapter.VH

    constructor(vh: InviteMemberActivity.InvitePermissionAdapter.VH) : super() {
        this.vh = vh
    }

    override fun onClick(p0: View?) {
        vh?.inviteMemberPermissionClick()
    }

}
