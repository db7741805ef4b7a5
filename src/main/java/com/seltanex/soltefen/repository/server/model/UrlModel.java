/*
 * Plain holder of five public strings: url, title, content, avatar, topic.
 */
package com.seltanex.soltefen.repository.server.model;

public class UrlModel {
    public String url;
    public String title;
    public String content;
    public String avatar;
    public String topic;
}
