/*
 * Holds the asset strings for a themed screen, including backgrounds, buttons, dialog backgrounds
 * and an array of titles.
 */
package com.seltanex.soltefen.models;

public class NewYearThemeBean {

    public String background;//背景
    public String frame_bg;//相框背景
    public String group_button;
    public String title_bg;//标题背景
    public String bottom_bg;
    public String circle_button;
    public String[] title;
    public String dialog_bg;//弹窗背景
    public String newyear_dialog_bg;
    public String top_bg;
}
