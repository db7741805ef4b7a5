/*
 * Carries an int type, whose values the TYPE_ constants name, plus an optional memberId that the
 * one-argument constructor leaves null.
 */
package com.seltanex.soltefen.models.event;

public class IMNotifyToRefreshInviteStateEvent {

    /**
     * The constant values are not contiguous (1 to 5, 10, 11, 50), so compare type against single
     * constants rather than ranges.
     */
    public static final int TYPE_PUSH = 1;

    public static final int TYPE_IM_INVITATION = 2;

    public static final int TYPE_IM_RECOMMEND = 3;

    public static final int TYPE_IM_ACCEPTED_INVITATION = 4;

    public static final int TYPE_IM_USER_INFO_CHANGED = 10;

    public static final int TYPE_IM_RELATIONS = 5;

    public static final int TYPE_IM_CLOSE_FAMILY_IDS = 11;

    public static final int TYPE_IM_HAS_NEW_UPLOAD = 50;

    public int type;
    public String memberId;

    public IMNotifyToRefreshInviteStateEvent(int type) {
        this.type = type;
    }

    public IMNotifyToRefreshInviteStateEvent(int type, String memberId) {
        this.type = type;
        this.memberId = memberId;
    }
}
