/*
 * Keeps one draft per chat session in the map inherited from BaseProvider and saves after every
 * change. The cache key includes the current user id, so each user keeps separate drafts.
 */
package com.seltanex.soltefen.views.chat.draft

import com.google.gson.reflect.TypeToken
import com.seltanex.soltefen.base.BaseProvider
import com.seltanex.soltefen.repository.provider.UserProvider

import java.lang.reflect.Type
import java.util.concurrent.ConcurrentHashMap

object ChatDraftProvider : BaseProvider<ChatDraftModel>() {

    override fun getType(): Type {
        // An anonymous TypeToken subclass keeps the generic map type available to Gson at runtime.
        return object : TypeToken<ConcurrentHashMap<String?, ChatDraftModel?>?>() {}.type
    }

    override fun getCacheKey(): String {
        return "CHAT_DRAFT_CACHE" + UserProvider.getUserId()
    }

    @JvmStatic
    fun putDraft(session: String, draft: String) {
        val model = ChatDraftModel().apply {
            sessionId = session
            this.draft = draft
        }
        map[session] = model
        save()
    }

    @JvmStatic
    fun clear(session: String): Boolean {
        val result = map.remove(session)
        save()
        // True only if the session had a draft to remove.
        return result != null
    }

    @JvmStatic
    fun getDraft(session: String?): ChatDraftModel? {
        return if (session != null) {
            map.get(session)
        } else {
            null
        }
    }

}
