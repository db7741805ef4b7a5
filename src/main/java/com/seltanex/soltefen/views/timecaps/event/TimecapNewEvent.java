package com.seltanex.soltefen.views.timecaps.event;

/**
 * Carries no fields; posting it is the whole signal.
 */
public class TimecapNewEvent {
}
