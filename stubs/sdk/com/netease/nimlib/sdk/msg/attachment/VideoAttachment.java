/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** A video, its length in ms and its size. */
public class VideoAttachment extends SizedAttachment {
    private long duration;

    VideoAttachment() {
    }

    public VideoAttachment(File file, long duration, int width, int height, String displayName) {
        super(file, displayName);
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    @Override
    protected void write(JSONObject o) throws JSONException {
        super.write(o);
        o.put("dur", duration);
    }

    @Override
    protected void read(JSONObject o) {
        super.read(o);
        duration = o.optLong("dur");
    }
}
