/*
 * Carries no data; only the event's type tells subscribers that it happened.
 */
package com.seltanex.soltefen.views.FutureLetter.event;

public class FutureLetterClickMoreEvent {
    public FutureLetterClickMoreEvent(){ }
}
