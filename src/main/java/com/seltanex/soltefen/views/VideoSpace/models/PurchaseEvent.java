/*
 * Event carrying a baby id, posted sticky after VIP binding changes.
 */
package com.seltanex.soltefen.views.VideoSpace.models;

public class PurchaseEvent {
    public long babyId;

    public PurchaseEvent(long babyId) {
        this.babyId = babyId;
    }
}
