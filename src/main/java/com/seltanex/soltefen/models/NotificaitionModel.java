/*
 * Plain data holder for one notification: sender and recipient ids, type, category, message, read
 * flag, related comment and resource ids, counts of texts, videos and pictures, and link settings.
 */
package com.seltanex.soltefen.models;

public class NotificaitionModel {
    public long id;
    public long from;
    public long to;
    public String type;
    public String category;
    public String msg;
    public long time;
    public boolean read;
    public long comment_id;
    public long reply_to_id;
    public String who;
    public String  relations;
    public long   res_id;
    public String path;
    public int    texts;
    public int    videos;
    public int    pictures;
    public long   baby_id;
    public String flag;
    public String reply_name;
    public String open_url;
    public boolean page;
    public boolean external_browser;

    public String url;
}
