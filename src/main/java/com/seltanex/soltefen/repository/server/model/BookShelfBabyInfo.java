/*
 * Links a baby id to a from_month and to_month range.
 */
package com.seltanex.soltefen.repository.server.model;

public class BookShelfBabyInfo {
    public long baby_id;
    public int from_month;
    public int to_month;
}
