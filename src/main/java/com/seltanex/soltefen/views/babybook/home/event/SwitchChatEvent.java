/*
 * Carries a member and a flag; the constructor's instant argument is stored in the chat field.
 */
package com.seltanex.soltefen.views.babybook.home.event;

import com.seltanex.soltefen.models.IMember;

public class SwitchChatEvent {
    public IMember member;
    public boolean chat;

    public SwitchChatEvent(IMember member, boolean instant){
        this.member = member;
        this.chat = instant;
    }
}
