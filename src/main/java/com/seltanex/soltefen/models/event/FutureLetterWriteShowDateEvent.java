/*
 * Holds an optional Date; the no-argument constructor leaves currentDate null.
 */
package com.seltanex.soltefen.models.event;

import java.util.Date;

public class FutureLetterWriteShowDateEvent {
    public Date currentDate;
    public FutureLetterWriteShowDateEvent(){}
    public FutureLetterWriteShowDateEvent(Date currentDate) {
        this.currentDate = currentDate;
    }
}
