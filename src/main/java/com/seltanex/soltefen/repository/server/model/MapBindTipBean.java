/*
 * Holds the tip's id, image, path, source, button name and persistent flag.
 */
package com.seltanex.soltefen.repository.server.model;

/**
 * 用于展示地图顶部绑定宝宝的提示
 */
public class MapBindTipBean {
    public int id;
    public String image;
    public String path;
    public String source;
    public String button_name;
    public boolean persistent;
}
