/*
 * Describes a system dialog: flags for shown, disappear, continuous and closed, its ids, and the
 * image, colours and texts it shows.
 */
package com.seltanex.soltefen.repository.server.model;

public class THSystemDialogBean {
    public boolean showed;
    public boolean disappear;
    public boolean continuous;
    public boolean closed;
    public long id;
    public long baby_id;

    public String image;
    public String path;
    public String type;
    public String background;
    public String button_background;
    public String button_color;
    public String title;
    public String content;
    public String button;
}
