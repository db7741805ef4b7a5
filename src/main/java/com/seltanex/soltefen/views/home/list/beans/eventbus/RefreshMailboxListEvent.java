/*
 * Event with no fields, so its type alone is the message.
 */
package com.seltanex.soltefen.views.home.list.beans.eventbus;

public class RefreshMailboxListEvent {
}
