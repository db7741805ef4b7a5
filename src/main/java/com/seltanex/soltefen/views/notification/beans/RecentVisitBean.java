package com.seltanex.soltefen.views.notification.beans;

import java.util.Date;

/**
 * One visit to a baby's album, as the baby_foots route returns it (Gson, underscore names).
 * Lists come newest first, so RecentVisitServerBean takes the first id as the maximum.
 */
public class RecentVisitBean {
    public long id;
    public long visitor_id;
    public String visitor_name;
    public String visitor_avatar;
    public Date updated_at;
    public Msg msg;

    /**
     * The visit text. message starts with the visitor's relation key, which the list replaces
     * with its display text and colors.
     */
    public static class Msg {
        public String message;
        public String relation;
    }
}
