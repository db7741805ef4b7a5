/*
 * Posted on the default EventBus with the skin the user just tapped.
 */
package com.seltanex.soltefen.views.im.views.map.skin.event;

import com.seltanex.soltefen.views.im.views.map.skin.model.MapSkin;

public class MapSkinSelectEvent {

    public MapSkin mapSkin;

    public MapSkinSelectEvent(MapSkin mapSkin) {
        this.mapSkin = mapSkin;
    }
}
