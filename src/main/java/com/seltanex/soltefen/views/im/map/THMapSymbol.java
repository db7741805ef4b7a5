package com.seltanex.soltefen.views.im.map;

/**
 * Something drawn on a map at one point: a member, a message bubble, a cluster of moments. Each map engine's
 * subclass shows, hides and removes its own marker.
 */
public abstract class THMapSymbol {
    /** Where the symbol stands; null while it has no valid position. */
    protected THLatLng center;
    protected boolean visible;
    /** Drawing order among the markers of a map: higher is on top. */
    protected float zIndex;

    public THLatLng getPosition() {
        return center;
    }

    public boolean getVisible() {
        return visible;
    }

    public abstract void setVisible(boolean visible);

    public abstract void remove();
}
