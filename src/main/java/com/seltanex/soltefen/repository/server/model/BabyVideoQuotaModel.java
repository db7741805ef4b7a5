/*
 * Video storage figures as longs, plus a nested VideoQuota object.
 */
package com.seltanex.soltefen.repository.server.model;

public class BabyVideoQuotaModel {
    public long vip_expiration;
    public long total_video_space;
    public long video_space_used;
    public VideoQuota video_quota;
    public long quota_used;
}
