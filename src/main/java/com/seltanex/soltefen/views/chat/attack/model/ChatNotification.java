/*
 * A plain data holder for one chat notification: type, category, title, text, open URL, an
 * attached moment, a time and an optional event card. getStr exposes only the title.
 */
package com.seltanex.soltefen.views.chat.attack.model;

import com.seltanex.soltefen.repository.server.model.NMomentsNew;

public class ChatNotification {
    public String type;
    public String category;
    public String title;
    public String content;
    public String openUrl;
    public NMomentsNew momentsNew;
    public String attachment;
    public long time;
    public EventCard eventCard;

    public String getStr() {
        return title;
    }

    /**
     * Wraps a single detail object in its card field.
     */
    public static class EventCard {
        public EventCardDetail card;
    }

    public static class EventCardDetail {
        public String title;
        public String content;
        public String thumbType;
        public String thumbUrl;
    }
}
