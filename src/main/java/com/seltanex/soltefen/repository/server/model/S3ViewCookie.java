/*
 * Holds cookies and their domains with an expiry time in seconds.
 */
package com.seltanex.soltefen.repository.server.model;

public class S3ViewCookie {

    public long expires_at;
    public String[] domains;
    public Cookie[] cookies;

    public boolean isWork(){
        // Valid while expires_at is still ahead of now in whole seconds and at least one cookie
        // exists. For example, expires_at 1000 at 999500 ms gives 1000 - 999 = 1, so the result is
        // true.
        return (expires_at - System.currentTimeMillis()/1000) > 0 && cookies != null && cookies.length > 0;
    }

    public static class Cookie {
        public String key;
        public String value;
    }
}
