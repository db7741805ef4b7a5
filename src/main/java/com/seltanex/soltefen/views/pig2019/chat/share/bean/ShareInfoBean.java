/*
 * Plain serializable data holder for share details: a link, a callback, titles, a description and
 * image URLs.
 */
package com.seltanex.soltefen.views.pig2019.chat.share.bean;

import java.io.Serializable;
import java.util.List;

public class ShareInfoBean implements Serializable {
    public String url;
    public String callback;
    public String timeline_title;
    public String app_message_title;
    public String app_message_description;
    public List<String> image_urls;
}
