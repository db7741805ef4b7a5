/*
 * Carries an optional fromWhere string, left null by the no-argument constructor.
 */
package com.seltanex.soltefen.models.event;

public class THSystemDialogEvent {
    public String fromWhere;

    public THSystemDialogEvent() {
    }

    public THSystemDialogEvent(String fromWhere) {
        this.fromWhere = fromWhere;
    }
}
