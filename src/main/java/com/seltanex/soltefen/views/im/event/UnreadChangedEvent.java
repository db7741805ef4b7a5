/*
 * An empty marker event; its type alone is the signal to subscribers.
 */
package com.seltanex.soltefen.views.im.event;

public class UnreadChangedEvent {

}
