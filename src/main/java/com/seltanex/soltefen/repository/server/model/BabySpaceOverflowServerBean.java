/*
 * Three long values for picture, video and total size overflow.
 */
package com.seltanex.soltefen.repository.server.model;

public class BabySpaceOverflowServerBean {
    public long space_overflow_pic;
    public long space_overflow_video;
    public long space_overflow_size;
}
