/*
 * Relays the relation string picked in NewSelectRelationDialog to the held row holder, which
 * refreshes its relationship display with it.
 */
package com.seltanex.soltefen.views.invite

import com.seltanex.soltefen.views.familytree.create.widget.NewSelectRelationDialog

internal class InviteRelationSelectedListener : NewSelectRelationDialog.OnRelationSelectedListener {

    private val vh: InviteMemberActivity.InvitePermissionAdapter.VH

    constructor(vh: InviteMemberActivity.InvitePermissionAdapter.VH) : super() {
        this.vh = vh
    }

    override fun onSelected(relation: String) {
        vh?.refreshRelationship(relation)
    }

}
