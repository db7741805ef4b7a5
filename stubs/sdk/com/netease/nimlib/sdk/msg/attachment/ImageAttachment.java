/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk.msg.attachment;

import android.graphics.BitmapFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** A picture; its size is read from the file when it is built. */
public class ImageAttachment extends FileAttachment {
    private int width;
    private int height;

    ImageAttachment() {
    }

    public ImageAttachment(File file, String displayName) {
        super(file, displayName);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        width = Math.max(options.outWidth, 0);
        height = Math.max(options.outHeight, 0);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** The relay keeps one copy of each picture, so the thumbnail is the picture itself. */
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
