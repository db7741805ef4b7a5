/* Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): no served NIM SDK fits and NIM's servers can't be had,
 * so this small replacement signs in with the user's IM account and relays messages through HTTP routes of the
 * server stand-in (see com.netease.nimlib.NimRelay). Only the members the app calls are here. */
package com.netease.nimlib.sdk.msg.attachment;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * A file body: the sender's local path until the file is uploaded, then the url it is served at.
 * Sent as {"url", "name", "size"} plus the fields of the subclass.
 */
public class FileAttachment implements MsgAttachment {
    protected String path;
    protected String url;
    protected long size;
    protected String displayName;

    FileAttachment() {
    }

    FileAttachment(File file, String displayName) {
        this.path = file.getPath();
        this.size = file.length();
        this.displayName = displayName != null ? displayName : file.getName();
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    /** Set by the relay once the file is uploaded. */
    public void setUrl(String url) {
        this.url = url;
    }

    protected void write(JSONObject o) throws JSONException {
        o.put("url", url);
        o.put("name", displayName);
        o.put("size", size);
    }

    protected void read(JSONObject o) {
        url = o.optString("url", null);
        displayName = o.optString("name", null);
        size = o.optLong("size");
    }

    @Override
    public String toJson(boolean send) {
        JSONObject o = new JSONObject();
        try {
            write(o);
            if (!send) {
                o.put("path", path);
            }
        } catch (JSONException ignored) {
        }
        return o.toString();
    }

    /** Rebuilds the body of a received image, audio or video message; null for other types. */
    public static FileAttachment fromJson(MsgTypeEnum type, String json) {
        FileAttachment a;
        switch (type) {
            case image:
                a = new ImageAttachment();
                break;
            case audio:
                a = new AudioAttachment();
                break;
            case video:
                a = new VideoAttachment();
                break;
            default:
                return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            a.read(o);
            a.path = o.optString("path", null);
        } catch (JSONException ignored) {
        }
        return a;
    }
}
