/*
 * Wraps one THBiu so it can travel as a single event object.
 */
package com.seltanex.soltefen.views.chat.event;

import com.seltanex.soltefen.views.chat.attack.model.THBiu;

public class ReplayBiuEvent {

    public THBiu biu;

    public ReplayBiuEvent(THBiu biu) {
        this.biu = biu;
    }
}
