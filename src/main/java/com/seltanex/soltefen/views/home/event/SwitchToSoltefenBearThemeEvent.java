/*
 * Carries one baby id in a public long field.
 */
package com.seltanex.soltefen.views.home.event;

public class SwitchToSoltefenBearThemeEvent {

    public long babyId;

    public SwitchToSoltefenBearThemeEvent(long babyId){
        this.babyId = babyId;
    }
}
