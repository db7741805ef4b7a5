/*
 * Wraps a TimeCapsule as an event; FutureLetterWritePresenter.saveDraft posts one after each save,
 * whatever the save returned.
 */
package com.seltanex.soltefen.views.FutureLetter.beans.EventBus;

import com.seltanex.soltefen.models.TimeCapsule;

public class SaveTimeCapsuleEvent {
    public TimeCapsule tc;

    public SaveTimeCapsuleEvent(TimeCapsule tc){
        this.tc = tc;
    }
}
