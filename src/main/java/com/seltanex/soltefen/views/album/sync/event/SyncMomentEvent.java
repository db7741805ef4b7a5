/*
 * Event posted after a successful sync: move is true for a move and false for a copy, and
 * momentIds holds the synced moment ids.
 */
package com.seltanex.soltefen.views.album.sync.event;

import java.util.HashSet;

public class SyncMomentEvent {
    public boolean move;
    public HashSet<String> momentIds;

    public SyncMomentEvent(boolean move, HashSet<String> momentIds) {
        this.move = move;
        this.momentIds = momentIds;
    }
}
