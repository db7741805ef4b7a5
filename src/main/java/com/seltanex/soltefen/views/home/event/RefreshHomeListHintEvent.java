/*
 * Declares a type with no fields and an empty public constructor.
 */
package com.seltanex.soltefen.views.home.event;

public class RefreshHomeListHintEvent {
    public RefreshHomeListHintEvent() {
    }
}
