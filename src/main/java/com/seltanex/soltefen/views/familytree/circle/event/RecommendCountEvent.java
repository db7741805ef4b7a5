/*
 * Event carrying a single int count, held in a public mutable field.
 */
package com.seltanex.soltefen.views.familytree.circle.event;

public class RecommendCountEvent {
    public int count;

    public RecommendCountEvent(int count) {
        this.count = count;
    }
}
