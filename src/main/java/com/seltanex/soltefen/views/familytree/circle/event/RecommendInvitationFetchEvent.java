/*
 * Carries no data: receivers react to the event type alone.
 */
package com.seltanex.soltefen.views.familytree.circle.event;

public class RecommendInvitationFetchEvent {
    public RecommendInvitationFetchEvent() {
    }
}
