package com.seltanex.soltefen.views.pig2019.chat.model;

import com.seltanex.soltefen.models.IMember;
import com.seltanex.soltefen.views.pig2019.chat.helper.ChatPhoneAnimatorHelper;

/**
 * One row of the family conversation list: the member and the state of its phone panel, kept
 * here so that a refreshed or recycled row shows the panel as it was.
 */
public class Pig2019ChatVM {
    public final IMember member;
    public ChatPhoneAnimatorHelper.PhoneUIMode mode = ChatPhoneAnimatorHelper.PhoneUIMode.Close;

    public Pig2019ChatVM(IMember member) {
        this.member = member;
    }
}
