/*
 * Server reply with a preview flag and an array of calendar layouts.
 */
package com.seltanex.soltefen.repository.server.model;

public class CalendarMagic {
    public boolean preview;
    public CalendarInfo[] layouts;
}
