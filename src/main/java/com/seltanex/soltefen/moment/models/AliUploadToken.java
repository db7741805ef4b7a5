/*
 * Holds one upload credential set whose expiration is in seconds; both checks convert it to
 * milliseconds and compare it with the clock using a safety margin.
 */
package com.seltanex.soltefen.moment.models;

public class AliUploadToken {
    public long expiration;
    public String endpoint;
    public String bucket;
    public String access_key_id;
    public String access_key_secret;
    public String sts_token;

    public boolean isExpired(){
        boolean result = false;
        long now = System.currentTimeMillis();
        long expired = expiration * 1000L;
        // Counts as expired once under five minutes (300,000 ms) remain, e.g. expiration 1,000 s
        // with now at 800,000 ms leaves 200,000 ms, so true.
        if((expired - now) < 300000L){
            result = true;
        }
        return result;
    }

    /**
     * token快要失效时，提前申请新token
     */
    public boolean willExpired(){
        boolean result = false;
        long now = System.currentTimeMillis();
        long expired = expiration * 1000L;
        // Uses a thirty-minute (1,800,000 ms) margin, so this turns true well before isExpired
        // does.
        if((expired - now) < 1800000L){
            result = true;
        }
        return result;
    }
}
