/*
 * One selectable map style, with a thumbnail, a name and per-engine style ids.
 */
package com.seltanex.soltefen.views.im.views.map.skin.model;

public class MapSkin {

    public String thumbnailUrl;

    public String id;
    public String mapboxId;
    public String name;

}
