/*
 * Holds a baby id; a null id leaves babyId at its default of 0.
 */
package com.seltanex.soltefen.models.event;

public class BabySwitchEvent {
    public long babyId;

    public BabySwitchEvent(Long id) {
        if(id==null)
            return;
        babyId = id;
    }
}
