/*
 * Holds one backup snapshot and reads its server-side status string. init copies the three moment
 * counts out of moments_count into plain int fields. The status checks compare that string
 * case-insensitively against fixed values.
 */
package com.seltanex.soltefen.views.baby.backup.model;

import android.text.TextUtils;

import com.seltanex.soltefen.models.Model;
import com.seltanex.soltefen.repository.server.model.BabyMomentsCount;

import java.util.Date;

public class Snapshot extends Model {

    public String url;
    public long seconds;
    public long filesize;
    public long start_at_date;
    public long expected_end_at;
    public BabyMomentsCount moments_count;

    /**
     * The status is matched ignoring case, so "Done" counts as done. A null status matches none of
     * the is checks.
     */
    public String status;//new、waiting、running、done、error
    private static final String STATUS_NEW = "new";
    public static final String STATUS_WAITING = "waiting";
    public static final String STATUS_CURRENT = "running";
    private static final String STATUS_DONE = "done";
    public static final String STATUS_ERROR = "error";

    public int texts;
    public int pictures;
    public int videos;

    public Snapshot() {
        super();
    }

    /**
     * Leaves texts, pictures and videos unchanged when moments_count is null.
     */
    public void init() {
        if(moments_count != null) {
            texts = moments_count.texts;
            pictures = moments_count.pictures;
            videos = moments_count.videos;
        }
    }

    /**
     * start_at_date is in seconds. For example, 1,000 becomes 1,000,000 ms for Date.
     */
    public Date getStartedAtDate() {
        return new Date(start_at_date * 1000L);
    }

    /**
     * True for a null or empty status, or for new or error. False for waiting, running and done.
     */
    public boolean canBackUp() {
        return TextUtils.isEmpty(status) || STATUS_NEW.equalsIgnoreCase(status) || STATUS_ERROR.equalsIgnoreCase(status);
    }

    public boolean isDone() {
        return STATUS_DONE.equalsIgnoreCase(status);
    }

    public boolean isWainting() {
        return STATUS_WAITING.equalsIgnoreCase(status);
    }

    public boolean isRunning() {
        return STATUS_CURRENT.equalsIgnoreCase(status);
    }
}
