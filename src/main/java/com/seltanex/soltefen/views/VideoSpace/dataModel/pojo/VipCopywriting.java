/*
 * Plain holder for a title string and a message string, with no logic.
 */
package com.seltanex.soltefen.views.VideoSpace.dataModel.pojo;

public class VipCopywriting {
    public String title;
    public String message;
}
