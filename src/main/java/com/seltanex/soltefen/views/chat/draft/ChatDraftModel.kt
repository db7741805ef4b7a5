/*
 * Pairs a chat session id with the unsent draft text saved for it.
 */
package com.seltanex.soltefen.views.chat.draft

class ChatDraftModel {
    var sessionId: String = ""
    var draft: String = ""
}
