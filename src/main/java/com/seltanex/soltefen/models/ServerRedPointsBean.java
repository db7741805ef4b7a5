/*
 * Carries unread-marker data: a notification count, the highest feedback, follow-request and
 * circle ids, and per-item unread stats.
 */
package com.seltanex.soltefen.models;

public class ServerRedPointsBean {
    public int notif;
    public long max_feedback_id;
    public long max_follow_request_id;
    public long max_circle_id;
    public ServerRedPointsStat[] stat;

    public class ServerRedPointsStat {
        public long id;
        public boolean has_unread;
        public long last_visited_at;
    }
}
