/*
 * Groups CDN entries by provider key, one array per key. Each entry holds a url, keys, an expiry
 * and an auth flag, and caches the host parsed from its url.
 */
package com.seltanex.soltefen.repository.server.model;

import android.net.Uri;

public class CDNUrls {
    public CDNBean[] s3;
    public CDNBean[] aliyun_cn;
    public CDNBean[] aliyun_hk;
    public CDNBean[] upyun;
    public CDNBean[] aliyun_sg;
    public CDNBean[] aliyun_jp;
    public CDNBean[] aliyun_au;
    public CDNBean[] aliyun_sv;
    public CDNBean[] qiniu;
    public CDNBean[] aliyun_sh;

    public static class CDNBean {
        public String type;
        public String backup_key;
        public String url;
        public long expire;
        public boolean auth;
        public String master_key;

        // Lazily parsed host of url
        private String l_host;
        /**
         * Parses url at most once per entry and reuses the result. While url is null nothing is
         * cached and null is returned. A url with no host leaves l_host null, so parsing repeats
         * on each call.
         */
        public String getHost() {
            if(l_host == null && url != null) {
                l_host = Uri.parse(url).getHost();
            }

            return l_host;
        }
    }
}
