/*
 * Server response for the skin list. The list may be null, which callers check.
 */
package com.seltanex.soltefen.views.im.views.map.skin.model;

import java.util.List;

public class MapSkinsServerModel {

    public List<MapSkin> list;

}
