/*
 * Plain holder of three integer counts: basic, vip and extra.
 */
package com.seltanex.soltefen.repository.server.model;

public class VideoQuota {
    public int basic;
    public int vip;
    public int extra;
}
