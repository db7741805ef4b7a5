/*
 * Event carrying selected user relations with a start index, plus a long-press flag that starts
 * false.
 */
package com.seltanex.soltefen.views.chat.at.event

import com.seltanex.soltefen.views.familytree.model.UserRelation

class SelectUserEvent @JvmOverloads constructor(var startIndex: Int, var selectUserList: List<UserRelation>?, atAllGroup: Any? = null) {
    var isLongPress: Boolean = false
}
