/*
 * Holds share content: titles for the timeline and for app messages, description, callback, url,
 * avatar and topic.
 */
package com.seltanex.soltefen.repository.server.model;

public class NEventsShareUrl {

    public String title;
    public String timeline_title;
    public String content;
    public String app_message_title;
    public String app_message_description;
    public String callback;
    public String url;
    public String avatar;

    public String topic;
}
