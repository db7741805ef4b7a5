/*
 * Carries no data; receivers react to the event's type alone.
 */
package com.seltanex.soltefen.views.diary.events;

public class ClickCmtsEvent {
}
