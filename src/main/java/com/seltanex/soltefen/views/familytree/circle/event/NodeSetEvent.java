/*
 * Event carrying one member; FamiChainVH posts it when a chain row is tapped.
 */
package com.seltanex.soltefen.views.familytree.circle.event;

import com.seltanex.soltefen.models.IMember;

public class NodeSetEvent {
    public IMember member;

    public NodeSetEvent(IMember member) {
        this.member = member;
    }
}
