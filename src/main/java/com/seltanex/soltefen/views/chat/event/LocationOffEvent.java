/*
 * Carries no data; only its type tells subscribers anything.
 */
package com.seltanex.soltefen.views.chat.event;

public class LocationOffEvent {
}
