/*
 * Holds accept-request data: an invitation's relation, permission and status, plus per-baby
 * permission and relation entries.
 */
package com.seltanex.soltefen.views.mice2020.invite_and_request

import java.util.ArrayList

class RequestAcceptObj(var family_invitation: Invitation) {
    class Invitation(var peer_relation: String?, var peer_permission: String?, var status: String, var invitee_babies: ArrayList<Baby>)
    class Baby(var id: String, var peer_permission: String?, var peer_relation: String?)
}
