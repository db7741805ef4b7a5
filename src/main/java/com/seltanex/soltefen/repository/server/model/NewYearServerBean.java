/*
 * Holds an array of title strings plus string fields for backgrounds and two buttons.
 */
package com.seltanex.soltefen.repository.server.model;

public class NewYearServerBean {
    public String[] title;
    public String background;
    public String frame_bg;
    public String title_bg;
    public String dialog_bg;
    public String top_bg;
    public String bottom_bg;
    public String group_button;
    public String circle_button;
}
