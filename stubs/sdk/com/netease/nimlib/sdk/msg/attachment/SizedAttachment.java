/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** A file with a picture's size: the body of an image or video message. */
abstract class SizedAttachment extends FileAttachment {
    protected int width;
    protected int height;

    SizedAttachment() {
    }

    SizedAttachment(File file, String displayName) {
        super(file, displayName);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The relay keeps one copy of each file and no separate cover, so the file is its own thumbnail. */
    public String getThumbUrl() {
        return url;
    }

    @Override
    protected void write(JSONObject o) throws JSONException {
        super.write(o);
        o.put("w", width);
        o.put("h", height);
    }

    @Override
    protected void read(JSONObject o) {
        super.read(o);
        width = o.optInt("w");
        height = o.optInt("h");
    }
}
