/*
 * Carries no data: subscribers react to the event type alone.
 */
package com.seltanex.soltefen.views.familytree.circle.event;

public class NodeRefreshEvent {
    public NodeRefreshEvent() {
    }
}
