/*
 * Empty marker event; receivers react to its type alone.
 */
package com.seltanex.soltefen.views.familytree.events;

public class ChatMemberResortEvent {
}
