/*
 * Wraps a TimeCapsule in a public mutable field so it travels as one event object.
 */
package com.seltanex.soltefen.views.FutureLetter.beans.EventBus;

import com.seltanex.soltefen.models.TimeCapsule;

public class DeleteTCDraftEvent {
    public TimeCapsule tc;

    public DeleteTCDraftEvent(TimeCapsule tc){
        this.tc = tc;
    }
}
