/*
 * Describes one share entry: its title and description, theme strings for small circle, large
 * circle and large group, and matching icon references.
 */
package com.seltanex.soltefen.repository.server.model;

public class ShareIconModel {
    public String title;
    public String description;
    public String small_circle_theme;
    public String large_circle_theme;
    public String large_group_theme;

    public String smallCircleIcon;
    public String largeCircleIcon;
    public String largeGroupIcon;
    public String small_hongbao_icon;
}
