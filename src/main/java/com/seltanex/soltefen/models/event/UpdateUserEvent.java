/*
 * Wraps one User reference, set by the constructor, as an event payload.
 */
package com.seltanex.soltefen.models.event;

import com.seltanex.soltefen.models.User;

public class UpdateUserEvent {
    public User user;

    public UpdateUserEvent(User user) {
        this.user = user;
    }
}
