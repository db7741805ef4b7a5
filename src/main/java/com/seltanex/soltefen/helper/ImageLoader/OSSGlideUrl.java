/*
 * GlideUrl whose cache key is only the path of the url, so urls that differ in host or query share
 * one cached image.
 */
package com.seltanex.soltefen.helper.ImageLoader;

import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.load.model.GlideUrl;

public class OSSGlideUrl extends GlideUrl {
    String url;
    Uri    uri;

    public OSSGlideUrl(String url) {
        super(url);
        this.url = url;
    }

    public OSSGlideUrl(Uri url) {
        super(url.toString());
        this.uri = url;
    }

    @Override
    public String getCacheKey() {
        if(uri!=null) return getKey(uri);
        return getKey(url);
    }

    /**
     * For example, host h, path /img/a.jpg and query sig=1 give the key /img/a.jpg; a null uri or
     * an empty path gives an empty key.
     */
    public static String getKey(Uri uri) {
        if(uri==null) return "";
        String p = uri.getPath();
        if (!TextUtils.isEmpty(p)) {
            String[] split = p.split("\\?");
            return split[0].replace("%21", "!");
        } else {
            return "";
        }
    }

    public static String getKey(String path) {
        if(TextUtils.isEmpty(path)) return "";
        return getKey(Uri.parse(path));
    }
}
