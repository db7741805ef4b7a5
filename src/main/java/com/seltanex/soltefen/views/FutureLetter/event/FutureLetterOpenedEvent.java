/*
 * Carries one string id, kept in the public tcId field, as its payload.
 */
package com.seltanex.soltefen.views.FutureLetter.event;

public class FutureLetterOpenedEvent {
    public String tcId;

    public FutureLetterOpenedEvent(String id){
        tcId = id;
    }
}
