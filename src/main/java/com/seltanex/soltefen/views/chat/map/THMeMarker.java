/*
 * Declares my own location marker, a map symbol that subclasses move on each location update and
 * rotate to a bearing, tagged by KEY.
 */
package com.seltanex.soltefen.views.chat.map;

import com.seltanex.soltefen.views.im.map.THMapSymbol;
import com.seltanex.soltefen.views.im.model.CustomLocation;

public abstract class THMeMarker extends THMapSymbol {
    protected static final String KEY = "me_marker";

    protected abstract void updatePosition(CustomLocation l);

    protected abstract void updateBearing(float bearing);

}
